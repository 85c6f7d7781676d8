/*
 * Static helpers that share no state: a random hex id, a storage directory path, writing a bitmap
 * as a PNG file, and masking phone numbers.
 */
package com.solrano.login.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 存储卡相关工具方法
 */

public class StorageUtils {

	/**
	 * 生成UUID
	 * @return
	 */
	public static String generateUuid() {
		// Removes the four hyphens from the 36-character UUID text, leaving 32 hex characters. For
		// example, 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
		UUID uuid = UUID.randomUUID();
		String uuidStr = uuid.toString();
		return uuidStr.substring(0, 8) + uuidStr.substring(9, 13)
				+ uuidStr.substring(14, 18) + uuidStr.substring(19, 23)
				+ uuidStr.substring(24);
	}
	
	/**
	 * 获取SD卡存储路径或机身存储路径
	 * @param context
	 * @return
	 */
	public static String getStorageDirectory(Context context) {
		String directory = "";
		// Mounted external storage wins. Otherwise the app's files directory is used, or an empty
		// string when context is null.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			directory = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else if (context != null) {
			directory = context.getFilesDir().getAbsolutePath();
		}
		return directory;
	}
	
	/**
	 * 保存Bitmap到本地
	 * @param bitmap
	 * @param folder
	 * @param filename
	 * @return
	 */
	public static String saveBitmap(Bitmap bitmap, String folder, String filename) {
        // Returns the file's absolute path, or an empty string when any step throws. The folder is
        // created if missing, and an existing file is overwritten.
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
        	file = new File(folder);
			if (file != null && !file.exists()) {
				file.mkdirs();
			}
			file = new File(folder, filename);
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            if (fileOutputStream != null) {
            	// PNG is lossless, so the quality value 100 has no effect.
            	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush(); 
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
                try {
                	if (fileOutputStream != null) {
                    	fileOutputStream.close();
                	}
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }
        return "";
    }
	
	/**
	 * 对手机号码进行保护处理
	 */
	public static String maskPhoneNumber(String phone) {
		String temp = "";
		if (phone == null) {
			temp = "";
		} else {
			int len = phone.length();
			// Numbers of 11 or more characters keep the first five and last two around four
			// asterisks, e.g. 13812345678 becomes 13812****78. Shorter input is returned
			// unchanged, and null becomes empty.
			if (len >= 11) {
				StringBuilder builder = new StringBuilder();
				builder.append(phone.substring(0, 5)).append("****")
						.append(phone.substring(len - 2));
				temp = builder.toString();
			} else {
				temp = phone;
			}
		}
		return temp;
	}
}
