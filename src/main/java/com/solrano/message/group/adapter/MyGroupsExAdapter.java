/*
 * Lists groups like MyGroupsAdapter, but adds a section header above a group whose userid differs
 * from UserInfo.userId when the group before it matches. bindHolder looks at the previous group as
 * well as the current one to find where that change happens. getView creates or reuses a row,
 * refreshes the holder's view references, including the header view, and calls bindHolder.
 */
package com.solrano.message.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyGroupsExAdapter extends BaseMessageAdapter {
	private List<GroupBean> groups = null;
	private DisplayImageOptions displayOptions = null;
	public MyGroupsExAdapter(Context context,List<GroupBean> groups) {
		super(context);
		this.groups = groups;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.messager_icon90_masstext)
		.showImageOnLoading(Drawable2.messager_icon90_masstext)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();
	}
	
	public void bindHolder(int position,GroupExHolder holder){
		final GroupBean group = (GroupBean) getItem(position);
		// At position 0 this asks for index -1, which falls through to the base adapter's getItem;
		// the position 0 branch below covers the first row on its own.
		final GroupBean preGroup = (GroupBean)getItem(position-1);
		if(group!=null){
			ImageLoader.getInstance().displayImage(group.groupicon, holder.headImage, displayOptions);
			holder.groupName.setText(""+group.groupname);
			holder.memberCount.setText(""+group.usercount);
			if(UserInfo.userId==group.userid){
				holder.hostTag.setVisibility(View.VISIBLE);
			}else{
				holder.hostTag.setVisibility(View.GONE);
			}
			holder.groupIdText.setText(""+group.groupid);
			//设置分隔
			if(preGroup!=null&&UserInfo.userId==preGroup.userid&&UserInfo.userId!=group.userid){
				holder.addSection.setVisibility(View.VISIBLE);
				TextView tip = (TextView)holder.addSection.findViewById(Id.groups_text_tips_id_friends);
				// The header's label view may be absent, so its text is set only when the view is
				// found.
				if(tip!=null)tip.setText(Strings.groups_text_join_label);
			}else if(position==0&&UserInfo.userId!=group.userid){
				holder.addSection.setVisibility(View.VISIBLE);
				TextView tip = (TextView)holder.addSection.findViewById(Id.groups_text_tips_id_friends);
				if(tip!=null)tip.setText(Strings.groups_text_join_label);
			}else{
				// Hidden explicitly so a recycled row that once held the header does not keep it.
				holder.addSection.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public int getCount() {
		if(groups!=null){
			return groups.size();
		}else{
			return super.getCount();
		}
	}
	@Override
	public Object getItem(int position) {
		Object result=null;
		if(groups!=null&&position>-1&&position<groups.size())
		{
			result = groups.get(position);
		}
		else{
			result = super.getItem(position);
		}
		return result;
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupExHolder holder = null;
		if (convertView == null) {
			convertView =inflater.inflate(Layout.solrano_pmsg_groups_my_groups_item_ex,null);
			holder = new GroupExHolder();
			convertView.setTag(holder);
		}else{
			holder = (GroupExHolder) convertView.getTag();
		}
		holder.headImage = (ImageView)convertView.findViewById(Id.groups_img_groups_head_id);
		holder.groupName = (TextView)convertView.findViewById(Id.groups_item_groups_user_name_id);
		holder.memberCount = (TextView)convertView.findViewById(Id.groups_item_groups_number_id);
		holder.hostTag = convertView.findViewById(Id.groups_ico_text_groups_host);
		holder.groupIdText = (TextView)convertView.findViewById(Id.groups_item_groups_id_id);
		holder.addSection=  convertView.findViewById(Id.groups_item_add_section_id);
		bindHolder(position, holder);
		return convertView;
	}

}
