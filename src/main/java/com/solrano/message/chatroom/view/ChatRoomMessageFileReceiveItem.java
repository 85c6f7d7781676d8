/*
 * Row view for a received file message. bindData reloads the attachment record by item number from
 * ChatMessageDao, and its uploadstate decides which of the progress bar, failure mark, progress
 * text and pause/resume control are visible. The progress percent is derived from uploadsize and
 * filesize. The file name is the first "|||"-separated piece of the stored content, and the type
 * icon comes from substring matching on the message content. Click and long-click listeners
 * carrying the message are attached to the body.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageSplitter;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.string;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageFileReceiveItem extends ChatRoomMessageBaseItem {

	private LayoutInflater inflater;
	public View listItemView = null;// 消息条目
	public TextView dateView = null;
	public LinearLayout bodyLayout = null;
	public ImageView photoView = null;
	public ImageView fileTypeIcon = null;
	private ProgressBar progressBar = null;
	public TextView fileNameView = null;
	public TextView fileSizeView = null;
	public TextView receiveStatusView = null;
	public TextView uploadProgressView = null;
	public ImageView controlView = null;
	private TextView nameView = null;
	private View failureView = null;
	Activity activity = null;
	public int userId;
	public final long fileTimeout = 300000;// ms
	/**
	 * Categories returned by getFileType; setFileIcon maps each one to an icon.
	 */
	public enum FileType {
		Picture, Music, Video, AndroidApp, CompressFile, Unkown
	}
	public ChatRoomMessageFileReceiveItem(Context context) {
		super(context);
	}

	public ChatRoomMessageFileReceiveItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 完成了从xml到view的转换
	}

	/**
	 * Finds every child that bindData writes to; all of them must exist in the layout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listItemView = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		fileTypeIcon = (ImageView) findViewById(Id.message_convey_file_type_ico);
		progressBar = (ProgressBar) findViewById(Id.record__download_progress);
		fileNameView = (TextView) findViewById(Id.message_convey_file_name);
		fileSizeView = (TextView) findViewById(Id.message_convey_file_szie);
		failureView = findViewById(Id.message_receive_failure_pic);
		receiveStatusView = (TextView) findViewById(Id.message_convey_file_receive);
		uploadProgressView = (TextView) findViewById(Id.record__upload_progress_text);
		controlView = (ImageView) findViewById(Id.message_control_id);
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
	 * Matches case-sensitive substrings anywhere in the name, in this order: apk, then image,
	 * audio, archive and video extensions. "photo.png" gives Picture, while "PHOTO.PNG", an empty
	 * name and null give Unkown. Because the test is contains, a matching piece anywhere in the
	 * name also counts.
	 */
	public FileType getFileType(String filename) {
		if (filename != null && !TextUtils.isEmpty(filename)) {
			if (filename.contains("apk")) {
				return FileType.AndroidApp;
			} else if (filename.contains("gif") || filename.contains("png")
					|| filename.contains("jpg") || filename.contains("jpeg")
					|| filename.contains("bmp")) {
				return FileType.Picture;
			} else if (filename.contains("mp3") || filename.contains("wav")) {
				return FileType.Music;
			} else if (filename.contains("zip") || filename.contains("rar")
					|| filename.contains("gzip")) {
				return FileType.CompressFile;
			} else if (filename.contains("mp4") || filename.contains("rmv")
					|| filename.contains("wmv") || filename.contains("rmvb")
					|| filename.contains("avi")) {
				return FileType.Video;
			} else {
				return FileType.Unkown;
			}
		} else {
			return FileType.Unkown;
		}
	}

	/**
	 * Shows the nick only for messages from someone other than the user set by setmUserId; own
	 * messages and null data hide it.
	 */
	public void bindNick(ChatroomMsgBeanAttach data) {
		if (nameView != null) {
			if (data != null && data.userid != userId) {
				nameView.setVisibility(View.VISIBLE);
				nameView.setText(data.nick + "");
			} else {
				nameView.setVisibility(View.GONE);
			}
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
			// The row is drawn from the stored record for this item number, not from data, so size
			// and progress reflect the latest saved state.
			ChatroomMsgBeanAttach attachData = new ChatMessageDao(context).getByItemNo(data.itemno);
			int uploadstate =attachData.uploadstate;
			fileSizeView.setText(MessageUtils.formatFileSize(attachData.filesize));
			// States 0 and 2 show only a status text (message_undownLoad_label or
			// message_have_received_label); state -1 also shows the failure mark.
			if (uploadstate == 0) {
				progressBar.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
				uploadProgressView.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
				receiveStatusView.setVisibility(View.VISIBLE);
				receiveStatusView.setText(string.message_undownLoad_label);
			} else if (uploadstate == 2) {
				progressBar.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
				uploadProgressView.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
				receiveStatusView.setVisibility(View.VISIBLE);
				receiveStatusView.setText(string.message_have_received_label);
			} else if (uploadstate == -1) {
				progressBar.setVisibility(View.GONE);
				uploadProgressView.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
				failureView.setVisibility(View.VISIBLE);
				receiveStatusView.setVisibility(View.VISIBLE);
				receiveStatusView.setText(string.message_downLoad_failure_label);
			} else {
				// Any other state counts as in progress. State 3 shows the paused text with the
				// play control; every other state shows the downloading text with the pause
				// control, and the progress bar is shown for both.
				receiveStatusView.setVisibility(View.VISIBLE);
				uploadProgressView.setVisibility(View.VISIBLE);
				controlView.setVisibility(View.VISIBLE);
				if (uploadstate == 3) {
					receiveStatusView
							.setText(string.message_downLoadpause_label);
					controlView.setImageResource(Drawable2.messager_ico_play_btn);
				} else {
					receiveStatusView.setText(string.message_downLoading_label);
					controlView.setImageResource(Drawable2.messager_ico_pause_btn);
				}
				failureView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);

				// 设置进度
				int fileSize = attachData.filesize;
				int sentLenth = 0;
				// The percent is computed in floating point and truncated, so 512 of 2048 bytes
				// gives 25. A size of zero or less shows 0 without dividing.
				if (fileSize > 0) {
					try {
						sentLenth = attachData.uploadsize;
					} catch (Exception e) {
						sentLenth = 0;
					}
					int percent = (int) ((sentLenth * 1.0 / fileSize) * 100);

					progressBar.setProgress(percent);
					uploadProgressView.setText(String.format(
							context.getString(string.message_upload_process_label),
							percent));
				} else {
					progressBar.setProgress(0);
					uploadProgressView
							.setText(String.format(
									context.getString(string.message_upload_process_label), 0));
				}
			}
			// 设置文件名和类型图标
			bindFileName(attachData);
			// The icon is chosen from data.content, the message's own text, while the name comes
			// from the stored record.
			setFileIcon(data.content);
			// Tap and long-press on the body both get listeners that hold this item and the
			// message.
			bodyLayout.setOnClickListener(new FileReceiveClickListener(this,
					data));
			listItemView.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
			bodyLayout.setOnLongClickListener(new FileReceiveLongClickListener(
					this, data));
		}
	}

	/**
	 * Clears the name, then shows splitter.first, the leading piece of the stored content split on
	 * "|||"; a null record leaves the name empty.
	 */
	public void bindFileName(ChatroomMsgBeanAttach dataattach){
		if(dataattach==null){
			fileNameView.setText("");
		}else{
			fileNameView.setText("");
			MessageSplitter splitter = new MessageSplitter()
					.split(dataattach.content, "\\|\\|\\|");
			fileNameView.setText(splitter.first);
		}
	}

	/**
	 * Unkown gets the unknown-file icon, as does anything the switch does not name.
	 */
	public void setFileIcon(String filename) {
		int iconRes = Drawable2.post_ico_sel_unknown_img;
		switch (getFileType(filename)) {
		case Picture:
			iconRes = Drawable2.post_ico_sel_picture_img;
			break;
		case Music:
			iconRes = Drawable2.post_ico_sel_music_img;
			break;
		case Video:
			iconRes = Drawable2.post_ico_sel_video_img;
			break;
		case AndroidApp:
			iconRes = Drawable2.post_ico_sel_apk_img;
			break;
		case CompressFile:
			iconRes = Drawable2.post_ico_sel_rar_img;
			break;
		default:
			iconRes = Drawable2.post_ico_sel_unknown_img;
			break;
		}
		fileTypeIcon.setImageResource(iconRes);

	}

	@Override
	public void onClick(View v) {
	}
}
