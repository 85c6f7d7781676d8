/*
 * Shows image files from a local folder for one wallpaper type in a grid. The constructor scans
 * the folder through checkLocalFille, which rebuilds the file list when the list is empty or its
 * size differs from the folder's entry count, and excludes entries that
 * DownBitmapService.isLoading reports. As in PicListAdapter, getView binds a recycled holder and
 * shows only a memory-cached bitmap or a placeholder. startLoadImgs later has every holder decode
 * its file from storage within maxWidth by maxHeight. A tap passes the whole file list through a
 * static setter to WallpaperLocalLookAct, along with the tapped position.
 */
package com.solrano.wallpaper.information.lxtc.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.imgload.ImageLruCache;
import com.solrano.daquan.information.framework.util.FileUtils;
import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.service.DownBitmapService;
import com.solrano.wallpaper.information.lxtc.setting.util.AsyncImageLoader;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;
import com.solrano.wallpaper.information.lxtc.setting.view.MBaseActivity;
import com.solrano.wallpaper.information.lxtc.setting.view.WallpaperLocalLookAct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PicLocalAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private int wallpapertype = 0 ;
	public List<File>   files  = new ArrayList<File>();

	
	private ImageLruCache    imageLoader ;

	private Context context = null ;
	private GridView gridview ;
	private int screenWidth ;
	private int screenHeight ;
	private MBaseActivity act ;
	private int maxWidth  , maxHeight ;
	private AsyncImageLoader asyncImageLoader = null ;
	private List<ViewHolder> holderList = new ArrayList<ViewHolder>() ;
	/**
	 * Prepares only an empty file list; inflating views, scanning and loading all need the
	 * four-argument constructor.
	 */
	public  PicLocalAdapter (){
		if (files != null ) files.clear() ;
	}
	public PicLocalAdapter (MBaseActivity act ,AsyncImageLoader asyncImageLoader ,GridView _gridview ,int  wallpapertype){
		this.asyncImageLoader = asyncImageLoader ;
		this.act = act ;
		this.wallpapertype = wallpapertype ;
		this.gridview  =_gridview ;
		mInflater = LayoutInflater.from(act);
		screenWidth= act.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight= act.getWindowManager().getDefaultDisplay().getHeight();
		// A non-positive display size falls back to 480 by 850, so cell and decode sizes stay
		// positive.
		screenWidth = screenWidth <=0 ? 480 :screenWidth ;
		screenHeight=screenHeight <=0 ? 850 :screenHeight ;
		// Decode bounds for loadImg: a 720-pixel-wide screen gives maxWidth 360 and maxHeight 720.
		maxWidth = screenWidth/2 ;
		maxHeight = maxWidth *2 ;
		context = act.getApplicationContext() ;
		imageLoader = ImageLruCache.getInstance() ;
		checkLocalFille () ;
	}
	// 获取文件系统图片的个数 ；
	public void checkLocalFille (){
		if ( files == null ) files = new ArrayList<File>() ;
		// The folder is the path FileUtils gives for this wallpaper type; a missing folder leaves
		// the list as it is.
		File   file = new File (FileUtils.getDownImagePath(null, wallpapertype));
		if(file == null  || !file.exists() )  return ;
		// Re-lists only when the list is empty or its size differs from the folder's entry count.
		// If one of six entries is excluded below, the list holds five, the sizes stay unequal,
		// and each later call rescans.
		if ( files.size() <= 0 || file.list().length != files.size() )  {
			System.out.println("正更新本地图片数量listfile");
			files.clear() ;
			File[]  fileAll = file.listFiles() ;
			if (fileAll != null && fileAll.length > 0 ){  
				for ( File  fi : fileAll ){
					// Keeps only entries for which isLoading returns null; contains compares File
					// paths, so duplicates are skipped.
					if (fi!= null && !files.contains(fi) && DownBitmapService.isLoading(fi.getPath()) == null  )
						files.add(fi) ;
					
				}
			}
		}
	}
	public int getCount() {
		return files != null ? files.size() : 0;
	}

	public File  getItem(int position) {
		return files != null ? files.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lexunwallpaper_gridview_item, null);
				holder = new ViewHolder (convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binds on every call so a recycled holder tracks the row being drawn; failures are
			// caught and the view is returned without fresh data.
			holder.refresh (position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	public void update (){
		super .notifyDataSetChanged() ;
	}
	
	// 图片就绪之后开始加载
	public void startLoadImgs (){
		try {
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
	public interface UpdateFile {
		public void updateFile( List<File>   files) ;
	}
	class ViewHolder {
		public ImageView    imageView ;
		public String localpath ;
		public ViewHolder( final View convertView ){
			imageView = (ImageView) convertView.findViewById(R.id.imageview_pic);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageView.getLayoutParams();
			// Same sizing as the online grid: for portrait on a 480-wide screen the cell is
			// (480-48)/3 = 144 wide and 144*231/144 = 231 high.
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
			holderList.add(this) ;
		}
		// 点击事件；
		 public View.OnClickListener onClickListener = new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent() ;
				intent.setClass(context, WallpaperLocalLookAct.class);
				// The file list goes through a static setter, while position, the field refresh
				// last set, goes as an extra; page is always 1.
				WallpaperLocalLookAct.setList(files) ;
				intent.putExtra("position",position );
				intent.putExtra("page",1);
				intent.putExtra("wallpapertype",wallpapertype);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		};
		
		private Bitmap    itemBitmap ;
		public  int position ;
		public void refresh (int postion ) {
			try {
					this.position  = postion ;
				 localpath = files.get(position).getPath() ;
				 itemBitmap = null ;
				 // A memory-cache hit below does not set this flag, so the next loadImg still
				 // decodes the file.
				 isSetOkBitmap = false ;
				if(TextUtils.isEmpty(localpath)){
					setDefaultImg(); 
				}else {
					//  从内存缓存中获取
					itemBitmap =  ImageLruCache.getBitmapFromMemoryCache(localpath);
					if (itemBitmap  != null )
						
						try {
							 imageView.setImageBitmap(itemBitmap);
						} catch ( OutOfMemoryError  e) {
							e.printStackTrace();
							setDefaultImg();
						}	
					else 
						setDefaultImg();
				}
			}catch (Exception e ) {
				e.printStackTrace();
			}
		}
		
		
		private boolean isSetOkBitmap = false ;
		protected  void  loadImg (){
			try {
				// Returns before loading when the path is empty or the file no longer exists,
				// leaving the placeholder or cached image.
				if(imageView == null || TextUtils.isEmpty(localpath) )return ;
				File   file  = new  File (localpath) ;
				if (!file.exists())  return  ;
				if (!isSetOkBitmap  ){
					final String path = localpath ;
					asyncImageLoader.loadBitmapFromSdcard(path, maxWidth, maxHeight,true, new BaseController.CommonUpdateViewAsyncCallback<Bitmap>() {
						@Override
						public void onPostExecute(Bitmap bitmaps) {
							try {
								
								if(isSetOkBitmap      ) return ;
								if (bitmaps == null) {
									setDefaultImg();
								} else  if (!TextUtils.isEmpty(path) && path.equals(localpath)){
									   isSetOkBitmap = true ;
									   itemBitmap = bitmaps ;  
									   SystemUtil.showImgAnim(imageView, itemBitmap) ;
								}
							} catch (Exception e) {
								e.printStackTrace();
								setDefaultImg();
							}
						}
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
					Bitmap  bmp=  asyncImageLoader.getBitmapFromCache(path);
					// Checked right after starting the decode: a cached bitmap is shown at once,
					// and the flag makes the later callback return early.
					if (bmp  != null ) {
						isSetOkBitmap = true ;
						 itemBitmap = bmp ;
						 imageView.setImageBitmap(itemBitmap);
					}
				}
			}catch (Exception e ){
				e.printStackTrace();
			}catch ( OutOfMemoryError  e) {
				e.printStackTrace();
				setDefaultImg ();
			}
		}
		private   void setDefaultImg (){
			try {
				// Types other than 1 and 2 get no placeholder, so the view keeps its previous
				// image.
				if (wallpapertype == 1) {
					imageView.setImageDrawable(act.getResources().getDrawable(R.drawable.solrano_wallpaper_heng_defalut));
				}else if (wallpapertype == 2){
					imageView.setImageDrawable(act.getResources().getDrawable(R.drawable.solrano_wallpaper_shu_defalut));
				}
			}catch (Exception e ){
				e.printStackTrace();
			}
		}
	}
}
