/*
 * Row view for a chat-room message whose content is parsed into text and image parts. After
 * inflation, onFinishInflate finds the child views. bindData then sets the nick and an optional
 * date header, and appends one TextView or ImageView per part to bodyLayout. Each part, and the
 * body itself, gets a long-click listener that carries the message. Part images load through
 * Universal Image Loader, while images inside text HTML go through a MessageImageGetter bound to
 * this item.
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
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatRoomMessageDetaiItem extends ChatRoomMessageBaseItem {

	private LayoutInflater inflater;
	public View listItemView = null;// 消息条目
	public TextView dateView = null;
	public ImageView photoView = null;
	private LinearLayout bodyLayout = null;
	private TextView nameView = null;
	Activity activity = null;
	private DisplayImageOptions options;
	public int userId;
	/**
	 * Resolves the images referenced inside the HTML of text parts.
	 */
	Html.ImageGetter imgGetter = new MessageImageGetter(this);

	public ChatRoomMessageDetaiItem(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this constructor, and only it creates the inflater and image options
	 * that bindData relies on. The same default drawable serves as both the empty-URI and the
	 * loading placeholder, and loaded images are cached in memory and on disk.
	 */
	public ChatRoomMessageDetaiItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 完成了从xml到view的转换
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(Drawable2.default_admin_1).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Children are looked up once; bindData assumes dateView, bodyLayout and listItemView were
	 * found.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listItemView = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_manual_main);
		nameView = (TextView) findViewById(Id.message_send_name_id);
	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getmActivity() {
		return activity;
	}

	@Override
	public void setmUserId(int userId) {
		this.userId = userId;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	/**
	 * 获取系统表情资源
	 */
	public int getFaceResId(String Url) {
		if (Url == null || TextUtils.isEmpty(Url)) {
			return -1;
		} else {
			if (Url.contains("01.gif")) {
				return Drawable2.face_01;
			} else if (Url.contains("02.gif")) {
				return Drawable2.face_02;
			} else if (Url.contains("03.gif")) {
				return Drawable2.face_03;
			} else if (Url.contains("04.gif")) {
				return Drawable2.face_04;
			} else if (Url.contains("05.gif")) {
				return Drawable2.face_05;
			} else if (Url.contains("06.gif")) {
				return Drawable2.face_06;
			} else if (Url.contains("07.gif")) {
				return Drawable2.face_07;
			} else if (Url.contains("08.gif")) {
				return Drawable2.face_08;
			} else if (Url.contains("09.gif")) {
				return Drawable2.face_09;
			} else if (Url.contains("10.gif")) {
				return Drawable2.face_10;
			} else if (Url.contains("11.gif")) {
				return Drawable2.face_11;
			} else if (Url.contains("12.gif")) {
				return Drawable2.face_12;
			} else if (Url.contains("13.gif")) {
				return Drawable2.face_13;
			} else if (Url.contains("14.gif")) {
				return Drawable2.face_14;
			} else if (Url.contains("15.gif")) {
				return Drawable2.face_15;
			} else if (Url.contains("16.gif")) {
				return Drawable2.face_16;
			} else if (Url.contains("17.gif")) {
				return Drawable2.face_17;
			} else if (Url.contains("18.gif")) {
				return Drawable2.face_18;
			} else if (Url.contains("19.gif")) {
				return Drawable2.face_19;
			} else if (Url.contains("20.gif")) {
				return Drawable2.face_20;
			} else if (Url.contains("21.gif")) {
				return Drawable2.face_21;
			} else if (Url.contains("22.gif")) {
				return Drawable2.face_22;
			} else if (Url.contains("23.gif")) {
				return Drawable2.face_23;
			} else if (Url.contains("24.gif")) {
				return Drawable2.face_24;
			} else if (Url.contains("25.gif")) {
				return Drawable2.face_25;
			} else if (Url.contains("26.gif")) {
				return Drawable2.face_26;
			} else
				return Drawable2.face_01;
		}
	}

	/**
	 * Unlike the file item, this shows the nick whatever the sender.
	 */
	public void bindNick(ChatroomMsgBeanAttach data) {
		if (nameView != null) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(data.nick + "");
		}
	}

	@Override
	public void bindData(ChatroomMsgBeanAttach data,
			ChatroomMsgBeanAttach lastData) {
		if (data != null) {
			bindNick(data);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM/dd HH:mm");
			Date dataDate = new Date(data.writetime);
			// The date header appears on the first row, and whenever this message is more than
			// 60000 ms after the previous one: a message 90 s later shows it, one 30 s later hides
			// it.
			if(lastData!=null){
				if (data.writetime > lastData.writetime + 60 * 1000) {
					dateView.setVisibility(View.VISIBLE);
					dateView.setText(dateFormat.format(data.writetime)
							.toString());
				} else {
					dateView.setVisibility(View.GONE);
				}
			}else{
				dateView.setVisibility(View.VISIBLE);
				dateView.setText(dateFormat.format(data.writetime)
						.toString());
			}
			// Parts become children of bodyLayout in order. Type 1 is HTML text with clickable
			// links, and every other type is treated as an image URL.
			List<MessagePartBean> parts = MessageParser
					.parse(data.content);
			if (parts != null && parts.size() > 0) {
				for (MessagePartBean part : parts) {
					if (part.type == 1) {
						TextView textView = (TextView) inflater.inflate(
								Layout.solrano_pmsg_message_text, null);
						textView.setMovementMethod(LinkMovementMethod
								.getInstance());
						textView.setText(Html.fromHtml(part.content,
								imgGetter, null));
						textView.setOnLongClickListener(new ListTextLongClickListener(
								this, data));
						bodyLayout.addView(textView);
					} else {
						ImageView imageView = (ImageView) inflater.inflate(
								Layout.solrano_pmsg_message_photo, null);
						bodyLayout.addView(imageView);
						ImageLoader.getInstance()
								.displayImage(part.content, imageView, options);
						imageView
								.setOnLongClickListener(new ListPhotoLongClickListener(
										this, data));
					}
				}
			}
			// The body listener, like the per-part ones, holds this item and the message so it can
			// act on that message.
			bodyLayout.setOnLongClickListener(new ListBodyLongClickListener(
					this, data));
			listItemView.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
		}
	}

	@Override
	public void onClick(View v) {
	}
}
