/*
 * Binds a chat-room text or picture message to a row view. bindData shows a time header and, when
 * the message belongs to the current user, its send state. It then runs the content through
 * MessageParser into a list of parts and adds one inflated child to the body per part. Text parts
 * become HTML text views whose images resolve through MessageImageGetter, and other parts become
 * image views loaded by Universal Image Loader. The child view fields are set only in
 * onFinishInflate, and the inflater and image options only in the two-argument constructor, so the
 * item must come from XML inflation before bindData runs.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageParser;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.bean.MessagePartBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatRoomMessageListItem extends ChatRoomMessageBaseItem {

	public ChatRoomMessageListItem(Context context) {
		super(context);
	}

	public ChatRoomMessageListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The placeholder default_admin_1 shows while a picture loads and when its url is empty;
		// loaded pictures are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.default_admin_1).showImageOnLoading(Drawable2.default_admin_1).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	private LayoutInflater layoutInflater;
	private DisplayImageOptions displayOptions;

	public View mainLayout = null;
	public TextView dateView = null;
	public ImageView failStatusView = null;
	public LinearLayout bodyLayout = null;
	public TextView readStatusView = null;
	public ImageView photoView = null;
	Activity activity = null;
	public int userId;

	/**
	 * Html.fromHtml calls this getter for each img tag in a text part, so inline pictures inside
	 * text resolve through this item.
	 */
	Html.ImageGetter imageGetter = new MessageImageGetter(this);

	@Override
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach lastData) {
		if (data == null) {
			return;
		}
		Date date = new Date(data.writetime);
		if (lastData != null) {
			long lastTime = lastData.writetime;
			// A header is shown only when more than 60,000 ms separate this message from lastData;
			// otherwise it is GONE and takes no space.
			if (data.writetime > lastTime + (1 * 60 * 1000)) {
				dateView.setVisibility(View.VISIBLE);
				SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
				String dateTimeStr = format.format(date.getTime());
				dateView.setText(dateTimeStr.toString());
			} else {
				dateView.setVisibility(View.GONE);
			}
		} else {
			dateView.setVisibility(View.VISIBLE);
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
			String dateTimeStr = format.format(date.getTime());
			dateView.setText(dateTimeStr.toString());
		}

		// 判断是否是自己的内容
		if (userId != data.userid) {
			readStatusView.setVisibility(View.INVISIBLE);
		} else {
			updateSendState(data);
		}

		// 显示消息内容部分
		String content = data.content;
		// Parsing runs before splitting. Each resulting part has a type: 1 is text, and any other
		// value is treated as an image url.
		String parseContent = MessageParser.parseContent(content);
		// 获得分割后的列表
		List<MessagePartBean> list = MessageParser.splitParts(parseContent);
		if (list != null && list.size() > 0) {
			for (MessagePartBean body : list) {
				// 文本
				if (body.type == 1) {
					// Inflated with a null parent, so the view takes its layout params from
					// bodyLayout when added; each part is appended after the body's current
					// children.
					TextView itemView = (TextView) layoutInflater.inflate(Layout.solrano_pmsg_message_text, null);
					bodyLayout.addView(itemView);

					itemView.setText(Html.fromHtml(body.content, imageGetter, null));
					itemView.setTextColor(context.getResources().getColor(Colors.message_text_normal_color));
					// LinkMovementMethod makes links in the HTML text clickable.
					itemView.setMovementMethod(LinkMovementMethod.getInstance());
					// 添加长按事件
					itemView.setOnLongClickListener(new ListTextLongClickListener(this, data));
				}
				// 图片
				else {
					ImageView photoView = (ImageView) layoutInflater.inflate(Layout.solrano_pmsg_message_photo, null);
					bodyLayout.addView(photoView);

					String url = body.content;
					// Loads body.content asynchronously with the placeholder options built in the
					// constructor.
					ImageLoader.getInstance().displayImage(url, photoView, displayOptions);

					// 添加长按事件
					photoView.setOnLongClickListener(new ListPhotoLongClickListener(this, data));
				}
			}
		}

		// The body itself also gets a long-click listener bound to the same bean.
		bodyLayout.setOnLongClickListener(new ListBodyLongClickListener(this, data));
		mainLayout.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
	}

	/**
	 * Returns the face drawable for the first of 01.gif to 26.gif, tested in that order, that
	 * appears in the name, so face/07.gif gives face_07. Null or empty gives -1, and any other
	 * non-empty name gives face_01.
	 */
	public int getFaceResId(String faceName) {
		if (faceName == null || TextUtils.isEmpty(faceName)) {
			return -1;
		}
		if (faceName.contains("01.gif")) {
			return Drawable2.face_01;
		} else if (faceName.contains("02.gif")) {
			return Drawable2.face_02;
		} else if (faceName.contains("03.gif")) {
			return Drawable2.face_03;
		} else if (faceName.contains("04.gif")) {
			return Drawable2.face_04;
		} else if (faceName.contains("05.gif")) {
			return Drawable2.face_05;
		} else if (faceName.contains("06.gif")) {
			return Drawable2.face_06;
		} else if (faceName.contains("07.gif")) {
			return Drawable2.face_07;
		} else if (faceName.contains("08.gif")) {
			return Drawable2.face_08;
		} else if (faceName.contains("09.gif")) {
			return Drawable2.face_09;
		} else if (faceName.contains("10.gif")) {
			return Drawable2.face_10;
		} else if (faceName.contains("11.gif")) {
			return Drawable2.face_11;
		} else if (faceName.contains("12.gif")) {
			return Drawable2.face_12;
		} else if (faceName.contains("13.gif")) {
			return Drawable2.face_13;
		} else if (faceName.contains("14.gif")) {
			return Drawable2.face_14;
		} else if (faceName.contains("15.gif")) {
			return Drawable2.face_15;
		} else if (faceName.contains("16.gif")) {
			return Drawable2.face_16;
		} else if (faceName.contains("17.gif")) {
			return Drawable2.face_17;
		} else if (faceName.contains("18.gif")) {
			return Drawable2.face_18;
		} else if (faceName.contains("19.gif")) {
			return Drawable2.face_19;
		} else if (faceName.contains("20.gif")) {
			return Drawable2.face_20;
		} else if (faceName.contains("21.gif")) {
			return Drawable2.face_21;
		} else if (faceName.contains("22.gif")) {
			return Drawable2.face_22;
		} else if (faceName.contains("23.gif")) {
			return Drawable2.face_23;
		} else if (faceName.contains("24.gif")) {
			return Drawable2.face_24;
		} else if (faceName.contains("25.gif")) {
			return Drawable2.face_25;
		} else if (faceName.contains("26.gif")) {
			return Drawable2.face_26;
		} else {
			return Drawable2.face_01;
		}
	}

	/**
	 * Sets readStatusView from the bean's sendstate: 0 shows message_sending_label, 1 and 2 show
	 * the two send-status labels, and -2 shows the failure label. Any value not handled here
	 * leaves the view as it was.
	 */
	public void updateSendState(final ChatroomMsgBeanAttach bean) {
		if (bean.sendstate == 0) {
			readStatusView.setVisibility(View.VISIBLE);
			readStatusView.setText(Strings.message_sending_label);
		} else if (bean.sendstate == -1) {
			// For -1 with a network connection, the label becomes a resend control whose click
			// goes to ListResendClickListener with this bean; offline it shows only the failure
			// background and no text. Neither branch changes visibility.
			if (MessageUtils.isNetworkAvailable(context)) {
				readStatusView.setTextColor(context.getResources().getColorStateList(Colors.tips_btn_click_color));
				readStatusView.setBackgroundDrawable(context.getResources().getDrawable(Drawable2.leuxun_pmsg_message_resend_drawable));
				readStatusView.setText(Strings.message_resend_label);
				readStatusView.setOnClickListener(new ListResendClickListener(this, bean));
			} else {
				readStatusView.setBackgroundDrawable(context.getResources().getDrawable(Drawable2.messager_fasongfall));
				readStatusView.setText("");
			}

		} else if (bean.sendstate == 1) {
			readStatusView.setVisibility(View.VISIBLE);
			readStatusView.setText(Strings.message_send_status_label_2);
		} else if (bean.sendstate == 2) {
			readStatusView.setVisibility(View.VISIBLE);
			readStatusView.setText(Strings.message_send_status_label_1);
		} else if (bean.sendstate == 3) {
			// 5分钟后，发送成功的状态将会隐藏
			long currentTime = System.currentTimeMillis();
			// The limit is 300,000 ms after writetime: a message written 4 minutes ago still shows
			// message_send_success_label, while one written 6 minutes ago hides it.
			if (currentTime - bean.writetime > (long) 60 * 1000 * 5)
				readStatusView.setVisibility(View.INVISIBLE);
			else {
				readStatusView.setVisibility(View.VISIBLE);
				readStatusView.setText(Strings.message_send_success_label);
			}

		} else if (bean.sendstate == -2) {
			readStatusView.setVisibility(View.VISIBLE);
			readStatusView.setText(Strings.chat_room_send_failure_label);
		}
	}

	public Activity getmActivity() {
		return activity;
	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		// Only six views are looked up; bindData needs mainLayout, dateView, bodyLayout and
		// readStatusView to be present in the row layout.
		super.onFinishInflate();
		mainLayout = this.findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		failStatusView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoView = (ImageView) findViewById(Id.message_photo_id);
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	public void setmUserId(int pfUid) {
		this.userId = pfUid;
	}
}
