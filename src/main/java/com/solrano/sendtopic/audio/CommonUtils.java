/*
 * Static helpers for an Android app: converting dip to pixels, reading an APK's label and icon
 * through reflection, building file paths, creating the app's folder tree on external storage,
 * showing or hiding the soft keyboard, checking network and storage state, restoring a saved
 * window brightness and caching the screen size. Several methods choose between the external
 * storage root and the app's internal files or cache directory, depending on whether external
 * storage reports mounted. The only shared state is the static screen-size array, which the first
 * getScreenSize call fills and later calls reuse.
 */
package com.solrano.sendtopic.audio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.solrano.common.util.FileNameUtil;
import com.solrano.sendtopic.bean.ApkInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Common utils for project
 *
 */
public class CommonUtils {
    /**
     * Cached width and height in pixels; both zero means not yet measured. getScreenSize returns
     * this same array, so a caller that writes into it changes the cache for every later caller.
     */
    private static int[] screenSize = new int[2];

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds positive input to the
     * nearest pixel: density 1.5 and 10 dip give 15.5, then 15.
     */
    public static int dipToPx(Context context, float dip) {
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    /**
     * Returns null when the APK declares no icon or any step fails; the label can be null when the
     * APK has no label resource, and the source string is always empty.
     */
    public static ApkInfo parseApkInfo(Context context,
                                       String archiveFilePath) {
        ApkInfo info = null;
        try {
            // PackageParser and several members used below are not public API, so each is looked
            // up by name; any missing class or method throws into the catch, giving null.
            Class<?> pkgParserCls = Class.forName("android.content.pm.PackageParser");
            Constructor<?> cons = pkgParserCls.getConstructor(String.class);
            Object pkgParser = cons.newInstance(archiveFilePath);
            Log.d("ANDROID_LAB", "pkgParser:" + pkgParser.toString());
            // Default metrics are used for parsing; this device's real metrics are used only
            // later, to build the Resources.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();
            Method method = pkgParserCls.getDeclaredMethod("parsePackage", new Class<?>[]{File.class, String.class, DisplayMetrics.class, int.class});
            Object pkg = method.invoke(pkgParser, new File(archiveFilePath), archiveFilePath, metrics, 0);
            Field appInfoField = pkg.getClass().getDeclaredField("applicationInfo");
            ApplicationInfo appInfo = (ApplicationInfo) appInfoField.get(pkg);
            Log.d("ANDROID_LAB", "pkg:" + appInfo.packageName + " uid=" + appInfo.uid);
            // A fresh AssetManager pointed at the archive lets the APK's own resource ids
            // (labelRes, icon) be resolved, which the caller's Resources could not do.
            Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
            Constructor<?> assetMagCon = assetMagCls.getConstructor((Class[]) null);
            Object assetMag = assetMagCon.newInstance((Object[]) null);
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", new Class[]{String.class});
            assetMag_addAssetPathMtd.invoke(assetMag, archiveFilePath);
            Class<Resources> resCls = Resources.class;
            // The constructor is looked up by the runtime classes of the three arguments, so it
            // must match those classes exactly.
            Constructor<Resources> resCon = resCls.getConstructor(new Class[]{assetMag.getClass(), context.getResources().getDisplayMetrics().getClass(), context.getResources().getConfiguration().getClass()});
            Resources res = resCon.newInstance(assetMag, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            String name = null;
            String from = "";
            int labelRes = appInfo.labelRes;
            if (labelRes != 0) {
                name = res.getText(labelRes).toString();
            }
            System.out.println("label :  " + name);
            int iconRes = appInfo.icon;
            // An ApkInfo is created only inside this branch, so an APK whose icon id is 0 yields
            // null even when its label resolved.
            if (iconRes != 0) {
                Drawable icon = res.getDrawable(iconRes);
                info = new ApkInfo(name, from, icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns an empty string, not null, when either argument is null or empty; otherwise the
     * directory, the platform separator and the name derived from the url.
     */
    public static String buildFilePath(String url, String dir) {
        String filePath = "";
        if ((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(dir))) {
            String fileName = FileNameUtil.toFileName(url);
            filePath = dir + File.separator + fileName;
        }
        return filePath;
    }

    /**
     * 创建应用在sd卡上使用的目录
     */
    public static void createAppDirs() {
        // Parents come before their children; every path is built from the external storage root,
        // and any exception is printed and ignored, so callers get no signal of failure.
        try {
            if (StorageUtil.isSdCardAvailable()) {
                String sdcardDir = Environment.getExternalStorageDirectory().getAbsolutePath();
                DirUtil.ensureDir(sdcardDir + "/" + "examplecorp");
                DirUtil.ensureDir(sdcardDir + "/" + "examplecorp/sjgs");
                DirUtil.ensureDir(sdcardDir + "/" + "examplecorp/sjgs/log");
                DirUtil.ensureDir(sdcardDir + "/" + "examplecorp/sjgs/.cache");
                DirUtil.ensureDir(sdcardDir + "/" + "examplecorp/sjgs/httpimg");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        // The window token comes from the focused view, so nothing happens when the window has no
        // focused view.
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow() != null
                && activity.getWindow().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        // No active network, or one reported unavailable, counts as offline.
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * 显示软键盘
     *
     * @param activity
     */
    public static void showSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow() != null
                && activity.getWindow().getCurrentFocus() != null) {
            // SHOW_FORCED asks for the keyboard even though the user did not request it; a focused
            // view is required as its target.
            imm.showSoftInput(activity.getWindow().getCurrentFocus(),
                    InputMethodManager.SHOW_FORCED);
        }
    }

    public static boolean isExternalStorageReady() {
        try {
            // Only the fully mounted state counts; any other state, or an exception, gives false.
            return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            // Matches on the network's type name lowercased, so any type whose name contains
            // "wifi" counts; no active or an unavailable network gives false.
            if (name.toLowerCase().contains("wifi")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * 获取缓存目录
     *
     * @return
     */
    public static String getCacheDir(Context context) {
        // The external path has no trailing separator; the app's internal files dir is the
        // fallback.
        String cacheDir = "";
        if (StorageUtil.isSdCardAvailable()) {
            cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + "examplecorp/sjgs/.cache";
        } else {
            cacheDir = context.getFilesDir().getAbsolutePath();
        }
        return cacheDir;
    }

    /**
     * 恢复保存的屏幕亮度
     */
    public static void restoreScreenBrightness(Activity mAct) {
        if (mAct != null) {
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mAct);
                // -1 is the default when nothing was saved; a negative screenBrightness makes the
                // window follow the system brightness. Every Exception and Error below is
                // swallowed silently.
                float screen_light = prefs.getFloat("ALL_ACT_SCREEM_LIGHT", -1);
                WindowManager.LayoutParams wl = mAct.getWindow().getAttributes();
                wl.screenBrightness = screen_light;
                mAct.getWindow().setAttributes(wl);
            } catch (Exception e) {
            } catch (Error e1) {
            }

        }
    }


    public static String getStoragePath(Context context) {
        String storagePath = "";
        // When external storage is not mounted and context is null, the empty string is returned.
        boolean sdcardExist = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());// 判断sd卡是否存在
        if (sdcardExist) {
            storagePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else if (context != null) {
            storagePath = context.getFilesDir().getAbsolutePath();
        }
        return storagePath;
    }

    public static int[] getScreenSize(Context context) {
        // Measures only while both entries are zero, and the context must then be an Activity or
        // the cast throws; later calls ignore their argument and return the cached values.
        if (screenSize[0] == 0 && screenSize[1] == 0) {
            DisplayMetrics metric = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(metric);
            screenSize[0] = metric.widthPixels; // 屏幕宽度（像素）
            screenSize[1] = metric.heightPixels; // 屏幕高度（像素）

        }
        return screenSize;
    }


    /**
     * 获取缓存目录，sd卡存在时使用sd卡上的目录，否则使用应用的缓存目录
     *
     * @return 缓存目录
     */
    public static File getCacheFolder(Context context) {
        File mCacheFolder = null;
        // When mounted, the folder sits under the external root and is created if absent;
        // otherwise the app's internal cache dir is returned as is.
        if (isExternalStorageReady()) {
            mCacheFolder = new File(getStoragePath(context)
                    + "/examplecorp/sjgs/.cache");
            if (!mCacheFolder.exists()) {
                mCacheFolder.mkdirs();
            }
        } else {
            mCacheFolder = context.getCacheDir();
        }
        return mCacheFolder;
    }


}
