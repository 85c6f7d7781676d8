/*
 * Feeds the horizontal strip of face categories shown under the current face page. The constructor
 * copies the given list into the adapter's own ArrayList. Each item shows its name, a selected
 * state when its position equals selectIndex, and an icon: type 1 uses two fixed drawables, and
 * type 2 loads img1 when selected or img2 otherwise through AsyncImageLoader. setSelectedIndex
 * only stores the index, which views pick up the next time they are bound. Taps report the
 * position and bean to the listener given to setListener.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.load_new.AsyncImageLoader;
import com.solrano.sjgslib.bean.FaceTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 *当前表情类型下面的横方向的列表
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Assigned only here and filled only by the constructor.
	 */
	private List<FaceTypeBean> faceList = new ArrayList<FaceTypeBean>();
	/**
	 * Starts at 0, so the first item is drawn selected until setSelectedIndex is called.
	 */
	private int selectIndex = 0; // 选中的位置
	
	private HoriListOnItemClickListener onItemClickListener;
	private AsyncImageLoader asyncImageLoader;

	public HorizontalListViewAdapter(Context context,AsyncImageLoader asyncImageLoader,List<FaceTypeBean> faceList) {
		mContext = context;
		this.asyncImageLoader = asyncImageLoader;
		
		// A null or empty argument leaves the adapter with no items.
		if(faceList != null && faceList.size() > 0)
			this.faceList.addAll(faceList);
		
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return faceList == null?0:faceList.size();
	}

	@Override
	public FaceTypeBean getItem(int position) {
		return faceList == null?null:faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sjgs_face_horizontal_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FaceTypeBean bean = getItem(position);
		holder.refresh(bean,position);
		return convertView;
	}
	
	private class ViewHolder{
		private View convertView;
		private ImageView img;
		private TextView mTitle;
		private View gapLine;
		
		private FaceTypeBean currentBean;
		private int position;
		
		public ViewHolder(View view){
			// The tap target is this inner layout found by id, not the inflated root; the field
			// named convertView holds this inner view.
			convertView = view.findViewById(R.id.sjgs_faces_btm_btn_layout_id);
			
			img = (ImageView) view.findViewById(R.id.sjgs_faces_btm_btn_img_id);
			mTitle = (TextView) view.findViewById(R.id.sjgs_faces_btm_btn_id);
			gapLine = view.findViewById(R.id.sjgs_faces_btm_btn_gap_id);

			// Reads position and currentBean when the tap happens, so a recycled view reports the
			// row it shows now.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener != null)
						onItemClickListener.onclick(position,currentBean);
				}
			});
		}
		
		
		public void refresh(FaceTypeBean bean,int position){
			this.currentBean = bean;
			this.position = position;
			if(currentBean != null){
				mTitle.setText(bean.name);

				// Both the layout and the title get the selected flag, so a selector on either one
				// can change its look.
				if(position == selectIndex){
					convertView.setSelected(true);
					mTitle.setSelected(true);
				}else{
					convertView.setSelected(false);
					mTitle.setSelected(false);
				}
				
				// Items whose type is neither 1 nor 2 leave the image a recycled view showed
				// before.
				if(bean.type == 1){
					if(position == selectIndex){
						img.setImageResource(R.drawable.reply_ico_face_foc);
					}else{
						img.setImageResource(R.drawable.reply_ico_face_nor);
					}
				}else if(bean.type == 2){
					Bitmap bitmap = null;
					if(position == selectIndex){
						// url is set before the load starts so the callback can match results;
						// after selection moves from item 0 to item 1, item 0 requests img2 and
						// any late img1 result is ignored.
						url = bean.img1;
						bitmap = asyncImageLoader.loadBitmapFromAllType(bean.img1, callback);
					}else{
						url = bean.img2;
						bitmap = asyncImageLoader.loadBitmapFromAllType(bean.img2, callback);
					}
					// A null return leaves the image for the callback to fill in.
					if(bitmap != null)
						img.setImageBitmap(bitmap);
				}
			}
			
		}
		
		/**
		 * Holds the address last requested by refresh; it starts empty, so no result tag matches
		 * it before the first type 2 bind.
		 */
		private String url = "";
		private AsyncImageLoader.CommonUpdateViewAsyncCallback<Bitmap> callback = new AsyncImageLoader.CommonUpdateViewAsyncCallback<Bitmap>() {

			@Override
			public void onPostExecute(String tag, Bitmap result) {
				try {
					if (result != null && img != null) {
						// Only a result whose tag equals the latest requested address is shown, so
						// an older request finishing late cannot overwrite the current icon.
						if (url.equals(tag)) {
							img.setImageBitmap(result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onException(Exception ie) {

			}

			@Override
			public void onException(AsyncImageLoader.IException ie) {

			}

			@Override
			public void onError(Error error) {

			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public void onCancelled() {

			}
		};
	}


	/**
	 * 当切换的时候 分组锚点位置发生改变
	 */
	public void setSelectedIndex(int position) {
		// Only stores the index; rows show the change when getView binds them again.
		selectIndex = position;
	}
	
	/**
	 * A null listener makes taps do nothing.
	 */
	public void setListener(HoriListOnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}
	
	public interface HoriListOnItemClickListener{
		public void onclick(int position,FaceTypeBean bean);
	}
}
