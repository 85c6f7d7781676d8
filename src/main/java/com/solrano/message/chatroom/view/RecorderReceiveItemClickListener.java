package com.solrano.message.chatroom.view;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.solrano.message.media.AudioPlayer;
import com.solrano.message.audio.IOnCompletion;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.sjgsparts.Id;

import java.io.File;

/**
 * 语音接收信息项点击监听
 * 
 */
class RecorderReceiveItemClickListener implements View.OnClickListener {
	private final ChatroomMsgBeanAttach attach;
	final ChatRoomMessageRecorderReceiveItem sendItem;
	
	RecorderReceiveItemClickListener(ChatRoomMessageRecorderReceiveItem sendItem, ChatroomMsgBeanAttach attach) {
		this.sendItem = sendItem;
		this.attach = attach;
	}

	/**
	 * First click on a clip in any state but 1 or 2 queues a download built from the stored
	 * record. In state 1 the click is ignored. In state 2, with msgtype 2 and the file present, it
	 * toggles playback. Exceptions are logged.
	 */
	@Override
	public void onClick(View v) {
		try {
			String localpath = attach.localpath;
			
			ChatMessageDao chatMessageDao = new ChatMessageDao(sendItem.context);
			ChatroomMsgBeanAttach recorder = chatMessageDao.queryByItemNo(attach.itemno);
			String filePath = recorder.localpath;
			int uploadState = recorder.uploadstate;

			// not yet downloaded: queue the download
			if (uploadState != 2 && uploadState != 1) {
				ChatroomService.getInstance(sendItem.context).addTask(new DownloadTask(sendItem.context, recorder));
			} else {
				File audioFile = new File(recorder.localpath);
				if (null != audioFile && audioFile.exists()) {
					if (recorder.msgtype == 2 && uploadState == 2) {
						// a second click stops the playback
						if (AudioPlayer.getInstance().isPlaying()) {
							AudioPlayer.getInstance().stop();
						}else {
							AudioPlayer.getInstance().stop();
							// The animated icon is found in manualLayout. A missing view or a
							// non-animation background throws and is logged.
							ImageButton frameImageView = (ImageButton) sendItem.manualLayout.findViewById(Id.id_img_add);
							final AnimationDrawable animation = (AnimationDrawable)frameImageView.getBackground();
							frameImageView.post(new Runnable() {
										@Override
										public void run() {
											animation.start();
										}
									});
							AudioPlayer.getInstance().setOnCompletionListener(new IOnCompletion() {
								
								@Override
								public void onCompletion() {
									animation.stop();
								}
							});
							// Plays the stored record's path, not the path on the bound attach.
							AudioPlayer.getInstance().play(filePath);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("RecorderReceiveItemClick", "voice item click failed", e);
		}
	
	}
	
	

}
