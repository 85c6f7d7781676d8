/*
 * Shows the topic's attachment list. A bean whose localurl is null acts as the "add" cell; every
 * other bean shows its file name, size, icon and an isshow flag. Icons come from
 * FileAdapter.loadIcon, which works synchronously. Each row gets new click listeners for add, open
 * and remove, built with this adapter.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sendtopic.file.FileProvider;
import com.solrano.sendtopic.util.FileSizeUtil;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicAttachmentAdapter extends BaseAdapter {
	public Activity activity = null;
	/**
	 * Both getCount and getView read this list directly, so it must be set before the adapter is
	 * used.
	 */
	public List<TopicAttachmentBean> attachments = null;
	Handler handler;
	public Map<String, Integer> nameIndex = new HashMap<String, Integer>();
	Fragment fragment;

	public TopicAttachmentAdapter(Activity activity, Fragment fragment,
			List<TopicAttachmentBean> attachments,
			Handler handler) {
		this.attachments = attachments;
		this.activity = activity;
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		System.out.println(attachments.size() + "  =getCount.......");
		return attachments.size();
	}

	@Override
	public Object getItem(int position) {
		return attachments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		View v = null;
		final AttachmentViewHolder holder;
		// The holder rides on the row's tag, so recycled rows reuse their looked-up views.
		if (convertView != null) {
			v = convertView;
			holder = (AttachmentViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(activity).inflate(
					Layout.phone_ace_post_add_att_item, null);
			holder = new AttachmentViewHolder(this);
			holder.logoImage = (ImageView) v
					.findViewById(Id.phone_ace_img_att_logo_id);
			holder.showFlagImage = (ImageView) v
					.findViewById(Id.phone_ace_img_att_isshow_id);
			holder.itemLayout = v.findViewById(Id.view_layout);
			holder.deleteButton = (ImageButton) v
					.findViewById(Id.phone_ace_att_img_delete_id);
			holder.nameText = (TextView) v
					.findViewById(Id.phone_ace_att_file_name_id);
			holder.sizeText = (TextView) v
					.findViewById(Id.phone_ace_att_file_size_id);
			v.setTag(holder);
		}
		TopicAttachmentBean att = attachments.get(position);
		if (att != null) {
			// A null localurl marks the add cell: all file details are hidden and only the add
			// icon stays clickable.
			if (att.localurl == null) {
				holder.logoImage.setImageResource(Drawable2.messager_icon_myphoto);
				holder.deleteButton.setVisibility(View.GONE);
				holder.nameText.setVisibility(View.GONE);
				holder.sizeText.setVisibility(View.GONE);
				holder.showFlagImage.setVisibility(View.GONE);
				holder.logoImage.setOnClickListener(new AttachmentAddClickListener(
						this));
			} else {
				// Clearing the listener first means a row recycled from the add cell does not keep
				// its add listener.
				holder.logoImage.setOnClickListener(null);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.sizeText.setVisibility(View.VISIBLE);
				holder.nameText.setText(FileProvider.getFileName(att.localurl));

				// The icon is chosen from the local path's category, and null is passed for the
				// hint, so no size hint appears here.
				com.solrano.sendtopic.adapter.FileAdapter.loadIcon(activity,
						holder.logoImage, null, att.localurl);
				// Size text comes from filesize, not from the file on disk.
				String strSize = FileSizeUtil.formatSize(att.filesize);
				holder.sizeText.setText(strSize);
				
				// The remove listener holds both position and bean, which are fixed at bind time
				// and refreshed on each rebind.
				holder.deleteButton
						.setOnClickListener(new AttachmentRemoveClickListener(
								this,position, att));
				holder.logoImage.setOnClickListener(new AttachmentOpenClickListener(
						this, position));
				
				// Only isshow == 1 shows the flag; any other value hides it.
				if(att.isshow==1)
				{
				holder.showFlagImage.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.showFlagImage.setVisibility(View.GONE);
				}
			}
		}
		return v;
	}

}
