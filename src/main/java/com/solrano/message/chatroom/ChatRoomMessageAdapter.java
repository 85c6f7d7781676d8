/*
 * Adapter for the chat room message list. It reads rows straight from the host activity's messages
 * list and builds one view per message, choosing a layout by sender and msgtype. Each row receives
 * the host, the current user id, its message and the message before it, then gets an avatar
 * through the universal image loader and a click listener on the photo. Views are inflated fresh
 * on every getView call, and convertView is not reused.
 */
package com.solrano.message.chatroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.common.user.UserInfo;
import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.chatroom.view.ChatRoomMessageAttachReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageAttachSendItem;
import com.solrano.message.chatroom.view.ChatRoomMessageBaseItem;
import com.solrano.message.chatroom.view.ChatRoomMessageDetaiItem;
import com.solrano.message.chatroom.view.ChatRoomMessageFileReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageFileSendItem;
import com.solrano.message.chatroom.view.ChatRoomMessageListItem;
import com.solrano.message.chatroom.view.ChatRoomMessageReceiveLocationItem;
import com.solrano.message.chatroom.view.ChatRoomMessageRecorderReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageRecorderSendItem;
import com.solrano.message.chatroom.view.ChatRoomMessageSendLocationItem;
import com.solrano.message.chatroom.view.ChatRoomMessageVideoReceiveItem;
import com.solrano.message.chatroom.view.ChatRoomMessageVideoSendItem;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 聊天室消息列表适配器
 * 
 */
public class ChatRoomMessageAdapter extends BaseMessageAdapter {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 构造函数
     * 
     * @param activity
     *            宿主
     * @param context
     *            上下文
     */
    public ChatRoomMessageAdapter(ChatRoomChatDetailAct activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // When messages is null, the count and items come from BaseMessageAdapter instead.
        return activity.messages != null ? activity.messages.size() : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size - 1 fall back to the base adapter's item.
        return activity.messages != null && position > -1 && position < activity.messages.size() ? activity.messages
                .get(position) : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ChatroomMsgBeanAttach bean = (ChatroomMsgBeanAttach) getItem(position);
        // A null item returns a null view.
        if (bean == null) {
            convertView = null;
        }
        else {

            ChatRoomMessageBaseItem item = null;

            // Branch order matters: for other users' messages, msgtype 2, 5, 4 and 10 are matched
            // before the general case of msgtype above 2, and anything else gets the
            // manual_list_item layout. For example, msgtype 3 from another user gets the attach
            // receive item, and msgtype 1 gets the text item.
            if (bean.userid != activity.myUserId && bean.msgtype == 2) {
                item = (ChatRoomMessageRecorderReceiveItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_recoder_receive_item, null);
            }
            else if (bean.userid != activity.myUserId && bean.msgtype == 5) {
                item = (ChatRoomMessageReceiveLocationItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_map_receive_item, null);
            }
            else if (bean.userid != activity.myUserId && bean.msgtype == 4) {
                item = (ChatRoomMessageVideoReceiveItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_video_receive_item, null);
            }
            else if (bean.userid != activity.myUserId && bean.msgtype == 10) {
                item = (ChatRoomMessageFileReceiveItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_attanch_receive_file_item, null);
            }
            else if (bean.userid != activity.myUserId && bean.msgtype > 2) {
                item = (ChatRoomMessageAttachReceiveItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_attanch_receive_item, null);
            }
            else if (bean.userid != activity.myUserId) {
                item = (ChatRoomMessageDetaiItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_manual_list_item, null);
            }
            else if (bean.msgtype == 2
                    && bean.userid == activity.myUserId) {
                // From this branch on the sender is the current user, and the same order applies:
                // 2, 4, 5 and 10 first, then any other msgtype above 2, and finally the send text
                // layout.
                item = (ChatRoomMessageRecorderSendItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_recoder_send_item, null);
            }
            else if (bean.msgtype == 4
                    && bean.userid == activity.myUserId) {
                item = (ChatRoomMessageVideoSendItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_video_send_item, null);
            }
            else if (bean.msgtype == 5
                    && bean.userid == activity.myUserId) {
                item = (ChatRoomMessageSendLocationItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_map_send_item, null);
            }
            else if (bean.msgtype == 10
                    && bean.userid == activity.myUserId) {
                item = (ChatRoomMessageFileSendItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_attach_send_file_item, null);
            }
            else if (bean.msgtype > 2
                    && bean.userid == activity.myUserId) {
                item = (ChatRoomMessageAttachSendItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_attach_send_item, null);
            }
            else {
                item = (ChatRoomMessageListItem) inflater.inflate(
                        Layout.solrano_pmsg_chat_room_message_list_item_send, null);
            }

            if (item != null) {
                item.setmActivity(activity);
                item.setmUserId(activity.myUserId);
                // The previous message is passed so the row can compare itself with it; the first
                // row gets null.
                if (position == 0) {
                    item.bindData(bean, (ChatroomMsgBeanAttach) null);
                }
                else {
                    item.bindData(bean, (ChatroomMsgBeanAttach) getItem(position - 1));
                }

                // Received messages show the sender's userface, and the user's own messages show
                // UserInfo.userFace, both using the host's imageLoader options.
                if (bean.userid != activity.myUserId) {
                    ImageLoader.getInstance().displayImage(bean.userface, item.getPhotoView(), activity.imageLoader);
                }
                else {
                    ImageLoader.getInstance().displayImage(UserInfo.userFace,
                            item.getPhotoView(), activity.imageLoader);
                }

                // A new listener holding this adapter and the row's message is attached on every
                // getView call.
                item.getPhotoView().setOnClickListener(new ChatRoomPhotoClickListener(this, bean));
                // The row is its own tag.
                item.setTag(item);
                convertView = item;
            }
        }

        return convertView;
    }
}
