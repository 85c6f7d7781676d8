/*
 * Renders a received attachment message: a time header, the sender's name, a preview image and the
 * transfer state. bindData pairs the row's bean with the copy ChatMessageDao holds under the same
 * itemno, taking the state from that copy and the progress numbers from the row bean, then
 * attaches click listeners. It needs the views found in onFinishInflate and reads userId, which is
 * 0 until setmUserId runs.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天室消息界面的附件item
 */
public class ChatRoomMessageAttachReceiveItem extends
		ChatRoomMessageBaseItem {

	public View mainView = null;

	public TextView dateView = null;

	public LinearLayout bodyView = null;

	public ImageView photoView = null;

	public ImageView previewImageView = null;

	private ProgressBar downloadProgress = null;

	private View failureView = null;

	private TextView sendNameView = null;

	private LayoutInflater inflater = null;

	private DisplayImageOptions imageOptions = null;

	Activity activity = null;

	public int userId = 0;

	public ChatRoomMessageAttachReceiveItem(Context context) {
		super(context);
	}

	public ChatRoomMessageAttachReceiveItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this attribute constructor prepares the inflater and the image options, with the
		// receive placeholder and radius-18 corners.
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.messager_icon70_receive_image_before)
				.showImageOnLoading(Drawable2.messager_icon70_receive_image_before)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true)
				.build();

	}

	/**
	 * 加载数据的函数
	 */
	@Override
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach pre) {
		// 如果数据不能空,则加载
		if (data != null) {
			bindSenderName(data);
			Date date = new Date(data.writetime);
			// 以下为时间设置
			if (pre != null && data.writetime > (pre.writetime + 60 * 1000)) {
				// The header shows for the first row and when this message is over 60 000 ms after
				// the previous one; e.g. 10:00:00 then 10:01:30 shows it, 10:00:40 hides it.
				dateView.setVisibility(View.VISIBLE);
				String dateName = new SimpleDateFormat("MM/dd HH:mm")
						.format(data.writetime);
				dateView.setText(dateName.toString());
			} else if (pre != null) {
				dateView.setVisibility(View.GONE);
			} else {
				dateView.setVisibility(View.VISIBLE);
				String dateName = new SimpleDateFormat("MM/dd HH:mm")
						.format(data.writetime);
				dateView.setText(dateName.toString());
			}

			// 赋值preview图片uri
			ChatroomMsgBeanAttach dbData = new ChatMessageDao(this.context)
					.getByItemNo(data.itemno);

			// With no stored copy the state counts as 0, so neither the progress bar nor the
			// failure mark shows.
			int uploadState = 0;

			if (dbData == null) {
				uploadState = 0;
			} else {
				uploadState = dbData.uploadstate;
			}

			String previewImage = "";
			if (dbData != null) {
				if (data.msgtype == 3) {
					// A preview comes only from a finished transfer (state 2) with an existing
					// local file; otherwise the empty string makes the loader show the
					// placeholder.
					File file = new File(dbData.localpath);
					if(file != null && file.exists() && uploadState == 2)
					{
						Uri uri = Uri.fromFile(file);
						previewImage = decodeUri(uri.toString());
					}
					ImageLoader.getInstance().displayImage(previewImage,
							previewImageView, imageOptions);
				}
			}

			// 根据状态显示预览图的样式
			if (uploadState == 0) {// 上传/下载还未开始
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (uploadState == 2) {// 上传/下载成功
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (uploadState == -1) {// 上传/下载失败
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.VISIBLE);
			} else {// 上传/下载中进度
				downloadProgress.setVisibility(View.VISIBLE);
				failureView.setVisibility(View.GONE);
				// Percentage of uploadsize over filesize, truncated: 512 of 2048 bytes gives 25; a
				// filesize of 0 or less leaves 0 and avoids division by zero.
				int downloadProgressInt = 0;
				if (data.filesize > 0) {
					int currentSize = 0;
					try {
						currentSize = data.uploadsize;
					} catch (Exception e) {

					}
					downloadProgressInt = (int) (currentSize * 1.0
							/ data.filesize * 100);
				}
				downloadProgress.setProgress(downloadProgressInt);
			}

			// Listeners are rebuilt on each bind so a recycled row acts on its current message.
			bodyView.setOnLongClickListener(new AttachReceiveLongClickListener(this , data));

			bodyView.setOnClickListener(new AttachReceiveClickListener(this, data));

			mainView.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
		}
	}

	/**
	 * Turns percent escapes such as %20 in the file URI back into plain characters; null or empty
	 * input gives the empty string.
	 */
	public String decodeUri(String uri){
		if(TextUtils.isEmpty(uri)) {
			return "";
		}
		return URLDecoder.decode(uri);
	}


	public void bindSenderName(ChatroomMsgBeanAttach data) {
		if(sendNameView != null) {
			// The name shows only when the sender differs from userId; while userId is still 0
			// that holds for any nonzero sender.
			if(data != null && data.userid != userId) {
				sendNameView.setVisibility(View.VISIBLE);
				sendNameView.setText(""+data.nick);
			}
			else {
				sendNameView.setVisibility(View.GONE);
			}
		}
	}


	public Activity getmActivity() {
		return activity;
	}

	@Override
	public void setmActivity(Activity mActivity) {
		this.activity = mActivity;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	public void setmUserId(int mUserId) {
		this.userId = mUserId;
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainView = this.findViewById(Id.message_list_item_main);
		dateView = (TextView) this.findViewById(Id.message_detail_date);
		bodyView = (LinearLayout) this.findViewById(Id.message_detail_body);
		photoView = (ImageView) this.findViewById(Id.message_photo_id);
		previewImageView = (ImageView) findViewById(Id.message_photo_view_id);
		downloadProgress = (ProgressBar) findViewById(Id.record__download_progress);
		failureView = findViewById(Id.message_receive_failure_pic);
		sendNameView = (TextView) this.findViewById(Id.message_send_name_id);
	}

}
