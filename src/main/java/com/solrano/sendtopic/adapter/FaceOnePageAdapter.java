/*
 * Binds one page of face images to rows, each inflated from a layout and tied to a Holder kept in
 * the view's tag. The row at the last position shows a delete-button drawable instead of its
 * bean's image. For type 1 the image comes from the bean's resource id; for any other type it
 * comes from the bean's path through AsyncImageLoader, with a callback that sets the bitmap later
 * if the row still shows that path. Tapping a row passes the holder's current bean to the listener
 * given to setListener.
 */
package com.solrano.sendtopic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.load_new.AsyncImageLoader;
import com.solrano.sjgslib.bean.FaceBean;

import java.util.List;

public class FaceOnePageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<FaceBean> faceList;
	private AsyncImageLoader asyncImageLoader;
	
	private OneFaceOnClickListener oneFaceOnClickListener;
	/**
	 * Picks the image source in refresh: TYPE_JINGDIAN (1) reads resource ids, and every other
	 * value reads file paths.
	 */
	private int type;
	/** 精典 **/
	private static final int TYPE_JINGDIAN = 1;

	public FaceOnePageAdapter(Context _context,int type,AsyncImageLoader asyncImageLoader,List<FaceBean> faceList) {
		context = _context;
		this.asyncImageLoader = asyncImageLoader;
		this.type = type;
		mInflater = LayoutInflater.from(_context);
		this.faceList = faceList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return faceList == null?0:faceList.size();
	}
	
	/**
	 * 是否是最后一位
	 * */
	private boolean isLastOne(int position){
		// A null or empty list gives false; with 10 items only position 9 is the last one.
		if(faceList != null && faceList.size() > 0){
			return position == faceList.size() - 1;
		}else{
			return false;
		}
	}

	@Override
	public FaceBean getItem(int position) {
		// A null list yields null, while a position outside the list throws from List.get.
		return faceList == null?null:faceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Recycled rows reuse the holder from their tag, so each inflated view gets exactly one
		// holder and one click listener.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.face_expression, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		FaceBean bean = getItem(position);
		// Runs for reused views as well, because the holder still carries the previous row's bean
		// and position.
		holder.refresh(position,bean);
		return convertView;
	}
	
	public class Holder {
		private View convertView;
		private ImageView img;
		/**
		 * Read when a tap or a load result arrives, so both act on the most recent refresh, not on
		 * the row the view was created for.
		 */
		private FaceBean currentBean;
		private int position;
		
		public Holder(View convertView) {
			this.convertView = convertView;
			this.img = (ImageView) convertView.findViewById(R.id.id_face);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(oneFaceOnClickListener != null)
						oneFaceOnClickListener.onclick(currentBean);
				}
			});
		}
		
		public void refresh(int position,FaceBean bean){
			this.position = position;
			currentBean = bean;
			// Checked before the bean, so the last slot shows the delete drawable even when its
			// bean is null.
			if(isLastOne(position)){
				img.setImageResource(R.drawable.sjgs_face_delet_btn);
			}else{
				// A null bean leaves whatever image the recycled view last showed.
				if(currentBean != null){
					switch (type) {
					case TYPE_JINGDIAN:
						refreshJingdianFace();
						break;
					default:
						refreshWlanFace();
						break;
					}
				}
			}
		}
		
		/**
		 * 经典表情：优先使用加载器取得的位图，取不到时直接使用资源
		 * */
		private void refreshJingdianFace(){
			Bitmap bitmap = null;
			try{
				// With no loader the bitmap stays null and the resource is set directly.
				if(asyncImageLoader != null)
					bitmap = asyncImageLoader.getBitmapFromDrawableDirect(currentBean.resId);
				if(bitmap == null){
					img.setImageResource(currentBean.resId);
				}else{
					img.setImageBitmap(bitmap);
				}
			}catch(OutOfMemoryError ooe){
				ooe.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		private void refreshWlanFace(){
			try{				
				// A non-null return is shown at once; a null return leaves the image for the
				// callback to set.
				Bitmap bitmap = asyncImageLoader.loadBitmapFromSdcard(currentBean.path, 0, 0, true, callback);
				if(bitmap != null)
					img.setImageBitmap(bitmap);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		private AsyncImageLoader.CommonUpdateViewAsyncCallback<Bitmap> callback = new AsyncImageLoader.CommonUpdateViewAsyncCallback<Bitmap>(){

			@Override
			public void onPostExecute(String tag, Bitmap result) {
				try {
					if (result != null && img != null ) {
						// Drops results for paths the view no longer shows: a view bound to a.png
						// and then reused for b.png ignores the late result tagged a.png.
						if (currentBean.path.equals(tag)) {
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
	 * May be set at any time, since clicks read the field when they happen; while it is null, taps
	 * do nothing.
	 */
	public void setListener(OneFaceOnClickListener oneFaceOnClickListener){
		this.oneFaceOnClickListener = oneFaceOnClickListener;
	}
	
	public interface OneFaceOnClickListener{
		public void onclick(FaceBean bean);
	}
}
