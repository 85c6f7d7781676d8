/*
 * A chat list row for a file the user sent, filled by bind from a message and the row before it.
 * bind shows the date when due, the file name from content, the size, a type icon chosen by name,
 * an upload bar with percent while keep3 is "1", and the send state through the base class's
 * updateStatus. The views are looked up in onFinishInflate, so the row must come from its layout
 * before bind runs.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.MessageSplitter;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.text.SimpleDateFormat;

/**
 * A list row for a file the user sent, as MessageFileReceiveItem is for one received: name, size and
 * type icon, the upload's progress while it runs (keep3 1: keep2 of filesize bytes) and the send
 * state (MessageBaseItem.updateStatus).
 */
public class MessageFileSendItem extends MessageBaseItem {

	/**
	 * Views found in onFinishInflate; each stays null until then.
	 */
	public View itemMainView = null;
	public TextView dateView = null;
	public ImageView failStatusView = null;
	public LinearLayout bodyLayout = null;
	public TextView readStatusView = null;
	public ImageView photoView = null;
	public ImageView fileTypeIcon = null;
	public TextView fileNameView = null;
	public TextView fileSizeView = null;
	public TextView uploadProgressText = null;
	public ProgressBar uploadProgress = null;
	/**
	 * Set by the host through setmActivity and setmUserId.
	 */
	Activity activity = null;
	public int userId;

	public MessageFileSendItem(Context context) {
		super(context);
	}

	public MessageFileSendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void bind(MessageBean b, MessageBean preB) {
		if (b == null) {
			return;
		}
		// The date shows on the first row and more than a minute after the row before.
		if (preB == null || b.writetime > preB.writetime + 1000 * 60) {
			dateView.setVisibility(View.VISIBLE);
			dateView.setText(new SimpleDateFormat("MM/dd HH:mm").format(b.writetime));
		} else {
			dateView.setVisibility(View.GONE);
		}

		// The first "|||" field of content is taken as the file name; it is shown and also picks
		// the icon.
		String name = new MessageSplitter().split(b.content, "\\|\\|\\|").first;
		fileNameView.setText(name);
		fileSizeView.setText(MessageUtils.formatFileSize(b.filesize));
		fileTypeIcon.setImageResource(iconOf(name));

		if ("1".equals(b.keep3)) {
			int done = 0;
			// A zero or negative size skips the division and shows 0%.
			if (b.filesize > 0) {
				try {
					// Multiplies before dividing in long so the percent is exact; e.g. keep2
					// "2500" of filesize 10000 gives 25; a keep2 that does not parse gives 0.
					done = (int) (Long.parseLong(b.keep2) * 100 / b.filesize);
				} catch (Exception e) {
					done = 0;
				}
			}
			// Clamps to 0..100, so a keep2 above filesize shows 100 and a negative one shows 0.
			done = Math.max(0, Math.min(100, done));
			uploadProgress.setVisibility(View.VISIBLE);
			uploadProgressText.setVisibility(View.VISIBLE);
			uploadProgress.setProgress(done);
			uploadProgressText.setText(String.format(context.getString(Strings.message_upload_process_label), done));
		} else {
			uploadProgress.setVisibility(View.GONE);
			uploadProgressText.setVisibility(View.GONE);
		}

		updateStatus(b, readStatusView, failStatusView);

		// A new listener is set on each bind, so a reused row opens the menu for its current
		// message.
		bodyLayout.setOnLongClickListener(new BodyLongClickListener(this, b));
		// Reset on each bind so a reused row always has the list item background.
		itemMainView.setBackgroundDrawable(getResources().getDrawable(Drawable2.message_detail_list_item_bg));
	}

	/** The type icon by the file name's kind, as MessageFileReceiveItem picks it. */
	private static int iconOf(String name) {
		// A null name counts as empty and gets the unknown icon.
		String n = name == null ? "" : name.toLowerCase();
		// Matching is by substring anywhere in the lowercased name, tested in this order; e.g.
		// "photo.jpg.zip" gets the picture icon, since pictures are tested before archives.
		if (n.contains("apk")) {
			return Drawable2.post_ico_sel_apk_img;
		} else if (n.contains("gif") || n.contains("png") || n.contains("jpg") || n.contains("jpeg") || n.contains("bmp")) {
			return Drawable2.post_ico_sel_picture_img;
		} else if (n.contains("mp3") || n.contains("wav")) {
			return Drawable2.post_ico_sel_music_img;
		} else if (n.contains("zip") || n.contains("rar") || n.contains("gzip")) {
			return Drawable2.post_ico_sel_rar_img;
		} else if (n.contains("mp4") || n.contains("rmv") || n.contains("wmv") || n.contains("avi")) {
			return Drawable2.post_ico_sel_video_img;
		}
		return Drawable2.post_ico_sel_unknown_img;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// bind uses every one of these fields, so they must be found here first.
		itemMainView = findViewById(Id.message_list_item_main);
		dateView = (TextView) findViewById(Id.message_detail_date);
		failStatusView = (ImageView) findViewById(Id.message_fail_stauts_id);
		bodyLayout = (LinearLayout) findViewById(Id.message_detail_body);
		readStatusView = (TextView) findViewById(Id.message_detail_read_status);
		photoView = (ImageView) findViewById(Id.message_photo_id);
		fileTypeIcon = (ImageView) findViewById(Id.message_convey_file_type_ico);
		fileNameView = (TextView) findViewById(Id.message_convey_file_name);
		fileSizeView = (TextView) findViewById(Id.message_convey_file_szie);
		uploadProgressText = (TextView) findViewById(Id.record__upload_progress_text);
		uploadProgress = (ProgressBar) findViewById(Id.record__upload_progress);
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
}
