/*
 * Shows one downloaded file full-screen so it can be set as wallpaper. The file list comes from
 * the static setList, which must be called before the activity starts; the intent's position picks
 * from it, 0 when absent. The download button is hidden. The set button passes a null url and the
 * file's path to PicDetailController, and SetWallpaperResult, also used by WallpaperLookAct, shows
 * the outcome.
 */
package com.solrano.wallpaper.information.lxtc.setting.view;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.controller.PicDetailController;
import com.solrano.romload.information.lxtc.util.Msg;

import java.io.File;
import java.util.List;

/**
 * 本地壁纸: the downloaded picture at "position", to set as wallpaper.
 */
public class WallpaperLocalLookAct extends Activity {

	/**
	 * Static, so every instance shares it; it holds whatever setList last stored.
	 */
	private static List<File> files;

	public static void setList(List<File> _files) {
		files = _files;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunwallpaper_look);
		// Throws if setList was never called or position is outside the list.
		final File file = files.get(getIntent().getIntExtra("position", 0));
		setTitle(file.getName());
		((ImageView) findViewById(R.id.lexunwallpaper_look_image)).setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		findViewById(R.id.lexunwallpaper_look_download).setVisibility(View.GONE);
		findViewById(R.id.lexunwallpaper_look_set).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new PicDetailController().setWallPaper(WallpaperLocalLookAct.this, null, file.getPath(),
						new SetWallpaperResult(WallpaperLocalLookAct.this));
			}
		});
	}

	/** Tells whether the wallpaper was set. */
	static class SetWallpaperResult extends BaseController.CommonUpdateViewAsyncCallback<Boolean> {
		private final Activity act;

		SetWallpaperResult(Activity act) {
			this.act = act;
		}

		@Override
		public void onPostExecute(Boolean result) {
			// true shows the success text, false the failure text; onException below also shows
			// failure.
			Msg.show(act, act.getString(result ? R.string.lexunwallpaper_set_ok : R.string.lexunwallpaper_set_fail));
		}

		@Override
		public void onException(IException ie) {
			Msg.show(act, act.getString(R.string.lexunwallpaper_set_fail));
		}
	}
}
