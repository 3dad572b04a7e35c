/*
 * Wraps a file part of a multipart body so that its bytes go through an EmopUploadOutputStream,
 * which is given the listener and the file's length. FileUploadTask builds one of these for each
 * file, and its listener drives the upload progress bars.
 */
package com.fenrito.mobile.base.file.upload;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class EmopFileBody extends FileBody{
	private FileUploadListener listener;

	public EmopFileBody(File file, String mimeType,FileUploadListener listener) {
		super(file, mimeType);
		this.listener=listener;
	}
	
	public EmopFileBody(File file,FileUploadListener listener) {
		super(file);
		this.listener=listener;
	}
	
	public EmopFileBody(final File file, final String filename,
			final String mimeType, final String charset,FileUploadListener listener) {
		super(file, filename, mimeType, charset);
		this.listener=listener;
	}

	public EmopFileBody(File file, String mimeType, String charset,FileUploadListener listener) {
		super(file, mimeType, charset);
		this.listener=listener;
	}
	
	
	/**
	 * The total is the length of the file on disk, read each time the part is written, so it
	 * counts only the file's bytes and not the multipart headers around them.
	 */
	public void writeTo(final OutputStream out) throws IOException {
		long total=this.getFile().length();
		super.writeTo(new EmopUploadOutputStream(out, listener,total));
	}
	
	/**
	 * FileUploadTask adds each loadedLength to its running totals, so there a call is treated as
	 * an increment, not as a cumulative count.
	 */
	public interface FileUploadListener{
		public void transfered(long loadedLength,long fileTotalSize);
	}
	

}
