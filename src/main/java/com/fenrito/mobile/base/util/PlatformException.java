/*
 * Unchecked exception the utilities throw instead of checked ones, carrying an optional numeric
 * error code that stays 0 when a constructor without a code is used.
 */
package com.fenrito.mobile.base.util;

/**
 * 平台运行时异常，code为错误代码(0表示未指定)
 */
public class PlatformException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private long code;

	public PlatformException(String message) {
		super(message);
	}

	public PlatformException(String message, long code) {
		super(message);
		this.code = code;
	}

	public PlatformException(String message, Throwable cause) {
		super(message, cause);
	}

	public PlatformException(String message, Throwable cause, long code) {
		super(message, cause);
		this.code = code;
	}

	public long getCode() {
		return code;
	}
}
