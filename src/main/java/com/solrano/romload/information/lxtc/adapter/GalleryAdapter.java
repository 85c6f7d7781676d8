/*
 * Gallery adapter that shows one picture per PicInfo, taken from its prevurl. Each row looks for
 * the bitmap in the shared ImageLruCache, then in a local file whose path FileUtils derives from
 * the URL, and otherwise asks ImageControlle to fetch it. Fetched bitmaps come back to LoadImage,
 * which uses the URL in the ImageView's tag to check that the view still belongs to the same
 * picture.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.romload.R;
import com.solrano.romload.information.framework.bean.PicInfo;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.romload.information.lxtc.controller.ImageControlle;

import java.io.File;
import java.util.List;

public class GalleryAdapter extends LxBaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Kept as a field, so it always holds the holder of the row bound most recently.
	 */
	private ViewHodler hodler = null;
	private List<PicInfo> piclist;
	private ImageControlle controlle;
	/**
	 * Process-wide cache instance shared with other users of ImageLruCache.
	 */
	private ImageLruCache imageLoader;

	public GalleryAdapter(Context context, List<PicInfo> piclist) {
		this.piclist = piclist;
		mContext = context;
		inflater = LayoutInflater.from(context);
		controlle = new ImageControlle();
		imageLoader = ImageLruCache.getInstance();

	}

	@Override
	public int getCount() {
		if (piclist != null && piclist.size() > 0) {
			return piclist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("tupian", "" + position);
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = inflater.inflate(R.layout.image_item, null);
			hodler.lexunrom_imageview = (ImageView) convertView
					.findViewById(R.id.lexunrom_imageview);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		String imaFileName = piclist.get(position).prevurl;
		// The tag tells the async callback which URL this view is now showing.
		hodler.lexunrom_imageview.setTag(imaFileName);
		File imageFile = new File(new FileUtils().getImagePath(imaFileName));

		System.out.println("imageFile:" + imageFile.getPath() + "<<imageUrl>>"
				+ imaFileName);

		// 依次从内存缓存、本地文件、网络获取图片
		Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(imaFileName);
		if (bitmap == null) {
			if (!imageFile.exists()) {
				System.out.println("网络取:" + imageFile.exists());
				// The LoadImage callback captures this view and URL, so the result is matched
				// against the view's tag when it arrives.
				controlle.getHomeBitmap(new LoadImage(hodler.lexunrom_imageview,
						imaFileName), imaFileName);
			} else {
				if (imaFileName != null) {
					// Decodes the file scaled to the view's layout width.
					bitmap = ImageLruCache.decodeSampledBitmapFromResource(
							imageFile.getPath(),
							hodler.lexunrom_imageview.getLayoutParams().width);
					if (bitmap != null) {
						// Put in the memory cache so the next bind skips the file read.
						imageLoader.addBitmapToMemoryCache(imaFileName, bitmap);
					}
					// Called even when decoding failed, which then sets a null bitmap.
					hodler.lexunrom_imageview.setImageBitmap(bitmap);
					System.out.println("从SDK取");
				}
			}
		} else {
			System.out.println("缓存取");
			hodler.lexunrom_imageview.setImageBitmap(bitmap);
		}

		return convertView;
	}

	/**
	 * Receives the bitmap from ImageControlle for one ImageView and URL.
	 */
	private class LoadImage extends
			BaseController.CommonUpdateViewAsyncCallback<Bitmap> {
		private final ImageView imageView;
		private final String url;

		LoadImage(ImageView imageView, String url) {
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			if (result != null) {
				// If the view was recycled for another picture, its tag no longer equals url and
				// the bitmap is not set on it.
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
				// Rebinds the rows whether or not this view was updated, so each goes through the
				// cache and file lookup again.
				notifyDataSetChanged();
				Log.v("tupian", "" + result);
			}

		}

		@Override
		public void onException(IException ie) {

		}

	}

	private class ViewHodler {
		ImageView lexunrom_imageview;
	}

}
