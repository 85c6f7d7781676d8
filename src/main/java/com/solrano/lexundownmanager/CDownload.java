/*
 * Static entry points for the download manager, sharing their state through DownConfig.
 * initDownLoad loads the downloading and downloaded records from CDManager into DownConfig lists,
 * ensures a thread pool exists, and builds the two list adapters over those lists and that pool.
 * addTask and stopAllDownload work only through DownConfig.dloadingadapter, so initDownLoad must
 * run before them. CreateNewDownLoad is a separate path that starts a DLoadThread directly, with
 * its own default save path and its own fallback pool. isHaveNetwork refreshes the static isWifi
 * and haveNet flags.
 */
package com.solrano.lexundownmanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.solrano.lexundownmanager.adapter.dloadedAdapter;
import com.solrano.lexundownmanager.adapter.dloadingAdapter;
import com.solrano.lexundownmanager.bean.CDFile;
import com.solrano.lexundownmanager.db.CDManager;
import com.solrano.lexundownmanager.utils.DownConfig;
import com.solrano.romload.information.lxtc.util.Msg;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CDownload {

	/**
	 * Empty until CreateNewDownLoad first runs and sets it to the external storage "/appDownLoad/"
	 * folder; initDownLoad writes DownConfig.savePath instead and leaves this field alone.
	 */
	public static String SavePath = "";// 存储路径，sd下的appDownLoad文件夹下。
	/**
	 * Only isHaveNetwork writes this flag and haveNet below, so both stay false until it is
	 * called.
	 */
	public static boolean isWifi = false;
	public static boolean haveNet = false;

	//初始化下载信息
	public static void initDownLoad(Application mContext, ExecutorService pool,
			String savepath) {
		DownConfig.savePath = savepath;
		try {
			// The lists must be loaded before the adapters are built, because initDownLoadAdapter
			// hands DownConfig.listDownloaded and listDownloading to them.
			getDownLoadList(mContext);//取得下载信息
			DownConfig.pool = pool;
			if (DownConfig.pool == null) {//如果线程池没有传进来，则自己构建。并限制线程数量为3
				int corePoolSize = 3;
				// Core and maximum size are both 3, and the queue is unbounded, so extra tasks
				// wait in the queue rather than starting a fourth thread.
				DownConfig.pool = new ThreadPoolExecutor(corePoolSize,
						corePoolSize, 0L, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>(),
						new ThreadPoolExecutor.DiscardOldestPolicy());
			}
			initDownLoadAdapter(mContext);
		} catch (Exception e) {
			// If an earlier step throws, the later steps are skipped. For example, a failure in
			// getDownLoadList leaves the pool and both adapters unset.
			e.printStackTrace();
		}
	}

	//暂停全部下载
	public static void stopAllDownload() {
		// Returns quietly when initDownLoad has not yet built the adapter.
		if (DownConfig.dloadingadapter == null
				|| DownConfig.dloadingadapter.list == null)
			return;
		for (CDFile f : DownConfig.dloadingadapter.list) {
			if (f != null) {
				// state 为 1 表示正在下载
				if (f.thread != null && f.state == 1) {
					Log.v("HXY", "暂停下载,下载地址是:" + f.fileUrl);
					f.thread.stopdownload();
				}
			}
		}

	}
	
	//添加下载任务，已下载过的不强制重新下载
	public static boolean addTask(Application mContext, Context cxt,
			String fileUrl) {
		return addTask(mContext, cxt, fileUrl, false);
	}

	//添加下载任务
	public static boolean addTask(final Application mContext, final Context cxt,
			final String fileUrl, final boolean reDownLoad) {
		try {
			boolean ret = false;
			CDManager ado = new CDManager();
			//检查下载的地址
			final String fileurl = URLDecoder.decode(fileUrl);
			boolean isexist = ado.isExistsDownloaded(mContext, fileurl);
			Log.v("lxceshi", "开始");
			// There are three outcomes. A URL with no record starts a new download. A URL with a
			// record plus reDownLoad restarts it. A URL with a record and no reDownLoad returns
			// false and asks the user.
			if (!isexist) {//如果之前没有存在过下载信息则新进行下载
				DownConfig.dloadingadapter.StartNewDownLoad(fileurl);
				ret = true;
			} else if (isexist && reDownLoad) {//如果之前下过了，则重头在下。
				DownConfig.dloadingadapter.reDownLoadFile(fileurl);
				ret = true;
			}
			Log.v("lxceshi", "结束");
			if (ret)
				Msg.show(cxt,
						cxt.getString(R.string.download_addtask_success));
			else {
				// The cast requires cxt to be an Activity. Any other Context throws
				// ClassCastException, which the catch below turns into a false return.
				final DialogBox box = new DialogBox((Activity) cxt,
						cxt.getString(R.string.download_down_again));
				box.setListener(new DialogBox.OnDialogBoxButtonClick() {

					@Override
					public void onOk() {
						// Retrying with reDownLoad true takes the restart branch, because the
						// record is known to exist.
						addTask(mContext, cxt, fileurl, true);
						box.dialogMiss();
					}

					@Override
					public void onCancel() {
						box.dialogMiss();
					}
				});

			}
			// While the dialog is still open, false has already been returned, so the caller never
			// learns whether the user chose to download again.
			return ret;
		} catch (Exception e) {
			// This also covers an addTask call made before initDownLoad, when dloadingadapter is
			// still null.
			e.printStackTrace();
		}
		return false;

	}

	public static interface AddDownloadListener {
		/**
		 * 是否添加成功.
		 * 
		 * @param result
		 */
		void onAdd(boolean result);
	}

	/**
	 * Both adapters share DownConfig.pool, so running and finished tasks compete for the same
	 * threads.
	 */
	private static void initDownLoadAdapter(Application mContext) {
		DownConfig.dloadedadapter = new dloadedAdapter(mContext,
				DownConfig.listDownloaded, DownConfig.pool);
		DownConfig.dloadingadapter = new dloadingAdapter(mContext,
				DownConfig.listDownloading, DownConfig.pool);
	}

	private static void getDownLoadList(Application mContext) {
		CDManager ado = new CDManager();
		Context con = mContext.getApplicationContext();
		DownConfig.listDownloading = ado.getAllDownLoadingFile(mContext, con);
		DownConfig.listDownloaded = ado.getAllDownLoadedFile(mContext, con);

		// CDManager may return null, and swapping in empty lists keeps the adapters and the loop
		// in stopAllDownload free of null lists.
		if (DownConfig.listDownloaded == null)
			DownConfig.listDownloaded = new ArrayList<CDFile>();
		if (DownConfig.listDownloading == null)
			DownConfig.listDownloading = new ArrayList<CDFile>();
	}

	/**
	 * 
	 * @param fileUrl
	 *            待下载的文件地址
	 * @return 是否添加到了下载列表中
	 */
	public static boolean CreateNewDownLoad(String fileUrl, Context mContext,
			Handler handler, Application mContext_Application) {
		if ("".equals(SavePath))
			SavePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/appDownLoad/";

		CDManager ado = new CDManager();
		// Runs only while DownConfig.pool is null. It resets the downloading records and then
		// creates a 10-thread pool, so after initDownLoad has run this branch is skipped.
		if (DownConfig.pool == null) {
			ado.resetDownloadingfile(mContext_Application, mContext);
			DownConfig.pool = Executors.newFixedThreadPool(10);
		}

		// Unlike addTask, the URL is checked exactly as passed, without URL decoding.
		boolean ret = ado.isExistsDownloaded(mContext_Application, fileUrl);
		boolean add = false;
		if (!ret) {
			// The thread object is not kept. The method returns true whenever no downloaded record
			// exists for fileUrl.
			new DLoadThread(SavePath,
					fileUrl, mContext, handler, DownConfig.pool,
					mContext_Application);
			add = true;
		}
		return add;

	}

	// 判断当前网络是不是正常，并且如果正常的话，判断是不是wifi
	public static boolean isHaveNetwork(Context c) {
		boolean isHaveNetwork = false;
		ConnectivityManager cwjManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns null when there is no default network, which takes the else branch.
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		// This method sets isWifi and haveNet from the current active network.
		if (info != null && info.isAvailable()) {
			isHaveNetwork = true;
			String name = info.getTypeName();
			// Matches any type name containing "wifi" regardless of case, so a mobile connection
			// sets isWifi false while haveNet stays true.
			isWifi = name.toLowerCase().contains("wifi");
			haveNet = true;
		} else {
			isHaveNetwork = false;
			isWifi = false;
			haveNet = false;
		}
		return isHaveNetwork;

	}

}
