/*
 * Backs the photo picker's directory list; each row shows a thumbnail, a short name and a photo
 * count for one CPicdir. A bitmap already cached on the CPicdir is shown directly. Otherwise
 * ThumbnailLoader fetches the preview on the shared executor and reports to a single
 * PhotoDirLoadCallback. Taps go to a PhotoDirClickListener holding the row's CPicdir.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.bean.CPicdir;
import com.solrano.sendtopic.image.ThumbnailLoadCallback;
import com.solrano.sendtopic.image.ThumbnailLoader;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 图片选择页，选择图片目录的 适配器  */
public class PhotoDirAdapter extends BaseAdapter {
	
	/** 当前页面 */
	final Activity activity;
	public LayoutInflater inflater;
	/** 图片目录列表 */
	public List<CPicdir> dirs;
	public ThumbnailLoader thumbLoader = null;
	private final int thumbSize;
	/**
	 * Starts at 0 and changes only through setSelectedIndex; that method does not refresh the
	 * list.
	 */
	int selectedIndex = 0;
	public ExecutorService executor;
	/**
	 * One callback instance is shared by every row's thumbnail request.
	 */
	ThumbnailLoadCallback loadCallback = new PhotoDirLoadCallback(this);
	Handler handler;

	public PhotoDirAdapter(Activity activity, List<CPicdir> tinfos,
			int thumbsize, ExecutorService executor, Handler handler) {
		this.activity = activity;
		this.dirs = tinfos;
		this.thumbSize = thumbsize;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thumbLoader = new ThumbnailLoader("");
		this.executor = executor;
		this.handler = handler;
	}
 
	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}

	@Override
	public int getCount() {
		// A null directory list shows as empty rather than failing.
		return dirs == null ? 0 : dirs.size();
	}

	@Override
	public Object getItem(int position) {
		return dirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("---------------getview");
		View v = null;
		final PhotoDirViewHolder holder;
		if (convertView == null) {
			holder = new PhotoDirViewHolder(this);
			v = inflater.inflate(Layout.phone_photo_gallery_item, null);
			holder.thumbImage = (ImageView) v
					.findViewById(Id.phone_ace_phontos_img_id);
			holder.nameText = (TextView) v
					.findViewById(Id.phone_ace_text_gallery_name_id);
			holder.countText = (TextView) v
					.findViewById(Id.phone_ace_photos_number_id);
			holder.itemLayout = (LinearLayout) v.findViewById(Id.phone_ace_layout_switch_id);
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (PhotoDirViewHolder) v.getTag();
		}

		CPicdir tinfo = dirs.get(position);
		if (tinfo != null) {
			// 设置图片文件缩略图
			if (tinfo.mbitmap == null || tinfo.mbitmap.isRecycled()) {
				System.out.println("PhotoCataAdapter::---------:"
						+ activity.getLocalClassName());

				thumbLoader.loadThumbnail(holder.thumbImage, position,
						activity.getLocalClassName(), tinfo.prevpath,
						loadCallback, 200, 200, executor, false);
				holder.thumbImage.setImageResource(Drawable2.post_bg_default_img);
			} else {
				System.out.println("------------!tinfo.mbitmap.isRecycled()---");
				holder.thumbImage.setImageBitmap(tinfo.mbitmap);
			}
			holder.nameText.setText(tinfo.dirshortname);
			// Displays the count in parentheses, e.g. 12 photos gives "( 12 )".
			holder.countText.setText("( " + Integer.toString(tinfo.nums) + " )");
			// The listener holds the CPicdir itself, so the tap refers to this row's directory
			// rather than to its position.
			holder.itemLayout.setOnClickListener(new PhotoDirClickListener(this, tinfo));
		}
		return v;
	}
}
