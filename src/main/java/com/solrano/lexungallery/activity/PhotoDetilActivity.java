/*
 * Pages through the pictures from the intent in a ViewPager. Each page is a bare ImageView that a
 * LoadPicture task fills on the AsyncTask thread pool. An http address is downloaded once into the
 * cache folder, under a name made from the address's hash, and is read from there afterwards; any
 * other address is read as a file path. Decoding first reads only the bounds, then picks a sample
 * size from the screen width, so large pictures are decoded near screen size. The index label
 * follows the selected page.
 */
package com.solrano.lexungallery.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.lexungallery.downdloadutil.photomemoryout_BitMapUtil;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexungallery.util.Tool;
import com.solrano.sjgs.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo viewer: pages through the pictures of extra RESULT_LIST (a list of infoBean), starting
 * at extra POSITION. A picture is fetched into the cache folder once and decoded to fit the screen.
 */
public class PhotoDetilActivity extends Activity {
	private List<infoBean> pictures;
	private TextView indexView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexungallery_photo_detail);
		// A missing extra becomes an empty list, so getCount and showIndex still work when there
		// are no pages.
		pictures = (List<infoBean>) getIntent().getSerializableExtra("RESULT_LIST");
		if (pictures == null) {
			pictures = new ArrayList<infoBean>();
		}
		indexView = (TextView) findViewById(R.id.lexungallery_index);
		ViewPager pager = (ViewPager) findViewById(R.id.lexungallery_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int position = getIntent().getIntExtra("POSITION", 0);
		pager.setCurrentItem(position);
		// Reads the position back from the pager instead of using the extra, so the label names
		// the page actually shown.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// For example, position 0 of 5 pictures shows "1/5"; an empty list shows nothing.
		indexView.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoDetilActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(image);
			// THREAD_POOL_EXECUTOR lets neighbouring pages load at the same time instead of
			// queueing on the default serial executor.
			new LoadPicture(image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pictures.get(position).url);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private class LoadPicture extends AsyncTask<String, Void, Bitmap> {
		private final ImageView image;
		private final int width, height;

		LoadPicture(ImageView image) {
			this.image = image;
			// The screen size is read once, when the task is built on the UI thread.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			width = dm.widthPixels;
			height = dm.heightPixels;
		}

		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				String path = url[0];
				if (path.startsWith("http")) {
					// An existing cache file is a finished earlier fetch, because fetch writes to
					// a .part file and renames it only at the end.
					File file = new File(getCacheDir(), "photo" + path.hashCode());
					if (!file.exists()) {
						fetch(path, file);
					}
					path = file.getPath();
				}
				// Null means the file can't be read as a picture; the page then stays blank.
				photomemoryout_BitMapUtil.Size size = photomemoryout_BitMapUtil.getBitMapSize(path);
				if (size == null) {
					return null;
				}
				int[] fit = Tool.resizeBitmapSize(size.getWidth(), size.getHeight(), width, height);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// For example, a 4000 px wide picture on a 1080 px wide screen fits at 1080 wide,
				// and 4000 / 1080 = 3 gives inSampleSize 3. A picture that already fits gives 1.
				options.inSampleSize = Math.max(1, size.getWidth() / fit[0]);
				return BitmapFactory.decodeFile(path, options);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A null result leaves the ImageView empty.
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}

	private static void fetch(String url, File file) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Data goes to a .part file first, so an interrupted download never sits under the cache
		// name and the next load fetches again.
		File part = new File(file.getPath() + ".part");
		try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			connection.disconnect();
		}
		part.renameTo(file);
	}
}
