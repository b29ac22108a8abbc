/*
 * Resource lookup and bitmap loading helpers. Both compressBitmap overloads re-encode an image as
 * JPEG at falling quality until it fits about 100 KB, then decode the bytes back to a Bitmap;
 * getBitmapFromSD decodes a file path directly.
 */
package com.lk.kakao.friends.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ToolsUtils {
	
	/**
	 * 根据名称得到一个id。如果得不到，返回0
	 * 
	 * @param context
	 * @param name
	 *            资源名
	 * @param defType
	 *            资源类型
	 * @return id
	 */

	public static int getResId(Context context, String name, String defType) {
		// getIdentifier yields 0 when the app's own package has no resource of that name and type.
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}
	
	/**
	 * 按照一定的比率压缩图片
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressBitmap(Bitmap image) {
		// The size test uses whole kilobytes, so encoding continues while the output is 103,424
		// bytes (101 × 1024) or more. Loop qualities run 100, 90, … 0, and if even quality 0 is
		// too large, that last result is still decoded and returned.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// 质量压缩方法，把压缩后的数据存放到baos中
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		// 每次压缩10
		int options = 100;
		
		// 判断压缩后图片的大小，如果大于100kb，则继续压缩
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			// 重置baos即清空baos
			baos.reset();
			
			// 重新压缩
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			
			// 每次都减少10
			options -= 10;
		}
		
		// 把baos中的数据转为输入流
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		
		// 把压缩后的图片数据转换为bitmap
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		
		// JPEG holds no alpha, so transparency is lost; the input bitmap is not changed, and the
		// result is null if decoding fails.
		return newBitmap;
	}
	
	/**
	 * 按照一定的比率压缩图片
	 * 
	 * @param imagePath
	 * @return
	 */
	public static Bitmap compressBitmap(String imagePath) {
		// 把文件转化为原始图片pThoto
		Bitmap pThoto = BitmapFactory.decodeFile(imagePath);
		// decodeFile returns null for a missing or undecodable file, and that null is passed on.
		if (pThoto == null)
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		// 质量压缩方法，把压缩后的数据存放到baos中
		pThoto.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		// 每次压缩10
		int options = 100;
		
		// 判断压缩后图片的大小，如果大于100kb，则继续压缩
		while (baos.toByteArray().length / 1024 > 100 && options >= 0) {
			// 重置baos即清空baos
			baos.reset();
			
			// 重新压缩
			pThoto.compress(Bitmap.CompressFormat.JPEG, options, baos);
			
			// 每次都减少10
			options -= 10;
		}
		
		// 把baos中的数据转为输入流
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		
		// 把压缩后的图片数据转换为bitmap
		Bitmap newBitmap = BitmapFactory.decodeStream(isBm, null, null);
		
		// Uses the same quality ladder and size limit as the Bitmap overload.
		return newBitmap;
	}
	
	/**
	 * Returns null when the file cannot be opened; FileNotFoundException is an IOException and
	 * lands in the empty catch.
	 */
	public static Bitmap getBitmapFromSD(String picurl) {
		InputStream fis = null;
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(picurl);
			bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (IOException e) {
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				// A failed close throws away a bitmap that was already decoded.
				bitmap = null;
			}
		}
		return bitmap;
	}
}
