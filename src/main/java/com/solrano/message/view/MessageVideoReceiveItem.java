/*
 * A list row for a received video message. onFinishInflate looks up the child views by id, and
 * bind must run after it, because bind writes to those fields without null checks. bind shows the
 * time header, the size and the duration, then reads the download state from the locally stored
 * copy of the message (keep3). From that state it switches the row between not-downloaded,
 * downloaded, failed and in-progress or paused layouts, filling the progress bar from keep2 over
 * filesize. Thumbnails come from the local video file in keep1 through the shared BitmapCache
 * keyed by rid.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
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
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.util.RoundedImageHelper;
import com.solrano.message.util.ThumbnailLoader;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 会话消息列表单项视图。
 */
public class MessageVideoReceiveItem extends MessageBaseItem {
	public int userId;
	public View listItemMain = null;
	public TextView dateView = null;

	public View bodyView = null;

	public ImageView photoView = null;

	/**
	 * Target for the rounded video thumbnail drawn by loadThumbnail.
	 */
	public ImageView photoViewLarge = null;
	private TextView videoSizeView = null;
	private TextView videoTimeView = null;
	private View playIconView = null;
	private View failurePicView = null;
	private TextView sendNameView;

	private ProgressBar downloadProgress = null;
	public TextView uploadProgressText = null;
	public ImageView controlButton = null;

	private LayoutInflater layoutInflater;

	Activity activity = null;

	private DisplayImageOptions imageOptions;

	/**
	 * The one-argument constructor leaves layoutInflater and imageOptions null; only the
	 * two-argument constructor fills them.
	 */
	public MessageVideoReceiveItem(Context context) {
		super(context);
	}

	public MessageVideoReceiveItem(Context context, AttributeSet attrs) {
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
	 * Returns "" for null or empty input; otherwise it uses the one-argument URLDecoder.decode,
	 * which decodes with the platform default encoding.
	 */
	public String decodeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		} else {
			return URLDecoder.decode(url);
		}
	}

	/**
	 * The nickname is shown only for group messages (groupid > 0); for one-to-one chats the label
	 * is GONE.
	 */
	public void showSendName(MessageBean item) {
		if (sendNameView != null) {
			if (item != null && item.groupid > 0) {
				sendNameView.setVisibility(View.VISIBLE);
				sendNameView.setText("" + item.objusernick);
			} else {
				sendNameView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks the shared cache by rid first. On a miss it loads a MICRO_KIND thumbnail from the
	 * path in keep1 and stores the result, even when that is null. The image is drawn with corner
	 * radius 10.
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
		if (item != null) {
			showSendName(item);
			// 设置消息时间
			new Date(item.writetime);
			if (previousItem != null) {
				long previoutWriteTime = previousItem.writetime;  //获取前一条消息的发送时间
				// One minute in milliseconds; the comparison is strict. For example, with the
				// previous message at 10:00:00, one at 10:00:59 hides the header and one at
				// 10:01:01 shows it.
				if (item.writetime > previoutWriteTime + 1 * 60 * 1000) { 
					// 检查信息为1分钟的时间，如果差1分钟，则需要显示时间
					dateView.setVisibility(View.VISIBLE);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"MM/dd HH:mm");
					String timeString = simpleDateFormat.format(item.writetime);
					dateView.setText(timeString.toString());
				} else {
					dateView.setVisibility(View.GONE);
				}
			} else {
				// With no previous item (the first row), the time header is always shown.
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
			// keep4 holds the duration; a null or non-numeric value leaves it at 0.
			try {
				videoTime = Integer.parseInt(item.keep4);
			} catch (Exception e) {
				
			}
			// 查询本地保存的消息
			MessageDao dao = new MessageDao(context);
			// The state is read from the database copy rather than from item, so the row shows
			// whatever the download code last saved.
			MessageBean localMessage = dao.getMessage(Integer.valueOf(item.rid
					.toString()).intValue());
			// 0:未下载 ，1:正在下载，2:已下载，3:下载暂停，-1:下载失败
			int downloadurl = 0;
			// If the lookup returns null or keep3 is not a number, the catch leaves the state at 0
			// and the row shows as not downloaded.
			try {
				downloadurl = Integer.parseInt(localMessage.keep3);
			} catch (Exception e1) {
			}
			// msgtype 4 while not downloading (state 1); the thumbnail is requested even when the
			// file does not exist, and play icon and duration are set only for state 2 with an
			// existing file.
			if (item.msgtype == 4 && downloadurl != 1) {
				// 判断本地路径是否存在
				File temp = new File(item.keep1);
				if (temp != null && temp.exists() && downloadurl == 2) {
					String fileUrl = Uri.fromFile(temp).toString();
					fileUrl = decodeUrl(fileUrl);
					videoTimeView
					.setText(MessageUtils.formatDuration(videoTime));
					playIconView.setVisibility(View.VISIBLE);
				}

				loadThumbnail(item, photoViewLarge);
			}
			// The branches below overwrite the visibility set just above, so for state 0 the play
			// icon ends up hidden even if the file exists.
			if (downloadurl == 0) { // 未下载没有进度
				videoTimeView.setVisibility(View.VISIBLE);
				videoTimeView
						.setText(Strings.message_undownLoad_label);
				downloadProgress.setVisibility(View.GONE);
				failurePicView.setVisibility(View.GONE);
				playIconView.setVisibility(View.GONE);
				uploadProgressText.setVisibility(View.GONE);
				controlButton.setVisibility(View.GONE);
			} else if (downloadurl == 2) { // 下载完成
				videoSizeView.setTextColor(context.getResources().getColor(
						Colors.message_white_color));
				downloadProgress.setVisibility(View.GONE);
				videoTimeView.setVisibility(View.VISIBLE);
				videoTimeView.setTextColor(context.getResources().getColor(
						Colors.message_white_color));
				videoTimeView
						.setText(MessageUtils.formatDuration(videoTime));
				failurePicView.setVisibility(View.GONE);
				playIconView.setVisibility(View.VISIBLE);
				uploadProgressText.setVisibility(View.GONE);
				controlButton.setVisibility(View.GONE);
			} else if (downloadurl == -1) { // 下载失败
				downloadProgress.setVisibility(View.GONE);
				videoTimeView.setVisibility(View.VISIBLE);
				videoTimeView
						.setText(Strings.message_downLoad_failure_label);
				failurePicView.setVisibility(View.VISIBLE);
				playIconView.setVisibility(View.GONE);
				uploadProgressText.setVisibility(View.GONE);
				controlButton.setVisibility(View.GONE);
			} else {
				uploadProgressText.setVisibility(View.VISIBLE);
				controlButton.setVisibility(View.VISIBLE);
				videoTimeView.setVisibility(View.VISIBLE);
				failurePicView.setVisibility(View.GONE);
				playIconView.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.VISIBLE);
				if (downloadurl == 3) { // 暂停下载
					videoTimeView
							.setText(Strings.message_downLoadpause_label);
					controlButton
							.setImageResource(Drawable2.messager_ico_play_btn);
				} else {
					videoTimeView
							.setText(Strings.message_downLoading_label);
					controlButton
							.setImageResource(Drawable2.messager_ico_pause_btn);
				}
				// Percent is keep2 bytes over filesize, truncated. For example, keep2 = 2500 with
				// filesize = 10000 gives 25. A filesize of 0 leaves it at 0.
				int progress = 0;
				if (item.filesize > 0) {
					int downloadProgressStr = 0;
					try {
						downloadProgressStr = Integer.parseInt(item.keep2);
					} catch (Exception e) {
					}
					progress = (int) (((downloadProgressStr * 1.0 / item.filesize) * 100));
				}
				downloadProgress.setProgress(progress);
				uploadProgressText.setText(String.format(
						context.getString(Strings.message_upload_process_label),
						progress));

			}

			// 设置点击监听
			bodyView.setOnLongClickListener(new BodyLongClickListener(this, item));
			bodyView.setOnClickListener(new BodyClickListener(this, item));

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
		downloadProgress = (ProgressBar) findViewById(Id.record__download_progress);
		videoSizeView = (TextView) findViewById(Id.message_video_size);
		videoTimeView = (TextView) findViewById(Id.message_video_time);
		playIconView = findViewById(Id.message_video_ico_play_id);
		failurePicView = findViewById(Id.message_receive_failure_pic);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		controlButton = (ImageView) findViewById(Id.message_control_id);
		sendNameView=(TextView) findViewById(Id.message_send_name_id);
	}

	/**
	 * Clicks are handled by the listeners set on bodyView in bind; this override does nothing.
	 */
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
