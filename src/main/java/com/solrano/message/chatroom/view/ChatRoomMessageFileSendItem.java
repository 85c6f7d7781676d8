/*
 * Binds one outgoing file-transfer message to a chat-room row view: onFinishInflate looks up the
 * child views, then bindData fills them from the message bean. bindData shows a time header, then
 * re-reads the message row through ChatMessageDao by item number. The stored row, not the bean
 * passed in, supplies the size, upload progress and send state. The file name and a type icon are
 * then derived from the stored local path, and click and long-click listeners on the body carry
 * the original bean. The view fields stay null until inflation completes, so bindData must only
 * run on an inflated item.
 */
package com.solrano.message.chatroom.view;

import com.solrano.message.chatroom.view.ChatRoomMessageFileReceiveItem.FileType;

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

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageFileSendItem extends ChatRoomMessageBaseItem {

	public ChatRoomMessageFileSendItem(Context context) {
		super(context);
	}

	/**
	 * Only this constructor, which XML inflation uses, fetches the LayoutInflater; the
	 * one-argument constructor leaves it null.
	 */
	public ChatRoomMessageFileSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private LayoutInflater layoutInflater;

	public View mainLayout = null;
	public TextView dateView = null;
	public ImageView failStatusView = null;
	public LinearLayout bodyLayout = null;
	public TextView readStatusView = null;
	public ImageView photoView = null;
	public ImageView fileTypeIcon = null;
	public TextView uploadProgressText = null;
	public TextView fileNameView = null;
	public TextView fileSizeView = null;
	public ProgressBar uploadProgressBar = null;
	Activity activity = null;
	/**
	 * Id of the current user, set through setmUserId and passed to bindSendState together with the
	 * stored row.
	 */
	public int userId;

	@Override
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach lastData) {
		if (data == null) {
			return;
		}
		Date date = new Date(data.writetime);
		// The time header appears for the first row, when there is no previous message, and
		// whenever this message is more than 60,000 ms after the previous one: a previous time of
		// 10:00:00 hides the header at 10:01:00 exactly but shows it at 10:01:01.
		if (lastData != null) {
			long lastTime = lastData.writetime;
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

		// Sizes and states come from the stored row for data.itemno rather than from the bean
		// passed in, so progress written to the database shows on the next bind.
		ChatMessageDao dao = new ChatMessageDao(context);
		ChatroomMsgBeanAttach uptStatusData = dao.queryByItemNo(data.itemno);
		fileSizeView.setText(MessageUtils.formatFileSize(uptStatusData.filesize));

		bindSendState(uptStatusData,readStatusView, bodyLayout, userId);

		long uploadSize = uptStatusData.uploadsize;
		int state;
		// Integer-truncated percent uploaded: 512 of 2048 bytes gives 25, more bytes than the file
		// size is clamped to 100, and a zero file size with zero bytes uploaded gives 0.
		if (uptStatusData.filesize != 0 && uploadSize <= uptStatusData.filesize) {
			state = (int) (uploadSize * 1.0 / uptStatusData.filesize * 100);
		} else if (uploadSize > uptStatusData.filesize) {
			state = 100;
		} else {
			state = 0;
		}

		// Any result outside 0 to 100, such as one from a negative uploaded size, is shown as 0
		// through the same label format.
		if (state >= 0 && state <= 100) {
			uploadProgressBar.setProgress(state);
			uploadProgressText.setText(String.format(context.getString(Strings.message_upload_process_label), state));
		} else {
			uploadProgressBar.setProgress(0);
			uploadProgressText.setText(String.format(context.getString(Strings.message_upload_process_label), 0));
		}

		// Progress bar and text are visible only while uploadstate is 1; in every other state they
		// are hidden, although their values were still set above.
		if (uptStatusData.uploadstate == 1) {
			uploadProgressBar.setVisibility(View.VISIBLE);
			uploadProgressText.setVisibility(View.VISIBLE);
		} else {
			uploadProgressBar.setVisibility(View.GONE);
			uploadProgressText.setVisibility(View.GONE);
		}

		showFileName(uptStatusData.localpath);
		setFileIcon(uptStatusData.localpath);

		// Both listeners receive the bean passed in, not the re-read row.
		bodyLayout.setOnLongClickListener(new FileSendItemLongClickListener(this, data));
		bodyLayout.setOnClickListener(new FileSendItemClickListener(this, data));
		mainLayout.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
	}

	/**
	 * Shows only the last path segment, so /sdcard/docs/report.zip displays report.zip; a null or
	 * empty path clears the name.
	 */
	public void showFileName(String localPath) {
		if (localPath == null || TextUtils.isEmpty(localPath)) {
			fileNameView.setText("");
			return;
		}
		fileNameView.setText("");
		File theFile = new File(localPath);
		if (theFile != null) {
			fileNameView.setText(theFile.getName());
		}
	}

	/**
	 * Matches substrings anywhere in the whole path, not just the extension, and tests app,
	 * picture, music, archive and video in that order, so the first match wins:
	 * /sdcard/apk/photo.png is AndroidApp and /sdcard/png/song.mp3 is Picture. Null, empty or
	 * unmatched paths give Unkown.
	 */
	public FileType getFileType(String localPath) {
		if (localPath == null || TextUtils.isEmpty(localPath)) {
			return FileType.Unkown;
		}
		FileType result = FileType.Unkown;
		if (localPath.contains("apk")) {
			return FileType.AndroidApp;
		}
		if (localPath.contains("gif") || localPath.contains("png") || localPath.contains("jpg") || localPath.contains("jpeg")
				|| localPath.contains("bmp")) {
			return FileType.Picture;
		}
		if (localPath.contains("mp3") || localPath.contains("wav")) {
			return FileType.Music;
		}
		if (localPath.contains("zip") || localPath.contains("rar") || localPath.contains("gzip")) {
			return FileType.CompressFile;
		}
		if (localPath.contains("mp4") || localPath.contains("rmv") || localPath.contains("wmv") || localPath.contains("rmvb")
				|| localPath.contains("avi")) {
			return FileType.Video;
		}

		return result;
	}

	/**
	 * Maps the FileType from getFileType to a drawable; the unknown icon is the starting value and
	 * is kept if the switch meets no case.
	 */
	public void setFileIcon(String localPath) {
		FileType type = getFileType(localPath);
		int iconResId = Drawable2.post_ico_sel_unknown_img;
		switch (type) {
			case Picture:
				iconResId = Drawable2.post_ico_sel_picture_img;
				break;
			case Music:
				iconResId = Drawable2.post_ico_sel_music_img;
				break;
			case CompressFile:
				iconResId = Drawable2.post_ico_sel_rar_img;
				break;
			case Video:
				iconResId = Drawable2.post_ico_sel_video_img;
				break;
			case AndroidApp:
				iconResId = Drawable2.post_ico_sel_apk_img;
				break;
			case Unkown:
				iconResId = Drawable2.post_ico_sel_unknown_img;
				break;
			default:
				break;
		}
		fileTypeIcon.setImageResource(iconResId);
	}

	@Override
	public void onClick(View v) {

	}

	public Activity getmActivity() {
		return activity;
	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sets every view field once the XML children exist; findViewById returns null for an id
	 * missing from the row layout.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = this.findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		failStatusView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgressBar = (ProgressBar) findViewById(Id.record__upload_progress);
		fileTypeIcon = (ImageView) findViewById(Id.message_convey_file_type_ico);
		fileNameView = (TextView) findViewById(Id.message_convey_file_name);
		fileSizeView = (TextView) findViewById(Id.message_convey_file_szie);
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
