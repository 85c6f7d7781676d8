/*
 * Base row view for the chat list. It holds the context and a socket-listener callback, and
 * supplies empty defaults for bind, getPhotoView and the setters that subclasses override. Its
 * shared logic, updateStatus, turns a message's sendstate, keep3 transfer state, msgtype,
 * objuserid and writetime into the text, style, visibility and click action of a status label.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.message.MessageSocketListener;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/** 聊天记录每行对象基类 **/
public class MessageBaseItem extends LinearLayout implements View.OnClickListener {
	/** 上下文 **/
	public Context context;
	public MessageSocketListener callback;
	/**
	 * This is 300,000 ms. A success label is shown only while the message's writetime is less than
	 * this long ago.
	 */
	public final long timeoutMillis = 5 * 60 * 1000;

	public MessageBaseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MessageBaseItem(Context context){
		super(context);
		this.context = context;
	}

	// 根据发送状态设置状态描述 -1，失败。0、未发送。1、已发送。2、已读。3、成功
	public void updateStatus(MessageBean objBean, TextView readStatusView, View click) {
		// 发送状态为10时不显示状态
		if (objBean.sendstate == 10) {
			readStatusView.setVisibility(INVISIBLE);
			return;
		}

		// A negative objuserid is treated as a group chat. State 3 shows the success label until
		// five minutes after writetime; a message sent 6 minutes ago gives 360,000 > 300,000 ms
		// and the label is hidden. Any other state turns the label into a clickable group-status
		// button.
		if( objBean.objuserid < 0) {
			//群文字聊天  
			if (objBean != null && objBean.sendstate == 3) {
				if (System.currentTimeMillis() - objBean.writetime > timeoutMillis) {
					readStatusView.setVisibility(INVISIBLE);
				} else {
					readStatusView.setVisibility(VISIBLE);
					readStatusView.setText(Strings.message_send_success_label);
				}
			}else{
				readStatusView.setTextColor(context.getResources().getColorStateList(Colors.tips_btn_click_color));
				readStatusView.setBackgroundDrawable(context.getResources().getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
				readStatusView.setText(Strings.message_see_group_chat_status);
				readStatusView.setOnClickListener(new GroupStatusClickListener(this,objBean));
			}

		}else{
			// ss is the transfer state from keep3, or 0 when keep3 is absent or not numeric. The
			// values 3 and 5 skip both the sending branch and the ordinary status branch.
			int ss =0;
			try {
				ss= Integer.parseInt(objBean.keep3);

			} catch (Exception e) {
			}
			// The sending label shows for unsent text, which is msgtype 1, or for unsent
			// attachments whose transfer state is not 3 or 5.
			if ((objBean.sendstate == 0 && objBean.msgtype == 1) || 
			    (objBean.sendstate == 0 && objBean.msgtype > 1 &&  (ss !=3 && ss!=5) )) 
			{
				// 未发送
				readStatusView.setVisibility(VISIBLE);
				readStatusView.setText(Strings.message_sending_label);
			} else if(	(objBean.sendstate != -1) && (ss != 3 && ss!=5) ) {

				// State 1 shows the sent label, 2 the read label, 3 the success label within five
				// minutes, and -2 a failure text. Any other state leaves the label untouched.
				if (objBean.sendstate == 1 && ss!=3) {
					// 已经发送
					readStatusView.setVisibility(VISIBLE);

					readStatusView.setText(Strings.message_send_status_label_2);
				} else if (objBean.sendstate == 2) {
					// 已读
					readStatusView.setVisibility(VISIBLE);
					readStatusView.setText(Strings.message_send_status_label_1);
				} else if (objBean != null && objBean.sendstate == 3) {

					if (System.currentTimeMillis() - objBean.writetime > timeoutMillis) {
						readStatusView.setVisibility(INVISIBLE);
					} else {
						// 发送成功
						readStatusView.setVisibility(VISIBLE);
						readStatusView.setText(Strings.message_send_success_label);
					}
				} else if (objBean != null && objBean.sendstate == -2) {
					// 发送失败
					readStatusView.setVisibility(VISIBLE);

					// A failure text stored in content2 replaces the generic label and hides the
					// passed view, which may be null.
					String exptionMark = objBean.content2;

					if( exptionMark != null && !TextUtils.isEmpty(exptionMark) ) {
						readStatusView.setText(exptionMark);
						if( click != null ) {
							click.setVisibility(GONE);
						}
					} else {
						readStatusView.setText(Strings.message_send_failure_label);
					}
				}



			} else {
				// This branch is reached for sendstate -1 or for ss 3 or 5. It shows a resend
				// button when MessageUtils.canResend allows it, and otherwise a failure icon with
				// no text.
				if(MessageUtils.canResend(context)) {
					// 发送失败，显示重发按钮
					readStatusView.setVisibility(VISIBLE);
					readStatusView.setTextColor(context.getResources().getColorStateList(Colors.tips_btn_click_color));
					readStatusView.setBackgroundDrawable(context.getResources().getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
					readStatusView.setText(Strings.message_resend_label);
					readStatusView.setOnClickListener(new ResendClickListener(this,objBean));
				} else {
					readStatusView.setVisibility(VISIBLE);
					readStatusView.setBackgroundDrawable(context.getResources().getDrawable(Drawable2.messager_fasongfall));
					readStatusView.setText(	"");			

				}

			}


			// Transfer state 1 hides the label last, overriding whichever branch above ran.
			if(ss==1) {
				readStatusView.setVisibility(INVISIBLE);
			}

		}
	}

	/** 绑定显示信息 **/
	public void bind(MessageBean objBean, MessageBean preBean) {}

	/** 获得消息图标对象 **/
	public ImageView getPhotoView() {
		return null;
	}

	/** 设置当前活动 **/
	public void setmActivity(Activity activity) {}

	/** 设置用户id **/
	public void setmUserId(int userId) {}

	@Override
	public void onClick(View v) {}

	/** 设置回调对象 **/
	public void setCallback(MessageSocketListener callback) {
		this.callback = callback;
	}

	public void setMlxt(String aAtName) {}
}
