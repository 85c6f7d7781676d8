/*
 * Shared base for chat-room message rows: it retries failed sends and shows the send-status label
 * on the current user's own messages. handleMessageClick sends a retry to ChatMessageManager or
 * ChatNotifyManager, depending on the message type and upload state. bindSendState turns sendstate
 * and uploadstate into the label's text, look and visibility, and attaches a ResendClickListener
 * when a retry is offered. The other hooks are overridden by the concrete item views.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.ChatNotifyManager;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Color;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.string;

public class ChatRoomMessageBaseItem extends LinearLayout implements View.OnClickListener {

	/**
	 * Five minutes in milliseconds. bindSendState hides a delivered message's success label once
	 * the message is older than this; a message written 360000 ms ago is past it.
	 */
	public final long messageTimeout = 300000;// 5分钟, ms
	public Context context;

	public ChatRoomMessageBaseItem(Context context) {
		super(context);
		this.context = context;
	}

	public ChatRoomMessageBaseItem(Context context,
								   AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * btn is the resend control; it is hidden once a retry starts or is refused. Text messages
	 * (msgtype 1) go straight to resendTextMessage. For other types, upload state 4 only shows the
	 * resend-failure toast.
	 */
	public void handleMessageClick(ChatroomMsgBeanAttach data, View btn) {
		if (data != null) {
			if (data.msgtype == 1) {
				btn.setVisibility(View.GONE);
				ChatMessageManager.getInstance(this.context).resendTextMessage(data);
			} else {
				int uploadState = 0;
				try {
					uploadState = data.uploadstate;
				} catch (Exception e) {
				}
				int type = data.msgtype;
				if (uploadState == 4) {
					Toast.makeText(this.context, context.getText(string.message_resend_failure_label), Toast.LENGTH_SHORT).show();
					btn.setVisibility(View.GONE);
				} else {
					String localFilepath = data.content;
					// Upload state 3 or 5, or no stored content, resends the file from
					// data.localpath through ChatNotifyManager; otherwise ChatMessageManager
					// resends the whole message.
					if (uploadState == 3
							|| uploadState == 5 || localFilepath == null
							|| TextUtils.isEmpty(localFilepath)) {
						
						// Types 2, 3, 4 and 10 get the voice, picture, video and file labels; any
						// other type gets an empty label.
						String typeLabel = "";
						if(type == 2){
							typeLabel = "[语音]";
						}else if (type == 3) {
							typeLabel = "[图片]";
						} else if (type == 4) {
							typeLabel = "[视频]";
						} else if(type == 10){
							typeLabel = "[文件]";
						} 
						ChatNotifyManager notify = ChatNotifyManager.getInstance(context);
						if (notify != null) {
							// The file is resent only when it has a nonzero item number and is not
							// text; otherwise nothing is sent and btn stays visible.
							if (data.itemno != 0 && type > 1) {
								notify.resendFile(data.localpath,typeLabel, data.userid, "" + data.itemno);
								btn.setVisibility(View.GONE);
							}
						}
					} else {
						ChatMessageManager.getInstance(this.context).resendMessage(data);
					}
				}
			}
		}
	}

	/**
	 * Other users' messages get an invisible label, so the row keeps its space. Branches are tried
	 * in order, so a non-text message with sendstate 0 and upload state 3 or 5 lands in the resend
	 * branch, not the sending one.
	 */
	public void bindSendState(ChatroomMsgBeanAttach data, TextView failureView, View listItemView, int userId) {
		if (data.userid != userId) {
			failureView.setVisibility(View.INVISIBLE);
		} else {
			int uploadState = data.uploadstate;
			if (data.sendstate == 0 && data.msgtype == 1) {
				failureView.setVisibility(View.VISIBLE);
				failureView.setText(string.message_sending_label);
			} else if (data.sendstate == 0 && data.msgtype > 1 && uploadState != 3
					&& uploadState != 5) {
				failureView.setVisibility(View.VISIBLE);
				failureView.setText(string.message_sending_label);
			} else if (data.sendstate == -1 || uploadState == 3 || uploadState == 5) {
				// With a network, the label becomes a clickable resend button; without one, only
				// the failure drawable is shown, with empty text.
				if (MessageUtils.isNetworkAvailable(context)) {
					// 显示 点击重发
					failureView.setVisibility(View.VISIBLE);
					failureView.setTextColor(context.getResources().getColorStateList(Color.tips_btn_click_color));
					failureView.setBackgroundDrawable(context.getResources()
							.getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
					failureView.setText(string.message_resend_label);
					failureView.setOnClickListener(new ResendClickListener(this, data));
				} else {
					failureView.setVisibility(View.VISIBLE);
					failureView.setBackgroundDrawable(context.getResources()
							.getDrawable(Drawable2.messager_fasongfall));
					failureView.setText("");
				}

			} else if (data.sendstate == 1) {
				failureView.setVisibility(View.VISIBLE);
				failureView.setText(string.message_send_status_label_2);
			} else if (data.sendstate == 2) {
				failureView.setVisibility(View.VISIBLE);
				failureView.setText(string.message_send_status_label_1);
			} else if (data.sendstate == 3) {
				long time = System.currentTimeMillis() - data.writetime;
				if (time > messageTimeout) {
					failureView.setVisibility(View.INVISIBLE);
				} else {
					failureView.setVisibility(View.VISIBLE);
					failureView.setText(string.message_send_success_label);
				}
			} else if (data.sendstate == -2) {
				failureView.setVisibility(View.VISIBLE);
				failureView.setText(string.chat_room_send_failure_label);
			}
			// Upload state 1 hides the label last, overriding whatever the branches above set.
			if (uploadState == 1) {
				failureView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Hooks for concrete item views; here they do nothing, and getPhotoView returns null.
	 */
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach lastData) {

	}

	public ImageView getPhotoView() {
		return null;
	}

	public void setmUserId(int userId) {

	}

	public void setMlxt(String lxt) {

	}

	public void setmActivity(Activity activity) {

	}

	@Override
	public void onClick(View v) {

	}
}
