/*
 * Click handler for a sent voice message row. If the shared AudioPlayer is playing, a click only
 * stops it. Otherwise, when keep3 is 2 and msgtype is 2, it starts the play button's animation,
 * registers AudioPlayCompletionListener and plays the file at keep1. A keep3 that cannot be parsed
 * is caught and ignored.
 */
package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;

import com.solrano.message.media.AudioPlayer;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.sjgsparts.Id;

class VoiceSendClickListener implements View.OnClickListener {

	final MessageRecorderSendItem item;
	private final MessageBean bean;

	VoiceSendClickListener(MessageRecorderSendItem main,MessageBean bean1) {
		item = main;
		bean = bean1;
	}
	
	public void onClick(View v) {
		try {
			if(AudioPlayer.getInstance().isPlaying()){
				AudioPlayer.getInstance().stop();
			}else if (Integer.parseInt(bean.keep3) == 2 && bean.msgtype == 2) { // 判断发送录音是否发送完毕
				AudioPlayer.getInstance().stop();
				ImageButton playBtn = (ImageButton) item.bodyView
						.findViewById(Id.id_img_add);
				AnimationDrawable animationDrawable = (AnimationDrawable) playBtn
						.getBackground();
				playBtn.post(new SendAnimationRunnable(this, animationDrawable, playBtn));
				// 播放完成后的动画显示
				AudioPlayer.getInstance().setPlayListener(
						new AudioPlayCompletionListener(this,
								animationDrawable, playBtn));
				// 开始播放
				AudioPlayer.getInstance().play(bean.keep1);
			} 
		} catch (Exception e) {
			
		}
	}

}
