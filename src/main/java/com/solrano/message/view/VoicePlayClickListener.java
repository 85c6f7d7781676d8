/*
 * Click handler for a received voice message row. It reads the stored copy of the message for the
 * download state (keep3) and the file path (keep1). If the state cannot be parsed, it submits a
 * DownloadTask to ChatroomService. If the state is 2, the file exists and msgtype is 2, a click
 * stops the shared AudioPlayer when it is playing; otherwise it starts the button animation,
 * registers AudioPlayListener and plays the file. Exceptions are logged.
 */
package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.solrano.message.media.AudioPlayer;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.sjgsparts.Id;

import java.io.File;

class VoicePlayClickListener implements View.OnClickListener {

	private final MessageBean bean;
	final MessageRecorderReceiveItem item;

	VoicePlayClickListener(MessageRecorderReceiveItem main, MessageBean bean2) {
		item = main;
		bean = bean2;
	}
	
	public void onClick(View v) {
		try {
			String path = bean.keep1;
			MessageDao dao = new MessageDao(item.context);
			// A null lookup result throws at the next line and ends in the outer catch, which only
			// logs.
			MessageBean localMessage = dao.getMessage(Integer.valueOf(bean.rid
					.toString()).intValue());
			String fileUrl = localMessage.keep1;
			int downloadurl = -1;
			try {
				downloadurl = Integer.parseInt(localMessage.keep3);
			} catch (Exception e) {
				
			}
			// A stored keep3 of -1 takes this same path as an unparsable one and starts a
			// download.
			if (downloadurl == -1) {  //下载状态无法读取时，downloadurl为-1  
				// 开始下载录音
				ChatroomService downloadService = ChatroomService.getInstance(item.context);
				downloadService.submit(new DownloadTask(item.context, localMessage));

			} else {
				File temp = new File(localMessage.keep1);
				if (temp != null && temp.exists() && localMessage.msgtype == 2
						&& downloadurl==2) {
					// AudioPlayer is a shared instance, so a click while any message is playing
					// only stops it and does not start this one.
					if(AudioPlayer.getInstance().isPlaying()){
						AudioPlayer.getInstance().stop();
					}else{
					AudioPlayer.getInstance().stop();
					ImageButton playBtn = (ImageButton) item.manualMain
							.findViewById(Id.id_img_add);
					AnimationDrawable animationDrawable = (AnimationDrawable) playBtn
							.getBackground();
					// The animation start is posted to the button's message queue rather than run
					// inline.
					playBtn.post(new RunAnimalRun(this, animationDrawable));
					// 播放完成后的动画显示
					AudioPlayer.getInstance().setPlayListener(new AudioPlayListener(this,
							animationDrawable));
					// 开始播放
					AudioPlayer.getInstance().play(fileUrl);
					}
				}
			}
		} catch (Exception e) {
			Log.e("VoicePlayClickListener", "voice message click failed", e);
		}
	}
}
