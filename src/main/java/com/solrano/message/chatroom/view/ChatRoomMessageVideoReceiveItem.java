/*
 * Renders one received video message in a chat room list: a rounded thumbnail, the file size,
 * duration or status text, and download controls. bindData shows the sender nick for other users'
 * messages and a timestamp header after a gap of more than a minute. It then loads the message's
 * database row by item number and drives the status views from that row's uploadstate, with 3 as a
 * paused variant of the in-progress case. Thumbnails are decoded from the local file once and kept
 * in the shared BitmapCache under the item number. A click hands the row and message to
 * LoadMessagesTask, and a long click hands them to ListVideoLongClickListener.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.group.BitmapCache;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.util.RoundedImageHelper;
import com.solrano.message.util.ThumbnailLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatRoomMessageVideoReceiveItem extends
		ChatRoomMessageBaseItem {
	
	public View listItemMain = null;
	
	public TextView dateView = null;
	
	/**
	 * 整体布局（点击）
	 */
	public View bodyView = null;

	public ImageView photoView = null;

	/**
	 * 主图片
	 */
	public ImageView photoViewImage = null;
	
	/**
	 * 视频大小
	 */
	private TextView videoSizeView = null;
	
	/**
	 * 视频时长
	 */
	private TextView videoTimeView = null;
	
	/**
	 * 播放图标
	 */
	private View playIconView = null;
	
	/**
	 * 失败标志
	 */
	private View failureView = null;
	
	/**
	 * 百分比
	 */
	public TextView progressText = null;
	
	/**
	 * 下载进度
	 */
	private ProgressBar downloadProgress = null;

	/**
	 * 接收用户昵称
	 */
	private TextView sendNameView = null;
	
	/**
	 * 停止开始控制
	 */
	public ImageView controlView = null;
	
	// 当前用户id，用来判断内容是否是我发的
	public int userId;

	Activity activity = null;

	private LayoutInflater inflater;

	private DisplayImageOptions imageOptions;

	/**
	 * Constructor used for XML inflation. Its options show the received-image placeholder while
	 * loading and for an empty URI, cache in memory and on disk, and round the corners with radius
	 * 18.
	 */
	public ChatRoomMessageVideoReceiveItem(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.messager_icon70_receive_image_before)
				.showImageOnLoading(
						Drawable2.messager_icon70_receive_image_before).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true).build();
	}

	public ChatRoomMessageVideoReceiveItem(Context context) {
		super(context);
	}
	
	/**
	 * Returns an empty string for null or empty input; otherwise it returns the URL-decoded text,
	 * using the platform default charset of the one-argument decode.
	 */
	public String decodeText(String text) {
		String value = "";
		if (TextUtils.isEmpty(text)) {
			return value;
		}
		value = URLDecoder.decode(text);
		return value;
	}
	
	/**
	 * Shows the nick only for a message whose userid differs from userId, so setmUserId must run
	 * before binding. A layout without the nick view leaves sendNameView null, and then this does
	 * nothing.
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
	
	/**
	 * Looks up the bitmap in BitmapCache by itemno. On a miss, and only if localpath names an
	 * existing file, it decodes the file with ThumbnailLoader using 3 as its second argument and
	 * caches the result. A thrown exception is printed and leaves the bitmap null. A found bitmap
	 * is drawn with corner radius 10; without one, the image view is left untouched.
	 */
	public void loadImage(ChatroomMsgBeanAttach itemData, ImageView imageView) {
		if (itemData != null) {
			Bitmap bitmap = null;
			// 先加载缓存的图片
			bitmap = BitmapCache.getInstance().get(itemData.itemno.toString());
			if (bitmap == null) {
				File file = new File(itemData.localpath);
				if (file != null && file.exists()) {
					try {
						bitmap = ThumbnailLoader.load(itemData.localpath, 3);
						BitmapCache.getInstance().put(itemData.itemno.toString(), bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (bitmap != null && imageView != null) {
				RoundedImageHelper roundCornerDisplayer = new RoundedImageHelper(10);
				roundCornerDisplayer.display(bitmap, imageView);
			}
		}
	}

	@Override
	public void bindData(ChatroomMsgBeanAttach itemData,
			ChatroomMsgBeanAttach preItemData) {
		if (itemData != null) {
			showNick(itemData);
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

			// The row found by itemno, not itemData, supplies the size, duration, state and local
			// path used below.
			ChatMessageDao dao = new ChatMessageDao(context);
			ChatroomMsgBeanAttach queryMsg = dao.queryByItemNo(itemData.itemno);
			this.videoSizeView.setText(MessageUtils
					.formatFileSize(queryMsg.filesize));
			
			int totalsec = queryMsg.totalsec;
			int state = queryMsg.uploadstate;
			// For video messages not in state 1 the thumbnail is loaded. The duration and play
			// icon are set here only when the file exists and the state is 2, which the state-2
			// branch below also does.
			if (itemData.msgtype == 4 && state != 1) {
				// 视频布局，设置视频缓存缩略图
				File file = new File(queryMsg.localpath);
				String currentlocalpath = "";	
				if (file != null && file.exists() && state == 2) {
					currentlocalpath = decodeText(Uri.fromFile(file)
							.toString());
					this.videoTimeView.setText(MessageUtils.formatDuration(totalsec));
					this.playIconView.setVisibility(View.VISIBLE);
				}
				
				loadImage(queryMsg, this.photoViewImage);
			}

			if (state == 0) {
				this.videoTimeView.setVisibility(View.VISIBLE);
				// setText with a string resource id shows that resource's text.
				this.videoTimeView.setText(Strings.message_undownLoad_label);
				// 未加载
				downloadProgress.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
				playIconView.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
			} else if (state == 2) {
				// The downloaded state switches the size and duration text to the white color
				// resource.
				this.videoSizeView.setTextColor(context.getResources().getColor(Colors.message_white_color));
				// 已加载成功
				downloadProgress.setVisibility(View.GONE);
				this.videoTimeView.setVisibility(View.VISIBLE);
				this.videoTimeView.setTextColor(context.getResources().getColor(Colors.message_white_color));
				this.videoTimeView.setText(MessageUtils.formatDuration(totalsec));
				failureView.setVisibility(View.GONE);
				playIconView.setVisibility(View.VISIBLE);
				progressText.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
			} else if (state == -1) {
				// 加载失败
				downloadProgress.setVisibility(View.GONE);
				this.videoTimeView.setVisibility(View.VISIBLE);
				this.videoTimeView.setText(Strings.message_downLoad_failure_label);
				failureView.setVisibility(View.VISIBLE);
				playIconView.setVisibility(View.GONE);
				progressText.setVisibility(View.GONE);
				controlView.setVisibility(View.GONE);
			} else {
				progressText.setVisibility(View.VISIBLE);
				controlView.setVisibility(View.VISIBLE);
				this.videoTimeView.setVisibility(View.VISIBLE);
				failureView.setVisibility(View.GONE);
				playIconView.setVisibility(View.GONE);
				downloadProgress.setVisibility(View.VISIBLE);
				
				// State 3 puts the paused label and the play image on controlView; any other
				// in-progress state puts the downloading label and the pause image.
				if (state == 3) {
					this.videoTimeView.setText(Strings.message_downLoadpause_label);
					controlView.setImageResource(Drawable2.messager_ico_play_btn);
				} else {
					this.videoTimeView.setText(Strings.message_downLoading_label);
					controlView.setImageResource(Drawable2.messager_ico_pause_btn);
				}
				
				int process = 0;

				// Progress comes from itemData's uploadsize and filesize, not from the database
				// row. 3 MB of 12 MB gives 25, and a filesize of 0 or less keeps 0.
				if (itemData.filesize > 0) {
					process = (int) ((itemData.uploadsize * 1.0 / itemData.filesize) * 100.0);
				}
				
				downloadProgress.setProgress(process);
				
				this.progressText.setText(String.format(context.getResources()
						.getString(Strings.message_upload_process_label),
						process));
			}

			bodyView.setOnLongClickListener(new ListVideoLongClickListener(ChatRoomMessageVideoReceiveItem.this, itemData));
			// Both listeners are recreated on every bind so they act on the message currently
			// shown in this row.
			bodyView.setOnClickListener(new LoadMessagesTask(ChatRoomMessageVideoReceiveItem.this,itemData));
			
			listItemMain.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}
	}

	/**
	 * Clicks go to the listeners set in bindData, so this override is empty.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		// bindData uses every one of these views except sendNameView without a null check, so it
		// must run after inflation.
		super.onFinishInflate();
		listItemMain = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyView = findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoViewImage = (ImageView) findViewById(Id.message_photo_view_id);
		downloadProgress = (ProgressBar) findViewById(Id.record__download_progress);
		videoSizeView = (TextView) findViewById(Id.message_video_size);
		videoTimeView = (TextView) findViewById(Id.message_video_time);
		playIconView = findViewById(Id.message_video_ico_play_id);
		failureView = findViewById(Id.message_receive_failure_pic);
		progressText = (TextView) findViewById(Id.record__upload_progress_text);
		controlView = (ImageView) findViewById(Id.message_control_id);
		sendNameView = (TextView) findViewById(Id.message_send_name_id);
	}

	/**
	 * Returns the avatar view bound from message_photo_id.
	 */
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
