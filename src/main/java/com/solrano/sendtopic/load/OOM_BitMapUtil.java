/*
 * Downloads a URL's body over HttpURLConnection into a file, answering true only when a 200
 * response is copied in full.
 */
package com.solrano.sendtopic.load;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 网络图片 */
public class OOM_BitMapUtil {
	/** 把地址的内容存到 savePath；成功时为 true，失败时不留下文件 */
	public static boolean DownLoadHttpImageAndSave(String url, String savePath) {
		File file = new File(savePath);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Other codes, such as 404, return false before anything is written.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return false;
			}
			file.getParentFile().mkdirs();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Removes any partly written file; failures while connecting, creating folders or
			// writing all land here.
			file.delete();
			return false;
		}
	}
}
