/*
 * Holds the outcome of one HTTP call: the status code, the response text, cache flags and details
 * for responses received as a stream. The text getter falls back to cached content when the server
 * body is empty. saveMultiFile splits a stream into several files and records their paths, which
 * getFiles returns afterwards. success() judges the status against the success set kept by
 * HttpHelper.
 */
package com.fenrito.mobile.base.net.http;

import com.fenrito.mobile.base.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpStatus;

/**
 * http请求执行结果，包括解析到字符串的内容responseContent和保存为文件的地址
 */
public class InvokeResponse {
	
	/**
	 * 请求url是否存在缓存
	 */
	private boolean existsCache;
	
	/**
	 * 是否使用了缓存
	 */
	private boolean cacheUsed;
	
	/**
	 * 是否需要刷新缓存，当获取到缓存信息   但需要刷新缓存
	 */
	private boolean refreshCache;
	
	/**
	 * 请求是否超时
	 */
	private boolean timeOut;
	
	/**
	 * 主机是否无法找到
	 */
	private boolean hostUnfind;
	
	/**
	 * 缓存信息
	 */
	private String cacheContent;
	
	/**
	 * 服务端返回的报文(为服务端的内容,需要解析成字符串)
	 */
	private String responseContent;
	
	/**
	 * 服务端返回的状态码(参考HttpStatus规范)
	 */
	private int status = HttpStatus.SC_OK;
	
	/**
	 * 使用流接收响应数据时,对应的地址
	 */
	private String streamPath;
	
	/**
	 * 使用流接收响应数据的内容长度
	 */
	private long contentLength = -1;
	
	/**
	 * 若使用流接收响应数据的话, 则保存的是流对应的文件列表
	 */
	private List<String> files = null;
	
	
	/**
	 * 获取StreamToFile保存的文件列表
	 * @return
	 */
	public List<String> getFiles(){
	    // Stays null until saveMultiFile has run with a non-null stream. It then holds that call's
	    // list, even when the call failed partway.
	    return files;
	}
	
	/**
     * 将流输出至本地文件,并自动切分成多个文件.切分点为'########'
     * @param in 输入流
     * @param path 保存目录
     * @return 保存的文件路径列表
     */
	public List<String> saveMultiFile(InputStream in,String path) {
	    // A local list, filled here and copied to the field in the finally block.
	    List<String> files = new ArrayList<String>();
        // A null stream returns an empty list without touching the files field.
        if(in == null) return files;
        BufferedReader br = null;
        PrintWriter pw = null;
        try {
            File dir = new File(path);
            if (!dir.exists())dir.mkdirs();
            // InputStreamReader and OutputStreamWriter are built without a charset, so reading and
            // writing both use the platform default.
            br = new BufferedReader(new InputStreamReader(in));
            String ln = null;
            // The first file is created before any line is read. A non-null stream therefore
            // always yields at least one path, even when it is empty.
            String fileName = dir.getAbsolutePath()+File.separator+UUID.randomUUID().toString()+".xml";
            File file = new File(fileName);
            file.createNewFile();
            files.add(fileName);
            pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file)));
            while ((ln = br.readLine()) != null) {
                // The separator line is matched exactly and is never written out. For input "a",
                // "########", "b" the result is two UUID-named .xml files holding "a" and "b". A
                // trailing separator leaves an empty last file.
                if("########".equals(ln)){
                    // The current writer must be closed before pw is reassigned, or its buffered
                    // lines are lost.
                    pw.flush();
                    pw.close();
                    
                    fileName = dir.getAbsolutePath()+File.separator+UUID.randomUUID().toString()+".xml";
                    file = new File(fileName);
                    file.createNewFile();
                    files.add(fileName);
                    pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file)));
                }else if(StringUtils.isNotEmpty(ln)){
                    pw.println(ln);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The stack trace is printed, then the failure is rethrown unchecked with the cause
            // attached.
            throw new RuntimeException("保存文件流程出错！", e);
        } finally {
            // The writer and reader are closed in separate try blocks, so a failure in one still
            // lets the other close.
            try {
                pw.flush();
                pw.close();
            } catch (Exception e) {
            }
            try {
                br.close();
            } catch (Exception e) {
            }
            // Runs on success and on failure, so getFiles sees the paths created so far.
            this.files = files;
        }
        return files;
    }

	
	public String getCacheContent() {
		return cacheContent;
	}

	public void setCacheContent(String cacheContent) {
		this.cacheContent = cacheContent;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int code) {
		this.status = code;
	}

	public String getResponseContent() {
		// Falls back to cacheContent when responseContent is empty. Callers therefore get cached
		// text when the server sent nothing.
		return StringUtils.isEmpty(responseContent) ? cacheContent : responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public boolean isExistsCache() {
		return existsCache;
	}

	public void setExistsCache(boolean existsCache) {
		this.existsCache = existsCache;
	}

	public boolean isRefreshCache() {
		return refreshCache;
	}

	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}

	public boolean isCacheUsed() {
		return cacheUsed;
	}

	public void setCacheUsed(boolean cacheUsed) {
		this.cacheUsed = cacheUsed;
	}

	public String getStreamPath() {
		return streamPath;
	}

	public void setStreamPath(String streamPath) {
		this.streamPath = streamPath;
	}

	public void setContentLength(long len) {
		this.contentLength = len;
	}

	public long getContentLength() {
		return contentLength;
	}

	public boolean isTimeOut() {
		return timeOut;
	}

	public void setTimeOut(boolean timeOut) {
		this.timeOut = timeOut;
	}

	public boolean isHostUnfind() {
		return hostUnfind;
	}

	public void setHostUnfind(boolean hostUnfind) {
		this.hostUnfind = hostUnfind;
	}
	
	
	/**
	 * 请求是否执行成功
	 * @return
	 */
	public boolean success(){
		// status starts at HttpStatus.SC_OK (200), so this tests 200 unless setStatus was called.
		return HttpHelper.STATUS_SUCCESS.contains(status);
	}
	

}
