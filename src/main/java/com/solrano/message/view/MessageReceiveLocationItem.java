/*
 * Renders a received location message with an optional sender name, a date header, a location
 * name, a map preview and a download state. bind reads the download state from the stored copy of
 * the message, looked up through MessageDao by rid and parsed from keep3. That state decides
 * whether the preview loads from the local file in keep1 and whether the progress bar or the
 * failure view is shown. The location name comes from splitting content on "|||". onFinishInflate
 * must run before bind, because bind uses the view fields without null checks.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageSplitter2;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageReceiveLocationItem extends MessageBaseItem {

	public View mainLayout = null;
	public TextView dateView = null;

	public View bodyView = null;
	public ImageView photoView = null;
	public ImageView photoPreviewView = null;

	private TextView locationNameView = null;

	private ProgressBar progressBar = null;

	private View failureView = null;

	private TextView senderNameView = null;

	Activity activity = null;

	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	public int userId;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mainLayout = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		bodyView = findViewById(Id.message_detail_body);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		photoPreviewView = (ImageView) findViewById(Id.message_photo_view_id);
		progressBar = (ProgressBar) findViewById(Id.record__download_progress);
		locationNameView = (TextView) findViewById(Id.message_location_name);
		failureView = findViewById(Id.message_receive_failure_pic);
		senderNameView = (TextView) findViewById(Id.message_send_name_id);

	}

	public MessageReceiveLocationItem(Context context) {
		super(context);
	}

	/**
	 * inflater and displayOptions are set only here. The options show a location placeholder while
	 * loading or for an empty URI, and round the loaded image's corners with radius 18.
	 */
	public MessageReceiveLocationItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(Drawable2.messager_icon70_receive_location_before)
				.showImageOnLoading(Drawable2.messager_icon70_receive_location_before)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(18))
				.cacheOnDisk(true).build();

	}

	/**
	 * Returns "" for null or empty input, and otherwise URL-decodes the string, so "%20" becomes a
	 * space and "+" also becomes a space.
	 */
	public String decodeUri(String uriStr) {
		if (TextUtils.isEmpty(uriStr))
			return "";
		return URLDecoder.decode(uriStr);
	}

	/**
	 * The sender nickname is shown only for a group message (groupid > 0). A null nickname is
	 * shown as the text "null" through the string concatenation.
	 */
	public void updateSenderName(MessageBean item) {
		if (senderNameView != null) {
			if (item != null && item.groupid > 0) {
				senderNameView.setVisibility(View.VISIBLE);
				senderNameView.setText(item.objusernick + "");
			} else {
				senderNameView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void bind(MessageBean item, MessageBean lastItem) {

		if (item != null) {
			updateSenderName(item);

			Date period = new Date(item.writetime);
			if (null != lastItem) {
				if (item.writetime > lastItem.writetime + 60 * 1000) {
					dateView.setVisibility(VISIBLE);
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
					String mchar = sdf.format(item.writetime);
					dateView.setText(mchar.toString());
				} else {
					dateView.setVisibility(GONE);
				}
			} else {
				dateView.setVisibility(VISIBLE);
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
				String mchar = sdf.format(item.writetime);
				dateView.setText(mchar.toString());
			}
			// sendstate stays 0 unless the stored message's keep3 parses as an integer.
			int sendstate = 0;
			MessageDao dao = new MessageDao(context);

			// rid is converted to an int through its string form. If findByRid returns null or
			// keep3 is not numeric, the exception is swallowed and sendstate stays 0.
			MessageBean message = dao.findByRid(Integer.valueOf(item.rid.toString()).intValue());

			try {
				String tag = message.keep3;
				sendstate = Integer.parseInt(tag);
			} catch (Exception e) {
			}

			// The delimiter is a regex, so "\\|\\|\\|" matches the literal text "|||".
			MessageSplitter2 splitter = new MessageSplitter2().split(
					item.content, "\\|\\|\\|");
			if (splitter.locationName != null && !TextUtils.isEmpty(splitter.locationName)) {
				locationNameView.setVisibility(View.VISIBLE);
				locationNameView.setText(splitter.locationName);
			} else {
				locationNameView.setVisibility(View.GONE);
			}
			// Only msgtype 5 loads a preview. The file URI is used only when the keep1 file exists
			// and sendstate is 2, and in every other case the empty path makes ImageLoader show
			// the placeholder.
			if (item.msgtype == 5) {
				File file = new File(item.keep1);
				String filePath = "";

				if (file != null && file.exists() && sendstate == 2) {
					filePath = Uri.fromFile(file).toString();
					filePath = decodeUri(filePath);
				}
				ImageLoader.getInstance()
						.displayImage(filePath, photoPreviewView, displayOptions);
			}
			// States 0 and 2 hide both the progress bar and the failure view, and -1 shows only
			// the failure view.
			if (sendstate == 0) {
				progressBar.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (sendstate == 2) {
				progressBar.setVisibility(View.GONE);
				failureView.setVisibility(View.GONE);
			} else if (sendstate == -1) {
				progressBar.setVisibility(View.GONE);
				failureView.setVisibility(View.VISIBLE);
			} else {
				// Any other state shows the progress bar. Progress is the byte count in keep2 as a
				// percentage of filesize, for example 512 of 2048 gives 25. It stays 0 when
				// filesize is not positive or keep2 does not parse.
				progressBar.setVisibility(View.VISIBLE);
				failureView.setVisibility(View.GONE);
				int all = 0;
				if (item.filesize > 0) {
					try {
						all = Integer.parseInt(item.keep2);
					} catch (Exception e) {
					}
					// downloaded bytes as a percentage of the file size
					all = (int) (all * 1.0 / item.filesize * 100);

				}
				progressBar.setProgress(all);
			}

			// Both listeners receive this item and the bound message.
			bodyView.setOnLongClickListener(new LocationLongClickListener(
					this, item));
			bodyView.setOnClickListener(new LocationClickListener(this, item));

			mainLayout.setBackgroundDrawable(getResources().getDrawable(
					Drawable2.message_detail_list_item_bg));

		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void setmActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void setmUserId(int i) {
		this.userId = i;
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

}
