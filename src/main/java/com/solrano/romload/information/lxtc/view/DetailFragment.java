/*
 * Shows one rom's details: a horizontal gallery of its pictures above a WebView that renders the
 * rom's description as HTML. Tapping a picture turns the whole picture list into infoBean objects
 * and opens PhotoDetilActivity with that list and the tapped position.
 */
package com.solrano.romload.information.lxtc.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.example.romload.R;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.romload.information.framework.bean.PicInfo;
import com.solrano.romload.information.framework.bean.RomInfo;
import com.solrano.romload.information.lxtc.adapter.GalleryAdapter;
import com.solrano.romload.information.lxtc.controller.ImageControlle;
import com.solrano.romload.information.lxtc.customerview.ControlSilpGallery;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment {
	
	private WebView lexunrom_rom_webview;
	private List<PicInfo> piclist;
	private GalleryAdapter adapter;
	private RomInfo romentity;
	private View view;
	private Context mContext;
	private ControlSilpGallery lexunrom_rom_gallery;
	private ImageControlle controlle;
	private List<infoBean> info = null;
	
	/**
	 * Takes the pictures and rom info directly; romentity must be non-null because onCreateView
	 * reads its rominfo.
	 */
	@SuppressLint("ValidFragment")
	public DetailFragment(Context mContext,List<PicInfo> piclist,RomInfo romentity){
		this.mContext = mContext;
		this.piclist = piclist;
		this.romentity = romentity;
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.lexunrom_rom_pinglun_item, null);
		lexunrom_rom_gallery = (ControlSilpGallery)view.findViewById(R.id.lexunrom_rom_gallery);
		// The gallery is measured without constraints so its measured width is known. It is then
		// scrolled by half that width plus an eighth of the value at index 1 of
		// SystemUtil.getDeviceInfo.
		lexunrom_rom_gallery.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
	    int screenWidens = SystemUtil.getDeviceInfo(mContext)[1];
	    Log.v("ceshi","宽度---->"+screenWidens);
		lexunrom_rom_gallery.scrollBy(lexunrom_rom_gallery.getMeasuredWidth()/2+screenWidens/8,0);
		lexunrom_rom_webview = (WebView)view.findViewById(R.id.lexunrom_rom_webview);
		// With no pictures, the gallery is hidden and gets no adapter.
		if(piclist!=null && piclist.size()>0){
			adapter = new GalleryAdapter(mContext, piclist);
			lexunrom_rom_gallery.setAdapter(adapter);
		}else{
			lexunrom_rom_gallery.setVisibility(View.GONE);
		}
		String data = romentity.rominfo;
		StringBuffer str = new StringBuffer();
		// The description is placed in a minimal UTF-8 page; word-break:break-all lets long
		// unbroken runs wrap inside the view.
		str.append("<html>")
		   .append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />")
		   .append("<body>")
		   .append("<p style=\"word-break:break-all; \">")
		   .append(data)
		   .append("</p></body></html>");
		lexunrom_rom_webview.loadDataWithBaseURL("",str.toString(),"text/html","UTF-8","");
		initEvent();
		return view;
	}

	private void initEvent() {
		lexunrom_rom_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list is rebuilt on every tap, so it matches piclist as it stands at that
				// moment.
				info = getInfo(piclist);
								Intent intent = new Intent(mContext, PhotoDetilActivity.class);
								Bundle bd = new Bundle();
								// The Serializable cast holds because getInfo always returns an
								// ArrayList.
								bd.putSerializable("RESULT_LIST", (Serializable) info);
								bd.putInt("POSITION",position);
								intent.putExtras(bd);
				                startActivity(intent);
			
			}
		});
		
	}
	/**
	 * Maps each PicInfo to an infoBean from its file size, actual URL and rid as text, keeping the
	 * order; a null or empty input gives an empty list, never null.
	 */
	private List<infoBean> getInfo(List<PicInfo> picinfo){
		  List<infoBean> info=new ArrayList<infoBean>();
		  if(picinfo!=null&&picinfo.size()>0){
		   for (PicInfo pic : picinfo) {
			 infoBean bean = new infoBean(pic.filesize,pic.acturl,pic.rid+"");
			info.add(bean);
			}
		   return info;
		  }else {
			  return info;
		}
	}
 
  
}
