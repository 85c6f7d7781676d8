/*
 * Renders one received-file row. bind looks up the stored copy of the message by rid through
 * MessageBiz, reads its keep3 status, and sets the progress bar, percentage text, pause/play
 * button, failure marker and status label to match. It also formats the size, sets the file name
 * from a MessageSplitter split of the content on "|||", and picks a type icon by extension
 * substring. Tapping the body asks the MessagesBiz from MessageDetailActivity.getRelyMessageBiz to
 * download the file, but only within five minutes of the message's write time. A long press opens
 * the shared choice menu. Child views come from onFinishInflate, which must run before bind.
 */
package com.solrano.message.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.MessageSplitter;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.biz.MessageBiz;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageFileReceiveItem extends MessageBaseItem {

	public View itemMainView = null;
	public TextView dateView = null;
	public LinearLayout bodyLayout = null;
	public ImageView photoView = null;

	public ImageView fileTypeIcon = null;
	private ProgressBar downloadProgress = null;
	public TextView fileNameView = null;
	public TextView fileSizeView = null;
	public TextView receiveStatusView = null;

	public TextView uploadProgressText = null;

	public ImageView controlButton = null;

	private TextView sendNameView = null;
	private View failurePic=null;
	Activity activity = null;

	private LayoutInflater inflater;
	public int userId;
	/**
	 * 1000 * 60 * 5 = 300,000 ms, the window after writetime during which a tap starts the
	 * download.
	 */
	public final long timeoutMillis2 = 1000 * 60 * 5;
	public static enum FileType {
		Picture,
		Music,
		Video,
		CompressFile,
		AndroidApp,
		Unkown
	}

	public MessageFileReceiveItem(Context context) {
		super(context);
	}

	public MessageFileReceiveItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * Checks substrings anywhere in the name in a fixed order, and the first match wins: "apk",
	 * then picture, music, archive and video extensions. "song.mp3" gives Music, while
	 * "pic.png.zip" gives Picture because pictures are tested before archives. Null, empty or
	 * unmatched names give Unkown.
	 */
	public FileType getFileType( String fileName ) {
		FileType type = FileType.Unkown;
		if ( fileName != null && !TextUtils.isEmpty(fileName) ) {
			if ( fileName.contains("apk") )
				type = FileType.AndroidApp;
			else if ( fileName.contains("gif") || fileName.contains("png")|| fileName.contains("jpg")|| fileName.contains("jpeg")|| fileName.contains("bmp"))
				type = FileType.Picture;
			else if ( fileName.contains("mp3") || fileName.contains("wav") )
				type = FileType.Music;
			else if ( fileName.contains("zip") || fileName.contains("rar") || fileName.contains("gzip"))
				type = FileType.CompressFile;
			else if ( fileName.contains("mp4") || fileName.contains("rmv") || fileName.contains("wmv") || fileName.contains("rmvb") || fileName.contains("avi")  )
				type = FileType.Video;
		}
		return type;
	}

	public void updateSendName( MessageBean b ) {
		if ( sendNameView != null ) {
			if ( b != null && b.groupid > 0 ) {
				sendNameView.setVisibility(View.VISIBLE);
				sendNameView.setText(""+b.objusernick);
			}
			else {
				sendNameView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void bind(final MessageBean b,MessageBean preB) {
		if ( b != null ) {

			updateSendName(b);
			Date thedate = new Date( b.writetime );
			// Same timestamp rule as the text rows: shown for the first message, or after a gap of
			// more than 60,000 ms from the previous one.
			if ( preB != null ) {
				long preWriteTime = preB.writetime;
				if ( b.writetime > preWriteTime + 1000*60 ) {
					dateView .setVisibility(View.VISIBLE);
					SimpleDateFormat SimpleFormat = new SimpleDateFormat( "MM/dd HH:mm" );
					String theDate = SimpleFormat.format(b.writetime);
					dateView.setText( theDate.toString() );
				}
				else {
					dateView.setVisibility(View.GONE);
				}
			}
			else {
				dateView .setVisibility(View.VISIBLE);
				SimpleDateFormat SimpleFormat = new SimpleDateFormat( "MM/dd HH:mm" );
				String theDate = SimpleFormat.format(b.writetime);
				dateView.setText( theDate.toString() );
			}

			fileSizeView.setText( MessageUtils.formatFileSize(b.filesize) );

			MessageBiz mb = new MessageBiz(context);
			// Status comes from the stored message, not from the bound bean. rid must hold a
			// decimal integer.
			MessageBean dataBean = mb.getMessageByRid( Integer.valueOf( b.rid.toString() ).intValue() );
			int status = 0;
			// If the lookup returns null or keep3 is not a number, the exception is swallowed and
			// status stays 0, so the row renders as not yet downloaded.
			try {
				status = Integer.parseInt(dataBean.keep3);//文件命令状态 0为未发送的新收件   1发送中  2发送完成 3下载暂停
			} catch (Exception e) {
			}
			if( status == 0){
				downloadProgress.setVisibility( View.GONE );
				failurePic.setVisibility( View.GONE );
				uploadProgressText.setVisibility( View.GONE );
				controlButton.setVisibility( View.GONE );
				receiveStatusView.setVisibility( View.VISIBLE );
				receiveStatusView.setText(Strings.message_undownLoad_label);
			}else if(status == 2){
				downloadProgress.setVisibility( View.GONE );
				failurePic.setVisibility( View.GONE );
				uploadProgressText.setVisibility( View.GONE );
				controlButton.setVisibility( View.GONE );
				receiveStatusView.setVisibility(View.VISIBLE );
				receiveStatusView.setText(Strings.message_have_received_label);
			}else if(status == -1){
				downloadProgress.setVisibility( View.GONE );
				uploadProgressText.setVisibility( View.GONE );
				controlButton.setVisibility( View.GONE );
				failurePic.setVisibility( View.VISIBLE );
				receiveStatusView.setVisibility(View.VISIBLE);
				receiveStatusView.setText( Strings.message_downLoad_failure_label );
			}else{
				receiveStatusView.setVisibility( View.VISIBLE );
				uploadProgressText.setVisibility( View.VISIBLE );
				controlButton.setVisibility( View.VISIBLE );
				if(status == 3){
					receiveStatusView.setText(com.solrano.sjgsparts.Strings.message_downLoadpause_label);
					controlButton.setImageResource(Drawable2.messager_ico_play_btn);
				}else{
					receiveStatusView.setText(Strings.message_downLoading_label);
					controlButton.setImageResource(Drawable2.messager_ico_pause_btn);
				}
				failurePic.setVisibility( View.GONE );
				downloadProgress.setVisibility( View.VISIBLE );
				int current = 0;
				if( b.filesize >0 ){
					int keep = 0;
					try {
						keep =  Integer.parseInt( b.keep2 );
					} catch (Exception e) {
						keep = 0;
					}
					// keep2 is read as the amount received so far. For example, keep2 "512" with
					// filesize 2048 gives 512 * 1.0 / 2048 * 100 = 25. A non-numeric keep2 or a
					// filesize of 0 leaves progress at 0.
					current =  (int) (keep*1.0 / b.filesize*100);
				}
				downloadProgress.setProgress(current);
				uploadProgressText.setText(String.format( context.getString(Strings.message_upload_process_label),current ));
			}

			updateFileName( b );
			// The icon type is chosen from the whole content string, not only from the displayed
			// name.
			updateFileIcon( b.content );
			bodyLayout.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A tap after the window only shows a long toast saying the sender's download
					// timed out.
					if(  System.currentTimeMillis() - b.writetime <= timeoutMillis2 ){
						if ( context != null ) {
							MessagesBiz mbiz = MessageDetailActivity.getRelyMessageBiz(b, context);
							if ( mbiz != null ) {
								mbiz.downLoadMobileFile(
										context,
										b);
							}
						}
					}else{
						Toast.makeText(context, "抱歉，对方手机下载超时", Toast.LENGTH_LONG).show();
					}
				}
			} );

			itemMainView .setBackgroundDrawable(getResources().getDrawable( Drawable2.message_detail_list_item_bg) );

			bodyLayout.setOnLongClickListener( new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View arg0) {

					if ( context != null ) {
						MessagesBiz mbiz = MessageDetailActivity.getRelyMessageBiz(b, context);
						if ( mbiz != null ) {
							List<CharSequence> choices = mbiz.getLongClickChoice();
							mbiz.create_menu(context, choices, b,null);
						}
					}
					return true;
				}
			} );

		}
	}

	/**
	 * Clears the name, then shows the splitter's first field. The pattern is a regular expression
	 * that matches the literal "|||".
	 */
	public void updateFileName( MessageBean b ) {
		if ( b == null ) {
			fileNameView.setText("");
		}
		else {
			fileNameView.setText("");
			MessageSplitter ms = new MessageSplitter().split(b.content,"\\|\\|\\|");
			fileNameView.setText( ms.first );
		}
	}

	/**
	 * Any type without its own case, including Unkown, keeps the unknown-file icon.
	 */
	public void updateFileIcon( String fileName ) {
		int resId = Drawable2.post_ico_sel_unknown_img;
		FileType type = this.getFileType( fileName );
		switch( type ) {
		case AndroidApp:
			resId = Drawable2.post_ico_sel_apk_img;
			break;
		case Music:
			resId = Drawable2.post_ico_sel_music_img;
			break;
		case Picture:
			resId = Drawable2.post_ico_sel_picture_img;
			break;
		case CompressFile:
			resId = Drawable2.post_ico_sel_rar_img;
			break;
		case Video:
			resId = Drawable2.post_ico_sel_video_img;
			break;
		default:
			resId = Drawable2.post_ico_sel_unknown_img;
			break;
		}

		fileTypeIcon.setImageResource(resId);
	}

	/**
	 * Binds child references. bind uses them without null checks, so this must run before any
	 * bind.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		itemMainView = findViewById( Id.message_list_item_main );
		dateView = (TextView) findViewById( Id.message_detail_date );
		bodyLayout = (LinearLayout) findViewById( Id.message_detail_body );
		photoView = (ImageView) findViewById( Id.message_photo_id );

		fileTypeIcon = (ImageView) findViewById( Id.message_convey_file_type_ico );
		downloadProgress = (ProgressBar) findViewById( Id.record__download_progress );
		fileNameView = (TextView) findViewById( Id.message_convey_file_name );
		fileSizeView = (TextView) findViewById( Id.message_convey_file_szie);

		failurePic = findViewById( Id.message_receive_failure_pic );

		receiveStatusView = (TextView) findViewById( Id.message_convey_file_receive );

		uploadProgressText = (TextView) findViewById( Id.record__upload_progress_text );

		controlButton = (ImageView) findViewById( Id.message_control_id );

		sendNameView = (TextView) findViewById( Id.message_send_name_id );
	}

	@Override
	public ImageView getPhotoView() {
		return photoView;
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
	public void setmUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
	}

}
