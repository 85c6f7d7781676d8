/*
 * Backs a list of chat rooms, turning each ChatroomBean into a row with a rounded icon, the room
 * name and the user count. getView inflates or reuses a row, keeps its views in a RoomViewHolder
 * tag and calls bindRoomView, which fetches the bean through getItem; with no list, counts and
 * items come from BaseMessageAdapter.
 */
package com.solrano.message.chatroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class RoomListAdapter extends BaseMessageAdapter{
	private List<ChatroomBean> rooms = null;
	/**
	 * Shared by every row: the placeholder shows while loading and for an empty icon URI, corners
	 * get radius 4, and bitmaps are cached in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(Drawable2.chat_room_eg_head_img)
			.showImageOnLoading(Drawable2.chat_room_eg_head_img)
			.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true)
			.build();

	public RoomListAdapter(Context context , List<ChatroomBean> rooms) {
		super(context);
		// The caller's list is kept by reference, so edits to it show in later getCount and
		// getView calls.
		this.rooms = rooms;
	}

	public void bindRoomView(RoomViewHolder holder, int position) {
		if(holder != null) {
			ChatroomBean room = (ChatroomBean)getItem(position);
			if(room != null) {
				ImageLoader.getInstance().displayImage(room.icon, holder.icon, imageOptions);
				// Concatenating with the empty string makes text of any field type; a null name
				// appears as the word null.
				holder.name.setText("" + room.roomname);
				holder.count.setText("" + room.usercount);
			}
		}
	}

	@Override
	public int getCount() {
		return rooms != null ? rooms.size() : super.getCount();
	}

	@Override
	public Object getItem(int pos) {
		// Positions outside 0 to size - 1 go to the base class instead of throwing; bindRoomView
		// skips the row if that returns null.
		return rooms != null && pos > -1 && pos < rooms.size() ? rooms.get(pos) : super.getItem(pos);
	}

	@Override
	public long getItemId(int pos) {
		return super.getItemId(pos);
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		RoomViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(Layout.solrano_pmsg_chat_room_member_item, null);
			holder = new RoomViewHolder();
			holder.icon = ((ImageView) convertView.findViewById(Id.chat_room_room_img_id));
			holder.name = ((TextView) convertView.findViewById(Id.chat_room_room_head_id));
			holder.count = ((TextView) convertView.findViewById(Id.chat_room_peoples_number_id));
			convertView.setTag(holder);
		}
		else {
			holder = (RoomViewHolder) convertView.getTag();
			holder.icon = ((ImageView) convertView.findViewById(Id.chat_room_room_img_id));
			holder.name = ((TextView) convertView.findViewById(Id.chat_room_room_head_id));
			holder.count = ((TextView) convertView.findViewById(Id.chat_room_peoples_number_id));
		}

		bindRoomView(holder, pos);
		return convertView;
	}


}
