/*
 * Builds and prepares paths on external storage for cached and downloaded images, and deletes
 * directory trees recursively.
 */
package com.solrano.daquan.information.framework.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {
	/**
	 * Deletes depth first because a directory can be removed only once it is empty; it returns
	 * false at the first child that cannot be deleted and leaves the remaining entries in place.
	 */
	public static boolean deleteDir(File dir) {   
        if (dir.isDirectory()) {   
            String[] children = dir.list();   
            if(children.length==0){
            	return dir.delete();
            }
            //递归删除目录中的子目录下   
            for (int i=0; i<children.length; i++) {   
                boolean success = deleteDir(new File(dir, children[i]));   
                if (!success) {   
                    return false;   
                }   
            }   
        }   
        return dir.delete();   
    }
	
	/**
	 * 获取手机缓存图片加载的路径
	 * @param imageUrl
	 * @return
	 */
	public String getImagePath(String imageUrl) {
		String 	thumb = null;
		try {
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			String imgPath = Environment.getExternalStorageDirectory().getPath()
					+ "/solrano/sjgs/.cache/";
			File path = new File(imgPath);
			if(!path.exists()){
				path.mkdirs();
			}
			// The name is the last path segment cut at its first dot, so "a/b/x.y.jpg" gives "x".
			thumb = imgPath + fileName.split("\\.")[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumb ;
	}
	
	/**
	 * 获取壁纸存放路径
	 * @param imageUrl
	 * @param typeFlag
	 * @return
	 */
	public static String getDownImagePath(String imageUrl,int typeFlag){
		String 	thumb = null;
		String filePath = "";
		// Flag 1 or 2 picks a subdirectory; any other value uses the wallpaper root itself.
		if(typeFlag == 1)
			filePath = "Default/";
		else if(typeFlag == 2)
			filePath = "Vertical/";
		
		// A null or empty URL returns just the directory path. Otherwise the last segment is
		// appended, so "a/b/x.jpg" with flag 2 ends in the Vertical directory plus "x.jpg".
		if(imageUrl == null || "".equals(imageUrl)){
			try {
				String imgPath = Environment.getExternalStorageDirectory().getPath()
						+ "/solrano/sjgs/wallpaper/"+filePath.trim();
				File path = new File(imgPath);
				if(!path.exists()){
					path.mkdirs();
				}
				thumb = imgPath ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				String imgPath = Environment.getExternalStorageDirectory().getPath()
						+ "/solrano/sjgs/wallpaper/"+filePath.trim();
				File path = new File(imgPath);
				if(!path.exists()){
					path.mkdirs();
				}
				thumb = imgPath +fileName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thumb ;
	}
}
