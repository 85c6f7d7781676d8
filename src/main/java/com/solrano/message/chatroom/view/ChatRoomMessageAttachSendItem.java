/*
 * Renders an attachment message the current user sent: a time header, send and read state, an
 * upload progress bar with a percentage label, and a preview of the local file. bindData looks up
 * the stored copy of the message by itemno through ChatMessageDao and uses it for the progress
 * numbers, the visibility of the progress views and the preview path. It passes that copy, or the
 * row bean when there is none, to bindSendState from the base class. Views come from
 * onFinishInflate, and userId and activity are set through setmUserId and setmActivity.
 */
package com.solrano.message.chatroom.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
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
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 聊天室发送信息的附件item
 */
public class ChatRoomMessageAttachSendItem extends
		ChatRoomMessageBaseItem {

	public View itemView = null;

	public TextView dateView = null;

	public ImageView failIcon = null;

	public LinearLayout bodyView = null;

	public TextView readStatusView = null;

	public ImageView photoView = null;

	public ImageView previewImageView = null;

	private LayoutInflater inflater = null;

	public TextView progressText = null;

	public ProgressBar progressBar = null;

	Html.ImageGetter imageGetter = new AttachSendImageGetter(this);

	private DisplayImageOptions imageOptions = null;

	Activity activity = null;

	public int userId = 0;

	public ChatRoomMessageAttachSendItem(Context context) {
		super(context);
	}

	public ChatRoomMessageAttachSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Built only in the attribute constructor: the send placeholder covers loading and empty
		// URIs, with corners rounded to radius 18 and caching in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.messager_icon70_send_image_before)
				.showImageOnLoading(Drawable2.messager_icon70_send_image_before)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18)).cacheOnDisk(true)
				.build();
	}

	/**
	 * 加载数据
	 */
	@Override
	public void bindData(ChatroomMsgBeanAttach data, ChatroomMsgBeanAttach pre) {
		if (data != null) {
			Date date = new Date(data.writetime);
			// 以下为时间设置
			if (pre != null && data.writetime > (pre.writetime + 60 * 1000)) {
				// A header shows for the first row and after a gap of more than one minute from
				// the previous message; exactly 60 000 ms apart is not enough, 60 001 ms is.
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

			// 设置进度等状态
			ChatroomMsgBeanAttach dbData = new ChatMessageDao(context)
					.getByItemNo(data.itemno);

			// dbData may be null here; the state then comes from the row's own data.
			bindSendState(dbData != null ? dbData : data, readStatusView, bodyView, userId);

			// 设置进度
			try {
				// Reading uploadsize from a null dbData throws, and the empty catch then leaves
				// the bar and label untouched, so a recycled row keeps its previous progress.
				long currentSize = dbData.uploadsize;
				int downloadProgressInt = 0;
				// Examples: 512 of 2048 bytes gives 25 percent; a size above filesize gives 100; a
				// filesize of 0 with nothing uploaded stays 0, and with bytes uploaded counts as
				// 100.
				if (data.filesize != 0 && currentSize <= data.filesize) {
					downloadProgressInt = (int) (currentSize * 1.0
							/ data.filesize * 100);
				} else if (currentSize > data.filesize) {
					downloadProgressInt = 100;
				}

				// A negative uploadsize yields a negative percentage, which this range check
				// replaces with 0.
				if(downloadProgressInt >= 0 && downloadProgressInt <= 100){
					progressBar.setProgress(downloadProgressInt);
					progressText
							.setText(String.format(
									context.getString(Strings.message_upload_process_label),
									downloadProgressInt));
				} else {
					progressBar.setProgress(0);
					progressText
							.setText(String.format(
									context.getString(Strings.message_upload_process_label),
									0));
				}
				
			} catch (Exception e) {

			}

			try {
				// The progress views show only while the stored state is 1; other states hide
				// them, and a null dbData leaves them as they were through the catch.
				if (dbData.uploadstate == 1) {
					progressBar.setVisibility(View.VISIBLE);
					progressText.setVisibility(View.VISIBLE);
				} else {
					progressBar.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
				}
			} catch (Exception ex) {

			}

			// 赋值图片uri
			String previewImage = "";
			if (data.msgtype == 3) {
				// Unlike the receive row, any existing local file is previewed whatever the upload
				// state; a missing stored copy or file gives the empty string and the placeholder.
				File file = dbData != null ? new File(dbData.localpath) : null;
				if(file != null && file.exists())
				{
					Uri uri = Uri.fromFile(file);
					previewImage = decodeUri(uri.toString());
				}	
				ImageLoader.getInstance().displayImage(previewImage,
						previewImageView, imageOptions);
			}


			// Fresh listeners on each bind keep a recycled row's clicks tied to the message now
			// shown.
			bodyView.setOnLongClickListener(new AttachSendLongClickListener(this, data));
			
			bodyView.setOnClickListener(new AttachSendItemClickListener(this, data));
			
			itemView.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));
		}
	}
	
	/**
	 * Turns percent escapes from Uri.toString back into plain characters for the image loader;
	 * null or empty gives the empty string.
	 */
	public String decodeUri(String uri){
		if(TextUtils.isEmpty(uri)) {
			return "";
		}
		return URLDecoder.decode(uri);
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

	/**
	 * Maps an image name to a built-in face drawable by testing the suffixes 01.gif to 26.gif in
	 * order, so the first one contained wins: a name ending in 05.gif gives face_05, while 101.gif
	 * contains 01.gif and gives face_01. Any other non-empty name also gives face_01; null or
	 * empty gives -1.
	 */
	public int faceResourceFor(String picImage) {
		int resId = -1;
		if (picImage != null && !TextUtils.isEmpty(picImage)) {
			if (picImage.contains("01.gif")) {
				resId = Drawable2.face_01;
			} else if (picImage.contains("02.gif")) {
				resId = Drawable2.face_02;
			} else if (picImage.contains("03.gif")) {
				resId = Drawable2.face_03;
			} else if (picImage.contains("04.gif")) {
				resId = Drawable2.face_04;
			} else if (picImage.contains("05.gif")) {
				resId = Drawable2.face_05;
			} else if (picImage.contains("06.gif")) {
				resId = Drawable2.face_06;
			} else if (picImage.contains("07.gif")) {
				resId = Drawable2.face_07;
			} else if (picImage.contains("08.gif")) {
				resId = Drawable2.face_08;
			} else if (picImage.contains("09.gif")) {
				resId = Drawable2.face_09;
			} else if (picImage.contains("10.gif")) {
				resId = Drawable2.face_10;
			} else if (picImage.contains("11.gif")) {
				resId = Drawable2.face_11;
			} else if (picImage.contains("12.gif")) {
				resId = Drawable2.face_12;
			} else if (picImage.contains("13.gif")) {
				resId = Drawable2.face_13;
			} else if (picImage.contains("14.gif")) {
				resId = Drawable2.face_14;
			} else if (picImage.contains("15.gif")) {
				resId = Drawable2.face_15;
			} else if (picImage.contains("16.gif")) {
				resId = Drawable2.face_16;
			} else if (picImage.contains("17.gif")) {
				resId = Drawable2.face_17;
			} else if (picImage.contains("18.gif")) {
				resId = Drawable2.face_18;
			} else if (picImage.contains("19.gif")) {
				resId = Drawable2.face_19;
			} else if (picImage.contains("20.gif")) {
				resId = Drawable2.face_20;
			} else if (picImage.contains("21.gif")) {
				resId = Drawable2.face_21;
			} else if (picImage.contains("22.gif")) {
				resId = Drawable2.face_22;
			} else if (picImage.contains("23.gif")) {
				resId = Drawable2.face_23;
			} else if (picImage.contains("24.gif")) {
				resId = Drawable2.face_24;
			} else if (picImage.contains("25.gif")) {
				resId = Drawable2.face_25;
			} else if (picImage.contains("26.gif")) {
				resId = Drawable2.face_26;
			} else {
				resId = Drawable2.face_01;
			}
		}
		return resId;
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
		itemView = this.findViewById(Id.message_list_item_main);
		// The views found here back every field bindData touches and are passed to bindSendState,
		// so binding must wait until inflation has finished.
		dateView = (TextView) this.findViewById(Id.message_detail_date);
		failIcon = (ImageView) this
				.findViewById(Id.message_fail_stauts_id);
		bodyView = (LinearLayout) this.findViewById(Id.message_detail_body);
		readStatusView = (TextView) this
				.findViewById(Id.message_detail_read_status);
		photoView = (ImageView) this.findViewById(Id.message_photo_id);
		progressText = (TextView)this.findViewById(Id.record__upload_progress_text);
		progressBar = (ProgressBar)this.findViewById(Id.record__upload_progress);
		previewImageView = (ImageView) this
				.findViewById(Id.message_photo_view_id);
	}

}
