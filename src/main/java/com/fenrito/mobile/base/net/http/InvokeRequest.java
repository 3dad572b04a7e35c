package com.fenrito.mobile.base.net.http;

import android.content.Context;

import com.fenrito.mobile.base.net.IServiceType;
import com.fenrito.mobile.base.util.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * 调用服务请求对象
 */
public class InvokeRequest implements Serializable{
	
	/**
	 * Changing this value breaks deserialization of previously serialized requests.
	 */
	private static final long serialVersionUID = 2001l;
	
	/** http请求方法，METHOD_GET */
	public static final String METHOD_TYPE_GET = "METHOD_TYPE_GET";
	
	/** http请求方法，METHOD_POST */
	public static final String METHOD_TYPE_POST = "METHOD_TYPE_POST";
	
	/**
	 * Decodes non-stream response bodies; POST parameters are always encoded with
	 * HttpHelper.DEFAULT_ENCODING.
	 */
	private String encoding = "utf-8";//参数编码
	
	/* 进度提醒信息 */
	private String message = "数据加载中,请稍候...";
	
	/* http服务路径 */
	private String serviceUrl = null;
	
	/* 缓存路径 */
	private String cachePath = null;
	
	/* 调用方法 */
	protected String methodType = InvokeRequest.METHOD_TYPE_GET;
	
	/* 网络连接超时时间 */
	private int timeout = 10000;//毫秒
	
	/* 读取数据超时时间 */
	private int ctimeout = 30000;
	
	/* 缓冲区大小 */
	private int bufferSize = 8*1024;
	
	/* 当前位置 */
	private int currentPosition = 0;
	
	/* 是否发送以流形式的请求处理 */
	private boolean stream = false;
	
	/*是否为多文件流文件下载*/
	private boolean isMultiFile = false;
	
	/* 是否停止保存文件流 */
	private boolean isKill = false;
	
	/* 是否已经全部读取完成 */
	private boolean isFinish = false;
	
	/* 是否需要刷新缓存 */
	private boolean refreshCache = false;
	
	/* 调用服务请求参数名称及所在类型，默认为String */
	protected Map<String,String> parameters = new HashMap<String, String>();
	
	/** 保存入参文件数据 */
	private Map<String,File> fileParameter = new HashMap<String, File>();
	
	/** 整个请求的上下文对象(不随请求序列化) */
	private transient Context mContext;
	
	/** 服务类型对象 */
	private IServiceType serviceType;
	
	/** http请求客户端(不随请求序列化) */
	private transient HttpClient httpClient = null;
	
	/** 保存文件流的路径 */
	private String streamPath;
	
	/** 保存文件流的大小 */
	private int streamSize;
	
	/**
	 * init() runs last in every constructor, after the context or service type has been stored.
	 */
	public InvokeRequest(){
		init();
	}
	
	public InvokeRequest(Context context){
		this.mContext = context;
		init();
	}
	
	/**
	 * A null service type throws here before init() runs.
	 */
	public InvokeRequest(IServiceType serviceType){
		this.serviceType = serviceType;
		// Adds the service identifier as a normal parameter, so it is sent with the request and
		// included in the hash string.
		addParameter("service", serviceType.toString());
		init();
	}
	
	/**
	 * 初始化，供子类重写
	 */
	protected void init(){}
	
	/**
	 * 返回请求上下文对象，比如:用以发送广播消息
	 * @return
	 */
	public Context getContext(){
		// Stream downloads broadcast through this context; it must be set before such a request or
		// the broadcast throws.
		return this.mContext;
	}
	
	/**
	 * 设置请求上下文对象，比如:用以发送广播消息
	 * @param context
	 */
	public void setContext(Context context){
		this.mContext = context;
	}
	
	public void setServiceUrl(String url){
		this.serviceUrl = url;
	}
	
	/**
	 * 返回调用服务请求URL
	 * @return
	 */
	public String getServiceUrl(){
		return this.serviceUrl;
	}
	
	/**
	 * 返回调用服务请求方式，GET\POST
	 * @return
	 */
	public String getMethodType(){
		return this.methodType;
	}
	
	/**
	 * 设置调用服务请求方式，默认为GET，可以设置为POST
	 * @param methodType 调用方式
	 */
	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}
	
	/**
	 * 返回缓存路径
	 * @return
	 */
	public String getCachePath() {
		return cachePath;
	}
	
	/**
	 * 设置缓存路径
	 * @param cachePath
	 */
	public void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}
	
	/**
	 * 返回当前isKill的信号
	 * @return 当前isKill的信号
	 */
	public boolean isKill() {
		return isKill;
	}
	
	/**
	 * 设置isKill的信号
	 * @param isKill 信号
	 */
	public void setKill(boolean isKill) {
		this.isKill = isKill;
	}
	
	/**
	 * 返回当前request是否已经完成
	 * @return 是否完成
	 */
	public boolean isFinish() {
		return isFinish;
	}
	
	/**
	 * 设置当前request是完成
	 * @param isFinish 是否完成
	 */
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	/**
	 * 返回当前的请求流的总大小
	 * @return 当前的请求流的总大小
	 */
	public int getStreamSize() {
		return streamSize;
	}

	/**
	 * 设置当前的请求流的总大小
	 * @param streamSize 当前的请求流的总大小
	 */
	public void setStreamSize(int streamSize) {
		this.streamSize = streamSize;
	}

	/**
	 * 返回当前已完成处理的文件流位置
	 * @return 当前已完成处理的文件流位置
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 设置当前已完成处理的文件流位置
	 * @param currentPosition 当前已完成处理的文件流位置
	 */
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	
	/**
	 * 返回对应的进度提醒信息
	 * @return
	 */
	public String getMessage(){
		return this.message;
	}
	
	/**
	 * 设置对应的进度提醒信息
	 * @param message
	 */
	public void setMessage(String message){
		this.message = message;
	}
	
	/**
	 * 返回是否需要刷新缓存
	 * @return
	 */
	public boolean isRefreshCache() {
		return refreshCache;
	}
	
	/**
	 * 设置是否需要刷新缓存
	 * @param refreshCache
	 */
	public void setRefreshCache(boolean refreshCache) {
		this.refreshCache = refreshCache;
	}
	
	/**
	 * 返回请求参数的Map
	 * @return
	 */
	public Map<String,String> getParameters(){
		return this.parameters;
	}
	
	/**
	 * 设置请求参数的Map
	 * @param parameters
	 */
	public void setParameters(Map<String,String> parameters){
		// Replacing the map drops the "service" entry added by the constructor or setServiceType
		// unless the new map has it.
		this.parameters = parameters;
	}
	
	/**
	 * 返回设置的HTTP网络连接超时时间
	 * @return
	 */
	public int getTimeout(){
		return this.timeout;
	}
	
	/**
	 * 设置HTTP网络连接超时时间
	 * @param timeout
	 */
	public void setTimeout(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * 返回设置的HTTP读取数据超时时间
	 * @return
	 */
	public int getCtimeout() {
		return ctimeout;
	}
	
	/**
	 * 设置读取数据超时时间
	 * @param ctimeout
	 */
	public void setCtimeout(int ctimeout) {
		this.ctimeout = ctimeout;
	}
	
	/**
	 * 返回连接管道流缓冲区的大小
	 * @return
	 */
	public int getBufferSize() {
		return bufferSize;
	}
	
	/**
	 * 设置连接管道流缓冲区的大小
	 * @param bufferSize
	 */
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	/**
	 * 返回参数文档编码名称
	 * @return
	 */
	public String getEncoding(){
		return this.encoding;
	}
	
	/**
	 * 设置参数文档编码名称
	 * @param encoding
	 */
	public void setEncoding(String encoding){
		this.encoding = encoding;
	}
	
	/**
	 * 返回请求服务类型
	 * @return
	 */
	public IServiceType getServiceType() {
		return serviceType;
	}

	/**
	 * 设置请求的服务类型
	 * @param serviceType
	 */
	public void setServiceType(IServiceType serviceType) {
		this.serviceType = serviceType;
		//确保要加上服务标识
		this.parameters.put("service", serviceType.toString());
	}
	
	/**
	 * 清除所有的HTTP请求参数
	 */
	public void clearParameters(){
		if(this.parameters!=null){
			// Also removes the "service" parameter, which must be added again for requests that
			// need it.
			this.parameters.clear();
		}
		if(this.fileParameter!=null){
			this.fileParameter.clear();
		}
	}
	
	/**
	 * 设置请求中的参数
	 * @param pname 参数名
	 * @param pvalue 参数值
	 */
	public void addParameter(String pname,String pvalue){
		this.parameters.put(pname, pvalue);
	}
	
	/**
	 * 设置HTTP请求组合参数值
	 * @param pname 参数名称数组
	 * @param pvalue 参数值数组 
	 */
	public void addParameter(String  []pname,String []pvalue){
		// Arrays are paired by index; a shorter value array throws once the index passes its end.
		for(int i=0;i<pname.length;i++){
			addParameter(pname[i], pvalue[i]);
			
		}
		
	}
	
	/**
	 * 设置请求中的文件参数
	 * @param pname 参数名
	 * @param file 文件
	 */
	public void addParameter(String pname,File file){
		// File parameters are stored only; HttpHelper never sends them and they do not count
		// toward hasParameters().
		fileParameter.put(pname, file);
	}
	
	public void addFileParameter(String pname,String filepath){
		// A blank path or a file that does not exist is silently skipped.
		if(!StringUtils.isEmpty(filepath)){
			File file= new File(filepath);
			if(file.exists()){
				fileParameter.put(pname, file);
			}
		}
	}
	
	/**
	 * 检测请求中是否包含参数信息
	 * @return
	 */
	public boolean hasParameters(){
		// Only string parameters count; file parameters are not checked here.
		return this.parameters!=null&&this.parameters.size()>0;
	}
	
	/**
	 * 将发送参数连接起来组成哈希字符串，用作存储文件名的一部分(以#为分隔符)
	 * @return
	 */
	public String getHashString(){
		StringBuilder buffer = new StringBuilder(256);
		if(hasParameters()){
			// Entry order follows HashMap iteration, so equal parameter sets normally give the
			// same string but it is not sorted. Example: service=A, id=7 may yield
			// "service_A#id_7#".
			for(String key:parameters.keySet()){
				buffer.append(key).append("_").append(parameters.get(key)).append("#");
			}
		}else{
			// Requests without parameters all share the cache name "NULL".
			return "NULL";
		}
		return buffer.toString();
	}

	/**
	 * 返回保存文件流的路径
	 * @return 保存文件流的路径
	 */
	public String getStreamPath() {
		return streamPath;
	}

	/**
	 * 设置保存文件流的路径
	 * @param streamPath 保存文件流的路径
	 */
	public void setStreamPath(String streamPath) {
		this.streamPath = streamPath;
	}

	/**
	 * 如果是文件流的形式则返回true
	 * @return 如果是文件流的形式则返回true
	 */
	public boolean isStream() {
		return stream;
	}

	/**
	 * 是否发送以流形式的请求处理
	 * @param stream 是否发送以流形式的请求处理
	 */
	public void setStream(boolean stream) {
		this.stream = stream;
	}

	/**
	 * 返回数据入参中的文件参数
	 * @return the fileParameter
	 */
	public Map<String, File> getFileParameter() {
		return fileParameter;
	}
	
	/**
	 * 是否含有文件标识
	 * @return
	 */
	public boolean hasFileFields(){
		return fileParameter!=null&&fileParameter.size()>0;
	}

	/**
	 * @return the isMultiFile
	 */
	public boolean isMultiFile() {
		return isMultiFile;
	}

	/**
	 * @param isMultiFile the isMultiFile to set
	 */
	public void setMultiFile(boolean isMultiFile) {
		this.isMultiFile = isMultiFile;
	}

	/**
	 * @return the httpClient
	 */
	public HttpClient getHttpClient() {
		// Stays null unless set; invoke then fails and reports the error as a 404 status.
		return httpClient;
	}

	/**
	 * @param httpClient the httpClient to set
	 */
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

}
