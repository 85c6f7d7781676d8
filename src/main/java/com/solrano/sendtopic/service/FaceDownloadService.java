/*
 * Each accepted start runs one download on its own thread. fetch saves the zip only on HTTP 200,
 * and unzip writes its file entries flat into the folder. download turns any exception into a
 * failure broadcast after clearing that folder. The zip is deleted whatever the outcome.
 */
package com.solrano.sendtopic.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solrano.sendtopic.util.FacesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情包下载（action com.solrano.service.msg.sjgs.main，type 3）：把 face_url 的 zip 存到
 * face_cache_zip_path，解压到 face_cache_pkg_path，再广播 FacesManager.action_name：成功 result_type 1 与
 * reult_localpath，失败 result_type 0 与 reult_msg（目录清空）。
 */
public class FaceDownloadService extends Service {

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent == null || intent.getIntExtra("type", 0) != 3) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(intent.getStringExtra("face_name"), intent.getStringExtra("face_url"),
						intent.getStringExtra("face_cache_zip_path"), intent.getStringExtra("face_cache_pkg_path"));
				// stopSelf(startId) stops the service only when this is the latest start, so a
				// download for a newer start keeps its service running.
				stopSelf(startId);
			}
		}, "FaceDownloadService").start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void download(String name, String url, String zipPath, String pkgPath) {
		Intent result = new Intent(FacesManager.action_name).setPackage(getPackageName()).putExtra("face_name", name);
		File zip = new File(zipPath);
		File dir = new File(pkgPath);
		try {
			fetch(url, zip);
			unzip(zip, dir);
			result.putExtra("result_type", 1).putExtra("reult_localpath", dir.getAbsolutePath());
		} catch (Exception e) {
			// unzip creates no subfolders, so deleting the direct children covers everything it
			// wrote before dir itself is removed.
			delete(dir);
			result.putExtra("result_type", 0).putExtra("reult_msg", "表情下载失败");
		} finally {
			zip.delete();
		}
		sendBroadcast(result);
	}

	private static void fetch(String url, File zip) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		int code = conn.getResponseCode();
		// download catches this and sends the failure broadcast.
		if (code != 200) {
			conn.disconnect();
			throw new IOException("HTTP " + code);
		}
		zip.getParentFile().mkdirs();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
			copy(in, out);
		}
	}

	/** 解压出每个文件（只取文件名）；没有文件或数据不全时失败 */
	private static void unzip(File zip, File dir) throws IOException {
		dir.mkdirs();
		int files = 0;
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				if (!entry.isDirectory()) {
					// Only the entry's last name segment is kept, so "faces/a.png" lands at
					// dir/a.png and entries with the same name overwrite each other.
					try (OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()))) {
						// ZipInputStream reads only to the end of the current entry, so this
						// copies just that file.
						copy(in, out);
					}
					files++;
				}
			}
		}
		// A zip with only folders or no entries counts as failed, so the folder gets cleared.
		if (files == 0) {
			throw new IOException("empty zip");
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
	}

	private static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
		dir.delete();
	}
}
