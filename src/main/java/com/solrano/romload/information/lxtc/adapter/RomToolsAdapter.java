/*
 * Binds a list of tool entries to rows showing each tool's name, download count, size, description
 * and logo. Each row's button queues the tool's mbdownurl with CDownload. The list is handed in
 * through the constructor, can be replaced by setDataList from a HometList, and can be extended by
 * add. Logos come from the shared ImageLruCache, then from a file on disk, and otherwise from a
 * network request through ImageControlle. That request's LoadImage callback fills the view only if
 * its tag still names the same URL, then rebinds the list.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.lexundownmanager.CDownload;
import com.solrano.romload.information.framework.bean.HometList;
import com.solrano.romload.information.framework.bean.RomTools;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.romload.information.lxtc.controller.ImageControlle;

import java.io.File;
import java.util.List;

public class RomToolsAdapter extends BaseAdapter {
	private Application app;
	private Context context;
	private List<RomTools> list;
	/**
	 * Shared by all getView calls and reassigned each time; it only refers to the row currently
	 * being bound.
	 */
	private HodlerView hodlerView = null;
	private ImageControlle controlle;
	private ImageLruCache imageLoader;

	/**
	 * The given list is stored as is, so add later appends into the caller's own list object.
	 */
	public RomToolsAdapter(Context context, List<RomTools> list, Application app) {
		this.context = context;
		this.list = list;
		this.app = app;
		controlle = new ImageControlle();
		imageLoader = ImageLruCache.getInstance();
	}

	public void setDataList(HometList list) {
		this.list = list.hometlist;
	}

	/**
	 * Ignored when either list is null; otherwise each tool is appended in order, and
	 * notifyDataSetChanged is still needed to show them.
	 */
	public void add(HometList list) {
		if (list == null || this.list == null)
			return;
		for (RomTools obj : list.hometlist) {
			this.list.add(obj);
		}
	}

	@Override
	public int getCount() {
		return list != null && list.size() > 0 ? list.size() : 0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows are inflated and looked up once; recycled rows take their holder from the tag.
		if (convertView == null) {
			hodlerView = new HodlerView();
			convertView = LayoutInflater.from(context).inflate(R.layout.lexunrom_search_sjjl_item, null);
			hodlerView.lexunrom_sjjl_id = (ImageView) convertView.findViewById(R.id.lexunrom_sjjl_id);
			hodlerView.lexunrom_search_result_title_text1_id = (TextView) convertView.findViewById(R.id.lexunrom_search_result_title_text1_id);
			hodlerView.lexunrom_sjjl_people_id = (TextView) convertView.findViewById(R.id.lexunrom_sjjl_people_id);
			hodlerView.lexunrom_sjjl_zhao_id = (TextView) convertView.findViewById(R.id.lexunrom_sjjl_zhao_id);
			hodlerView.lexunrom_sjjl_hangye_id = (TextView) convertView.findViewById(R.id.lexunrom_sjjl_hangye_id);
			hodlerView.lexunrom_sjjl_btn_xiazai_id = (Button) convertView.findViewById(R.id.lexunrom_sjjl_btn_xiazai_id);
			convertView.setTag(hodlerView);
		} else {
			hodlerView = (HodlerView) convertView.getTag();
		}
		// getView is only called for positions below getCount, which is non-zero only when this
		// condition holds.
		if (list != null && list.size() > 0) {
			hodlerView.lexunrom_search_result_title_text1_id.setText(list.get(position).tool_name);
			hodlerView.lexunrom_sjjl_people_id.setText(list.get(position).downcount + "人");
			// filesize is divided by 1024 twice and shown with an M suffix after a separator.
			hodlerView.lexunrom_sjjl_zhao_id.setText("  |  " + list.get(position).filesize / 1024 / 1024 + "M");
			hodlerView.lexunrom_sjjl_hangye_id.setText(list.get(position).description);
			// A new listener per bind makes a recycled button download this row's tool, not the
			// previous one's.
			hodlerView.lexunrom_sjjl_btn_xiazai_id.setOnClickListener(new MyOnClick(list.get(position).mbdownurl));
		}
		String imageUrl = list.get(position).tool_logo;// 获取地址
		// The tag lets LoadImage tell whether this view still shows the same logo when its
		// download completes.
		hodlerView.lexunrom_sjjl_id.setTag(imageUrl);
		File imageFile = new File(new FileUtils().getImagePath(imageUrl));
		System.out.println("imageFile:" + imageFile.getPath() + "<<imageUrl>>" + imageUrl);
		// Memory cache, then the file FileUtils maps the URL to, then a network fetch.
		Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(imageUrl);
		if (bitmap == null) {
			if (!imageFile.exists()) {
				System.out.println("网络取:" + imageFile.exists());
				controlle.getHomeBitmap(new LoadImage(hodlerView.lexunrom_sjjl_id, imageUrl), imageUrl);
			} else {
				if (imageUrl != null) {
					// Scaled to the view's layout width and cached in memory, so later binds for
					// this URL skip the disk.
					bitmap = ImageLruCache.decodeSampledBitmapFromResource(imageFile.getPath(), hodlerView.lexunrom_sjjl_id.getLayoutParams().width);
					if (bitmap != null)
						imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
					hodlerView.lexunrom_sjjl_id.setImageBitmap(bitmap);
					System.out.println("从SDK取");
				}
			}
		} else {
			System.out.println("缓存取");
			hodlerView.lexunrom_sjjl_id.setImageBitmap(bitmap);
		}
		return convertView;
	}

	private class HodlerView {
		ImageView lexunrom_sjjl_id;
		TextView lexunrom_search_result_title_text1_id;
		TextView lexunrom_sjjl_people_id;
		TextView lexunrom_sjjl_zhao_id;
		TextView lexunrom_sjjl_hangye_id;
		Button lexunrom_sjjl_btn_xiazai_id;
	}

	private class LoadImage extends BaseController.CommonUpdateViewAsyncCallback<Bitmap> {
		private final ImageView view;
		private final String url;

		LoadImage(ImageView view, String url) {
			this.view = view;
			this.url = url;
		}

		@Override
		public void onPostExecute(Bitmap result) {
			if (result != null) {
				// Compares without risking a null dereference: a null URL matches only a null tag,
				// and any other URL must equal the tag exactly.
				if (url == null ? view.getTag() == null : url.equals(view.getTag()))
					view.setImageBitmap(result);
				// Rebinds every visible row, and each row looks its own logo up again by its own
				// URL.
				notifyDataSetChanged();
				Log.v("tupian", "" + result);
			}
		}

		@Override
		public void onException(IException ie) {
		}
	}

	private class MyOnClick implements View.OnClickListener {
		private String url;

		public MyOnClick(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Log.v("romceshi", "url:" + url);
			// Hands the application, the context and this tool's download URL to
			// CDownload.addTask.
			CDownload.addTask(app, context, url);
		}
	}
}
