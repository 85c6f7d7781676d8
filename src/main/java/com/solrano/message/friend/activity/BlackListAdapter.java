/*
 * Binds the blocked-user list held by FriendBlackListActivity to rows that show a name, an id, a
 * head image and a cancel button. The adapter keeps no list of its own: every method reads
 * activity.blackUserList, and setData refills that list in place. Rows are recycled through a
 * BlackListViewHolder kept in each view's tag. Each bind stores the row position and the entry's
 * itemno where the row's click listeners can find them.
 */
package com.solrano.message.friend.activity;

import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.friend.adapter.BaseFriendAdapter;
import com.solrano.message.friendlib.bean.FriendBlackBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

class BlackListAdapter extends BaseFriendAdapter {

	final FriendBlackListActivity activity;

	BlackListAdapter(FriendBlackListActivity activity) {
		this.activity = activity;
	}

	public void setData(List<UserBean> users) {
		if (activity.blackUserList != null) {
			// If blackUserList is null, setData does nothing, not even a redraw.
			activity.blackUserList.clear();
			if (users != null) {
				activity.blackUserList.addAll(users);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if ((activity.blackUserList != null) && (activity.blackUserList.size() > 0)) {
			return activity.blackUserList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int pos) {
		if ((activity.blackUserList != null) && (activity.blackUserList.size() > 0)) {
			return activity.blackUserList.get(pos);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if ((activity.blackUserList == null) || (activity.blackUserList.size() <= 0)) {
			return null;
		}

		UserBean user = activity.blackUserList.get(position);
		if (user == null) {
			return null;
		} else {
			if (view == null) {
				view = activity.inflater.inflate(Layout.solrano_pmsg_friend_item_list_delete_black_image, parent, false);
				// The holder is built once per inflated view; later binds reuse it from the tag.
				BlackListViewHolder viewHolder = new BlackListViewHolder(this, view);
				view.setTag(viewHolder);
			}
			BlackListViewHolder viewHolder = (BlackListViewHolder) view.getTag();
			// Reset on every bind because a recycled view's holder may still point at its previous
			// row.
			viewHolder.position = position;
			viewHolder.nameView.setText(user.frinick);
			viewHolder.idView.setText(user.friuserid + "");
			viewHolder.userId = user.friuserid;

			// A null or blank address is shown as no address, with failOptions.
			if (user.img == null || user.img.trim().length() == 0) {
				activity.imageLoader.displayImage(null, viewHolder.headImage, activity.failOptions);
			} else {
				activity.imageLoader.displayImage(user.img, viewHolder.headImage, activity.loadingOptions);
			}

			// Every entry must be a FriendBlackBean, or this cast throws.
			FriendBlackBean blackBean = (FriendBlackBean) user;
			viewHolder.cancelButton.setTag(Id.friend_list_black_friend_friend_item_no_tag, new Integer(blackBean.itemno));
			return view;
		}
	}
}
