/*
 * Binds a list of PicClassBean items to grid cells that each show one class name as text, and
 * opens WallpaperClassAct for the tapped item with the adapter's wallpaper type. Views are
 * recycled through a ViewHolder stored in the view tag. refresh records the current row, and the
 * click listener, attached once per inflated view, reads that row when tapped. Both list setters
 * swap the list reference without notifying, so callers must call notifyDataSetChanged themselves.
 */
package com.solrano.wallpaper.information.lxtc.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.wallpaper.information.lxtc.setting.R;
import com.solrano.wallpaper.information.lxtc.setting.bean.PicClassBean;
import com.solrano.wallpaper.information.lxtc.setting.view.MBaseActivity;
import com.solrano.wallpaper.information.lxtc.setting.view.WallpaperClassAct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PicClassAdapter extends MBaseAdapter 
{
   private List<PicClassBean> dataList;

	private LayoutInflater mInflater;
	private Context context = null ;
	public  int isFlag = 0;
	private GridView gridview ;
	private MBaseActivity act ;
	private int wallpapertype;
	public PicClassAdapter(MBaseActivity act,GridView _gridview ,int wallpapertype)
	{
		this.act = act ;
		this.wallpapertype = wallpapertype ;
		this.gridview = _gridview ;
		dataList = new ArrayList<PicClassBean>() ;
		mInflater = LayoutInflater.from(act);
		context = act.getApplicationContext() ;
		
	}
	/**
	 * Sets only the list and context; act and wallpapertype keep their defaults, and the click
	 * handler reads act.
	 */
	public PicClassAdapter(Context context, List<PicClassBean> resultList) {
		dataList = resultList;
		this.context = context ;
		mInflater = LayoutInflater.from(context);
	}
	public void setDataList(List<PicClassBean> resultList ,int flag ) {
		dataList = resultList;
		this.isFlag = flag ;

	}

	public int getCount() {
		// A null list reports zero rows instead of failing.
		return dataList!=null ? dataList.size():0;
	}

	public Object getItem(int position) {
		return dataList!=null ? dataList.get(position):null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.lexunwallpaper_sjbz_fenlei_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		 // Runs on fresh and recycled views alike, so a reused holder's position and text always
		 // match the row being drawn.
		 holder.refresh(position);
		return convertView;
	}
    public void setList (List<PicClassBean> mClass){
    	this.dataList = mClass;
    }
     
	class ViewHolder {
		public TextView     mtestView ; 
		public int position ;
    	
		public ViewHolder(final View convertView ){
			mtestView = (TextView) convertView.findViewById(R.id.fenlei_class_name);
			mtestView.setOnClickListener(new View.OnClickListener() {   
				public void onClick(View v) {
					try {
						Intent  intent = new Intent() ;
						intent.setClass(act.getApplicationContext(), WallpaperClassAct.class) ;
						// The bean goes into the intent as a Serializable, so PicClassBean must
						// implement it; a failed cast or a missing act is caught and only logged.
						intent.putExtra("class", (Serializable)dataList.get(position));
						intent.putExtra("typeid",wallpapertype);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
						act.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}      

			}); 
		}
	   
    	
    	public void refresh (int position){
    		this.position = position ;
    		mtestView.setText(dataList.get(this.position).classname);
    	}
		
    	
    }
	 
}
