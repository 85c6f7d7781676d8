package com.solrano.wallpaper.information.lxtc.setting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solrano.daquan.information.framework.http.HttpResult;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.wallpaper.information.lxtc.dao.remote.RemoteHomeDao;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.romload.information.lxtc.util.Msg;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载壁纸: fetches the picture at the extra "url" and puts it in the wallpaper folder of the type
 * in "wallpapertype".
 */
public class DownBitmapService extends Service {

	/** The wallpaper files being written, with the url each comes from. */
	private static final Map<String, String> loading = new ConcurrentHashMap<String, String>();

	/** The start id of the most recent start command. */
	private int lastStartId;

	/** The url that the file at path is being downloaded from, or null when it isn't. */
	public static String isLoading(String path) {
		return loading.get(path);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		lastStartId = startId;
		final String url = intent.getStringExtra("url");
		final String path = FileUtils.getDownImagePath(url, intent.getIntExtra("wallpapertype", 2));
		if (loading.putIfAbsent(path, url) == null) {
			new Thread() {
				@Override
				public void run() {
					int result = R.string.lexunwallpaper_download_fail;
					try {
						// The download lands in the image cache; the wallpaper is a copy of it.
						HttpResult answer = new RemoteHomeDao().getLoadInfoMsgList(url);
						if (answer != null && answer.isResponseNormal()) {
							Files.copy(new File(new FileUtils().getImagePath(url)).toPath(), new File(path).toPath(),
									StandardCopyOption.REPLACE_EXISTING);
							result = R.string.lexunwallpaper_download_ok;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						loading.remove(path);
					}
					final int text = result;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Msg.show(DownBitmapService.this, getString(text));
							stopSelf(loading.isEmpty() ? lastStartId : startId);
						}
					});
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
