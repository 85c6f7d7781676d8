/*
 * Lists a group's members below a fixed first row that invites new members. Positions are shifted
 * by one: getCount adds a row for the invite entry, and bindHolder draws that entry at position 0
 * and member n-1 at position n. getItem indexes the member list directly, without the shift.
 * getView creates or reuses a row, refreshes the holder's view references and calls bindHolder.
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
 * 群成员列表adapter,第一项为邀请新成员
 * 
 *
 */
public class GroupMembersAdapter extends BaseMessageAdapter {
	private List<GroupUserBean> members = null;
	private DisplayImageOptions displayOptions = null;
	public GroupMembersAdapter(Context context,List<GroupUserBean> members) {
		super(context);
		this.members = members;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1)
		.showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();
	}

	public void bindHolder(int position, MemberItemHolder holder) {
		// The host sign is hidden here because a recycled row may still show it from an earlier
		// admin member.
		if(position==0){
			holder.hostSign.setVisibility(View.GONE);
			holder.avatar.setImageResource(Drawable2.leuxun_pmsg_click_groups_add_people);
			holder.nickName.setText(Strings.groups_text_ask_new_member);
		}else{
			// getItem is unshifted, so one is subtracted here: position 1 maps to the first member
			// and position 3 to the third.
			GroupUserBean member = (GroupUserBean) getItem(position-1);
			if(member!=null){
				ImageLoader.getInstance().displayImage(member.userface, holder.avatar, displayOptions);
				String nick = member.gnick;
				if(nick==null||TextUtils.isEmpty(nick)){
					nick=member.nick;
					if(nick==null||TextUtils.isEmpty(nick)){
						nick = ""+member.userid;
					}
				}
				holder.nickName.setText(nick);
				// Only an isadmin value of 1 shows the sign; any other value hides it.
				if(member.isadmin==1 ){//如果是管理员则显示标志
					holder.hostSign.setVisibility(View.VISIBLE);
				}else{
					holder.hostSign.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The invite row is always counted: a null list still yields one row, and 4 members yield 5.
	 */
	@Override
	public int getCount() {
		if (members != null) {
			return members.size() + 1;
		} else {
			return 1;
		}
	}

	@Override
	public Object getItem(int position) {
		Object result = null;
		if (members != null && position > -1 && position < members.size()) {
			result = members.get(position);
		} else {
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
		MemberItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					Layout.solrano_pmsg_groups_group_member_item, null);
			holder = new MemberItemHolder();
			convertView.setTag(holder);
		} else {
			holder = (MemberItemHolder) convertView.getTag();
		}
		// The three views are looked up on every call, whether the row is new or reused.
		holder.hostSign = convertView.findViewById(Id.groups_sign_host_group_id);
		holder.avatar = (ImageView)convertView.findViewById(Id.groups_member_head_id);
		holder.nickName = (TextView)convertView.findViewById(Id.groups_member_nickname_id);
		bindHolder(position,holder);
		return convertView;
	}

}
