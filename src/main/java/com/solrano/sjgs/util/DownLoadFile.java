/*
 * Downloads a file through the system DownloadManager into a "/download/" folder, keeps the
 * enqueue id in SystemConfig, and reacts to the completion broadcast. On completion it queries
 * that stored id: a successful download is opened with an ACTION_VIEW intent typed from its file
 * extension, and a failed one is removed. downdLoad enqueues and then registers the receiver, and
 * cancelBrocast unregisters it. One instance is kept per Context, which must be an Activity.
 */
package com.solrano.sjgs.util;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.solrano.lexundownmanager.CDownload;
import com.solrano.sjgs.R;
import com.solrano.romload.information.lxtc.util.Msg;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.net.URLDecoder;

public class DownLoadFile {
	/**
	 * Replaced whenever create is called with a different Context, so filePath and the
	 * registration flag do not carry over.
	 */
	private static DownLoadFile downloadfile = null;
	private DownloadManager downdloadManager;
	private Activity act;
	private Context context;
	private boolean isregister = false;
	private String fileName = "solranoInstall.apk";
	private String filePath=null;
	private DownloadCompleteReceiver receiver;
	private final String fileDir = "/download/";
	/**
	 * SystemConfig key under which the latest enqueue id is stored; each download overwrites the
	 * one before.
	 */
	private String DL_ID = "updatedownloadid";
	
	private DownLoadFile(Context _context) {
		this.context = _context;
		// A Context that is not an Activity throws ClassCastException here.
		act = (Activity) this.context; 
		downdloadManager = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
	}
	public static DownLoadFile create(Context _context){
		if(downloadfile==null||downloadfile.context!=_context){
			downloadfile = new DownLoadFile(_context);
		}
		return downloadfile;
	}
	
	public void downdLoadBySolrano(Application app,Context cont, String url, String title){
		// Hands the URL to CDownload; the DownloadManager, the receiver and the stored id play no
		// part.
		CDownload.addTask(app, cont, url);
	}
	public void registBrocast(){
		if(act!=null&&receiver!=null){
			// The flag lets cancelBrocast skip unregistering, which would throw
			// IllegalArgumentException for a receiver that is not registered.
			isregister = true;
			act.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		
	}
	public void cancelBrocast(){
		if(act!=null&&receiver!=null&&isregister){
			act.unregisterReceiver(receiver);
			isregister = false;
		}
	}
	public  boolean isExistSdCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public void downdLoad(String url, String title){
			// A null URL does nothing; a missing DownloadManager or unmounted storage also stops
			// before enqueueing.
			if (url != null) {
				if(downdloadManager==null){
					return;
				}
				if (TextUtils.isEmpty(title)) {
					title = "未知应用";
				}
				if (!isExistSdCard()) {
					Msg.show(act, act.getString(R.string.tips_sdcard_error));
					return;
				}
				try {
					Uri resource = Uri.parse(url);
					Request request = new Request(resource);
					// Mobile or Wi-Fi only, and never while roaming.
					request.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
					request.setAllowedOverRoaming(false);
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
					request.setMimeType(mimeString);
					request.setShowRunningNotification(true);
					request.setVisibleInDownloadsUi(true);

					String fileRoot = SystemUtil.getSolranoBasePath(act);
					fileName = this.getFileNameByHttpUrl(url);
					// filePath is kept so that a successful completion can open this exact file.
					filePath = fileRoot + fileDir + fileName;
					File newFile = new File(filePath);
					// An earlier file with the same name is deleted before the new download.
					if(newFile!=null&&newFile.exists()){
						newFile.delete();
					}
					File file = new File(fileRoot + fileDir);
					if (!file.exists()) {
						file.mkdirs();
					}
					request.setDestinationInExternalPublicDir(fileDir, fileName);
					request.setTitle(title);
					long id = downdloadManager.enqueue(request);
					// Stored so the completion handler can query this download by id.
					SystemConfig.putLong(act, DL_ID, id);
				} catch (Exception e) {
					e.printStackTrace();
					Msg.show(act, "操作失败!");
				}
				// Runs even when enqueueing failed, because it sits after the catch.
				this.registBrocast();
			}
	}
	private String getFileNameByHttpUrl(String url){
		String tmps=url;
		try{
			if(tmps.contains("/")){
				tmps=tmps.substring(tmps.lastIndexOf("/") + 1);
			}
		}catch(Exception e){}
		String name = this.UrlDecode(tmps);
		name = name.substring(name.lastIndexOf("/") + 1);
		if (".".equals(name) || "..".equals(name)) {
			return "";
		}
		return name;
	}
	public String UrlDecode(String str) {
		if(TextUtils.isEmpty(str)){
			return "";
		}
		// The one-argument decode uses the platform default charset and also turns '+' into a
		// space.
		return URLDecoder.decode(str);
	}
	private void queryDownloadStatus() {
		if(downdloadManager!=null){
	        Query query = new Query();
	        // The stored id is used, not the id from the broadcast; 0 is used if none was stored.
	        query.setFilterById(SystemConfig.getLong(act, DL_ID, 0L));
	        Cursor c = downdloadManager.query(query);
	        if (c.moveToFirst()) {
	                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));//下载状态
	                switch (status) {
	                // Paused and pending have no break, so they fall through to running, log each
	                // state on the way and do nothing else.
	                case DownloadManager.STATUS_PAUSED:
	                        Log.v("down", "STATUS_PAUSED");
	                case DownloadManager.STATUS_PENDING:
	                        Log.v("down", "STATUS_PENDING");
	                case DownloadManager.STATUS_RUNNING:
	                        //正在下载，不做任何事情
	                        Log.v("down", "STATUS_RUNNING");
	                        break;
	                case DownloadManager.STATUS_SUCCESSFUL:
	                        //完成
	                    Log.v("down", "下载完成");
	                    // filePath is set only by downdLoad on this instance, so a fresh instance
	                    // never opens the file.
	                    if(filePath!=null){
	                    	installSoft(filePath);
	                    }
	                        break;
	                case DownloadManager.STATUS_FAILED:
	                        Log.v("down", "STATUS_FAILED");
	                        //清除已下载的内容
	                        downdloadManager.remove(SystemConfig.getLong(act, DL_ID, 0L));
	                        break;
	                }
	        }
	        c.close();
		}
}
	
	
	
	public void installSoft(String filePath)  {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			File f = new File(filePath);
			// 获取这个文件的MIMEtype
			String type = getMIMEType(f);
			android.net.Uri uri;
			if (filePath.toLowerCase().startsWith("http://")) {
				uri = android.net.Uri.parse(filePath);
			} else {
				uri = android.net.Uri.fromFile(f);
			}
			intent.setDataAndType(uri, type);
			act.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Msg.show(act, "操作失败!");
		}
	}

	// 根据文件扩展名获取MIME类型
	private String getMIMEType(File f) {
		String type = "";
		String fName = f.getName();

		String end = fName
				.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (end.equals("apk")) {

		} else {
			type += "/*";
		}
		return type;
	}

    /**
     * Fires for any download completion while it is registered, and always checks the stored id
     * rather than the finished one.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
	               Log.v("DOWNLOAD", "DownloadCompleteReceiver:" + intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
	                DownLoadFile.this.queryDownloadStatus();
		}
    	
		
    }
}
