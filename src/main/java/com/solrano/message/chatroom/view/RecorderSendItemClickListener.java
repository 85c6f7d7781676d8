/*
 * Plays or stops a sent voice clip when its row is tapped. The record is re-read by item number,
 * and a missing file shows a toast. Playback only starts for msgtype 2 in upload state 2. It runs
 * through the shared AudioPlayer instance, whose completion callback stops the row's icon
 * animation.
 */
package com.solrano.message.chatroom.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.solrano.message.media.AudioPlayer;
import com.solrano.message.audio.IOnCompletion;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

import java.io.File;

/**
 * 语音发送项点击监听
 * 
 */
class RecorderSendItemClickListener implements View.OnClickListener {
	private final ChatroomMsgBeanAttach attach;
	final ChatRoomMessageRecorderSendItem sendItem;

	RecorderSendItemClickListener(ChatRoomMessageRecorderSendItem sendItem, ChatroomMsgBeanAttach attach) {
		this.sendItem = sendItem;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		try {
			ChatMessageDao chatMessageDao = new ChatMessageDao(sendItem.context);
			ChatroomMsgBeanAttach recorder = chatMessageDao.queryByItemNo(attach.itemno);
			int uploadState = recorder.uploadstate;

			File audioFile = new File(recorder.localpath);
			if (null != audioFile && !audioFile.exists()) {
				Toast.makeText(sendItem.context, Strings.chat_room_file_not_exist_label, Toast.LENGTH_SHORT).show();
			} else {
				// The type is checked on the bound attach, while the state comes from the stored
				// record.
				if (uploadState != 2 || attach.msgtype != 2) {
					return;
				}
				if (audioFile != null && audioFile.exists()) {
					// a second click stops the playback
					if (AudioPlayer.getInstance().isPlaying()) {
						AudioPlayer.getInstance().stop();
					}else {
						AudioPlayer.getInstance().stop();
						// The icon must be an ImageButton with an AnimationDrawable background.
						// Otherwise the cast throws, the catch below drops the exception, and no
						// clip plays.
						ImageButton frameImageView = (ImageButton) sendItem.bodyLayout.findViewById(Id.id_img_add);
						final AnimationDrawable animation = (AnimationDrawable)frameImageView.getBackground();
						// The start is posted to the view's message queue instead of being run
						// inline.
						frameImageView.post(new Runnable() {
									@Override
									public void run() {
										animation.start();
									}
								});
						// This listener is registered on each start, so the animation begun here
						// stops when the clip ends.
						AudioPlayer.getInstance().setOnCompletionListener(new IOnCompletion() {
							
							@Override
							public void onCompletion() {
								animation.stop();
							}
						});
						AudioPlayer.getInstance().play(recorder.localpath);
					}
				}
			}
		} catch (Exception e) {
		}
	
	}
	
	

}
