/*
 * Renders one sent location message in a chat room list: a map image with a rounded placeholder,
 * an optional place name, and upload progress. bindData shows a timestamp header after a gap of
 * more than a minute. It splits the message content on the literal separator ||| to get the place
 * name. It then loads the message's database row by item number for send state, upload progress
 * and the local map image path. For message type 5 the local file is shown through the shared
 * ImageLoader, and click and long-click listeners on the body receive this item and the message.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.MessageSplitter2;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageSendLocationItem extends
		ChatRoomMessageBaseItem {

	public View listItemMain = null;
	
	public TextView dateView = null;

	public ImageView photoView = null;

	public View bodyView = null;
	
	/**
	 * 是否阅读标志
	 */
	public TextView readStatusView = null;
	
	/**
	 * 用户头像
	 */
	public ImageView photoImageView = null;

	/**
	 * 地图图片
	 */
	public ImageView locationImageView = null;
	
	/**
	 * 地址
	 */
	public TextView locationNameView = null;
	
	/**
	 * 上传进度文字
	 */
	public TextView uploadProgressText = null;
	
	public ProgressBar uploadProgress = null;
	
	// 当前用户id，用来判断内容是否是我发的
	public int userId;

	Activity activity = null;
	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	/**
	 * The display options show the pre-send location icon while loading and for an empty URI. They
	 * cache in memory and on disk, and round the corners with radius 18.
	 */
	public ChatRoomMessageSendLocationItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.messager_icon70_send_location_before)
				.showImageOnLoading(
						Drawable2.messager_icon70_send_location_before).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true).build();
	}

	public ChatRoomMessageSendLocationItem(Context context) {
		super(context);
	}
	
	public String decodeText(String text) {
		String value = "";
		if (TextUtils.isEmpty(text)) {
			return value;
		}
		value = URLDecoder.decode(text);
		return value;
	}

	@Override
	public void bindData(ChatroomMsgBeanAttach itemData,
			ChatroomMsgBeanAttach preItemData) {
		if (itemData != null) {
			Date d = new Date(itemData.writetime.longValue());

			if (preItemData != null) {
				if (itemData.writetime > (preItemData.writetime + (60 * 1000))) {
					dateView.setVisibility(View.VISIBLE);

					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM/dd HH:mm");
					
					String temp = dateFormat.format(itemData.writetime);
					dateView.setText(temp.toString());
				} else {
					dateView.setVisibility(View.GONE);
				}
			} else {
				dateView.setVisibility(View.VISIBLE);

				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"MM/dd HH:mm");
				String temp = dateFormat.format(itemData.writetime);
				dateView.setText(temp.toString());
			}

			// The pattern escapes each pipe, so it matches the literal three-character sequence
			// |||.
			MessageSplitter2 messageSplitter = new MessageSplitter2()
					.split(itemData.content, "\\|\\|\\|");
			
			// TextUtils.isEmpty also covers null, so an absent or empty place name hides the view.
			if (messageSplitter.locationName != null && !TextUtils.isEmpty(messageSplitter.locationName)) {
				locationNameView.setVisibility(View.VISIBLE);
				locationNameView.setText(messageSplitter.locationName);
			} else {
				locationNameView.setVisibility(View.GONE);
			}
			
			ChatMessageDao dao = new ChatMessageDao(context);
			ChatroomMsgBeanAttach queryMsg = dao.queryByItemNo(itemData.itemno);
			
			// bindSendState gets the database row, not itemData, together with the current userId.
			bindSendState(queryMsg, readStatusView, bodyView, userId);
			
			long uploadSize = queryMsg.uploadsize;
			int progress = 0;
			// Same rules as the voice row: 250 of 1000 bytes gives 25. A filesize of 0 gives 0
			// unless something was uploaded, in which case it gives 100.
			if (queryMsg.filesize != 0 && uploadSize <= queryMsg.filesize) {
				progress = (int) ((uploadSize * 1.0 / queryMsg.filesize) * 100.0);
			} else if (uploadSize > queryMsg.filesize) {
				progress = 100;
			}

			if (progress < 0 || progress > 100) {
				uploadProgress.setProgress(0);
				this.uploadProgressText
						.setText(String.format(
								context.getResources().getString(
										Strings.message_upload_process_label),
								0));
			} else {
				uploadProgress.setProgress(progress);
				this.uploadProgressText.setText(String.format(context
						.getResources().getString(
								Strings.message_upload_process_label),
						progress));
			}

			if (queryMsg.uploadstate == 1) {
				uploadProgress.setVisibility(View.VISIBLE);
				this.uploadProgressText.setVisibility(View.VISIBLE);
			} else {
				uploadProgress.setVisibility(View.GONE);
				this.uploadProgressText.setVisibility(View.GONE);
			}
			
			// Only type 5 messages load a map image; other types leave locationImageView as it is.
			if (itemData.msgtype == 5) {
				// 图片相关
				
				File file = new File(queryMsg.localpath);
				// When the file is missing the URL stays empty, and ImageLoader then shows the
				// empty-URI image set in imageOptions.
				String imageUrl = "";
				if (file != null && file.exists()) {
					imageUrl = decodeText(Uri.fromFile(file).toString());
				}
				
				ImageLoader.getInstance().displayImage(imageUrl,
						locationImageView, imageOptions);
				
			}

			bodyView.setOnLongClickListener(new ListLocationLongClickListener(
					ChatRoomMessageSendLocationItem.this, itemData));
			bodyView.setOnClickListener(new ChatRoomReceiverListener(this, itemData));
			
			listItemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listItemMain = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		// photoView here is the failure-status view; getPhotoView returns the avatar instead.
		photoView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyView = findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoImageView = (ImageView) findViewById(Id.message_photo_id);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgress = (ProgressBar) findViewById(Id.record__upload_progress);
		locationImageView = (ImageView) findViewById(Id.message_photo_view_id);
		locationNameView = (TextView) findViewById(Id.message_location_name);
	}

	@Override
	public ImageView getPhotoView() {
		return photoImageView;
	}
	
	public Activity getmActivity() {
		return activity;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setmUserId(int userId) {
		this.userId = userId;
	}
}
