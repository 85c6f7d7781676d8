/*
 * Backs the list of chat room members: each ChatroomUserBean becomes a row with a rounded avatar,
 * a display name, the numeric user id and an admin badge. getView inflates or recycles a row,
 * caches its views in a UserViewHolder tag and calls bindUserView, which reads the bean through
 * getItem; a null list makes counts and items fall back to BaseMessageAdapter.
 */
package com.solrano.message.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class UserListAdapter extends BaseMessageAdapter{
	private List<ChatroomUserBean> users = null;
	private DisplayImageOptions imageOptions = null;

	public UserListAdapter(Context context , List<ChatroomUserBean> users) {
		super(context);
		this.users = users;
		// Built once per adapter: default_admin_1 stands in while loading and when the avatar URI
		// is empty, with radius-4 rounded corners and memory and disk caching.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1)
		.displayer(new RoundedBitmapDisplayer(4))
		.showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true)
		.cacheOnDisk(true).build();
	}

	public void bindUserView(int pos, UserViewHolder holder) {
		if(holder != null) {
			ChatroomUserBean user = (ChatroomUserBean)getItem(pos);
			if(user != null) {
				ImageLoader.getInstance().displayImage(user.userface, holder.avatar, imageOptions);
				String nickToShow = user.nick;
				// A null or empty nick falls back to the id, so user 1024 with no nick shows 1024
				// as both name and id.
				if(nickToShow == null || TextUtils.isEmpty(nickToShow)) {
					nickToShow = "" + user.userid;
				}
				holder.nickname.setText(nickToShow);
				holder.userId.setText("" + user.userid);
				// Only the value 1 shows the badge; both branches set visibility because a
				// recycled row keeps the badge state of the user it last showed.
				if(user.isadmin == 1) {
					holder.adminBadge.setVisibility(View.VISIBLE);
				}
				else {
					holder.adminBadge.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return users != null ? users.size() : super.getCount();
	}

	@Override
	public Object getItem(int pos) {
		// An out-of-range position is handed to the base class rather than indexing the list.
		return users != null && pos >= 0 && pos < users.size() ? users.get(pos) : super.getItem(pos);
	}

	@Override
	public long getItemId(int pos) {
		return super.getItemId(pos);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		if(convertView == null) {
			holder = new UserViewHolder();
			convertView = inflater.inflate(Layout.solrano_pmsg_chat_room_online_user_item, null);
			holder.avatar = (ImageView) convertView.findViewById(Id.groups_img_groups_head_id);
			holder.nickname = ((TextView) convertView.findViewById(Id.groups_item_groups_user_name_id));
			holder.userId = (TextView) convertView.findViewById(Id.groups_item_groups_id_id);
			holder.adminBadge = convertView.findViewById(Id.groups_ico_text_groups_host);
			convertView.setTag(holder);
		}
		else {
			holder = (UserViewHolder) convertView.getTag();
			holder.avatar = (ImageView) convertView.findViewById(Id.groups_img_groups_head_id);
			holder.nickname = ((TextView) convertView.findViewById(Id.groups_item_groups_user_name_id));
			holder.userId = (TextView) convertView.findViewById(Id.groups_item_groups_id_id);
			holder.adminBadge = convertView.findViewById(Id.groups_ico_text_groups_host);
		}

		bindUserView(pos, holder);
		return convertView;
	}

}
