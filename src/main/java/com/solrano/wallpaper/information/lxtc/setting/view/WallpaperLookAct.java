/*
 * Shows a listed picture large, to download it or set it as wallpaper. setList stores the list and
 * index statically before launch, and typeid comes from the intent. AsyncImageLoader fetches the
 * picture, and its cache is also checked at once. Download hands the url and type to
 * DownBitmapService. Set prefers the downloaded file and falls back to the loader's cached copy.
 */
package com.solrano.wallpaper.information.lxtc.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;
import com.solrano.wallpaper.information.lxtc.setting.controller.PicDetailController;
import com.solrano.wallpaper.information.lxtc.setting.service.DownBitmapService;
import com.solrano.wallpaper.information.lxtc.setting.util.AsyncImageLoader;

import java.io.File;
import java.util.List;

/**
 * 壁纸大图: the picture tapped, to download into the wallpaper folder of its type ("typeid") or to
 * set as wallpaper.
 */
public class WallpaperLookAct extends Activity {

	private static List<PicListBean> list;
	private static int position;

	private PicListBean picture;
	private int typeid;

	public static void setList(List<PicListBean> _list, int _position) {
		list = _list;
		position = _position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunwallpaper_look);
		// Kept in a field, so the click listeners use the picture chosen at creation even if
		// setList is called again later.
		picture = list.get(position);
		// 2 when absent, the same default as MBaseActivity's wallpapertype.
		typeid = getIntent().getIntExtra("typeid", 2);
		setTitle(picture.title);
		final ImageView image = (ImageView) findViewById(R.id.lexunwallpaper_look_image);
		AsyncImageLoader loader = new AsyncImageLoader(this);
		// The callback sets the image only for a non-null bitmap and shows errors as a toast.
		loader.loadBitmapFromAllType(picture.prevurl, new BaseController.CommonUpdateViewAsyncCallback<Bitmap>() {
			@Override
			public void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onException(IException ie) {
				ToastHelper.showErrorToast(ie);
			}
		});
		// A cached bitmap is shown at once without waiting for the callback; the cache is read
		// twice, once to test and once to use.
		if (loader.getBitmapFromCache(picture.prevurl) != null) {
			image.setImageBitmap(loader.getBitmapFromCache(picture.prevurl));
		}
		findViewById(R.id.lexunwallpaper_look_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DownBitmapService skips a start whose target file, found from url and type, is
				// already being written, so repeated taps do not start a second download.
				startService(new Intent(WallpaperLookAct.this, DownBitmapService.class)
						.putExtra("url", picture.prevurl).putExtra("wallpapertype", typeid));
			}
		});
		findViewById(R.id.lexunwallpaper_look_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The downloaded file if there is one, else the copy the loader cached.
				String localpath = FileUtils.getDownImagePath(picture.prevurl, typeid);
				// With no downloaded file, falls back to the loader's cache path; if that is also
				// missing, the path is passed on as it is.
				if (!new File(localpath).exists()) {
					localpath = new FileUtils().getImagePath(picture.prevurl);
				}
				// Unlike the local screen, this passes the url as well as the path.
				new PicDetailController().setWallPaper(WallpaperLookAct.this, picture.prevurl, localpath,
						new WallpaperLocalLookAct.SetWallpaperResult(WallpaperLookAct.this));
			}
		});
	}
}
