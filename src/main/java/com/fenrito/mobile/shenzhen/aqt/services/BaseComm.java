/*
 * Base for GET request classes. A subclass fills the request parameters in addUrlParameters.
 * doGetSubmit then builds the URL from baseUrl plus those parameters and sends it with Apache
 * HttpClient, using a 40 s connect timeout and a 20 s read timeout. On HTTP 200 it passes the
 * UTF-8 body to the subclass's paraseRespData. The parameter map and statusCode are instance state
 * shared across calls, so entries put by an earlier submit stay in the map, and a later put with
 * the same key replaces them. The subclasses shown store their query values in fields before
 * calling doGetSubmit, because addUrlParameters reads them from there.
 */
package com.fenrito.mobile.shenzhen.aqt.services;

import com.fenrito.mobile.shenzhen.utils.CommUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public abstract class BaseComm {
    public static final String UrlCom = "http://203.0.113.10/szkqzl";
    public static int CODE_HTTP_OK = 200;
    public static int CODE_DEFAULT = -1;
    private Map<String, String> reqMap = new HashMap<String, String>();
    private HttpParams httpParameters = new BasicHttpParams();
    private String baseUrl = UrlCom + "/invoke/";
    /**
     * Starts at CODE_DEFAULT (-1) and is assigned only when a response arrives. A call that fails
     * earlier leaves the previous value in place.
     */
    protected int statusCode = CODE_DEFAULT;

    protected BaseComm() {
        // Both timeouts are in milliseconds: 40000 for connecting and 20000 for socket reads.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
        HttpConnectionParams.setSoTimeout(httpParameters, 20000);
    }

    protected BaseComm(String baseUrl) {
        this();
        // Replaces the default baseUrl after the no-arg constructor has set the timeouts. The
        // given URL is used as is, with parameters appended after '?'.
        this.baseUrl = baseUrl;
    }

    protected abstract void paraseRespData(String respData);

    /**
     * Returns false without any request when there is no network, and false on any exception
     * during the request. Otherwise it returns true only for status 200, the one case in which the
     * subclass parser runs.
     */
    protected boolean doGetSubmit() {
        if (!CommUtils.isNetConnect()) {
            return false;
        }
        // Runs before the try block, so an exception from addParameter (null or empty key or
        // value) is not caught here and reaches the caller.
        addUrlParameters();
        try {
            HttpGet httpRequest = new HttpGet(com.fenrito.mobile.base.net.http.HttpHelper.serverUrl(constructUrl()));
            HttpConnectionParams.setConnectionTimeout(httpParameters, 40000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("httpResponse.getStatusLine().getStatusCode():" + statusCode);
            if (statusCode == CODE_HTTP_OK) {
                Header[] headers = httpResponse.getAllHeaders();
                for (int i = 0; i < headers.length; i++) {
                    System.out.println(headers[i].toString());
                }
                byte[] respBody = EntityUtils.toByteArray(httpResponse.getEntity());
                System.out.println("respBody.length:" + respBody.length);
                String strResp = new String(respBody, "UTF-8");
                System.out.println("strResp.length:" + strResp.length() + "strResp:" + strResp);
                paraseRespData(strResp);
            }
        } catch (Exception e) {
            System.out.println("Exception:" + e.getMessage());
            return false;
        }
        return statusCode == CODE_HTTP_OK;
    }

    protected abstract void addUrlParameters();

    /**
     * add parameters into the map
     *
     * @param key
     * @param value
     */
    protected void addParameter(String key, String value) {
        // Rejects null and empty strings alike; for example, addParameter("q", "") throws. Callers
        // that want an optional parameter must check before calling, as the subclasses do.
        if (key == null || value == null || key.length() == 0 || value.length() == 0) {
            throw new RuntimeException("parameter valid");
        }
        reqMap.put(key, value);
    }

    /**
     * add parameters into the map
     *
     * @param map
     */
    @SuppressWarnings("unused")
    protected void addParameters(Map<String, String> map) {
        reqMap.putAll(map);
    }

    /**
     * @return baseUrl with parameters
     */
    private String constructUrl() {
        // Joins the entries as key=value pairs separated by '&' in HashMap iteration order, which
        // need not match insertion order. Values are appended as given. Example: {a=1, b=2} gives
        // "a=1&b=2&", the trailing '&' is removed, and the result is baseUrl + "?a=1&b=2". An
        // empty map returns baseUrl with no '?'.
        String url = baseUrl;
        Set<String> keySet = reqMap.keySet();
        StringBuilder parameter = new StringBuilder();
        String key;
        Iterator<String> it = keySet.iterator();
        while (it.hasNext()) {
            key = it.next();
            parameter.append(key).append("=").append(reqMap.get(key)).append("&");
        }
        if (parameter.length() > 0) {
            parameter = parameter.deleteCharAt(parameter.length() - 1);
            url = url + "?" + parameter;
        }
        System.out.println("url:" + url);
        return url;
    }
}
