/*
 * Shows online wallpaper previews from PicListBean items in a grid in two steps. First, getView
 * binds each recycled cell's holder to a row and shows only a memory-cached bitmap or a
 * type-specific placeholder. Later, startLoadImgs asks every holder created so far to load its
 * image asynchronously. Holders register themselves in holderList when built and size their cell
 * from the screen width for the wallpaper type. A tap hands the whole list and the tapped position
 * to WallpaperLookAct through a static setter, then starts it with page, type and orid extras.
 * setList and add append to the list; update redraws it.
 */
package com.solrano.wallpaper.information.lxtc.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicListBean;
import com.solrano.wallpaper.information.lxtc.setting.util.AsyncImageLoader;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.wallpaper.information.lxtc.setting.view.MBaseActivity;
import com.solrano.wallpaper.information.lxtc.setting.view.WallpaperLookAct;

import java.util.ArrayList;
import java.util.List;

public class PicListAdapter extends MBaseAdapter {

	public List<PicListBean> dataList;
	private LayoutInflater mInflater;
	private Integer page = 1;
	private String orid = "1";
	private ItemOnclickListener itemOnclickListener;
	private int wallpapertype = 1;
	private AsyncImageLoader asyncImageLoader = null ;
	private int screenWidth ;
	private int screenHeigh ;
	private Context context = null ;
	private MBaseActivity act ;
	private GridView gridview ;
	/**
	 * Every holder ever built, appended by the ViewHolder constructor and never removed;
	 * startLoadImgs walks it.
	 */
	private List<ViewHolder> holderList = new ArrayList<ViewHolder>() ;
	public PicListAdapter(MBaseActivity act, AsyncImageLoader asyncImageLoader ,int wallpapertype, String orid) {
		this.act = act ;
		this.orid = orid;
		this.wallpapertype = wallpapertype;
		mInflater = LayoutInflater.from(act);
		// Screen width is read once here and sizes every holder's cell.
		screenWidth= act.getWindowManager().getDefaultDisplay().getWidth();
		screenHeigh= act.getWindowManager().getDefaultDisplay().getHeight();
		context = act.getApplicationContext() ;
		// The caller's loader is used when given; a null argument makes a new one for this
		// adapter.
		if(asyncImageLoader == null ){
			this.asyncImageLoader = new AsyncImageLoader(act);
		}else {
			this.asyncImageLoader = asyncImageLoader  ;
		}
		
	}
	
	public void setPage(int page) {
		this.page = page;
	}
	/**
	 * Appends rather than replaces, creating the list on first use; a null argument throws in the
	 * loop, and duplicates are kept, unlike add.
	 */
	public void setList(List<PicListBean> _list ) {
		if( dataList == null  ){
			dataList = new ArrayList<PicListBean>() ;
		}
		for (PicListBean  p : _list  ){
			dataList.add(p) ;
		}
	}

	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	public PicListBean getItem(int position) {
		return dataList != null ? dataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lexunwallpaper_gridview_item, null);
				holder = new ViewHolder(convertView ,position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}
				
			// Any failure while binding, such as a position past the list end, is caught and the
			// view is returned without fresh data.
			holder.refresh(position ,dataList.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	// 图片就绪之后开始加载
	public void startLoadImgs (){
		try {
			// Each holder decides in loadImg whether work is needed; holders already showing a
			// loaded image, or with no url, return early.
			if (holderList != null && holderList.size() >0 ){
				for (ViewHolder holder : holderList ){
					if(holder != null )
						holder.loadImg();
				}
			}
		}catch (Exception e ) {
			e.printStackTrace();
		}
	}
	class ViewHolder {
		public ImageView    imageView ;
		 public View.OnClickListener onClickListener = new View.OnClickListener()
		 {
			 
			@Override
			public void onClick(View v)
			{
				// The list and tapped position pass through a static method rather than as extras;
				// position is the field refresh last set.
				WallpaperLookAct.setList(dataList ,position) ;
				Intent  intent = new Intent();
				intent.setClass(context, WallpaperLookAct.class);
				intent.putExtra("page",page);
				intent.putExtra("typeid",wallpapertype);
				intent.putExtra("orid",orid);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		public ViewHolder(final View convertView ,int position ){
			imageView = (ImageView) convertView.findViewById(R.id.imageview_pic);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			// Two columns: on a 720-pixel-wide screen the width is (720-38)/2 = 341 and the height
			// is 341*176/221 = 271 in integer division, with 15-pixel side margins.
			if(wallpapertype == 1){//横图
				int kpw =(screenWidth-38)/2;
				int kph = kpw*176/221;
				lp.width = kpw ;
				lp.height = kph ;
				lp.leftMargin = 15 ;
				lp.rightMargin = 15 ;
				lp.bottomMargin =4 ;
				lp.topMargin =4 ;
			}else if(wallpapertype == 2){//竖图
				// Three columns: at 720 wide the width is (720-48)/3 = 224 and the height is
				// 224*231/144 = 359; any other type keeps the layout's own size.
				int kpw =(screenWidth-48)/3;
				int kph = kpw*231/144;
				lp.width = kpw ;
				lp.height = kph ;
				lp.leftMargin = 15 ;
				lp.rightMargin = 15 ;
				lp.bottomMargin =4 ;
				lp.topMargin =4 ; 
			}
			imageView.setLayoutParams(lp);
			convertView.setOnClickListener(onClickListener);
			holderList.add(ViewHolder.this) ;
		}
	    
		public PicListBean itembean ;
		private Bitmap    itemBitmap ;
		public TextView textView;
		/**
		 * True once loadImg or its callback has shown an image for the current item; refresh
		 * clears it, and both loading paths skip work while it is set.
		 */
		private boolean isSetOkBitmap = false ;
	
		
		
		private void setDefaultImg(){
			try {
				if (wallpapertype == 1) {
					imageView.setImageDrawable(act.getResources().getDrawable(R.drawable.solrano_wallpaper_heng_defalut));
				}else if (wallpapertype == 2){
					imageView.setImageDrawable(act.getResources().getDrawable(R.drawable.solrano_wallpaper_shu_defalut));
				}
			}catch (Exception e ){
				e.printStackTrace();
			}
		
		}
		public  int position ;
		/**
		 * Clears per-item state, then shows only a memory-cache hit or the placeholder; a hit does
		 * not set isSetOkBitmap, so the next loadImg still requests the image.
		 */
		public void refresh(int postion ,PicListBean itembean) {
			this.position = postion ;
			this.itembean = itembean;
			final String url = itembean.prevurl;
			this.itemBitmap = null ;
			this.isSetOkBitmap = false ;
			if(TextUtils.isEmpty(url)){
				setDefaultImg(); 
				 
			}else {
				//  从内存缓存中获取
				itemBitmap = ImageLruCache.getBitmapFromMemoryCache(url) ;
				if (itemBitmap  != null )
					
					try {
						imageView.setImageBitmap(itemBitmap);
						 
					} catch ( OutOfMemoryError  e) {
						e.printStackTrace();
						setDefaultImg();
					}	
				else {
					setDefaultImg();
				}
					 
				 
			}
		}
		protected  void  loadImg (){
			try {

				if(imageView == null || itembean == null   || TextUtils.isEmpty(itembean.prevurl)) return  ;
				 
				if (!isSetOkBitmap  ){
					final String url = itembean.prevurl;
					
					asyncImageLoader.loadBitmapFromAllType(url , new BaseController.CommonUpdateViewAsyncCallback<Bitmap>() {
						@Override
						public void onPostExecute(Bitmap bitmaps) {
							try {
								// The cache check after the load call may already have shown the
								// image, in which case this result is dropped.
								if (isSetOkBitmap ) return  ;
								if (bitmaps == null) {
									setDefaultImg();
								} else  if (!TextUtils.isEmpty(url) && url.equals(itembean.prevurl)){
									   isSetOkBitmap = true ;
									   itemBitmap = bitmaps ;  
									   SystemUtil.showImgAnim(imageView,itemBitmap);
									   System.out.println("--showImgAnim--"+url);
								}
							} catch (Exception e) {
								e.printStackTrace();
								setDefaultImg();
							}
						}

						// Failure callbacks do nothing, leaving whatever refresh showed.
						@Override
						public void onException(IException ie) {

						}
	
						@Override
						public void onException(Exception ie) {
									
						}
						
						@Override
						public void onError(Error error) {
							
						}
					 
					});
					
					//  再次判断内存缓存中是否有之前没有回调的图片
					Bitmap    bmp = asyncImageLoader.getBitmapFromCache(url);
				 
					// Checked right after starting the load: a cached bitmap is shown at once, and
					// the flag makes the later callback return early.
					if (bmp  != null ) {
						 isSetOkBitmap = true ;
						 itemBitmap = bmp ;
						 imageView.setImageBitmap(itemBitmap);
					 }
				}
			}catch (Exception e ){
				e.printStackTrace();
			} catch ( OutOfMemoryError  e) {
				e.printStackTrace();
				setDefaultImg();
			}
		}
	 

	}
	
	public void setItemOnclickListener(ItemOnclickListener itemOnclickListener) {
		this.itemOnclickListener = itemOnclickListener;
	}

	public interface ItemOnclickListener {
		public abstract void onclick(PicListBean bean);
	}

	public void update (){
		super .notifyDataSetChanged() ;
	}

	
	
	/**
	 * Creates the list if needed, ignores null, and skips items already present by equals.
	 */
	public void add (PicListBean info ){
		if (dataList == null )dataList = new ArrayList<PicListBean>();
		if(info == null ) return;
		if(!dataList.contains(info)) {
			dataList.add(info); 
		}
	}
	
	/**
	 * Blocks the calling thread for two seconds, so it must not run on the main thread.
	 */
	public void delayMill()
	{
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
}
