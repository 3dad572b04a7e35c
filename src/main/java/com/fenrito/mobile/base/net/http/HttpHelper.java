/*
 * Runs the GET or POST described by an InvokeRequest through that request's own HttpClient and
 * fills an InvokeResponse instead of throwing. Each request URL first passes through serverUrl,
 * which swaps in a server address from preferences once init has stored a context. Depending on
 * the request's flags, a successful body is kept as a string, saved to a stream file, or handed to
 * the response's multi-file saver. Any exception becomes status 404, with flags for timeouts and
 * refused connections. invokeWithCache adds a file cache: a success is written on a background
 * thread, and a failure is answered from the cached file when one exists.
 */
package com.fenrito.mobile.base.net.http;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenrito.mobile.base.constants.EmopConstants;

import com.fenrito.mobile.base.util.CloseUtils;
import com.fenrito.mobile.base.util.PlatformException;
import com.fenrito.mobile.base.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP工具类
 */
public class HttpHelper {
	
	/**
	 * Used for POST form bodies only; GET query names and values (URL-encoded) and response bodies
	 * take the request's own encoding.
	 */
	public static final String DEFAULT_ENCODING = "UTF-8";
	
	public static final String LOG_TAG = "[HttpHelper]";
	
	/**
	 * Codes 200, 201 and 202 are the only ones whose body is read or cached; invokeWithCache also
	 * marks a cache hit with 201, so such responses pass this same check.
	 */
	public static Set<Integer> STATUS_SUCCESS = null;
	public static Set<Integer> STATUS_FAILURE = null;
	
	static{
		STATUS_SUCCESS = new HashSet<Integer>();
		STATUS_SUCCESS.add(HttpStatus.SC_OK);
		STATUS_SUCCESS.add(HttpStatus.SC_CREATED);
		STATUS_SUCCESS.add(HttpStatus.SC_ACCEPTED);
		
		STATUS_FAILURE = new HashSet<Integer>();
		STATUS_FAILURE.add(HttpStatus.SC_INTERNAL_SERVER_ERROR);
	}
	
	/** 应用上下文，用于读取服务器地址设置 */
	private static Context appContext;
	
	/**
	 * 保存应用上下文(应用启动时调用)，serverUrl据此读取默认SharedPreferences中的服务器地址
	 */
	public static void init(Context context) {
		// Keeps the application context rather than the caller's; passing null clears it and turns
		// serverUrl back into a pass-through.
		appContext = context == null ? null : context.getApplicationContext();
	}
	
	/**
	 * 默认SharedPreferences中有EmopConstants.EMOP_PREF_SERVER_BASEURL(如"http://127.0.0.1:8089")时，
	 * 把url的协议、主机和端口换成它的，路径和参数不变；否则原样返回url
	 */
	public static String serverUrl(String url) {
		// Before init, or for a null url, no rewrite is attempted.
		if (url == null || appContext == null) {
			return url;
		}
		String base = PreferenceManager.getDefaultSharedPreferences(appContext)
				.getString(EmopConstants.EMOP_PREF_SERVER_BASEURL, null);
		int urlPath = pathStart(url);
		int basePath = StringUtils.isEmpty(base) ? -1 : pathStart(base);
		if (urlPath < 0 || basePath < 0) {
			return url;
		}
		return base.substring(0, basePath) + url.substring(urlPath);
	}
	
	/** "scheme://host:port"之后的位置(路径、参数开始处)；不是绝对地址时返回-1 */
	private static int pathStart(String url) {
		int start = url.indexOf("://");
		// Index 0 counts as invalid as well, so "://host" with no scheme is not treated as
		// absolute.
		if (start <= 0) {
			return -1;
		}
		for (int i = start + 3; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == '/' || c == '?' || c == '#') {
				return i;
			}
		}
		// With no '/', '?' or '#' after the host, the whole string is the authority, and the path
		// taken from it is "".
		return url.length();
	}
	
	/**
	 * 执行HTTP请求
	 * @param  request 请求对象
	 * @return
	 */
	public static InvokeResponse invoke(InvokeRequest request){
		// Any method type other than METHOD_TYPE_GET, including null, is sent as POST.
		if(InvokeRequest.METHOD_TYPE_GET.equals(request.getMethodType())){
			return doGet(request,request.getHttpClient());
		}
		return doPost(request, request.getHttpClient());
	}
	
	/**
	 * 根据请求获得HTTP连接参数
	 * @param request
	 * @return
	 */
	public static HttpParams getHttpParamsByRequest(InvokeRequest request){
		HttpParams httpParams = new BasicHttpParams();
		// The request's timeout becomes the connect timeout and its ctimeout the socket read
		// timeout; invoke itself uses the request's client as given, so these params only take
		// effect in a client built from them.
		HttpConnectionParams.setConnectionTimeout(httpParams, request.getTimeout());
		HttpConnectionParams.setSoTimeout(httpParams, request.getCtimeout());
		HttpConnectionParams.setSocketBufferSize(httpParams, request.getBufferSize());
		return httpParams;
	}
	
	/**
	 * 执行GET请求
	 * @param httpClient
	 * @param request
	 */
	private static InvokeResponse doGet(InvokeRequest request,HttpClient httpClient){
		String serviceUrl = request.getServiceUrl();
		InvokeResponse response = new InvokeResponse();
		try {
			HttpGet httpGet = null;
			if(request.hasParameters()){
				serviceUrl += "?";
				String tempParams = "";
				// Names and values are URL-encoded with the request's encoding; order follows the
				// map's key iteration.
				for(String key : request.getParameters().keySet()){
					// Each pair is prefixed with '&' and the first one is cut off at the next
					// step, e.g. {a:"1 2"} gives "&a=1+2", then "a=1+2"; a null value is sent as
					// the text "null".
					tempParams += "&" + URLEncoder.encode(key, request.getEncoding()) + "="
							+ URLEncoder.encode(String.valueOf(request.getParameters().get(key)), request.getEncoding());
				}
				tempParams = tempParams.substring(1);
				serviceUrl += tempParams;
			}
			// Logs the URL before serverUrl rewrites its host.
			Log.i(LOG_TAG, "invoke(get)-path:" + serviceUrl);
			
			// Rewriting happens after the query is built, and serverUrl keeps everything from the
			// path onwards, so the parameters survive.
			httpGet = new HttpGet(serverUrl(serviceUrl));
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			processResponse(request, response, httpResponse, httpEntity);
		} catch (Exception e) {
			// The message may be null (e.g. a NullPointerException), which Log.e refuses; doPost
			// does not log here.
			Log.e("error", String.valueOf(e.getMessage()));
			// Errors are reported through the returned response, never thrown to the caller.
			processResponseError(e, response);
		}
		return response;
	}
	
	/**
	 * 执行POST请求
	 * @param httpClient
	 * @param request
	 */
	private static InvokeResponse doPost(InvokeRequest request ,HttpClient httpClient){
		InvokeResponse response = new InvokeResponse();
		try{
			String serviceUrl = request.getServiceUrl();
			HttpPost httpPost = new HttpPost(serverUrl(serviceUrl));
			
			//1.设置入参
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>(request.getParameters().size());
			
			if(request.hasParameters()){
				for(String key : request.getParameters().keySet()){
					paramsList.add(new BasicNameValuePair(key,request.getParameters().get(key)));
				}
			}
			// The form entity is set even when the list is empty, so an empty form body is sent.
			httpPost.setEntity(new UrlEncodedFormEntity(paramsList,DEFAULT_ENCODING));
			
			//2.执行HTTP请求
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			//3.返回处理
			HttpEntity httpEntity = httpResponse.getEntity();
			processResponse(request, response, httpResponse, httpEntity);
		} catch(Exception e){
			processResponseError(e, response);
		}
		return response;
	}
	
	/**
	 * 处理HTTP请求返回的正常情况
	 * @param response
	 * @param httpResponse
	 * @param httpEntity
	 */
	private static void processResponse(InvokeRequest request,InvokeResponse response,HttpResponse httpResponse,HttpEntity httpEntity){
		// An error while reading or saving the body is a failure, reported as by processResponseError.
		try {
			int status = httpResponse.getStatusLine().getStatusCode();
			// The status is recorded for every code; a non-success code leaves the body unread and
			// sets no error flag, so the caller sees the server's status as is.
			response.setStatus(status);
			if(STATUS_SUCCESS.contains(status)){
				// isMultiFile is tested first, so it wins when both it and isStream are set.
				if(request.isMultiFile()){
					response.saveMultiFile(httpEntity.getContent(), request.getStreamPath());
				}else if(request.isStream()){
					Intent intent = new Intent("SAVE_DOWNLOAD_FILE");
					// HttpEntity reports -1 when the length is unknown; a null request context
					// fails here and is reported as an error.
					intent.putExtra("FILE_LENGTH",httpEntity.getContentLength());
					request.getContext().sendBroadcast(intent);
					
					//将输入流直接存为文件
					response.setStreamPath(saveStream(httpEntity.getContent(),request));
				}else{
					// The body is decoded with the request's encoding rather than any charset the
					// server declares.
					String respContent = new String(EntityUtils.toByteArray(httpEntity),request.getEncoding());
					response.setResponseContent(respContent);
				}
			}
		} catch (Exception ioe) {
			ioe.printStackTrace();
			processResponseError(ioe, response);
		}
	}
	
	/**
	 * 处理HTTP请求返回的错误情况
	 * @param ex
	 */
	private static void processResponseError(Exception ex,InvokeResponse response){
		// Every failure is reported as 404 whatever its cause, so only the timeout and host flags
		// tell a local error apart from the server's status.
		response.setStatus(HttpStatus.SC_NOT_FOUND);
		if(ex instanceof ConnectTimeoutException){
			response.setTimeOut(true);
		}else if(ex instanceof ConnectException){//含HttpHostConnectException，拒绝连接时客户端也可能抛出其父类
			response.setHostUnfind(true);
		}
		Log.e(LOG_TAG, "invoke-error:" + ex.getMessage());
	}
	
	/**
	 * 执行http post请求,处理中最简单的工作
	 * @param baseUrl 路径
	 * @param parameters 参数包
	 * @return
	 */
	public static String post(String baseUrl,Map<String,String> parameters){
		// A new client with default params is built on each call, and no timeouts are set here.
		HttpClient httpClient = ConnectionManager.getNewHttpClient(new BasicHttpParams());
		HttpPost httpPost = new HttpPost(serverUrl(baseUrl));
		try{
			String result = null;
			// For a null or empty map no entity is set at all.
			if(parameters != null && parameters.size() > 0){
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>(parameters.size());
				for(String key : parameters.keySet()){
					paramsList.add(new BasicNameValuePair(key,parameters.get(key)));
				}
				httpPost.setEntity(new UrlEncodedFormEntity(paramsList,DEFAULT_ENCODING));
			}
			
			HttpResponse httpResponse = httpClient.execute(httpPost);
			StatusLine statusLine = httpResponse.getStatusLine();
			int status = statusLine.getStatusCode();
			if(STATUS_SUCCESS.contains(status)){
				HttpEntity httpEntity = httpResponse.getEntity();
				// EntityUtils uses the charset the entity declares, falling back to ISO-8859-1.
				result = EntityUtils.toString(httpEntity);
			}
			// Any status outside STATUS_SUCCESS returns null rather than throwing.
			return result;
		} catch(Exception ex){
			// Unlike invoke, this method throws; any failure, including a bad status line, is
			// wrapped in PlatformException.
			throw new PlatformException("发送post请求时发生异常："+ex.getMessage(),ex,2L);
		}
	}
	
	/**
	 * 根据请求调用HTTP服务，并返回结果
	 * @param request InvokeRequest
	 * @return
	 */
	public static InvokeResponse invokeWithCache(InvokeRequest request){
		// The network is always tried first; the cache is only read when that call fails.
		InvokeResponse response = invoke(request);
		String spath = request.getCachePath()+"/"+request.getServiceType().toString();
		String hashString = request.getHashString();
		// Example: cachePath "/c", service type S and parameters {service:"S"} give
		// "/c/S/service_S#"; the key order follows the parameter map's iteration.
		String fspath = spath + "/" + hashString;
		if(STATUS_SUCCESS.contains(response.getStatus())){//成功返回时设置缓存
			// The save runs on another thread, so this method returns before the file is written.
			saveInvokeCache(request, response);
		}else{//调用失败返回时需要判断是否有需要加载的缓存存在
			File file = new File(spath+"/"+hashString);
			boolean exists = file.exists();
			response.setExistsCache(exists);
			response.setCacheUsed(false);
			if(exists){
				// readFromFile returns null for a missing or empty file, and cacheUsed then stays
				// false, yet the status below is still set to 201.
				response.setCacheContent(readFromFile(fspath));
				response.setCacheUsed((response.getCacheContent()!=null?true:false));
				response.setStatus(HttpStatus.SC_CREATED);
			}
		}
		return response;
	}
	
	/**
	 * 从指定的文件中读取字符串
	 * @param path 指定的文件路径
	 * @return
	 */
	private static String readFromFile(String path){
		String content = null;
		File file = new File(path);
		if(file.exists()){
			FileReader reader = null;
			StringBuilder buffer = new StringBuilder(8*1024);
			try {
				// FileReader decodes with the platform default charset, while writeToFile writes
				// with the same default.
				reader = new FileReader(file);
				char[] bytes = new char[1024];
				int length = -1;
				while((length=reader.read(bytes))>-1){
					buffer.append(new String(bytes,0,length));
				}
			} catch (Exception e) {
			}finally{
				try{
					// If FileReader failed, reader is null and the resulting NullPointerException
					// is swallowed here.
					reader.close();
				}catch(Exception excep){
				}
			}
			// An empty or unreadable file yields null rather than "".
			if(buffer.length()>0){
				content = buffer.toString();
			}
		}
		return content;
	}
	
	/** 保存文件方式下载文件，返回文件存放路径 */
	protected static String saveStream(InputStream is,InvokeRequest request) throws PlatformException{
		BufferedOutputStream bos = null;
		String path = request.getStreamPath();
		String spath = null;
		// For a null stream nothing is written and null is returned.
		if(is!=null){
			try {
				// A path that names a folder (an existing one, or one ending with the separator) gets
				// a timestamped file name in it, e.g. 2024-03-05 14:07:09.123 gives "20240305140709123".
				if(path.endsWith(File.separator) || new File(path).isDirectory()){
					Date date = new Date();
					String fpath = path;
					File fparent = new File(fpath);
					if(!fparent.exists()){
						fparent.mkdirs();
					}
					fpath = new File(fpath, String.format("%1$tY%1$tm%1$td%1$tH%1$tM%1$tS%1$tL", date)).getPath();
					path = fpath;
				}
				File saveFile = new File(path);
				if(!saveFile.exists()){
					// An existing file is not appended to: FileOutputStream below truncates it.
					saveFile.createNewFile();
				}
				bos = new BufferedOutputStream(new FileOutputStream(saveFile));
				byte[] bytes = new byte[8*1024];
				int len = 0;
				while((len= is.read(bytes))!=-1){
					// The kill flag is checked once per chunk of up to 8 KB, so a stop request
					// takes effect at the next read.
					if(request.isKill()){//如果有停止信号,则强制停止保存文件流
						throw new PlatformException("保存文件流已停止！");
					}
					bos.write(bytes,0,len);
					// currentPosition is never reset here, so it keeps counting from any earlier
					// value.
					request.setCurrentPosition(request.getCurrentPosition()+len);
				}
				bos.flush();
				// With the default streamSize of 0, every completed save marks the request
				// finished.
				if(request.getCurrentPosition()>=request.getStreamSize()){
					request.setFinish(true);
				}
				return saveFile.getAbsolutePath();
			} catch (Exception e) {
				// Any failure, the stop signal included, leaves the request killed until something
				// clears the flag.
				request.setKill(true);//设置为killed
				e.printStackTrace();
				throw new PlatformException("保存文件流程出错！",e);
			} finally{
				// The input stream is closed here even though the caller supplied it.
				CloseUtils.closeInputStream(is);
				CloseUtils.closeOutputStream(bos);
			}
		}else{
			CloseUtils.closeInputStream(is);
			CloseUtils.closeOutputStream(bos);
		}
		return spath;
	}
	
	private static boolean writeToFile(String path,String content){
		File file = new File(path);
		FileWriter writer = null;
		boolean b_result = false;
		try {
			// If FileWriter fails, writer stays null, and the NullPointerException from close in
			// the finally block is caught there.
			writer = new FileWriter(file);
			// Null content throws here, so nothing usable is written and the method returns false.
			writer.write(content);
			writer.flush();
			b_result = true;
		} catch (Exception e) {
			b_result = false;
		}finally{
			try{
				writer.close();
			}catch(Exception excep){
				b_result = false;
			}
		}
		return b_result;
	}
	
	/**
	 * 保存联网调用成功时的请求内容到缓存中去
	 * @param request
	 * @param response
	 */
	protected static void saveInvokeCache(final InvokeRequest request,final InvokeResponse response){
		// The write runs on an unjoined thread; exceptions inside it are swallowed, and the only
		// result reported is the response's refreshCache flag.
		new Thread(){
			public void run() {
				String spath = request.getCachePath()+"/"+request.getServiceType().toString();
				String hashString = request.getHashString();
				synchronized (hashString) {
					String fspath = spath + "/" + hashString;
					if(STATUS_SUCCESS.contains(response.getStatus())){//成功返回时设置缓存
						File fpath = new File(spath);
						if(!fpath.exists()){
							fpath.mkdirs();
						}
						try {
							File file = new File(fspath);
							boolean exists = file.exists();
							response.setExistsCache(exists);
							// An existing cache file is overwritten only when the request asks for
							// a refresh; refreshCache on the response then reports whether the
							// write succeeded.
							if(!exists || request.isRefreshCache()){
								long startTime = System.currentTimeMillis();
								response.setRefreshCache(writeToFile(fspath, response.getResponseContent()));
								long endTime = System.currentTimeMillis();
								Log.e(LOG_TAG, "save cache time :"+(endTime-startTime) + " ms");
							}
						}catch (Exception e) {
						}
					}
				}
			};
		}.start();
	}
	
}
