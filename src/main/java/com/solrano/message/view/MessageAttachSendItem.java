/*
 * Shows one sent chat row whose body is an image attachment. onFinishInflate looks up the child
 * views, and bind then sets the time header and hands the delivery label to updateStatus from
 * MessageBaseItem. bind also shows upload progress from keep2 and filesize, toggles the progress
 * views from keep3, and loads the local image file. getFaceResId maps an emoticon file path to a
 * bundled face drawable, and imageGetter wraps this row as an Html.ImageGetter.
 */
package com.solrano.message.view;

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

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAttachSendItem extends MessageBaseItem {

	public View mainItem = null;
	public TextView dateView = null;
	public ImageView failStatusView = null;
	public LinearLayout bodyLayout = null;
	public TextView readStatusView = null;
	public ImageView photoView = null;
	public ImageView photoViewImage = null;
	public TextView uploadProgressText = null;
	public ProgressBar uploadProgress = null;
	Activity activity = null;
	public int userId;
	private LayoutInflater inflater;
	
	private DisplayImageOptions displayOptions;
	
	Html.ImageGetter imageGetter = new FaceImageGetter(this);

	/**
	 * Returns -1 for null or empty input. When the path contains NN.gif for 01 to 26 it returns
	 * the matching face drawable, so "face/12.gif" gives face_12; when nothing matches it returns
	 * face_01. The tests run in order and use contains, so the first suffix found wins, and
	 * "101.gif" matches 01.gif.
	 */
	public int getFaceResId(String facePath) {

		if (facePath == null  || TextUtils.isEmpty(facePath))
			return  -1;

		if (facePath.contains("01.gif")) {

			return Drawable2.face_01;

		} else if (facePath.contains("02.gif")) {

			return Drawable2.face_02;

		} else if (facePath.contains("03.gif")) {

			return Drawable2.face_03;

		} else if (facePath.contains("04.gif")) {

			return Drawable2.face_04;

		} else if (facePath.contains("05.gif")) {

			return Drawable2.face_05;

		} else if (facePath.contains("06.gif")) {

			return Drawable2.face_06;

		} else if (facePath.contains("07.gif")) {

			return Drawable2.face_07;

		} else if (facePath.contains("08.gif")) {

			return Drawable2.face_08;

		} else if (facePath.contains("09.gif")) {

			return Drawable2.face_09;

		} else if (facePath.contains("10.gif")) {

			return Drawable2.face_10;

		} else if (facePath.contains("11.gif")) {

			return Drawable2.face_11;

		} else if (facePath.contains("12.gif")) {

			return Drawable2.face_12;

		} else if (facePath.contains("13.gif")) {

			return Drawable2.face_13;

		} else if (facePath.contains("14.gif")) {

			return Drawable2.face_14;

		} else if (facePath.contains("15.gif")) {

			return Drawable2.face_15;

		} else if (facePath.contains("16.gif")) {

			return Drawable2.face_16;

		} else if (facePath.contains("17.gif")) {

			return Drawable2.face_17;

		} else if (facePath.contains("18.gif")) {

			return Drawable2.face_18;

		} else if (facePath.contains("19.gif")) {

			return Drawable2.face_19;

		} else if (facePath.contains("20.gif")) {

			return Drawable2.face_20;

		} else if (facePath.contains("21.gif")) {

			return Drawable2.face_21;

		} else if (facePath.contains("22.gif")) {

			return Drawable2.face_22;

		} else if (facePath.contains("23.gif")) {

			return Drawable2.face_23;

		} else if (facePath.contains("24.gif")) {

			return Drawable2.face_24;

		} else if (facePath.contains("25.gif")) {

			return Drawable2.face_25;
		} else if (facePath.contains("26.gif")) {

			return Drawable2.face_26;
		}

		return Drawable2.face_01;
	}


	public MessageAttachSendItem(Context context) {
		super(context);

	}

	public MessageAttachSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This is the same setup as the receive row, but with the send placeholder and
		// SendImageDisplayCallback. Only this constructor builds the options and the inflater.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.messager_icon70_send_image_before)
		. showImageOnLoading(Drawable2.messager_icon70_send_image_before)
		.cacheInMemory(true)
		.displayer(new SendImageDisplayCallback(this))
		.cacheOnDisk(true)
		.build();

	}


	@Override
	public void bind( MessageBean objBean, MessageBean preBean ) {	

		if (objBean == null){
			return;
		}

		// This follows the receive row's rule: the time header shows for the first row, or when
		// the message is more than 60,000 ms after the previous one.
		Date date = new Date(objBean.writetime.longValue());
		if( preBean != null ) { 
			if( objBean.writetime > preBean.writetime + 60*1000) {
				dateView.setVisibility(VISIBLE);			
				SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
				String dateString = df.format(objBean.writetime);
				dateView.setText(dateString.toString());	
			} else {
				dateView.setVisibility(GONE);			
			}
		} else {
			dateView.setVisibility(VISIBLE);			
			SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
			String dateString = df.format(objBean.writetime);
			dateView.setText(dateString.toString());	
		}


		// updateStatus may hide bodyLayout when a failure text is stored in content2.
		updateStatus(objBean, readStatusView, bodyLayout);

		// keep2 holds the amount uploaded so far. With filesize 1200 and keep2 "300" the percent
		// is 25, and a keep2 above filesize gives 100. A filesize of 0 with keep2 "0" stays at 0.
		if (objBean.keep2 != null && !TextUtils.isEmpty( objBean.keep2)) {
			try{
				long upLoadLineIndex =  Long.parseLong( objBean.keep2);

				int percent = 0;
				if (objBean.filesize != 0 && upLoadLineIndex <= objBean.filesize) {
					percent = (int) (upLoadLineIndex* 1.0 / objBean.filesize * 100);
				} else if (upLoadLineIndex > objBean.filesize) {
					percent = 100;
				}

				// A result outside 0 to 100, such as one from a negative keep2, resets both the
				// bar and the label to 0.
				if (percent >= 0 && percent <= 100) {
					uploadProgress.setProgress(percent);
					uploadProgressText.setText( String.format(context.getString(Strings.message_upload_process_label), percent) );
				} else {
					uploadProgress.setProgress(0);
					uploadProgressText.setText( String.format(context.getString(Strings.message_upload_process_label), 0) );
				}

			}catch(Exception e){

			}
		}	                

		// A keep3 of 1 marks an upload in progress and shows both progress views, while any other
		// number hides them. An empty or unparseable keep3 leaves their visibility unchanged.
		if (objBean.keep3 != null && !TextUtils.isEmpty( objBean.keep3)) {
			try {
				int isUploading =  Integer.parseInt(objBean.keep3);

				if (isUploading ==1){
					uploadProgress.setVisibility(VISIBLE);
					uploadProgressText.setVisibility(VISIBLE);           				
				}else{
					uploadProgress.setVisibility(GONE);
					uploadProgressText.setVisibility(GONE);        	
				}

			} catch (Exception e) {
			}
		}


		if (objBean != null) {
			// Unlike the receive row, this row shows the local image whenever the file named by
			// keep1 exists, without checking the transfer state.
			if (objBean.msgtype == 3) {
				File localImage = new File(objBean.keep1);

				String path = "";
				if (localImage != null && localImage.exists() ){

					path = Uri.fromFile(localImage).toString();

					path = decodeUrl(path);	
				}

				ImageLoader.getInstance().displayImage(path, photoViewImage, displayOptions);			

			}
			// The listeners are rebuilt on every bind, so they hold the bean that was just bound.
			bodyLayout.setOnLongClickListener(new SendItemLongClickListener(this,objBean));
			bodyLayout.setOnClickListener(new SendItemClickListener(this,objBean));
			mainItem.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}
	}

	/**
	 * Uri.fromFile percent-encodes characters such as spaces, and this decodes them back. Null or
	 * empty input yields "", and '+' becomes a space.
	 */
	public String decodeUrl(String url) {
		return TextUtils.isEmpty(url) ? "" : URLDecoder.decode(url);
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
	public void setmUserId(int userId) {
		this.userId = userId;
	}

	public Activity getmActivity() {
		return activity;
	}

	public int getmUserId() {
		return userId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainItem = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		failStatusView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgress = (ProgressBar) findViewById(Id.record__upload_progress);
		photoViewImage = (ImageView) findViewById(Id.message_photo_view_id);

	}

}
