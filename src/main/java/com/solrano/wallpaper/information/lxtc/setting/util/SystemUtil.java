/*
 * Static Android helpers shared across the app: footer visibility and list sizing, soft-keyboard
 * control, package metadata and version lookup, network and storage checks, cache path building,
 * bitmap decoding and JPEG encoding, date, size and money formatting, and pruning of the picture
 * cache folder. Many methods catch their own exceptions and return a default such as null, false,
 * -1, 0 or an empty string instead of throwing. Shared state lives in three static fields: the
 * screen size and the channel and sid values, each filled on first read and reused afterwards.
 * When external storage is mounted, getImageCachePath and flushCache both work on the same .cache
 * folder, and comparatorFile orders its files oldest first for deletion.
 */
package com.solrano.wallpaper.information.lxtc.setting.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgs.bean.ZoomImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtil {
	public static String UserAvatarKey = "user_avatar";
	/**
	 * Screen width and height in pixels, filled by getDeviceInfo; both entries zero means not yet
	 * measured.
	 */
	private static int [] deviceWidthHeight = new int[2];
	/**
	 * -1 marks a value not yet read; getChannelid and getSid fill these on first use.
	 */
	private static int _channelId = -1;
	private static int _sid = -1;
	/**
	 * Holds the same preference key that setActScreemLight reads the stored brightness from.
	 */
	public static String NIGHT_MODE = "ALL_ACT_SCREEM_LIGHT";
	/**
	 * 显示listview底部
	 * @param listView
	 * @param bottomView
	 */
	public static void showListViewBottom(ListView listView, View bottomView){
		// A null footer is ignored, and any exception while changing its visibility is swallowed.
		if(bottomView != null)
			try {
				bottomView.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
			}
	}
	
	/**
	 * Creates a throwaway WebView only to read its default user agent string; returns null if
	 * creating the view or reading its settings throws.
	 */
	public static String getUserAgent(Context ct) {
		String ua = null;
		try {
			WebView ww = new WebView(ct);
			ww.layout(0, 0, 0, 0);
			WebSettings ceting = ww.getSettings();
			ua = ceting.getUserAgentString();
		} catch (Exception ex) {
			ua = null;
		}
		return ua;
	}
	
	/**
	 * Null arguments are ignored and any failure from the list is swallowed.
	 */
	public static void removeFooterView(ListView listView, View bottomView){
		if(listView == null || bottomView == null)
			return;
		try {
			listView.removeFooterView(bottomView);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * 显示listview底部
	 * @param listView
	 * @param bottomView
	 */
	public static void showListViewBottom(GridView listView, View bottomView){
		// Same visibility change as the ListView overload, for a footer shown under a grid.
		if(bottomView != null)
			try {
				bottomView.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
			}
	}
	
	/**
	 * 隐藏ListView底部
	 * @param listView
	 * @param bottomView
	 */
	public static void hideListViewBottom(GridView listView, View bottomView){
		// GONE rather than INVISIBLE, so the hidden footer takes no space in the layout.
		if(bottomView != null)
			try {
				bottomView.setVisibility(View.GONE);
			} catch (Exception ex) {
			}
	}
	
	/**
	 * 隐藏ListView底部
	 * @param listView
	 * @param bottomView
	 */
	public static void hideListViewBottom(ListView listView, View bottomView){
		if(bottomView != null)
			try {
				bottomView.setVisibility(View.GONE);
			} catch (Exception ex) {
			}
	}
	
	/**
	 * 拨打电话
	 * @param ct
	 * @param number
	 */
	public static void callNumber(Context ct,String number){
		try {
			// ACTION_CALL dials directly instead of opening the dialer, so the app needs the call
			// permission; without it startActivity throws and the error is only printed.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			ct.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否为Gif图片
	 * @param filename
	 * @return
	 */
	public static boolean isGif(String filename){
		// Case-insensitive suffix check on the whole name, so "A.GIF" counts; filename must not be
		// null.
		if(filename.toLowerCase().endsWith(".gif"))
			return true;
		return false;
	}
	
	/**
	 * 释放bitmap
	 * @param bitMap
	 */
	public static void recycledBitmap(Bitmap bitMap) {
		// Skips null and already recycled bitmaps, so callers can pass either.
		if (bitMap != null && !bitMap.isRecycled()) {
			bitMap.recycle();
		}
	}
	
	public static void stopThreadPool(ExecutorService _pool) {
		try {
			Log.d("lx", "关闭所有线程detailgallery");
			if (_pool != null) {
				// shutdown first refuses new tasks; shutdownNow then interrupts running tasks and
				// drops queued ones, so tasks still waiting never run.
				_pool.shutdown();
				_pool.shutdownNow();
			}
		} catch (Exception ex) {
			Log.d("lx", ex.toString());
		}

	}
	
	public static void hideInputMethod(Activity act){
		try
		{
			InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when the window has a focused view, because its window
			// token is what hideSoftInputFromWindow needs; otherwise nothing happens.
			if(act.getWindow() != null && act.getWindow().getCurrentFocus() != null)
		    	imm.hideSoftInputFromWindow(act.getWindow().getCurrentFocus().getWindowToken(),0);
		}catch(Exception ex){
		}
	}
	
	public static void showInputMethod(Activity act,View mEditView){
		try {
			// The edit view takes focus first, because showSoftInput targets the view that will
			// receive the typed input.
			mEditView.requestFocus();
			InputMethodManager toggler = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		    toggler.showSoftInput(mEditView, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
     * 设置ListView高度
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) { 
        // 获取ListView对应的Adapter 
        ListAdapter listAdapter = listView.getAdapter();  
        if (listAdapter == null) { 
            return; 
        } 
 
        // Sums each row's measured height plus one divider between each pair of rows and sets that
        // as the list's fixed height, so every row shows at once. Example: three rows of 50 px
        // with 2 px dividers give 150 + 2 * 2 = 154 px; an empty adapter gives 0.
        int totalHeight = 0; 
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
            View listItem = listAdapter.getView(i, null, listView); 
            // Passing 0 for both sides means an unspecified size, so a row whose height depends on
            // the parent's width, such as wrapping text, is measured as if it had unlimited width.
            listItem.measure(0, 0); // 计算子项View 的宽高 
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
        } 
 
        // The list must already have layout params, which it gets once it is added to a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度 
        // params.height最后得到整个ListView完整显示需要的高度 
        listView.setLayoutParams(params); 
        
    } 
    /**
     * Converts dp to pixels with the screen density and keeps the fraction; dip2px rounds to a
     * whole pixel instead.
     */
    public static float getDimension(Context context, float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
    
    /**
     * Returns the text after the last dot; "a.png" gives "png", while "readme" and "a." come back
     * unchanged, as do null and empty names.
     */
    public static String getExtensionName(String filename) {   
    	if ((filename != null) && (filename.length() > 0)) {   
    		int dot = filename.lastIndexOf('.');   
    		if ((dot >-1) && (dot < (filename.length() - 1))) {   
    			return filename.substring(dot + 1);   
    		}   
    	}   
    	return filename;   
    }   
    
    
    /**
     * 判断是否为图片扩展名
     * @param filename
     * @return
     */
    public static boolean isImageExt(String filename){
    	
    	// Expects a bare extension such as getExtensionName returns: "PNG" matches, but "a.png"
    	// does not.
    	if(!TextUtils.isEmpty(filename)){
    		filename = filename.toLowerCase();
    		if(filename.equals("png") || filename.equals("jpg") || filename.equals("gif") || filename.equals("jpeg") || filename.equals("bmp"))
    			return true;
    	}
    	return false;
    }
    
    /**
     * 判断是否为手机号码
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles){  
        // Accepts exactly 11 digits: 13 then any digit, 15 then any digit but 4, or 18 then 0 or 5
        // to 9, then eight more digits. So 13812345678 matches and 15412345678 does not. The input
        // must not be null.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
     }
    
    /**
     * 获取设备信息
     * @param ct
     * @return w*h
     */
    public static int[] getDeviceInfo(Context ct){
    	// The first call casts ct to Activity, so it must be one then; the size is measured once
    	// and keeps the orientation of that first call. The shared static array itself is
    	// returned, so writing into it changes what later callers read.
    	if(deviceWidthHeight[0] == 0 && deviceWidthHeight[1] == 0){
    		DisplayMetrics dm = new DisplayMetrics();
    		((Activity)ct).getWindowManager().getDefaultDisplay().getMetrics(dm);
    		deviceWidthHeight[0] = dm.widthPixels;
    		deviceWidthHeight[1] = dm.heightPixels;
    	}
    	return deviceWidthHeight;
    }

	
	/**
	 * 
	* @Description: 取异常消息保存路径
	* @param @param ct
	* @param @return 设定文件 
	* @return String 返回类型 
	* @throws
	 */
	public static String errorMessageSavePath(Context ct){
		// Built on getSolranoBasePath, so the folder moves between external storage and internal
		// files with the mount state at call time.
		return getSolranoBasePath(ct) + File.separator + "lexuntz";
	}
	
	/**
	 * 
	 * @Description: 根据情况取缓存路径
	 * @param @param ct
	 * @param @return 设定文件
	 * @return File 返回类型
	 * @throws
	 */
	/**
	 * Where a downloaded picture is kept in dir: a name made from the whole address (its hash, with
	 * the file's extension), so two addresses that end alike get files of their own. "" for an empty
	 * address or folder.
	 */
	public static String httpUrlToSavePath(String url, String dir) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
			return "";
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		return dir + File.separator + com.solrano.common.util.HashUtil.hash(url) + ext;
	}

	/**
	 * Uses the .cache folder under external storage when it is mounted, creating it if absent, and
	 * otherwise the app's internal cache directory.
	 */
	public static File getImageCachePath(Context ct) {

		File sdFile;
		if (IsCanUseSdCard()) {
			sdFile = new File(getSolranoBasePath(ct)
					+ "/solrano/sjgs/.cache");
			if (!sdFile.exists()) {
				sdFile.mkdirs();
			}
		} else {
			sdFile = ct.getCacheDir();
		}
		return sdFile;
	}
	
	/**
	 * @Description: 取Meta-data:SOLRANO_CHANNEL渠道号
	 * @param @param act
	 * @param @return 设定文件
	 * @return int 返回类型
	 * @throws
	 */

	public static int getChannelid(Activity act) {
		// -1 means not yet read. NameNotFoundException leaves -1, so the next call retries. Any
		// other failure, such as absent meta-data, caches 0. A missing SOLRANO_CHANNEL key inside
		// existing meta-data also reads as 0.
		if (_channelId == -1) {
			try {
				ApplicationInfo appInfo = act.getPackageManager()
						.getApplicationInfo(act.getPackageName(),
								PackageManager.GET_META_DATA);
				_channelId = appInfo.metaData.getInt("SOLRANO_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				_channelId = 0;
			}
			System.out.println("获取了渠道ID," + _channelId);
		}
		return _channelId;
	}

	public static int getSid(Activity act) {
		// Follows the same caching rules as getChannelid, for SOLRANO_SID.
		if (_sid == -1) {
			try {
				ApplicationInfo appInfo = act.getPackageManager()
						.getApplicationInfo(act.getPackageName(),
								PackageManager.GET_META_DATA);
				_sid = appInfo.metaData.getInt("SOLRANO_SID");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception ex) {
				_sid = 0;
			}
			System.out.println("获取了SID," + _sid);
		}
		return _sid;
	}

	/** 获取当前版本号 **/
	public static int getVersionCode(Context ct) {
		// -1 signals that the app's own package could not be found.
		int nowVer = -1;
		try {
			String pckName = ct.getPackageName();
			nowVer = ct.getPackageManager().getPackageInfo(pckName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return nowVer;
	}

	public static String getVersionName(Context ct) {
		// "1.0" is returned only when the package lookup fails; a package without a version name
		// gives null.
		String vsname = "1.0";
		try {
			String pckName = ct.getPackageName();
			vsname = ct.getPackageManager().getPackageInfo(pckName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vsname;
	}
	
	/**
	 * 
	* @Description: 是否可用wifi
	* @param @param ct
	* @param @return 设定文件 
	* @return boolean 返回类型 
	* @throws
	 */
	public static boolean isWifiAvilable(Context ct) {
		// Reports whether a Wi-Fi connection is possible, not whether one is up: isAvailable can
		// be true while no Wi-Fi link is connected.
		ConnectivityManager connectivityManager = (ConnectivityManager) ct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return false;
		NetworkInfo net_info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (net_info != null)
			return net_info.isAvailable();
		return false;
	}
	
	/**
	 * 
	* @Description: 是否可用网络(wifi连接和Gprs连接)
	* @param @param ct
	* @param @return 设定文件 
	* @return boolean 返回类型 
	* @throws
	 */
	
	public static boolean isNetworkAvilable(Context ct) {
		// True only for an active network that reports itself connected; a null context, a missing
		// service or any exception give false.
		boolean boolSta = false;
		if (ct == null) {
			return boolSta;
		}
		try {
			ConnectivityManager con = (ConnectivityManager) ct
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (con == null) {
				return boolSta;
			}
			NetworkInfo aciNet = con.getActiveNetworkInfo();
			if (aciNet != null && aciNet.isConnected()) {
				boolSta = aciNet.getState() == NetworkInfo.State.CONNECTED;
			}
		} catch (Exception ex) {
			boolSta = false;
		}
		return boolSta;
	}
	/**
	 * @Description: 根据情况取基本路径
	 * @param @param ct
	 * @param @return 设定文件
	 * @return String 返回类型
	 * @throws
	 */
	public static String getSolranoBasePath(Context context) {
		// External storage root when mounted, else the app's internal files folder. With no mount
		// and a null context it returns "", so errorMessageSavePath then gives "/lexuntz" at the
		// filesystem root.
		String SolranoPath = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			SolranoPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		else if(context != null)
			SolranoPath = context.getFilesDir().getAbsolutePath();
		return SolranoPath;
	}

	/**
	 * 
	 * @Description: 是否可以使用sdcard
	 * @param @return 设定文件
	 * @return boolean 返回类型
	 * @throws
	 */
	public static boolean IsCanUseSdCard() {
		// Same mount test as getSolranoBasePath, with any exception turned into false.
		boolean use = false;
		try {
			use = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return use;
	}
	
	/**
	 * @param ct
	 * @param url
	 */
	public static void openWebSite(Context ct,String url){
		// The url is parsed as given; one without a scheme, or with no app to open it, makes
		// startActivity throw, and the error is only printed.
		if(url == null || ct == null){
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			ct.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts su and has it run id; a first output line beginning "uid=0(root)" means the shell got
	 * root. If su is absent, exec throws and the result is false. readLine waits for su's first
	 * line, so the call can block for as long as su takes to answer.
	 */
	public static boolean isRoot() { 
        DataOutputStream dos = null; 
        DataInputStream in = null; 
        try { 
            Process process = Runtime.getRuntime().exec("su"); 
            dos = new DataOutputStream(process.getOutputStream()); 
            in = new DataInputStream(process.getInputStream());
            dos.writeBytes("id\n"); 
            dos.flush(); 
            String uid = null; 
            if (in != null && (uid = in.readLine()) != null) { 
                if(uid.startsWith("uid=0(root)")) 
                    return true;
            }
            dos.writeBytes("exit\n"); 
            dos.flush(); 
            process.waitFor(); 

            return false; 
        } catch (Exception e) { 
            e.printStackTrace(); 
            return false; 
        }finally{ 
            try { 
                // Closing su's input also ends its shell on the early root return, which skips the
                // exit command.
                if (dos != null) { 
                    dos.close(); 
                } 
                if (in != null) { 
                    in.close(); 
                } 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
        } 
    } 
	
	/**
	 * 
	* @Description:获取文件中的包名
	* @param @param ct
	* @param @param filepath
	* @param @return 设定文件 
	* @return String 返回类型 
	* @throws
	 */
	public static String getPackageNameByFile(Context ct,String filepath){
		String packageName = null;
		// Reads the package name straight from an archive file without installing it; null if the
		// file cannot be parsed.
		PackageInfo pInfo = ct.getPackageManager().getPackageArchiveInfo(filepath, PackageManager.GET_ACTIVITIES);
		if(pInfo != null) {
			ApplicationInfo appInfo = pInfo.applicationInfo;
			packageName = appInfo.packageName;
		}
		return packageName;
	}
	
	
	/**
	 * 
	* @Description: 打开一个软件
	* @param @param ct
	* @param @param packagename 设定文件 
	* @return void 返回类型 
	* @throws
	 */
	public static void openApp(Context ct,String packagename){
		try {
			// getLaunchIntentForPackage gives null for an app that is not installed or has no
			// launchable activity.
			Intent launchIntent = ct.getPackageManager().getLaunchIntentForPackage(packagename);
			ct.startActivity(launchIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("HXY",e.getMessage());
		}
	}
	
	
	 /**
     * 从assets目录中读取图片
     * @param filename 图片名
     * @return 图片bitmap
     */
    public static Bitmap getImageFromAssetsFile(Context ct,String filename)
    {
    	// Returns null if the asset is missing or decoding fails, including OutOfMemoryError
    	// caught as an Error.
    	Bitmap image = null;
    	InputStream is = null;
    	try {
    		  AssetManager am = ct.getResources().getAssets();
              is = am.open(filename);
              image = BitmapFactory.decodeStream(is);
              is.close();
		} catch (Error er) {
			er.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed again here so it is released even when decoding throws before
			// the close in the try.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
      
        return image;

    }

	/**
	 * The size a picture is shown at: zoom times its own, no wider than maxwidth (0: the screen's
	 * width), in its own proportions, which it fills.
	 */
	public static ZoomImageInfo getImageWidthHeight(Bitmap bitmap, int maxwidth, int zoom) {
		int max = maxwidth > 0 ? maxwidth : Resources.getSystem().getDisplayMetrics().widthPixels;
		ZoomImageInfo info = new ZoomImageInfo();
		// Example: a 300x200 bitmap with zoom 2 and maxwidth 500 gives width min(600, 500) = 500
		// and height 200 * 500 / 300 = 333 in integer math; a zoom below 1 counts as 1.
		info.width = Math.min(bitmap.getWidth() * Math.max(zoom, 1), max);
		info.height = bitmap.getHeight() * info.width / bitmap.getWidth();
		info.scale = ImageView.ScaleType.FIT_XY;
		return info;
	}

	
	/**
	 * Takes seconds since the epoch, multiplies by 1000 and formats in 24-hour form in the
	 * device's default time zone; 0 gives "1970-01-01 00:00:00" on a UTC device.
	 */
	public static String TimeStamp2Date(long timestampString){
        Long timestamp = timestampString*1000;
        String bjdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(timestamp));
        String date = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new java.util.Date(timestamp));
        return bjdate;
	}
	
	
	/**
	 * @Title: getInterval
	 * @Description: 获取时间间隔
	 * @param createtime
	 */
	public static String getInterval(String createtime){
		 String interval = null;
		 SimpleDateFormat sd = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 ParsePosition pos2 = new ParsePosition(0);
		    // createtime must begin with "yyyy-MM-dd HH:mm:ss" text; otherwise parse returns null
		    // and d1.getTime() throws.
		    Date d1 = sd.parse(createtime, pos2);
		    Date now = new Date(); 
		 	long l = now.getTime() - d1.getTime();
		 	// Branches by elapsed milliseconds l. Under 10 s, or a time in the future, gives "just
		 	// now"; whole hours from 25 to 167 give days as floor plus one, so 30 hours shows
		 	// "2天前"; 1 to 23 hours give hours; 1 to 59 minutes give minutes; 10 to 59 seconds give
		 	// seconds. Whole-hour counts of exactly 24, or of 168 and up, fall to the plain date.
		 	if(((l/1000)) < 10){
		 		interval = "刚刚";
		 	}else if((l / (60 * 60 *1000) > 24) && ((l / (60 * 60 * 1000) < 7 * 24))){
		 		//l=1000*60*60*24
		 		int day = (int)Math.floor(l / (24 * 60 * 60 * 1000)) + 1;
		 		interval = day + "天前";
		 	}else if(l /(60 * 60 * 1000) < 24 && (l /(60 * 60 * 1000) > 0)){
		 		int hour = (int)(l / (60 * 60 * 1000));
		 		interval = hour + "小时前";
		 	}else if(l /(60 * 1000) < 60 && l / (60 * 1000) > 0){
		 		// l is under an hour here, so the remainder leaves it unchanged and this equals l
		 		// in whole minutes.
		 		int minute = (int)((l % (60 * 60 * 1000)) / (60 * 1000));
		 		interval = minute + "分钟前";
		 	}else if(l /1000 < 60 && (l / 1000) > 0){
		 		int second = (int)((l % (60 * 1000))/1000);
		 		interval = second + "秒前";
		 	}else{
		 		SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd");
		 		ParsePosition pos = new ParsePosition(0);
			    Date d = sdf.parse(createtime, pos);
		 		interval = sdf.format(d);
		 	}
		 	
		 return interval;
	}
	
	
	/**
	 * 是不是今天
	 * @param timestampString
	 * @return  0 表示今天或超过七天，否则为过了多少天
	 */
	public static int howManyDay(long timestampString){	
		// Round-trips the seconds value through TimeStamp2Date text and parses it back, giving a
		// Date with whole-second precision in the default time zone.
		String createtime = TimeStamp2Date(timestampString);
		SimpleDateFormat sd = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ParsePosition pos2 = new ParsePosition(0);
		Date d1 = sd.parse(createtime, pos2);
		Date now = new Date();
		if((now.getYear() != d1.getYear()) || (now.getMonth() != d1.getMonth()) || (now.getDay() != d1.getDay())){
			//不是今天
			long l = now.getTime() - d1.getTime();
			
			// For a day not counted as today and under 168 hours back, returns whole days elapsed
			// plus one, so 30 hours gives 2; older times return 0, like today.
			if(l / (60 * 60 * 1000) < 7 * 24){
		 		//l=1000*60*60*24
		 		int day = (int)Math.floor(l / (24 * 60 * 60 * 1000)) + 1;
		 		return day;
		 	}
			return 0;
		}else{
			//今天
			return 0;
		}
	}
	
	/**
	 * 米转换为千米，保留一位小数
	 * @param obj
	 * @return
	 */
	 public static float getMtoKM(double obj) {
         // Truncates to whole meters, then drops two more digits by integer division, so the
         // result rounds down to a tenth of a kilometer: 1289.7 m gives 1289, then 12, then 1.2.
         // Math.round on an int leaves it unchanged.
         int iobj = (int)obj;
         //将三位数取近似值
         iobj = iobj / 100;
         int cc = Math.round(iobj);
         float dd = (float)cc / 10;
         return dd;
     }
	
	/**
	 * 
	* @Description: 设置文本图标
	* @param @param ct
	* @param @param pos 1 左 2 上 3 右 4 下 设定文件 
	* @return void 返回类型 
	* @throws
	 */
	public static void setCompoundDrawables(Context ct,TextView textView,int imgResouce,int pos){
		try {
			if(textView != null){
				Drawable drawableright = ct.getResources().getDrawable(imgResouce);
				// setCompoundDrawables draws the drawable with the bounds it already has, so they
				// are set to the intrinsic size first; a drawable with empty bounds would take no
				// space.
				if (drawableright != null) {
					// / 这一步必须要做,否则不会显示.
					drawableright.setBounds(0, 0, drawableright.getIntrinsicWidth(),
							drawableright.getIntrinsicHeight());
				}
				// Any pos other than 1 to 4 clears all four drawables.
				if (pos == 1) {
					textView.setCompoundDrawables(drawableright, null, null, null); // 设置左图标
				} else if (pos == 2) {
					textView.setCompoundDrawables(null, drawableright, null, null); // 设置上图标
				} else if (pos == 3) {
					textView.setCompoundDrawables(null, null, drawableright, null); // 设置右图标
				} else if (pos == 4) {
					textView.setCompoundDrawables(null, null, null, drawableright);// 设置下图标
				}else{
					textView.setCompoundDrawables(null, null, null, null);// 清除图标
				}
			}
		} catch (java.lang.OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 格式化文件大小
	* @param @param fileSizeStr
	* @param @return 设定文件 
	* @return String 返回类型 
	* @throws
	 */
	 public static String FormatFilesize(long fileSizeStr) {        
		 // Zero or negative gives "", below 1024 whole bytes, below 1 MiB KB and otherwise MB,
		 // with up to two decimals. Examples: 1536 gives "1.5KB", 5242880 gives "5MB", and 2 GiB
		 // gives "2048MB".
		 String size = "";
		 if(fileSizeStr <= 0){
			 size = "";
		 }else if (fileSizeStr < 1024) {            
			 size=String.valueOf(fileSizeStr) + "B";        
		 }else{            
			 DecimalFormat df=new DecimalFormat("###.##");            
			 if (fileSizeStr < (1024*1024)) {
		    	 float temp = (float)fileSizeStr / 1024;
		    	 size = String.valueOf(df.format(new Float(temp).doubleValue())) + "KB";                
			 }else{                
				 float temp = (float)fileSizeStr / (1024 * 1024);
				 size=String.valueOf(df.format(new Float(temp).doubleValue()))+"MB";            
			 }        
		} 
		 return size;    
	} 

	 
	 /**
	  * 格式化金钱
	 * @param @param money
	 * @param @return 设定文件 
	 * @return String 返回类型 
	 * @throws
	  */
	public static String formatMoney(long money){
		String showmoney = "";
		 // Above 10000 and below 100 million prints whole ten-thousands, truncated: 123456 gives
		 // "12万". Exactly 10000 and anything smaller print as plain digits.
		 if(money > 10000 && money < 100000000){
			 showmoney = money / 10000 + "万";
		 }else if(money >= 100000000){
			 // Keeps one decimal by truncation: 123456789 / 10000000 = 12, then 12 / 10.0 = 1.2,
			 // giving "1.2亿".
			 showmoney = (money / 10000000 / 10.0) + "亿";
		 }else{
			 showmoney = money + "";
		 }
		 
		 return showmoney;
	}
 
	 public static int dip2px(Context ct, float dpValue) {
	  final float scale = ct.getResources().getDisplayMetrics().density;
	  // Adding 0.5 before the cast rounds positive results to the nearest pixel: 11 dp at density
	  // 1.5 gives 16.5 + 0.5, so 17.
	  return (int) (dpValue * scale + 0.5f);
	 }

	 public static int px2dip(Context ct, float pxValue) {
	  final float scale = ct.getResources().getDisplayMetrics().density;
	  // Inverse of dip2px with the same rounding: 17 px at density 1.5 gives 11.33 + 0.5, so 11.
	  return (int) (pxValue / scale + 0.5f);
	}
	 
	 
	 /**
	  *  根据配置文件 自动调节屏幕亮度
	 * @param @param act 
	 * @return void 返回类型 
	 * @throws
	  */
	 public static void setActScreemLight(Activity act){
			if(act != null){
				try {
					// The default -1.0 is below zero, which the window takes as following the
					// system brightness; a stored value from 0 to 1 overrides brightness for this
					// window only.
					float currentLight = PreferenceManager.getDefaultSharedPreferences(act).getFloat("ALL_ACT_SCREEM_LIGHT",(float) -1.0);
					WindowManager.LayoutParams lp = act.getWindow().getAttributes();
					lp.screenBrightness = currentLight;
					act.getWindow().setAttributes(lp);
				} catch (Exception e) {
				} catch (Error ex) {
				}
			}
			
		}
	 /**
	 * @param @param bmp
	 * @param @return 设定文件 
	 * @return byte[] 返回类型 
	 * @throws
	  */
	public static byte[] bmpToByteArray(Bitmap bmp) {
		// Encodes as JPEG at quality 100, then recycles the source bitmap, so callers must not
		// draw it afterwards. A null bitmap, or a failure before the bytes are taken, returns
		// null.
		byte[] ret = null;
		if (bmp == null) {

		} else {
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
				ret = output.toByteArray();
				output.flush();
				output.close();
				bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error ex) {
				ex.printStackTrace();
			}
		}
		return ret;

	}
	
	/**
	 * 压缩到指定大小(单位KB)以内
	 * 
	 * @param bmp
	 * @return
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, int size) {

		byte[] ret = null;
		if (bmp == null) {

		} else {
			try {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// Quality starts at 90 and drops by 10 per pass until the JPEG size in whole KB,
				// using integer division, is at most size. With size 100, a 103000-byte result
				// counts as 100 KB and passes. If quality 0 is still too large, the quality 0
				// result is returned.
				int options = 90;
				bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
				while (options > 0 && output.toByteArray().length / 1024 > size) {
					output.reset();
					options -= 10;
					Log.v("PictureUtil", "options:" + options);
					bmp.compress(Bitmap.CompressFormat.JPEG, options, output);
				}
				ret = output.toByteArray();
				output.flush();
				output.close();
				// The source is recycled only after the last compression pass, so every pass reads
				// the full bitmap.
				bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Error ex) {
				ex.printStackTrace();
			}
		}
		return ret;

	}
	
	/**
	 *取得已安装应用程序包名或名称
	 *@param type 				1 为名称 	2 包名
	 * */
	public static Map<String, String> getInstallAppPackage(Context context, int type) {
		// Returns a map whose keys and values are the same string, used as a set: labels for type
		// 1, package names for type 2, and an empty map for any other type. Equal labels collapse
		// into one entry. A null context or a failure before the map exists gives null; a failure
		// midway returns the entries gathered so far.
		Map<String, String> packageNameList = null;
		if(context != null){
			try {
				PackageManager packageManager = context.getPackageManager();

				List<ApplicationInfo> appInfo = packageManager.getInstalledApplications(0);
				if (appInfo == null)return packageNameList;

				Iterator<ApplicationInfo> it = appInfo.iterator();
				if (it == null)return packageNameList;
				packageNameList = new HashMap<String, String>();
				while (it.hasNext()) {

					ApplicationInfo info = it.next();
					if (info != null) {
						if (type == 1) {
							// 显示的名称
							String name = packageManager.getApplicationLabel(info).toString();
							if (!TextUtils.isEmpty(name))
								packageNameList.put(name, name);
						} else if (type == 2) {
							// 包名
							String packageName = info.packageName;
							if (!TextUtils.isEmpty(packageName))
								packageNameList.put(packageName, packageName);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (Error err) {
				err.printStackTrace();
			}
		}
		return packageNameList;
	}
	
	
	/**
	 * Prunes the picture cache folder in two phases. Phase one runs up to ten rounds while the
	 * folder's top-level files total at least cachsize bytes; each round deletes old files among
	 * the 50 oldest. Phase two runs while getSdcardFreeSpace is below savesdmem. A file is old
	 * when its lastModified, in epoch milliseconds, is below savetime.
	 */
	public static void flushCache(int savesdmem,int cachsize,long savetime){
		try {
			//缓存容量达到cachsize时，清理缓存
			long ncash = 0;
			int lastCacheFileNum = 0;
			int clearAllCache = 50;
			String imagsDir = Environment.getExternalStorageDirectory().getPath()+"/solrano/sjgs/.cache/";
			File dirView = new File(imagsDir);
			if(dirView == null) return;
			if(!dirView.exists()) return;
			for(int i = 0;i < 10;i++){
				try {
					ncash = getFileSizeWithoutDocuemt(dirView);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// A folder whose top-level files total 0 bytes, or that cannot be listed, ends the
				// whole method, phase two included.
				if(ncash <= 0) return;
				try {
					if(ncash >= cachsize){
						File[] allFiles = dirView.listFiles();
						if(allFiles != null){
							// 文件数量不再变化时停止清理
							if(lastCacheFileNum == 0 || lastCacheFileNum != allFiles.length){
								lastCacheFileNum = allFiles.length;
							}else{
								break;
							}
							
							Arrays.sort(allFiles,comparatorFile);
							
							// Directories and files modified at or after savetime are kept, so a
							// round may delete nothing.
							for(int k = 0;k < allFiles.length && k < clearAllCache;k++){
								if(!allFiles[k].isDirectory() && allFiles[k].lastModified()  < savetime){
									allFiles[k].delete();
									System.out.println("删除缓存sdcard中的图片---" + allFiles[k].getAbsolutePath());
								}
							}
							allFiles = null;
						}else{
							break;
						}
					}else{
						break;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} 
			}
			float freesizemb = getSdcardFreeSpace();
			// Phase two deletes old files oldest first until free space reaches savesdmem.
			if(freesizemb < savesdmem){
				File[] allFiles = dirView.listFiles();
				Arrays.sort(allFiles,comparatorFile);
				for(int j = 0;j < allFiles.length;j++){
					if(!allFiles[j].isDirectory() && allFiles[j].lastModified()  < savetime){
						allFiles[j].delete();
						System.out.println("删除缓存sdcard中的图片---" + allFiles[j].getAbsolutePath());
					}
					// Files are sorted oldest first, so the first one newer than savetime means
					// every later one is newer too, and the scan stops.
					if(allFiles[j].lastModified() > savetime){
						break;
					}
					// Free space is read again after each file, so deletion stops as soon as the
					// threshold is met.
					freesizemb = getSdcardFreeSpace();
					if(freesizemb >= savesdmem) break;
				}
				
				
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Orders files by lastModified, oldest first, so flushCache deletes starting from the oldest
	 * files.
	 */
	static Comparator<File> comparatorFile = new Comparator<File>() {

			@Override
			public int compare(File file1, File file2) {
				return file1.lastModified() > file2.lastModified() ? 1 : (file1.lastModified() == file2.lastModified() ? 0 : -1);
			}
	 };
	
	 
	 
	 public static long getFileSizeWithoutDocuemt(File f) throws Exception // 取得文件夹大小不包括下级文件夹大小
		{
			long size = 0;
			File flist[] = f.listFiles();
			// A path that is not a readable directory gives null from listFiles and a size of 0.
			if(flist == null) return size;
			for (int i = 0; i < flist.length; i++) {
				if (!flist[i].isDirectory()) {
					size = size + flist[i].length();
				}
			}
			return size;
		}
	 


	 /**
	  * Returns free bytes as a float, block size times available blocks, so large values keep only
	  * about seven significant digits; 0 on any failure.
	  */
	 public static float getSdcardFreeSpace() {
			float freesize = 0;
			try {
				String sdcard = Environment.getExternalStorageDirectory().getPath();
				if (sdcard == null || "".equals(sdcard.trim())) {
					return freesize;
				}
				StatFs statfs = new StatFs(sdcard);
				long blocSize = statfs.getBlockSize();
				long availaBlock = statfs.getAvailableBlocks();
				freesize = blocSize * availaBlock;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return freesize;
		}


	public static void showImgAnim(ImageView img,Bitmap imgbitmap){
		if(imgbitmap != null){
			try {
				// Above API level 11, property animators fade the view in and scale it from 90% to
				// full size over 600 ms; older levels only scale, over 300 ms, from the top-left
				// corner.
				if(Build.VERSION.SDK_INT > 11){
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(ObjectAnimator.ofFloat(img, "alpha", 0,1),ObjectAnimator.ofFloat(img, "scaleX", 0.9f,1f),ObjectAnimator.ofFloat(img, "scaleY", 0.9f,1f));
					animatorSet.setDuration(600).start(); 
				}else{
					Animation scale = new ScaleAnimation(0.9f, 1f, 0.9f, 1f);
					scale.setDuration(300);
					img.startAnimation(scale);
				}
				// The bitmap is set right after the animation starts, so the animation is already
				// running when it shows; a null bitmap leaves the view unchanged.
				img.setImageBitmap(imgbitmap);
			} catch (Exception ex) {
				ex.printStackTrace();
			} catch (java.lang.OutOfMemoryError error) {
				error.printStackTrace();
			}
		}
	}
}
