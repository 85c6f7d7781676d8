/*
 * Adapts the activity's message list for a ListView. For each message it picks a row view from
 * sendstate and msgtype, binds it together with the previous message, loads the avatar and wires
 * avatar taps. Rows are inflated fresh on every call; convertView is never reused. Messages, user
 * id, token, face URL, image options and the message listener all come from the activity, so the
 * activity must have these set before the list is shown.
 */
package com.solrano.message.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.view.MessageAttachReceiveItem;
import com.solrano.message.view.MessageAttachSendItem;
import com.solrano.message.view.MessageBaseItem;
import com.solrano.message.view.MessageDetaiItem;
import com.solrano.message.view.MessageFileReceiveItem;
import com.solrano.message.view.MessageFileSendItem;
import com.solrano.message.view.MessageListItem;
import com.solrano.message.view.MessageListItemSystemFriend;
import com.solrano.message.view.MessageReceiveLocationItem;
import com.solrano.message.view.MessageRecorderReceiveItem;
import com.solrano.message.view.MessageRecorderSendItem;
import com.solrano.message.view.MessageSendLocationItem;
import com.solrano.message.view.MessageVideoReceiveItem;
import com.solrano.message.view.MessageVideoSendItem;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 界面列表视图实现 **/
public class MessageListAdapter extends BaseMessageAdapter {
	final MessageDetailActivity activity;

	public MessageListAdapter(MessageDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Falls back to the base adapter while the activity has no message list.
		return activity.messages != null ? activity.messages.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Positions outside the list go to the base adapter instead of throwing.
		return (activity.messages != null && position > -1 && position < activity.messages.size()) ? activity.messages.get(position) : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageBean msgItem = (MessageBean) getItem(position);

		// 如果未得到有效的消息内容，则不做任何处理
		if (null == msgItem) {
			// Clearing convertView makes this position return null.
			convertView = null;
		} else {
			MessageBaseItem item = null;

			// 如果是系统账号9100，则返回系统列表的View
			if (msgItem.objuserid == 9100) {
				item = (MessageListItemSystemFriend) inflater.inflate(Layout.solrano_pmsg_message_system_9100, null);
			} else if (msgItem.sendstate == 10 && msgItem.msgtype == 2) {
				item = (MessageRecorderReceiveItem) inflater.inflate(Layout.solrano_pmsg_message_recoder_receive_item, null);
			} else if (msgItem.sendstate == 10 && msgItem.msgtype == 5) // 收到位置共享
				item = (MessageReceiveLocationItem) inflater.inflate(Layout.solrano_pmsg_message_map_receive_item, null);
			else if (msgItem.sendstate == 10 && msgItem.msgtype == 4) // 收到视频
				item = (MessageVideoReceiveItem) inflater.inflate(Layout.solrano_pmsg_message_video_receive_item, null);
			else if (msgItem.sendstate == 10 && msgItem.msgtype == 10) // 收到文件
				item = (MessageFileReceiveItem) inflater.inflate(Layout.solrano_pmsg_message_attanch_receive_file_item, null);
			else if (msgItem.sendstate == 10 && msgItem.msgtype > 2) // 收到依托附加信息的文本信息
			{
				// Only the received attachment row gets the activity's message listener as its
				// callback.
				item = (MessageAttachReceiveItem) inflater.inflate(Layout.solrano_pmsg_message_attanch_receive_item, null);
				((MessageAttachReceiveItem) item).setCallback(activity.messageListener);
			} else if (msgItem.sendstate == 10) // 如果是接收到的，则获取手动接收消息的列表视图
				item = (MessageDetaiItem) inflater.inflate(Layout.solrano_pmsg_message_manual_list_item, null);
			else if (msgItem.msgtype == 2 && msgItem.sendstate != 10) {// 发送录音
				// Received rows are inflated without a parent, while sent rows use parent for
				// layout parameters without attaching to it.
				item = (MessageRecorderSendItem) inflater.inflate(Layout.solrano_pmsg_message_recoder_send_item, parent, false);
			} else if (msgItem.msgtype == 4 && msgItem.sendstate != 10) {// 发送视频
				item = (MessageVideoSendItem) inflater.inflate(Layout.solrano_pmsg_message_video_send_item, parent, false);
			} else if (msgItem.msgtype == 5 && msgItem.sendstate != 10) // 发送位置共享
				item = (MessageSendLocationItem) inflater.inflate(Layout.solrano_pmsg_message_map_send_item, parent, false);
			else if (msgItem.msgtype == 10 && msgItem.sendstate != 10) // 发送文件
				item = (MessageFileSendItem) inflater.inflate(Layout.solrano_pmsg_message_attach_send_file_item, parent, false);
			else if (msgItem.msgtype > 2 && msgItem.sendstate != 10) // 跟服务器附加数据的发送出去的文本信息
			{
				// If this inflation throws, the activity is finished and item stays null. The
				// incoming convertView is then returned unchanged.
				try {
					item = (MessageAttachSendItem) inflater.inflate(Layout.solrano_pmsg_message_attach_send_item, parent, false);
				} catch (Exception e) {
					activity.finish();
					e.printStackTrace();
				}
			} else { // 如果以上类型都未匹配上，则获取发送消息的列表视图
				// Reached only by sent messages whose msgtype is 1 or lower.
				item = (MessageListItem) inflater.inflate(Layout.solrano_pmsg_message_list_item_send, parent, false);
			}

			if (null != item) {
				item.setmActivity(activity);
				item.setmUserId(activity.userId);
				item.setMlxt(activity.sendLxt);
				// bind receives the message above this one, or null for the first row.
				if (position == 0) {
					item.bind(msgItem, null);
				} else {
					item.bind(msgItem, (MessageBean) getItem(position - 1));
				}

				// 设置头像
				if (msgItem.sendstate == 10) {
					// Received messages show the sender's face URL from the message; sent ones
					// show the current user's face from the activity.
					ImageLoader.getInstance().displayImage(msgItem.userface, item.getPhotoView(), activity.imageOptions);
				} else {
					ImageLoader.getInstance().displayImage(activity.userFace, item.getPhotoView(), activity.imageOptions);
				}

				// Avatar taps are wired only for non-system rows, and only when targetId is at
				// least 10000.
				if (!(item instanceof MessageListItemSystemFriend) && activity.targetId >= 10000) {
					item.getPhotoView().setOnClickListener(new AvatarClickListener(this, msgItem));
				}
				item.setTag(item);
				convertView = item;
			}
		}
		return convertView;
	}

}
