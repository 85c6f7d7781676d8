/*
 * Binds a list of ArticleType entries to rows that each show a name and a check mark. The
 * selection comes from the static WriteTopicActivity.selectedTypeIndex, not from state kept in the
 * adapter. Every row gets a fresh ArticleTypeClickListener holding its position and type.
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

import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.bean.ArticleType;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class ArticleTypeAdapter extends BaseAdapter {
	public Activity activity = null;

	public List<ArticleType> types = null;

	Handler handler;

	/**
	 * types must be non-null before the list asks for a count, because getCount and getView call
	 * it directly.
	 */
	public ArticleTypeAdapter(Activity activity,List<ArticleType> types, Handler handler) {
		this.types = types;
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		System.out.println(types.size() + "  =getCount.......");
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		View v = null;
		ArticleTypeViewHolder holder;
		// A recycled row carries its ArticleTypeViewHolder in its tag, so the three child lookups
		// run only once per inflated view.
		if (convertView != null) {
			v = convertView;
			holder = (ArticleTypeViewHolder) v.getTag();
		} else {
			v = LayoutInflater.from(activity).inflate(
					Layout.phone_ace_submenu_item_yy, null);
			holder = new ArticleTypeViewHolder(this);
			holder.checkedIcon= (ImageView) v.findViewById(Id.phone_ace_img_cheaked_sub_id);
			holder.nameText = (TextView) v.findViewById(Id.phone_ace_text_submenu_id);
			holder.itemLayout = (LinearLayout) v.findViewById(Id.phone_ace_layout_submenu_id);
			
			v.setTag(holder);
		}
		ArticleType type = types.get(position);
		// A null entry still yields a row, but its views keep whatever an earlier binding left in
		// them.
		if (type != null)
		{
			// The selection index is static, so every instance of this adapter reads the same
			// value. INVISIBLE keeps the icon's space, so names stay aligned whether or not the
			// row is checked.
			if(position==WriteTopicActivity.selectedTypeIndex)
			{
				holder.checkedIcon.setVisibility(View.VISIBLE);
			}else
			{
				holder.checkedIcon.setVisibility(View.INVISIBLE);
			}
			holder.nameText.setText(type.name);
			// A new listener is set on each bind so that a recycled row reports its current
			// position and type, not those of its previous binding.
			holder.itemLayout.setOnClickListener(new ArticleTypeClickListener(this, position, type));
		}
		return v;
	}
}
