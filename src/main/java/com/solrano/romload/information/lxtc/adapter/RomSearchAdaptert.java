/*
 * Binds ROM search results to list rows, filling each entry's name, size in MB, version,
 * reformatted date, download count and a score split across two text views. setDataList supplies
 * the backing list from a RomSearchList, add appends further results, and getView reads entries by
 * position. Each row's picture is looked up in the shared ImageLruCache, then in a file on disk,
 * and otherwise requested through ImageControlle. When that request completes, LoadImage sets the
 * bitmap only on a view whose tag still matches the requested URL.
 */
package com.solrano.romload.information.lxtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.romload.information.framework.bean.RomInfo;
import com.solrano.romload.information.framework.bean.RomSearchList;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.romload.information.lxtc.controller.ImageControlle;

import java.io.File;
import java.util.List;

public class RomSearchAdaptert extends LxBaseAdapter {
	private LayoutInflater inflater;
	private List<RomInfo> list;
	/**
	 * Reassigned on every getView call and only meaningful during that call; the image callback
	 * keeps its own reference to the ImageView.
	 */
	private ViewHolder holder=null;
	private Context mContext;
	private ImageControlle controlle;
	private ImageLruCache imageLoader;
	public RomSearchAdaptert(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		controlle = new ImageControlle();
		imageLoader = ImageLruCache.getInstance();
	}
	/**
	 * Keeps a reference to the bean's list rather than a copy, so add appends into that same list;
	 * a null argument fails on the romlist read.
	 */
	public void setDataList(RomSearchList list){
		this.list = list.romlist;
	}
	/**
	 * Does nothing when either list is null; otherwise appends each new result in order, and the
	 * view updates only after notifyDataSetChanged.
	 */
	public void add(RomSearchList list) {
		if (list == null || this.list == null)
			return;
		for (RomInfo obj : list.romlist) {
			this.list.add(obj);
		}
	}
	@Override
	public int getCount() {
		// Zero rows while no list is set, so getView is never asked for a position before data
		// exists.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and view lookup happen only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.lexunrom_search_result_item, null);
			holder.lexunrom_search_result_img_id = (ImageView) convertView.findViewById(R.id.lexunrom_search_result_img_id);
			holder.lexunrom_search_result_title_text1_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_title_text1_id);
			holder.lexunrom_search_result_daxiao_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_daxiao_num_id);
			holder.lexunrom_search_result_banben_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_banben_num_id);
			holder.lexunrom_search_result_riqi_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_riqi_num_id);
			holder.lexunrom_search_result_xiazai_num_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_num_id);
			holder.lexunrom_search_result_xiazai_defen01_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_defen01_id);
			holder.lexunrom_search_result_xiazai_defen02_id=(TextView) convertView.findViewById(R.id.lexunrom_search_result_xiazai_defen02_id);
			holder.lexunrom_btn_downland_id=(Button) convertView.findViewById(R.id.lexunrom_btn_downland_id);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Index 0 holds the number and index 1 the suffix, shown in two separate text views.
		String [] score=setScore(list.get(position).score);//传score过去
		int daxiao=setFileLength(list.get(position).filelength);//传大小过去
		
		holder.lexunrom_search_result_title_text1_id.setText(list.get(position).romname);//标题
		holder.lexunrom_search_result_daxiao_num_id.setText(daxiao+"MB");//大小
		holder.lexunrom_search_result_banben_num_id.setText(list.get(position).sysvsname);//版本
		String shijian=setTime(list.get(position).writetime);//传时间过去
		holder.lexunrom_search_result_riqi_num_id.setText(shijian);//时间
		holder.lexunrom_search_result_xiazai_num_id.setText(list.get(position).downcount+"次");//下载次数
		holder.lexunrom_search_result_xiazai_defen01_id.setText(score[0]);//评分
		holder.lexunrom_search_result_xiazai_defen02_id.setText(score[1]);//评分.0分
		Log.v("ceshi", ""+score);
		
		holder.lexunrom_btn_downland_id.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		String imageUrl =list.get(position).img;//获取地址
		// The tag is set before any lookup, so a callback still pending from this view's previous
		// row sees the new URL and leaves the view alone.
		holder.lexunrom_search_result_img_id.setTag(imageUrl);
		File imageFile = new File(new FileUtils().getImagePath(imageUrl));
		System.out.println("imageFile:"+imageFile.getPath()+"<<imageUrl>>"+imageUrl);
		// Memory cache first, then the on-disk file for this URL, then a network fetch whose
		// result arrives in LoadImage.
		Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(imageUrl);
		if(bitmap == null){
			if(!imageFile.exists()){
				System.out.println("网络取:"+imageFile.exists());
				controlle.getHomeBitmap(new LoadImage(holder.lexunrom_search_result_img_id, imageUrl), imageUrl);
			}else {
				if (imageUrl != null ) {
					// Decoding is scaled to the view's layout width, and a decoded bitmap is put
					// in the memory cache for later binds.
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
		TextView lexunrom_search_result_title_text1_id;
		TextView lexunrom_search_result_daxiao_num_id;
		TextView lexunrom_search_result_banben_num_id;
		TextView lexunrom_search_result_riqi_num_id;
		TextView lexunrom_search_result_xiazai_num_id;
		TextView lexunrom_search_result_xiazai_defen01_id;
		TextView lexunrom_search_result_xiazai_defen02_id;
		Button lexunrom_btn_downland_id;
		
	}
	/**
	 * Doubles the score and picks the suffix: 3 gives "6" and ".0分", 5 gives "10" and "分", and 6
	 * or more (12 and above) gives "0" and ".0分".
	 */
	private String [] setScore(int score ) {
		
		String[] scores = new String[2];
		int score01 = score * 2;
		if (score01 < 10) {
			scores[0] = String.valueOf(score01);
			scores[1] = ".0分";
		} else if (score01 == 10) {
			scores[0] = String.valueOf(score01);
			scores[1] = "分";
		} else {
			scores[0] = String.valueOf(0);
			scores[1] = ".0分";
		}
		
		return scores;
	}
	/**
	 * Reorders the date part of "M/D/Y time" into "Y-M-D", e.g. "12/1/2013 08:00:00" becomes
	 * "2013-12-1"; input without a space or without three slash parts returns null.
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
	 * Whole megabytes by truncating division: 2,097,151 bytes gives 1 and 2,097,152 gives 2, while
	 * zero or negative sizes give 0.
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
		private final ImageView imageView;
		private final String imageUrl;

		LoadImage(ImageView imageView, String imageUrl)
		{
			this.imageView = imageView;
			this.imageUrl = imageUrl;
		}

		@Override
		public void onPostExecute(Bitmap result)
		{
			if(result != null){
				// A null URL never matches, and a view whose tag now names another URL has been
				// recycled, so it keeps its current picture.
				if (imageUrl != null && imageUrl.equals(imageView.getTag()))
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
	
}
