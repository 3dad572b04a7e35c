/*
 * Base for response callbacks. Subclasses fix T, turn the response text into T in getReturn and
 * display it in updateView.
 */
package com.fenrito.mobile.base.net.http.ui;

/**
 * 针对请求的结果进行处理
 *
 * @param <T>
 */
public abstract class ResponseProcesser<T> {

    
    public void beforeRequest(){}

    public void finish(){}

    public abstract T getReturn(String response);

    public abstract void updateView(T data);

    /**
     * The default returns false for both failure hooks. Subclasses override them to handle those
     * cases.
     */
    public boolean disposeFail(String failMsg) {
        return false;
    }
    
    public boolean disposeSuccessButNoData() {
        return false;
    }
    

    

}
