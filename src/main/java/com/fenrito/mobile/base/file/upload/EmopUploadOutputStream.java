/*
 * Wraps an upload output stream so each write goes to the wrapped stream first and is then
 * reported to the listener as the number of bytes just written, along with the fixed total,
 * letting the listener add these up into progress.
 */
package com.fenrito.mobile.base.file.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传时包装输出流，每次写出后把本次写出的字节数报告给监听器
 */
public class EmopUploadOutputStream extends FilterOutputStream {

	/**
	 * May be null, in which case writes pass through without any report.
	 */
	private final EmopFileBody.FileUploadListener listener;
	//文件总大小
	private final long total;

	public EmopUploadOutputStream(OutputStream out, EmopFileBody.FileUploadListener listener, long total) {
		super(out);
		this.listener = listener;
		this.total = total;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		if (listener != null) {
			listener.transfered(len, total);
		}
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
		if (listener != null) {
			listener.transfered(1, total);
		}
	}
}
