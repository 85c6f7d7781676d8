/*
 * Shows one received chat row whose body is an image attachment. onFinishInflate looks up the
 * child views, and bind then fills them from a MessageBean and the bean of the row above. bind
 * decides whether to show the time header and, for group messages, the sender name. It reads the
 * download state from the copy of the message that MessageDao returns for its rid, and shows the
 * image only once that download is done. Clicks and long clicks go to listener objects built on
 * each bind.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageAttachReceiveItem extends MessageBaseItem {
	
	public View mainItem = null;
	public TextView dateView = null;	
	public LinearLayout bodyLayout = null;
	public ImageView photoView = null;
	public ImageView photoViewImage = null;
	/**
	 * Shown only while the stored download state is something other than 0, 2 or -1.
	 */
	private ProgressBar downloadProgress = null;	
	/**
	 * Shown only when the stored download state is -1.
	 */
	private View failureIcon = null;
	//群聊时显示发送人名称
	private TextView sendNameView = null;	
	
	private LayoutInflater inflater;	
	Activity activity = null;
	public int userId;	

	private DisplayImageOptions displayOptions;
	
	public MessageAttachReceiveItem(Context context){
		super(context);
		
	}
	

	public MessageAttachReceiveItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The empty-URI and loading placeholders are the same receive icon, so a row whose image
		// is not downloaded yet shows that icon, because bind passes "". Images are cached in
		// memory and on disk. Only this constructor builds these options; the one-argument
		// constructor leaves them and the inflater null.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.messager_icon70_receive_image_before)
		. showImageOnLoading(Drawable2.messager_icon70_receive_image_before)
		.cacheInMemory(true)
		.displayer(new ImageDisplayCallback(this))
		.cacheOnDisk(true)
		.build();

	}
	
	/**
	 * Uri.fromFile percent-encodes characters such as spaces, so the string is decoded before it
	 * is handed to the loader. Null or empty input yields "". URLDecoder also maps '+' to a space.
	 */
	public String decodeUrl(String url) {
		return TextUtils.isEmpty(url) ? "" : URLDecoder.decode(url);
	}

	//私信，还是群信，进行相关显示
	public void updateSenderName(MessageBean bean){
		
		// Rows whose layout has no sender-name view skip this step.
		if (sendNameView == null)
			return;		

		// A positive groupid marks a group message, and only then is the sender's nickname shown.
		// Otherwise the view is removed from layout.
		if (bean != null && bean.groupid > 0) {
			sendNameView.setVisibility(VISIBLE);
			sendNameView.setText("" + bean.objusernick);
		}else{
			sendNameView.setVisibility(GONE);
		}
	}

	@Override
	public void bind(MessageBean objBean, MessageBean preBean) {
		
		// A null bean leaves the row's views as they were.
		if (objBean == null){
			return;
		}
		
		updateSenderName(objBean);
		
		Date date = new Date(objBean.writetime.longValue());
		// The time header appears for the first row, which has no previous bean, or when this
		// message is more than 60,000 ms after the previous one. For example, 10:00:00 followed by
		// 10:00:59 hides it, while 10:01:01 shows it as MM/dd HH:mm.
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
		
		// The download state comes from the stored copy fetched by rid, not from objBean. rid's
		// text must be an integer, or valueOf throws.
		MessageDao msgDao = new MessageDao(context);
		MessageBean mbm = msgDao.getMessage(Integer.valueOf(objBean.rid.toString()));

		if (objBean != null) {
			
			int ss=0;
			// If the stored message is missing or its keep3 is not numeric, the exception is
			// caught here and ss stays 0, which hides both the progress bar and the failure icon.
			try {
				ss= Integer.parseInt(mbm.keep3);
			} catch (Exception e) {
			}

			// msgtype 3 is the image case. The file named by keep1 goes to the loader only when it
			// exists and ss is 2; otherwise the empty path makes the loader show the placeholder.
			if (objBean.msgtype == 3) {
				File localImage = new File(objBean.keep1);

				String path = "";
				if (localImage != null && localImage.exists() && ss == 2){

					path = Uri.fromFile(localImage).toString();

					path = decodeUrl(path);	
				}

				ImageLoader.getInstance().displayImage(path, photoViewImage, displayOptions);

			}
			
			// States 0 and 2 show neither indicator, -1 shows the failure icon, and any other
			// value shows the progress bar.
			if (ss == 0) {
				downloadProgress.setVisibility(View.GONE);
				failureIcon.setVisibility(View.GONE);
			} else if (ss == 2) {
				downloadProgress.setVisibility(View.GONE);
				failureIcon.setVisibility(View.GONE);
			} else if (ss == -1) {
				downloadProgress.setVisibility(View.GONE);
				failureIcon.setVisibility(View.VISIBLE);
			} else {
				downloadProgress.setVisibility(View.VISIBLE);
				failureIcon.setVisibility(View.GONE);
				int length = 0;
				// Progress is the amount in keep2 over filesize as a whole percent. For example,
				// keep2 "512" with filesize 2048 gives 25. A filesize of 0 or less, or an
				// unparseable keep2, gives 0.
				if (objBean.filesize > 0) {
					try {
						length = Integer.parseInt(objBean.keep2);
					} catch (Exception e) {
					}
					length = (int) (length * 1.0 / objBean.filesize * 100);
				}
				downloadProgress.setProgress(length);
			}
			
			// The listeners are rebuilt on every bind, so they hold the bean that was just bound.
			bodyLayout.setOnLongClickListener(new ReceiveItemLongClickListener(this,objBean));
			bodyLayout.setOnClickListener(new ReceiveItemClickListener(this,objBean));
			mainItem.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
		}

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
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoViewImage = (ImageView) findViewById(Id.message_photo_view_id);		
		downloadProgress = (ProgressBar) findViewById(Id.record__download_progress);
		failureIcon = findViewById(Id.message_receive_failure_pic);
		sendNameView = (TextView) findViewById(Id.message_send_name_id);

	}

}
