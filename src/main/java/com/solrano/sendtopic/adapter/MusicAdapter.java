/*
 * Shows a list of Music items, each with its name and icon resource. At most one row, the one at
 * selectedPosition, is marked with a check icon.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.bean.Music;
import com.solrano.sjgsparts.R;

import java.util.List;

public class MusicAdapter extends BaseAdapter
{
	public Activity activity;
	public List<Music> musics;
	/**
	 * -1 marks no row. The field is public, and a change shows only after the list is redrawn, for
	 * example through notifyDataSetChanged.
	 */
	public int selectedPosition = -1;
	
	public MusicAdapter(Activity activity, List<Music> musics)
	{	
		this.musics = musics;
		this.activity = activity;
	}

	@Override
	public int getCount()
	{

		System.out.println(musics.size()+"  =getCount.......");
		return musics.size();
	}

	@Override
	public Object getItem(int pos)
	{
		return musics.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		MusicViewHolder holder;
		System.out.println(position+"  getview.......");
		// A recycled row keeps its MusicViewHolder in the tag, so its views are looked up only
		// once.
		if (convertView != null)
		{
			holder =    (MusicViewHolder)convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(activity).inflate(R.layout.phone_ace_list_item_h3, null);
			holder = new MusicViewHolder(this);			
			holder.textType = (TextView)convertView.findViewById(R.id.phone_ace_item_text_type_id);
			holder.logo = (ImageView)convertView.findViewById(R.id.phone_ace_switch_item_logo_id);
			holder.chosenIcon = (ImageView) convertView.findViewById(R.id.phone_ace_item_chosed_ico_id);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.phone_ace_layout_switch_id);
			
			convertView.setTag(holder);
		}

		final Music item = musics.get(position);
		if(item!=null)
		{
			holder.textType.setText(item.name);
			holder.logo.setImageResource(item.res_id);
		}
		// Set outside the null check, so a recycled row always gains or loses the mark to match
		// its new position.
		holder.chosenIcon.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);

		return convertView;
	}
	
}
