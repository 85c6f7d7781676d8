/*
 * A list row for a sent video message. After onFinishInflate finds the child views, bind sets the
 * time header, size, duration and read status, the last through the base class's updateStatus. It
 * then fills the upload progress from keep2 bytes over filesize; the bar and its text are visible
 * only when keep3 parses to 1. When no upload is running and the local file in keep1 exists, a
 * rounded thumbnail is loaded through the shared BitmapCache keyed by rid.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.group.BitmapCache;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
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

/**
 * 会话消息列表单项视图。
 */
public class MessageVideoSendItem extends MessageBaseItem {
	public int userId;
	public View listItemMain = null;
	public TextView dateView = null;
	public TextView readStatusView = null;
	public View bodyView = null;

	public ImageView photoView = null;

	public ImageView photoViewLarge = null;

	private ProgressBar uploadProgress = null;
	private TextView videoSizeView = null;
	private TextView videoTimeView = null;
	public TextView uploadProgressText = null;

	private LayoutInflater layoutInflater;

	Activity activity = null;

	private DisplayImageOptions imageOptions;

	public MessageVideoSendItem(Context context) {
		super(context);
	}

	public MessageVideoSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 配置图片下载显示模式
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.messager_icon70_receive_image_before)
				.showImageOnLoading(Drawable2.messager_icon70_receive_image_before).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Same cache-then-load path as the receive row: a miss loads MICRO_KIND from keep1 and caches
	 * the result, even when null. The image is drawn with corner radius 10.
	 */
	public void loadThumbnail(MessageBean item, ImageView attchmentImage) {
		if (item != null) {
			// 获取本地视频缩略图
			Bitmap thumbnail = BitmapCache.getInstance().get(item.rid.toString());
			if (thumbnail == null) {
				thumbnail = ThumbnailLoader.load(item.keep1, Images.Thumbnails.MICRO_KIND); // 微缩略图
				BitmapCache.getInstance().put(item.rid.toString(), thumbnail);
			}
			if (thumbnail != null && attchmentImage != null) {
				RoundedImageHelper roundedHelper = new RoundedImageHelper(10);
				roundedHelper.display(thumbnail, attchmentImage);
			}
		}
	}

	@Override
	public void bind(MessageBean item, MessageBean previousItem) {
		// Stays 0 when keep3 is empty or not a number, which lets the thumbnail branch below run.
		int flag = 0;
		if (item != null) {
			// 设置消息时间
			new Date(item.writetime); 
			if (previousItem != null) {  //获取前一条消息是否为空
				long previoutWriteTime = previousItem.writetime;  //不为空时，获取其时间
				// Strictly more than one minute (60000 ms) after the previous message shows the
				// header; exactly 60000 ms later hides it.
				if (item.writetime > previoutWriteTime + 1 * 60 * 1000) {  
		// 检查信息为1分钟的时间，如果差1分钟，则需要显示时间，如果只发了一条消息，则显示时间
					dateView.setVisibility(View.VISIBLE);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"MM/dd HH:mm");
					String timeString = simpleDateFormat.format(item.writetime);
					dateView.setText(timeString.toString());
				} else {
					dateView.setVisibility(View.GONE);
				}
			} else {
				dateView.setVisibility(View.VISIBLE);
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM/dd HH:mm");
				String timeString = simpleDateFormat.format(item.writetime);
				dateView.setText(timeString.toString());
			}

			// 视频文件大小显示
			videoSizeView.setText(MessageUtils.formatFileSize(item.filesize));
			// 视频播放时间
			int videoTime = 0;
			try {
				// keep4 holds the duration; a value that cannot be parsed leaves 0.
				videoTime = Integer.parseInt(item.keep4);
			} catch (Exception e) {
				
			}
			videoTimeView.setText(MessageUtils.formatDuration(videoTime));
			// 显示已读/未读状态
			updateStatus(item,readStatusView,bodyView);
			// 设置上传进度
			if (item.keep2 != null && !TextUtils.isEmpty(item.keep2)) {
				try {
					long progress = Long.parseLong(item.keep2);
					int length = 0;
					// For example, with filesize 8000, keep2 2000 gives 25 and keep2 9000 gives
					// 100. With filesize 0, progress 0 gives 0 and any positive progress gives
					// 100.
					if (item.filesize != 0 && progress <= item.filesize) {
						length = (int) ((progress * 1.0 / item.filesize) * 100);
					} else if (progress > item.filesize) {
						length = 100;
					} else {
						length = 0;
					}
							
					// Only a negative progress or filesize can land outside 0 to 100 here; that
					// case shows 0.
					if (length < 0 || length > 100) {
						uploadProgress.setProgress(0);
						uploadProgressText.setText(String.format(context.getString(Strings.message_upload_process_label), 0));
					} else {
						uploadProgress.setProgress(length);
						uploadProgressText.setText(String.format(
								context.getString(Strings.message_upload_process_label),length));
					}
				} catch (Exception e) {
					
				}
			}
			// 开始上传显示
			if (item.keep3 != null && !TextUtils.isEmpty(item.keep3)) {
				try {
					flag = Integer.parseInt(item.keep3);
					// 1 means uploading; any other parsed value hides the progress bar and text.
					if (flag == 1) {
						uploadProgress.setVisibility(View.VISIBLE);
						uploadProgressText.setVisibility(View.VISIBLE);
					} else {
						uploadProgress.setVisibility(View.GONE);
						uploadProgressText.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					
				}
			}
			// The thumbnail loads only when no upload is running and the file at keep1 exists.
			if (item.msgtype == 4 && flag != 1) {
				// 判断本地路径是否存在
				File temp = new File(item.keep1);
				if (temp != null && temp.exists()) {
					loadThumbnail(item, photoViewLarge);
				}
			}
			// 设置点击监听
			bodyView.setOnLongClickListener(new SendBodyLongClickListener(this, item));
			bodyView.setOnClickListener(new SendBodyClickListener(this, item));
			// 背景色设置
			listItemMain.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		listItemMain = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyView = findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoViewLarge = (ImageView) findViewById(Id.message_photo_view_id);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgress = (ProgressBar) findViewById(Id.record__upload_progress);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		videoSizeView = (TextView) findViewById(Id.message_video_size);
		videoTimeView = (TextView) findViewById(Id.message_video_time);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setmUserId(int uid) {
		this.userId = uid;
	}

	public Activity getmActivity() {
		return activity;
	}

	public int getmUserId() {
		return userId;
	}
}
