/*
 * Renders one sent voice-message row in a chat room list. onFinishInflate binds the child views.
 * bindData then shows a timestamp header when more than a minute separates this message from the
 * previous one. It loads the message's row from the message database by item number and takes
 * duration, upload progress and upload state from that row rather than from the bean passed in.
 * Send-state display goes to bindSendState with the read-status view, the bubble layout and the
 * current user id, and click and long-click listeners on the bubble receive this item and the
 * message.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageRecorderSendItem extends
		ChatRoomMessageBaseItem {

	public View listItemMain = null;
	
	public TextView dateView = null;

	public ImageView photoView = null;

	/**
	 * 录音布局整体
	 */
	public LinearLayout bodyLayout = null;
	
	/**
	 * 是否阅读标志
	 */
	public TextView readStatusView = null;
	
	/**
	 * 用户头像
	 */
	public ImageView photoImageView = null;

	/**
	 * 时长
	 */
	public TextView recorderTimeView = null;

	public ImageButton addButton = null;

	public TextView uploadProgressText = null;

	public ProgressBar uploadProgress = null;
	
	// 当前用户id，用来判断内容是否是我发的
	public int userId;

	Activity activity = null;

	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	/**
	 * Constructor used for XML inflation; the inflater comes from the context field set by the
	 * base constructor.
	 */
	public ChatRoomMessageRecorderSendItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(
						Drawable2.default_admin_1).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public ChatRoomMessageRecorderSendItem(Context context) {
		super(context);
	}

	@Override
	public void bindData(ChatroomMsgBeanAttach itemData,
			ChatroomMsgBeanAttach preItemData) {
		if (itemData != null) {
			Date d = new Date(itemData.writetime.longValue());

			// As in the other rows, either no previous message or a gap above 60000 ms shows the
			// MM/dd HH:mm time. Messages 45 s apart hide it.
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

			// A new DAO is created on every bind, and the row found by itemno supplies every value
			// used from here on.
			ChatMessageDao dao = new ChatMessageDao(context);
			ChatroomMsgBeanAttach queryMsg = dao.queryByItemNo(itemData.itemno);
			// userId must already be set through setmUserId, since it is passed on here.
			bindSendState(queryMsg, readStatusView, bodyLayout, userId);
			
			long totalsec = queryMsg.totalsec;
			// 音频布局，设置播放时长
			recorderTimeView.setText(new StringBuilder(String.valueOf(totalsec / 1000))
					.append("\"").toString());

			long uploadSize = queryMsg.uploadsize;
			int progress = 0;
			// 300 of 1200 bytes gives 25. A filesize of 0 with nothing uploaded gives 0, and an
			// uploadsize above filesize gives 100.
			if (queryMsg.filesize != 0 && uploadSize <= queryMsg.filesize) {
				progress = (int) ((uploadSize * 1.0 / queryMsg.filesize) * 100.0);
			} else if (uploadSize > queryMsg.filesize) {
				progress = 100;
			}

			// A negative size can still give a negative percentage, so any value outside 0 to 100
			// is shown as 0.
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

			// The bar and its percentage text are shown only while uploadstate is 1.
			if (queryMsg.uploadstate == 1) {
				uploadProgress.setVisibility(View.VISIBLE);
				this.uploadProgressText.setVisibility(View.VISIBLE);
			} else {
				uploadProgress.setVisibility(View.GONE);
				this.uploadProgressText.setVisibility(View.GONE);
			}
			
			bodyLayout.setOnLongClickListener(new ListRecorderSendLongClickListener(ChatRoomMessageRecorderSendItem.this, itemData));
			bodyLayout.setOnClickListener(new RecorderSendItemClickListener(ChatRoomMessageRecorderSendItem.this,itemData));
			
			listItemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}
	}

	/**
	 * Clicks go to the listeners set in bindData, so this override does nothing.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listItemMain = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		// photoView is bound to the failure-status view, while getPhotoView returns
		// photoImageView, the avatar.
		photoView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoImageView = (ImageView) findViewById(Id.message_photo_id);
		recorderTimeView = (TextView) findViewById(Id.message_recorder_time);
		addButton = (ImageButton) findViewById(Id.id_img_add);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgress = (ProgressBar) findViewById(Id.record__upload_progress);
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
