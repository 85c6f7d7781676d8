/*
 * Shows link attachments followed by one extra "add" cell. That cell opens AddNetUrlAct through
 * AddUrlClickListener unless the list is already too large. Link rows show the bean's title with a
 * fixed icon. Their bean is stored in the delete button's and icon's tags for the delete and
 * preview listeners built with this adapter.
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

import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicAttachmentAddAdapter extends BaseAdapter {
	public Activity activity = null;
	public List<TopicAttachmentBean> attachments = null;
	Handler handler;
	public Map<String, Integer> nameIndex = new HashMap<String, Integer>();
	Fragment fragment;

	public TopicAttachmentAddAdapter(Activity activity, Fragment fragment,List<TopicAttachmentBean> attachments,
			Handler handler) {
		this.attachments = attachments;
		this.activity = activity;
		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		System.out.println(attachments.size() + "  =getCount.......");
		// The count is one more than the list size; e.g. three links give four rows, with position
		// 3 being the add cell.
		return attachments.size()+1;
	}

	@Override
	public Object getItem(int position) {
		// Only positions below attachments.size() map to a bean; the trailing add cell has no
		// item.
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
		final AddAttachmentViewHolder holder;
		// The holder rides on the row's tag, so recycled rows skip inflation and view lookups.
		if (convertView != null) {
			v = convertView;
			holder = (AddAttachmentViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(activity).inflate(
					Layout.phone_ace_post_add_att_item, null);
			holder = new AddAttachmentViewHolder(this);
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
		// the extra last item is the "add" button
		if(position==this.attachments.size())
		{
			// The add branch does not reset the icon's tag, so it may still hold a bean from an
			// earlier binding; AddUrlClickListener never reads it.
			holder.logoImage.setImageResource(Drawable2.messager_icon_myphoto);
			holder.deleteButton.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.GONE);
			holder.showFlagImage.setVisibility(View.GONE);
			holder.logoImage.setOnClickListener(new AddUrlClickListener(this));
		}
		else
		{
		TopicAttachmentBean att = attachments.get(position);
		if (att != null) {
				// Dropping the old listener before binding keeps a row recycled from the add cell
				// from opening the URL screen.
				holder.logoImage.setOnClickListener(null);
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.nameText.setVisibility(View.VISIBLE);
				// Link entries have no size, so the size text is hidden and the title takes the
				// name slot.
				holder.sizeText.setVisibility(View.GONE);
				holder.nameText.setText(att.title);
				holder.logoImage.setImageResource(Drawable2.solrano_sjgs_operate_icon_line);
				// The bean is put on the tags rather than into the listeners' constructors, so it
				// is overwritten at every rebind of a recycled row.
				holder.deleteButton.setTag(att);
				holder.deleteButton
						.setOnClickListener(new AttachmentDeleteClickListener(this));
				holder.logoImage.setTag(att);
				holder.logoImage.setOnClickListener(new AttachmentPreviewClickListener(
						this));
				
				// The flag shows only when isshow is exactly 1.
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
