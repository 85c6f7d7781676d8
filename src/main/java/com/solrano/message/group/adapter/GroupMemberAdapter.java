/*
 * Shows a group's members as avatar-and-name rows, capped at a fixed number of rows, with an
 * optional final "add member" row. getCount decides how many rows exist and whether the last one
 * is the add row. getView inflates or reuses a row and hands it to bindHolder, which either draws
 * the add row or looks up the member through getItem. The canAddMember flag is shared by getCount,
 * isAddItem and bindHolder, so all three agree on which row is the add row.
 */
package com.solrano.message.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 自动适配输入群人员的adapter子类
 * 
 *
 */
public class GroupMemberAdapter extends BaseMessageAdapter {
	private List<GroupUserBean> users = null;
	/**
	 * Cap on member rows; getCount never returns more than this plus one.
	 */
	private int maxVisibleCount =7;//最大的总显示数量
	private boolean canAddMember=false;
	private DisplayImageOptions displayOptions;
	public GroupMemberAdapter(final Context context,List<GroupUserBean> users,boolean hasAddItem)
	{
		super(context);
		this.users = users;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1)
		.showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();
		this.canAddMember = hasAddItem;
	}
	public void bindHolder(MemberHolder holder,int index)
	{
		if(holder!=null)
		{
			// The add row is always the last one, so with adding enabled and 3 users getCount is 4
			// and index 3 draws the plus icon and invite text.
			if(index==getCount()-1&&canAddMember)//如果有加号,则设定加号
			{
				holder.nickName.setText(Strings.groups_text_ask_new_member);
				holder.avatar.setImageResource(Drawable2.leuxun_pmsg_click_groups_add_people);
			}
			else{
				GroupUserBean user = (GroupUserBean)this.getItem(index);
				if(user!=null)
				{
					ImageLoader.getInstance().displayImage(user.userface, holder.avatar, this.displayOptions);
					String name = user.gnick;
					// The display name falls back from group nickname to nickname to the numeric
					// user id, so a user 1001 with both names empty shows "1001".
					if(name==null||TextUtils.isEmpty(name))
					{
						name = user.nick;
						if(name==null||TextUtils.isEmpty(name))
							name = ""+user.userid;
					}
					holder.nickName.setText(name);
				}
			}
		}
	}
	/**
	 * 设置是否可以加人(不可以加人时将自动去掉最后那个加号列表项)
	 */
	public void setAddMemberEnabled(boolean enable){
		// getCount and isAddItem read this flag on their next call, so the row count follows it
		// from the next layout pass.
		this.canAddMember = enable;
	}
	/**
	 * Uses the same rule as bindHolder: true only for the last row, and only while adding is
	 * enabled.
	 */
	public boolean isAddItem(int position) {
		if(this.canAddMember)
		{
			if(position==getCount()-1)
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * With adding enabled, 10 users give 8 rows (the first 7 users plus the add row) and 5 users
	 * give 6 rows. With adding disabled, 10 users give 8 rows and 5 users give 5 rows. Users
	 * beyond the cap are not shown.
	 */
	@Override
	public int getCount() {
		int count=0;
		if(users!=null)
		{
			count = users.size();
			if(canAddMember){
				if(count<maxVisibleCount){
					count++;
				}else{
					count = maxVisibleCount+1;
				}
			}else{//不可加人时最多显示maxVisibleCount+1个
				if(count>maxVisibleCount+1){
					count = maxVisibleCount+1;
				}
			}
		}else{
			count = super.getCount();
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
		Object result=null;
		// Positions outside the user list fall through to the base adapter. With more users than
		// the cap, the add row's index is still inside the list, which is why bindHolder tests for
		// the add row before calling this.
		if(users!=null&&position>-1&&position<users.size())
		{
			result = users.get(position);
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
		MemberHolder holder = null;
		if (convertView == null) {
			holder = new MemberHolder();
			convertView =inflater.inflate(Layout.solrano_pmsg_message_send_groups_list_people_item,null);
			holder.avatar= (ImageView) convertView
					.findViewById(Id.message_groups_people_head_id);
			holder.nickName = (TextView)convertView.findViewById(Id.message_nickname_send_group_id);
			convertView.setTag(holder);
		}else{
			holder = (MemberHolder) convertView.getTag();
			// Views are looked up again on every reuse, so the holder always points at this row's
			// own children.
			holder.avatar= (ImageView) convertView
					.findViewById(Id.message_groups_people_head_id);
			holder.nickName = (TextView)convertView.findViewById(Id.message_nickname_send_group_id);
		}
		bindHolder(holder, position);
		return convertView;
	}
}
