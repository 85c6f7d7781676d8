/*
 * Renders one sent-video row in the chat list and wires its handlers. onFinishInflate looks up the
 * child views, and bindData then fills them from the message. Size, duration, send state and
 * upload progress are read from the stored record fetched by item number. Thumbnails come from a
 * shared bitmap cache keyed by item number and are loaded from the local file on a miss. Taps go
 * to VideoSendItemClickListener and long presses to ChatMessageAdapter, each given this item and
 * the bound message.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.group.BitmapCache;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.util.RoundedImageHelper;
import com.solrano.message.util.ThumbnailLoader;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageVideoSendItem extends ChatRoomMessageBaseItem {
	public View mainView = null;//主视图
	public TextView dateView = null;//日期视图
	public TextView readStatusView = null;//消息是否已读视图
	public View bodyView = null;
	public ImageView photoView = null;
	public ImageView photoPreviewView = null;
	private ProgressBar uploadProgressBar = null;
	private TextView videoSizeView = null;
	private TextView videoTimeView = null;
	public TextView uploadProgressText = null;//附件发送进度
	public ChatRoomMessageVideoSendItem(Context context) {
		super(context);
	}

	/**
	 * Only this two-argument constructor, which inflation from XML calls, sets inflater and
	 * options; the one-argument form leaves them null.
	 */
	public ChatRoomMessageVideoSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(
						com.solrano.sjgsparts.Drawable2.messager_icon70_receive_image_before)
				.showImageOnLoading(
						com.solrano.sjgsparts.Drawable2.messager_icon70_receive_image_before)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18))
				.cacheOnDisk(true).build();
	}
	/**
	 * Passed to bindSendState in bindData and set through setmUserId.
	 */
	public int userId;
	Activity activity = null;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Does nothing for a null attach. A cache hit skips the disk load. On a miss the loaded bitmap
	 * is stored under the item number string. It is drawn with a corner radius of 10 only when
	 * both the bitmap and the view are non-null.
	 */
	public void showThumbnail(ChatroomMsgBeanAttach attach,ImageView view) {
		if (null != attach) {
			Bitmap bit = BitmapCache.getInstance().get(attach.itemno.toString());
			if (null == bit) {
				bit = ThumbnailLoader.load(attach.localpath, 3);
				BitmapCache.getInstance().put(attach.itemno.toString(), bit);
			}
			if(bit!=null && view!=null){
				RoundedImageHelper rd = new RoundedImageHelper(10);
				rd.display(bit, view);
			}
		}
	}
	@Override
	public void bindData(ChatroomMsgBeanAttach bodyAttach,
			ChatroomMsgBeanAttach preAttach) {
		if (null != bodyAttach) {
			Date nowDate = new Date(bodyAttach.writetime.longValue());
			
			if (null != preAttach) {
				// show the time only when more than a minute has passed since the previous message
				long preWriteTime = preAttach.writetime;
				// The comparison is strict. A message written 45000 ms after the previous one
				// hides the stamp, and one written 61000 ms after shows it. One written exactly
				// 60000 ms after also hides it.
				if (bodyAttach.writetime > (preWriteTime + 60000)) {
					dateView.setVisibility(View.VISIBLE);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
					String dateStr = sdf.format(bodyAttach.writetime);
					dateView.setText(dateStr.toString());
				}else {
					dateView.setVisibility(View.GONE);
				}
				
				
			}else {
				// The first row has no previous message, so its stamp is always shown.
				dateView.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
				String dateStr = sdf.format(bodyAttach.writetime);
				dateView.setText(dateStr.toString());
			}
			
			// Size, duration, send state and upload progress all come from this freshly queried
			// record, not from bodyAttach.
			ChatMessageDao chatMessageDao = new ChatMessageDao(context);
			 ChatroomMsgBeanAttach video = chatMessageDao.queryByItemNo(bodyAttach.itemno);
			 videoSizeView.setText(MessageUtils.formatFileSize(video.filesize));

			int totalsec = video.totalsec;
			videoTimeView.setText(MessageUtils.formatDuration(totalsec));
			
			//显示消息发送状态
			bindSendState(video,readStatusView,bodyView,userId);

			long uploadSize = video.uploadsize;
			int process = 0;
			// A zero file size gives 0 when nothing was uploaded and 100 when any bytes were, and
			// an upload count past the size also gives 100. Otherwise the percentage truncates:
			// 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99.
			if (video.filesize == 0 || uploadSize > video.filesize) {
				if(uploadSize > video.filesize){
					process = 100;
				}else{
					process = 0;
				}
			} else {
				process = (int) ((uploadSize * 1.0 / video.filesize) * 100);
			}

			// Values outside 0..100, such as from a negative upload count, are shown as 0.
			if (process < 0 || process > 100) {
				uploadProgressBar.setProgress(0);
				uploadProgressText
						.setText(String.format(
								context.getString(Strings.message_upload_process_label),
								0));
			} else {
				uploadProgressBar.setProgress(process);
				uploadProgressText
						.setText(String.format(
								context.getString(Strings.message_upload_process_label),
								process));
			}

			int uploadState = video.uploadstate;
			// State 1 is the only one that shows the progress bar and its text.
			if (uploadState == 1) {
				uploadProgressBar.setVisibility(View.VISIBLE);
				uploadProgressText.setVisibility(View.VISIBLE);
			} else {
				uploadProgressBar.setVisibility(View.GONE);
				uploadProgressText.setVisibility(View.GONE);
			}

			// The preview is drawn only for msgtype 4 outside state 1, and only when the local
			// file exists. In every other case bindData leaves the preview view as it was.
			if (bodyAttach.msgtype == 4 && uploadState != 1) {
				File videoFile = new File(bodyAttach.localpath);
				if (null != videoFile && videoFile.exists()) {
					showThumbnail(bodyAttach, photoPreviewView);
				}
			}
			
			bodyView.setOnLongClickListener(new ChatMessageAdapter(
					this, bodyAttach));
			bodyView.setOnClickListener(new VideoSendItemClickListener(this, bodyAttach));	

			mainView.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
		}
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	public Activity getmActivity() {
		return this.activity;
	}

	public int getmUserId() {
		return this.userId;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * bindData dereferences these views, so it must run after inflation has finished.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainView = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyView = findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoPreviewView = (ImageView) findViewById(Id.message_photo_view_id);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgressBar = (ProgressBar) findViewById(Id.record__upload_progress);
		
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		videoSizeView = (TextView) findViewById(Id.message_video_size);
		videoTimeView = (TextView) findViewById(Id.message_video_time);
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
