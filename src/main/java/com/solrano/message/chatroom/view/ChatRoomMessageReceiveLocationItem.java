/*
 * Binds a received location message to a chat-room row. bindData shows the sender's nick for other
 * users' messages and a time header, then re-reads the stored row by item number, falling back to
 * the bean when none is stored. It splits the content on "|||" to get the place name and, for
 * msgtype 5, shows the map snapshot once its local file is fully downloaded. The stored
 * uploadstate then decides whether nothing, a failure icon or a download progress bar is shown.
 * View fields come from onFinishInflate, so binding must follow inflation.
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

import com.solrano.message.lexunframemessageback.MessageSplitter2;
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

public class ChatRoomMessageReceiveLocationItem extends ChatRoomMessageBaseItem {

	public ChatRoomMessageReceiveLocationItem(Context context) {
		super(context);
	}

	public ChatRoomMessageReceiveLocationItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The map placeholder shows while loading and for an empty uri, which is how a snapshot
		// that has not finished downloading appears; RoundedBitmapDisplayer(18) rounds the corners
		// with an 18-pixel radius.
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.messager_icon70_receive_location_before)
				.showImageOnLoading(Drawable2.messager_icon70_receive_location_before).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true).build();
	}

	private LayoutInflater layoutInflater;
	private DisplayImageOptions displayOptions;

	public View mainLayout = null;
	public TextView dateView = null;
	public View bodyView = null;
	public ImageView photoView = null;
	public ImageView photoPreviewView = null;
	private TextView locationNameView = null;
	private ProgressBar downloadProgressBar = null;

	private View failureIconView = null;

	private TextView senderNameView = null;

	Activity activity = null;
	public int userId;

	@Override
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach lastData) {
		if (data == null) {
			return;
		}
		// 显示发送方姓名
		showSenderName(data);

		// 显示日期
		Date date = new Date(data.writetime);
		if (lastData != null) {
			long lastTime = lastData.writetime;
			// The header follows the same one-minute rule as the other rows: it shows only when
			// more than 60,000 ms separate this message from lastData.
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
		ChatMessageDao dao = new ChatMessageDao(context);
		ChatroomMsgBeanAttach uptStatusData = dao.queryByItemNo(data.itemno);

		// With no stored row, uploadstate and localpath are taken from the bean itself.
		if (uptStatusData == null) {
			uptStatusData = data;
		}
		int uploadState = uptStatusData.uploadstate;

		// The separator is the regex for a literal "|||". Only the parsed locationName is used
		// here, and a null or empty name hides its label.
		MessageSplitter2 splitter = new MessageSplitter2().split(data.content, "\\|\\|\\|");
		// 地理位置名称
		if (splitter.locationName != null && !TextUtils.isEmpty(splitter.locationName)) {
			locationNameView.setVisibility(View.VISIBLE);
			locationNameView.setText(splitter.locationName);
		} else {
			locationNameView.setVisibility(View.GONE);
		}

		if (data.msgtype == 5) {
			// 显示接收地理位置图片
			File picFile = new File(uptStatusData.localpath);
			// picPath stays empty unless the local file exists and uploadState is 2, so partial or
			// missing files show the placeholder.
			String picPath = "";
			if (picFile != null && picFile.exists()) {
				// 文件已经全部下载完毕
				if (uploadState == 2) {
					// Uri.fromFile percent-encodes the path and decodeLocalPath decodes it back
					// before it goes to ImageLoader; for example, my%20map.png becomes my map.png.
					picPath = decodeLocalPath(Uri.fromFile(picFile).toString());
				}
			}
			ImageLoader.getInstance().displayImage(picPath, photoPreviewView,displayOptions);
		}
		// 接收状态提示
		if (uploadState == 0) {
			downloadProgressBar.setVisibility(View.GONE);
			failureIconView.setVisibility(View.GONE);
		} else if (uploadState == 2) {
			// 文件已经全部下载完毕
			downloadProgressBar.setVisibility(View.GONE);
			failureIconView.setVisibility(View.GONE);
		} else if (uploadState == -1) {
			// 文件接收失败
			downloadProgressBar.setVisibility(View.GONE);
			failureIconView.setVisibility(View.VISIBLE);
		} else {
			// 进度条
			downloadProgressBar.setVisibility(View.VISIBLE);
			failureIconView.setVisibility(View.GONE);

			int state = 0;
			if (data.filesize > 0) {
				state = (int) (data.uploadsize * 1.0 / data.filesize * 100);
			}
			downloadProgressBar.setProgress(state);
		}

		// 添加长按弹出菜单
		bodyView.setOnLongClickListener(new LocationLongClickListener(this, data));
		// 点击事件
		bodyView.setOnClickListener(new LocationClickListener(this, data));

		mainLayout.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
	}

	/**
	 * 显示发送方姓名
	 * 
	 */
	public void showSenderName(ChatroomMsgBeanAttach data) {
		// Row layouts without message_send_name_id leave senderNameView null, so nothing is shown.
		if (senderNameView == null) {
			return;
		}
		if (data == null) {
			senderNameView.setVisibility(View.GONE);
			return;
		}
		// 自己发送的消息，不显示
		if (data.userid == userId) {
			senderNameView.setVisibility(View.GONE);
			return;
		}
		// 对方发送的消息,显示
		senderNameView.setVisibility(View.VISIBLE);
		senderNameView.setText("" + data.nick);
	}

	public String decodeLocalPath(String path) {
		// Null or empty input returns an empty string; URLDecoder.decode also turns a plus sign
		// into a space.
		return TextUtils.isEmpty(path) ? "" : URLDecoder.decode(path);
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

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = this.findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyView = findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoPreviewView = (ImageView) findViewById(Id.message_photo_view_id);
		downloadProgressBar = (ProgressBar) findViewById(Id.record__download_progress);
		// The location name and sender name views are private, so only this class shows or hides
		// them.
		locationNameView = (TextView) findViewById(Id.message_location_name);
		failureIconView = findViewById(Id.message_receive_failure_pic);
		senderNameView = (TextView) findViewById(Id.message_send_name_id);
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
