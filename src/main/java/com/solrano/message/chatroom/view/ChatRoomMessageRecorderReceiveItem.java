/*
 * Renders one received voice-message row in a chat room list. After inflation, onFinishInflate
 * binds the child views. The list then sets the current user id and calls bindData for each
 * message, passing the message before it. bindData shows the sender nick for other users' messages
 * and shows a timestamp header when more than a minute has passed. It reads duration and download
 * state from the message database row when one exists, and switches the progress bar and failure
 * mark on that state. Click and long-click listeners on the voice bubble receive this item and the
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

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageRecorderReceiveItem extends
		ChatRoomMessageBaseItem {
	public View listItemMain = null;
	
	public TextView dateView = null;

	public ImageView photoView = null;

	LinearLayout manualLayout = null;

	/**
	 * 下载进度、失败标记
	 */
	private ProgressBar downloadProgress = null;
	
	private View failureView = null;

	/**
	 * 播放时长
	 */
	public TextView recorderTimeView = null;

	public ImageButton addButton = null;

	/**
	 * 接收用户昵称
	 */
	private TextView sendNameView = null;
	
	// 当前用户id，用来判断内容是否是我发的
	public int userId;

	Activity activity = null;

	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	/**
	 * Constructor used when the row is inflated from XML; it gets the inflater from the context
	 * field that the base constructor sets.
	 */
	public ChatRoomMessageRecorderReceiveItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(
						Drawable2.default_admin_1).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public ChatRoomMessageRecorderReceiveItem(Context context) {
		super(context);
	}
	
	/**
	 * Hides the nick for null data or when the message's userid equals userId, so userId must be
	 * set through setmUserId before binding. When the layout has no nick view, sendNameView is
	 * null and nothing happens.
	 */
	public void showNick(ChatroomMsgBeanAttach itemdata) {
		if (sendNameView != null) {
			if (itemdata != null && itemdata.userid != userId) {
				sendNameView.setVisibility(View.VISIBLE);
				sendNameView.setText(itemdata.nick + "");
			} else {
				sendNameView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public void bindData(ChatroomMsgBeanAttach itemData,
			ChatroomMsgBeanAttach preItemData) {
		if (itemData != null) {
			showNick(itemData);
			Date d = new Date(itemData.writetime.longValue());

			// The timestamp shows on the first row and whenever this message is more than 60000 ms
			// newer than the previous one. A message 61000 ms after the previous one shows its
			// MM/dd HH:mm time, while one 30 s after it hides the header.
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

			long totalsec = 0;
			// 数据库操作，获取录音的毫秒时长和状态
			int state = itemData.uploadstate;
			String currentlocalpath = null;

			// The database row overrides the values passed in. With no row, or on a failure,
			// the values on itemData are kept.
			try {
				currentlocalpath = itemData.localpath;
				totalsec = itemData.totalsec;
				ChatMessageDao dao = new ChatMessageDao(context);
				ChatroomMsgBeanAttach queryMsg = dao.queryByItemNo(itemData.itemno);

				if (queryMsg != null) {
					currentlocalpath = queryMsg.localpath;
					// 音频布局，设置播放时长
					state = queryMsg.uploadstate;
					totalsec = queryMsg.totalsec;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// totalsec holds milliseconds and integer division drops the remainder, so 12500 is
			// shown as 12".
			recorderTimeView.setText(new StringBuilder(String
					.valueOf(totalsec / 1000)).append("\"").toString());

			if (state == 0) {
				// 未加载
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (state == 2) {
				// 已加载成功
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (state == -1) {
				// 加载失败
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.VISIBLE);
			} else {
				// 加载中
				downloadProgress.setVisibility(View.VISIBLE);
				failureView.setVisibility(View.GONE);
				int process = 0;

				// Progress uses uploadsize and filesize from itemData, not from the database row.
				// A filesize of 0 or less leaves it at 0, and 300 of 1200 bytes gives 25.
				if (itemData.filesize > 0) {
					process = (int) ((itemData.uploadsize * 1.0 / itemData.filesize) * 100.0);
				}

				downloadProgress.setProgress(process);
			}

			// Both listeners are rebuilt on every bind so they refer to the message now shown in
			// this recycled row.
			manualLayout.setOnLongClickListener(new ListRecorderReceiveLongClickListener(
					ChatRoomMessageRecorderReceiveItem.this, itemData));
			manualLayout.setOnClickListener(new RecorderReceiveItemClickListener(ChatRoomMessageRecorderReceiveItem.this,itemData));
			
			listItemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		// bindData uses these views without null checks, so binding can only happen after
		// inflation has finished.
		super.onFinishInflate();
		listItemMain = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		manualLayout = (LinearLayout) findViewById(Id.message_manual_main);
		recorderTimeView = (TextView) findViewById(Id.message_recorder_time);
		addButton = (ImageButton) findViewById(Id.id_img_add);
		downloadProgress = (ProgressBar) findViewById(Id.record__download_progress);
		failureView = findViewById(Id.message_receive_failure_pic);
		sendNameView = (TextView) findViewById(Id.message_send_name_id);
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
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
