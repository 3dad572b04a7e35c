/*
 * Writes timestamped text and exception stack traces to one log file. Every write overload ends in
 * write(String), which picks the folder, adds a blank-line separator and a "yyyy-MM-dd HH:mm:ss"
 * timestamp, and asks isAppend whether to add to the existing file.
 */
package com.fenrito.mobile.base.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Date;

public class LogUtils {

	/**
	 * 存储日志的文件夹，为空时使用外部存储根目录
	 */
	public static String SaveFolder = null;
	
	/**
	 * 异常日志文件文件名
	 */
	public static String LogFileName = "BoandaYDZF_log.txt";
	
	/**
	 * 异常日志最大容量(KB)
	 */
	public static int MaxLength = 5 * 1000;

	public static void write(Throwable ex) {
		String exStr = Log.getStackTraceString(ex);
		write(exStr);
	}
	
	public static void write(Throwable ex, String remark) {
		String exStr = Log.getStackTraceString(ex);
		write(remark + "\n" + exStr);
	}

	public static void write(String log) {
		try {
			if (StringUtils.isEmpty(SaveFolder)) {
				SaveFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
			}
			String logStr = "\r\n\r\n" + DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss") + "\r\n" + log;
			FileUtils.createFileByContent(SaveFolder, LogFileName, logStr, isAppend());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static boolean isAppend() {
		String log_Path =  SaveFolder + File.separator + LogFileName;
		File logFile = new File(log_Path);
		// With MaxLength 5000 the limit is 5,120,000 bytes; a file that does not exist yet has
		// length 0, so it is appended to.
		return logFile.length() <= MaxLength * 1024; // 日志大小未超过最大容量时追加写入
	}
}
