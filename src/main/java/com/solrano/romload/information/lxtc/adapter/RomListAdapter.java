/*
 * Binds a list of ROM entries to list rows, showing each entry's name, size in MB, version,
 * reformatted date, download count, doubled score and an optional source label. It also wires each
 * row's button to queue that entry's ROM URL with CDownload. setDataList supplies the backing
 * list, add appends later pages to it, and getCount and getView read it by position. Each row's
 * picture comes from the shared ImageLruCache, then from a file on disk, and otherwise from a
 * network request through ImageControlle. That request's LoadImage callback fills the view only if
 * the view's tag still names the same URL, then asks the list to rebind.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.lexundownmanager.CDownload;
import com.solrano.romload.information.framework.bean.RomInfo;
import com.solrano.romload.information.framework.bean.RomList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.romload.information.lxtc.controller.ImageControlle;

import java.io.File;
import java.util.List;

public class RomListAdapter extends LxBaseAdapter  implements AbsListView.OnScrollListener{
	private LayoutInflater inflater;
	private List<RomInfo> list;
	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment;
	 * LoadImage captures the ImageView itself instead of reading this field later.
	 */
	private ViewHolder holder=null;
	private Context mContext;
	private ImageControlle controlle;
	private ImageLruCache imageLoader;
	private Application app;
	public RomListAdapter(Context context,Application app) {
		this.app= app;
		mContext = context;
		inflater = LayoutInflater.from(context);
		controlle = new ImageControlle();
		imageLoader = ImageLruCache.getInstance();
	}
	/**
	 * Stores the bean's own list reference, not a copy, so later add calls append into that same
	 * list; the argument must be non-null because its romlist field is read directly.
	 */
	public void setDataList(RomList list){
		this.list = list.romlist;
	}
	/**
	 * Appends the new page after the current rows and does nothing if either list is null, for
	 * instance before setDataList; the rows only appear once notifyDataSetChanged is called.
	 */
	public void add(RomList list) {
		if (list == null || this.list == null)
			return;
		for (RomInfo obj : list.romlist) {
			this.list.add(obj);
		}
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached to a list view before
		// any data arrives.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views looked up once, with the holder kept in the
		// row's tag; recycled rows read the holder back instead of calling findViewById again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lexunrom_search_result_item, null);
			holder.lexunrom_search_result_img_id = (ImageView) convertView.findViewById(R.id.lexunrom_search_result_img_id);
			holder.lexunrom_search_result_title_text_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_title_text1_id);
			holder.lexunrom_search_result_daxiao_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_daxiao_num_id);
			holder.lexunrom_search_result_banben_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_banben_num_id);
			holder.lexunrom_search_result_riqi_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_riqi_num_id);
			holder.lexunrom_search_result_xiazai_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_num_id);
			holder.lexunrom_search_result_xiazai_defen01_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_defen01_id);
			holder.lexunrom_search_result_xiazai_defen02_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_defen02_id);
			holder.lexunrom_btn_downland_id=(Button) convertView.findViewById(R.id.lexunrom_btn_downland_id);
			holder.lexunrom_laizi_id = (TextView) convertView.findViewById(R.id.lexunrom_laizi_id);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		int daxiao=setFileLength(list.get(position).filelength);//传大小过去
		String shijian=setTime(list.get(position).writetime);//传时间过去
		
		holder.lexunrom_search_result_title_text_id.setText(list.get(position).romname);//标题
		holder.lexunrom_search_result_daxiao_num_id.setText(daxiao+"MB");//大小
		holder.lexunrom_search_result_banben_num_id.setText(list.get(position).sysvsname);//版本
		holder.lexunrom_search_result_riqi_num_id.setText(shijian);//时间
		holder.lexunrom_search_result_xiazai_num_id.setText(list.get(position).downcount+"次");//下载次数
		// The stored score is doubled for display, so a score of 4 is shown as 8.
		holder.lexunrom_search_result_xiazai_defen01_id.setText(list.get(position).score*2+"");//评分
		String url=list.get(position).romurl;//地址
		String fromurl = list.get(position).fromurl;
		// Rows without a source hide the label, and the text is cleared because a recycled row may
		// still hold the previous item's source.
		if (!TextUtils.isEmpty(fromurl) && fromurl.length() > 0) {
			holder.lexunrom_laizi_id.setText("来自：" + list.get(position).fromurl);
			holder.lexunrom_laizi_id.setVisibility(View.VISIBLE);
		} else {
			holder.lexunrom_laizi_id.setText("");
			holder.lexunrom_laizi_id.setVisibility(View.GONE);
		}
		// A fresh listener on each bind ties the button to this row's URL, replacing the listener
		// left over from the row this view showed before.
		holder.lexunrom_btn_downland_id.setOnClickListener(new MyOnClick(url));
		
		String imageUrl =list.get(position).img;//获取地址
		File imageFile = new File(new FileUtils().getImagePath(imageUrl));
		System.out.println("imageFile:"+imageFile.getPath()+"<<imageUrl>>"+imageUrl);
		// The URL tag lets LoadImage check, when a download finishes, whether this view has since
		// been recycled to show another row.
		holder.lexunrom_search_result_img_id.setTag(imageUrl);
		// Lookup order is the memory cache first, then the file FileUtils maps the URL to, and
		// only then a network fetch.
		Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(imageUrl);
		if(bitmap == null){
			if(!imageFile.exists()){
				System.out.println("网络取:"+imageFile.exists());
				controlle.getHomeBitmap(new LoadImage(holder.lexunrom_search_result_img_id, imageUrl), imageUrl);
			}else {
				if (imageUrl != null ) {
					// Decodes the file scaled to the view's layout width, and caches the result in
					// memory so the next bind for this URL takes the cache branch.
					bitmap = ImageLruCache.decodeSampledBitmapFromResource(imageFile.getPath(),holder.lexunrom_search_result_img_id.getLayoutParams().width);
					if(bitmap != null)
					imageLoader.addBitmapToMemoryCache(imageUrl, bitmap);
					holder.lexunrom_search_result_img_id.setImageBitmap(bitmap);
					System.out.println("从SDK取");
				}
			}
		}else {
			System.out.println("缓存取");
			holder.lexunrom_search_result_img_id.setImageBitmap(bitmap);
		}
		return convertView;
	}
	private class ViewHolder{
		ImageView lexunrom_search_result_img_id;
		TextView lexunrom_search_result_title_text_id;
		TextView lexunrom_search_result_daxiao_num_id;
		TextView lexunrom_search_result_banben_num_id;
		TextView lexunrom_search_result_riqi_num_id;
		TextView lexunrom_search_result_xiazai_num_id;
		TextView lexunrom_search_result_xiazai_defen01_id;
		TextView lexunrom_search_result_xiazai_defen02_id;
		Button lexunrom_btn_downland_id;
		TextView lexunrom_laizi_id;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	/**
	 * Turns the date part of "M/D/Y time" into "Y-M-D", so "3/15/2014 10:20:00" gives "2014-3-15";
	 * a string with no space, or fewer than three slash-separated parts, yields null.
	 */
	private String setTime(String writetime) {
		String time = null;
		if (writetime != null) {
			String[] timeList = writetime.split(" ");
			if (timeList.length >= 2) {
				String[] list = timeList[0].split("/");
				if (list.length >= 3) {
					time = list[2] + "-" + list[0] + "-" + list[1];
				}
			}
		}
		Log.v("ceshi", "setTime:"+time);
		return time;
	}
	/**
	 * Converts bytes to whole megabytes by truncating division, so 5,767,168 bytes (5.5 MB) gives
	 * 5; zero or negative lengths give 0.
	 */
	private int setFileLength(Long filelength) {
		int length = 0;
		if (filelength > 0) {
			length = (int)(filelength/(1024*1024));
		}
		
		return length;
	}
	
	private class LoadImage extends BaseController.CommonUpdateViewAsyncCallback<Bitmap>
	{
		private ImageView imageView;
		private String imageUrl;

		LoadImage(ImageView imageView, String imageUrl) {
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}

		@Override
		public void onPostExecute(Bitmap result)
		{
			if(result != null){
				// If the tag no longer equals the requested URL, the view has been recycled to
				// another row and keeps its current picture.
				if (TextUtils.equals((String) imageView.getTag(), imageUrl))
					imageView.setImageBitmap(result);
				// The rows bind again, each to its own picture from the cache.
				notifyDataSetChanged();
			}
		}

		@Override
		public void onException(IException ie)
		{

		}
		
	}
	private class MyOnClick implements View.OnClickListener {
		private String url;

		public MyOnClick(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Log.v("romceshi", "url:"+url);
			// Passes the application, the context and this row's ROM URL to CDownload.addTask to
			// queue the download.
			CDownload.addTask(app, mContext, url);
		}
	}
}
