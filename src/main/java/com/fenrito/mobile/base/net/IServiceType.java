/*
 * Empty marker type; FileUploadTask passes a non-null one to InvokeRequest.setServiceType.
 */
package com.fenrito.mobile.base.net;

public interface IServiceType {
	
}
