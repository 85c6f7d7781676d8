/*
 * Lists files the user can pick for upload, showing a name, a formatted size, a thumbnail and a
 * check mark on each row. Selection lives both in each FileInfo.checked flag and in the global
 * CAPP.uploadfileMap; getView reads the map to mark files chosen earlier. UploadToggleListener,
 * created on every bind, changes the selection and reports through the handler. The handler, the
 * upload mode and the rankcent preference read in the constructor decide how a tap is handled.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.common.util.PrefsUtil;
import com.solrano.sendtopic.audio.FormatUtils;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sjgs.bean.HomeListItemBean;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sjgsparts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 选择文件适配器
 */
public class FileSelectAdapter extends BaseAdapter{
	/**
	 * 文件列表
	 */
	public List<FileInfo> files;
	
	/**
	 * activity
	 */
	public Activity activity;
	
	
	private ExecutorService pool;
	LayoutInflater inflater;
	private List<HomeListItemBean> items = new ArrayList<HomeListItemBean>();
	
	
	FileCategory category = null;
	
	/**
	 * Mode 10 makes a row tap post message 20 with the position instead of toggling selection.
	 */
	int uploadMode;
	
	/**
	 * 选中的项目
	 */
	public int selectedIndex = -1;
	
	/**
	 * 积分等级（默认为-1）
	 */
	int rankCent = -1; 
	
	/**
	 * Must be non-null whenever a row can be tapped, since UploadToggleListener posts to it
	 * without a check.
	 */
	Handler handler;
	/**
	 * 构造方法
	 * @param act
	 * @param list
	 * @param handler
	 * @param uploadModel
	 */
	public FileSelectAdapter(Activity act, List<FileInfo> list,Handler handler,int uploadModel) {
		this.files =list;
		this.activity =act;
		this.inflater = LayoutInflater.from(act);
		this.handler = handler;
		this.uploadMode = uploadModel;

		// Stays -1 when the preference is missing. UploadToggleListener restricts archive and
		// package files only for values from 1 to 299.
		rankCent = PrefsUtil.getInt(activity, "rankcent", -1);
	}
	public void setCategory(FileCategory mCategory){
		this.category = mCategory;
	}
	
	@Override
	public int getCount() {
		System.out.println(files.size()+"  =getCount.......");
		return files.size();
	}

	@Override
	public Object getItem(int arg0) {
		return files.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileViewHolder holder ;
		System.out.println(position+"  getview.......");
		if(convertView != null){
			holder = (FileViewHolder) convertView.getTag();
		}else{
			holder = new FileViewHolder(this);
			convertView = LayoutInflater.from(activity).inflate(R.layout.post_chose_card_file_item, null);
			holder.thumb = (ImageView)convertView.findViewById(R.id.ace_post_file_img_id);
			holder.chosenIcon = (ImageView) convertView.findViewById(R.id.phone_ace_item_chosed_ico_id);
			holder.nameView = (TextView) convertView.findViewById(R.id.ace_post_file_item_name_id);
			holder.sizeView = (TextView) convertView.findViewById(R.id.ace_post_file_item_size_id);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.post_chose_list_item_lly);

			// Each newly inflated row gets one HomeListItemBean, bound to its thumbnail view and
			// its position at inflation time, and kept in items.
			holder.item = new HomeListItemBean(activity);
			holder.item.setPool(pool).setImgviews(holder.thumb).setPosition(position);
			items.add(holder.item);
			convertView.setTag(holder);
		}

		final FileInfo item = files.get(position);
		if(item != null){
			holder.nameView.setText(item.name);
			String sizeFormat = FormatUtils.formatSize(item.size);
			holder.sizeView.setText("大小:"+sizeFormat);
			
			// The flag is only set here, never cleared, so a file chosen earlier stays marked when
			// the list is rebuilt.
			if(CAPP.uploadfileMap.containsKey(item.path)){// 已选中的文件列表中包括当前文件
				item.checked = true;
			}
			
			if(item.checked){
				holder.chosenIcon.setVisibility(View.VISIBLE);
			}else{
				holder.chosenIcon.setVisibility(View.GONE);
			}
			// A thumbnail failure is printed, and the row is still returned with its text and
			// check mark.
			try{
				com.solrano.sendtopic.adapter.FileAdapter.loadThumbnail(activity,category, null, holder.thumb,null, item.path, item.name, position);
			}catch (Exception e) {
				e.printStackTrace();
			}


			holder.layout.setOnClickListener(new UploadToggleListener(this,position,item,holder));
			


		}

		return convertView;
	}
	
}
