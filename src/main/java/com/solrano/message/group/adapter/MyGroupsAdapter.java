/*
 * Lists groups one row per GroupBean, showing icon, name, member count and group id. getView
 * creates or reuses a row, reloads the holder's view references and calls bindHolder, which fills
 * them from getItem. A host tag is shown on groups whose userid equals the static UserInfo.userId.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class MyGroupsAdapter extends BaseMessageAdapter {
	private List<GroupBean> groups = null;
	private DisplayImageOptions displayOptions = null;
	public MyGroupsAdapter(Context context,List<GroupBean> groups) {
		super(context);
		this.groups = groups;
		// Groups without an icon, and icons still loading, show the same fixed placeholder. Loaded
		// icons are cached in memory and on disk and drawn with rounded corners.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.messager_icon90_masstext)
		.showImageOnLoading(Drawable2.messager_icon90_masstext)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();
	}
	
	public void bindHolder(int position,GroupHolder holder){
		// Positions outside the list go to the base adapter's getItem, and a null result leaves
		// the row's old content in place.
		final GroupBean group = (GroupBean) getItem(position);
		if(group!=null){
			ImageLoader.getInstance().displayImage(group.groupicon, holder.headImage, displayOptions);
			holder.groupName.setText(""+group.groupname);
			holder.memberCount.setText(""+group.usercount);
			// The tag shows only when the two ids are equal. The else branch is needed because a
			// recycled row may still carry a visible tag.
			if(UserInfo.userId==group.userid){
				holder.hostTag.setVisibility(View.VISIBLE);
			}else{
				holder.hostTag.setVisibility(View.GONE);
			}
			holder.groupIdText.setText(""+group.groupid);
		}
	}
	@Override
	public int getCount() {
		// A null list defers to the base adapter's count.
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
		GroupHolder holder = null;
		if (convertView == null) {
			convertView =inflater.inflate(Layout.solrano_pmsg_groups_my_groups_item,null);
			holder = new GroupHolder();
			convertView.setTag(holder);
		}else{
			holder = (GroupHolder) convertView.getTag();
		}
		holder.headImage = (ImageView)convertView.findViewById(Id.groups_img_groups_head_id);
		holder.groupName = (TextView)convertView.findViewById(Id.groups_item_groups_user_name_id);
		holder.memberCount = (TextView)convertView.findViewById(Id.groups_item_groups_number_id);
		holder.hostTag = convertView.findViewById(Id.groups_ico_text_groups_host);
		holder.groupIdText = (TextView)convertView.findViewById(Id.groups_item_groups_id_id);
		bindHolder(position, holder);
		return convertView;
	}

}
