/*
 * Writes a string as UTF-8 bytes into a file under a folder that is created when absent, either
 * appending or overwriting, and turns any write failure into a PlatformException naming the file's
 * absolute path.
 */
package com.fenrito.mobile.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 将内容以UTF-8写入 folder/fileName，目录不存在时创建
	 * @param append true追加，false覆盖
	 * @return 写入的文件
	 */
	public static File createFileByContent(String folder, String fileName, String content, boolean append) {
		File dir = new File(folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, fileName);
		OutputStream os = null;
		try {
			// With append false an existing file is truncated before writing.
			os = new FileOutputStream(file, append);
			os.write(content.getBytes("UTF-8"));
			os.flush();
		} catch (Exception e) {
			throw new PlatformException("写文件出错：" + file.getAbsolutePath(), e);
		} finally {
			// Closed in finally so the file handle is released even when the write throws.
			CloseUtils.closeOutputStream(os);
		}
		return file;
	}
}
