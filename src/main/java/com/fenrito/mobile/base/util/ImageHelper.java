package com.fenrito.mobile.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * <pre>
 * 图片帮助类 <br/>
 * 用于对图片进行压缩和批量压缩
 * </pre>
 * 
 * @deprecated 该类已不再推荐使用
 */
@Deprecated
public class ImageHelper {

	private static final int BE = 2 ;

	private static final int QU = 80 ;
	
	private static final Set<String> SUFFIXS = new HashSet<String>();
	
	static {
		SUFFIXS.add("jpg") ;
		SUFFIXS.add("jpeg") ;
		SUFFIXS.add("png") ;
		SUFFIXS.add("bmp") ;
		SUFFIXS.add("gif") ;
	}
	
	
	/*
	 * inSampleSize设为2，则图片的宽和高都为原来的二分之一，inSampleSize设为4，则图片的宽和高都为原来的四分之一
	 * 位图将要占用的内存 = 压缩后的宽 * 压缩后的高 * 每个像素点占内存的大小
	 * 例如：压缩前图片大小为 2048*1536，每个像素点占用内存为4个字节(ARGB)。
	 * 则压缩前占用内存大小为 = 2048 * 1536 * 4 =12 582 912 =12M
	 * 当inSampleSize设为4时，位图将要占用的内存 = (2048/4) * (1536/4) * 4 = 786 432 = 0.75M
	 * 降低的内存 = 11.25M
	 */
	private static int BUFFER_SIZE = 8096 ;
	
	/**
	 * 按照给定的缩放比例和质量压缩图片，结果保存到外部存储的tempcache目录下
	 * @param src 图片路径
	 * @param be 缩放比例
	 * @param qu 图片品质
	 * @return 压缩后的图片路径
	 */
	public static final String compress(String src,int be,int qu){
		src = src.trim() ;
	    File f = new File(src);
	    if(!f.exists() || f.isDirectory())
			 throw new RuntimeException("不能对不存在的文件或目录进行压缩!") ;
	    String suffix = getSuffix(src) ;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;//BitmapFactory.decodeFile()不会返回bitmap，而是只返回bitmap的宽和高
	    BitmapFactory.decodeFile(src,options);
	    //inSampleSize成员变量代表图像缩放比例
	    options.inJustDecodeBounds = false;
	    // The size-only decode above fills options but its result is not used to choose the scale;
	    // be is applied as given.
	    options.inSampleSize = be;
	    Bitmap bitmap = BitmapFactory.decodeFile(src,options);
	    if(bitmap == null)
			 throw new RuntimeException("不能对无法解码的图片文件进行压缩!") ;
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    Log.i("[ImageHelper]",src+"->width:"+w+",height:"+h);
	    String extralPath = Environment.getExternalStorageDirectory().getAbsolutePath(); 
	    // Written under tempcache on external storage with the source suffix, although the bytes
	    // are always JPEG.
	    String dest = extralPath+"/tempcache/"+DateUtils.generateSerialNum()+"."+suffix ;
	    File destFile = new File(dest) ;
	    destFile.getParentFile().mkdirs() ;
	    try{
	    	FileOutputStream out = new FileOutputStream(destFile);
	    	try{
	    		if(bitmap.compress(Bitmap.CompressFormat.JPEG, qu, out)){
	    			out.flush();
	    		}
	    	}finally{
	    		out.close();
	    	}
	    }catch(Exception e){
	    	throw new RuntimeException("压缩图片["+src+"]时发生异常："+e.getMessage(), e) ;
	    }
	    return dest ;
	}
	
	/**
	 * 按照默认的压缩比例和默认质量对图片进行压缩，并替換原图片文件
	 * @param src
	 * @return
	 */
	public static String compressAndReplace(String src){
		
		// Defaults halve width and height and use quality 80.
		return ImageHelper.compressAndReplace(src, BE, QU) ;
	}
	
	/**
	 * 根据给定的压缩比例和质量对图片进行压缩，并替換原图片文件
	 * @param src
	 * @param be
	 *  缩放比例据。如果设置为 4，则 1024x1024 图片则为 256*256
	 * @param qu
	 * image品质 0 - 100之间的数
	 * @return
	 */
	public static String compressAndReplace(String src,int be,int qu) {
		String path = compress(src, be, qu);
		File f = new File(path) ;
		File target = new File(src) ;
		FileInputStream fis = null ;
		FileOutputStream fos = null ;
		if(f.exists() && f.isFile()){
			try{
				// The original is deleted before the copy begins, so a failure during the copy
				// leaves src missing or partial; the compressed copy's path is returned then.
				target.delete() ;
				target.createNewFile() ;
				fis = new FileInputStream(f) ;
				fos = new FileOutputStream(target) ;
				byte[] buffer = new byte[BUFFER_SIZE] ;
				int length = -1 ;
				// read returns -1 only at end of stream, so a zero-length read keeps looping.
				while((length=fis.read(buffer))>-1){
					fos.write(buffer, 0, length);
					fos.flush();
				}
			}catch(Exception e){
				return path ;
			}finally{
				if(fis != null)
					try{
						fis.close();
					}catch(Exception e){}
				
				if(fos != null)
					try{
						fos.close();
					}catch(Exception e){}
			}
		}

		src = target.getAbsolutePath() ;
		return src;
	}

	/**
	 * 直接按照默认的压缩比例和质量
	 * @param src
	 * @return
	 */
	public static final String compress(String src){
		return compress(src,BE,QU);
	}
	
	/**
	 * 获取图片文件后缀名
	 * @param src
	 * @return
	 */
	public static String getSuffix(String src){
		String suffix = "" ;
		int index = src.lastIndexOf(".") ;
		// A trailing dot gives no suffix: "a." -> "", "a.JPG" -> "JPG".
		if(index >-1 && index < (src.length()-1)){
			suffix = src.substring(index+1) ;
		}
		return suffix ;
	}
	
	/**
	 * 判断文件是否为图片文件
	 * @param src
	 * @return 返回true时，仅表示为图片，无法确定该文件内容本身为图片
	 */
	public static boolean isImageFile(String src){
		String suffix = getSuffix(src) ;
		boolean contains = false ;
		if(suffix != null)
			contains = SUFFIXS.contains(suffix.toLowerCase()) ;
		
		return contains ;
	}

}
