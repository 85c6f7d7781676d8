/*
 * Opens a sent video through MessageUtils.openVideo when its row is tapped, using the stored
 * record fetched by item number. A missing local file shows a short toast.
 */
package com.solrano.message.chatroom.view;

import android.view.View;
import android.widget.Toast;

import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatMessageDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

import java.io.File;

/**
 * 视频项发送点击监听
 * 
 */
class VideoSendItemClickListener implements View.OnClickListener {
	private final ChatroomMsgBeanAttach attach;
	final ChatRoomMessageVideoSendItem sendItem;
    

	VideoSendItemClickListener(ChatRoomMessageVideoSendItem sendItem, ChatroomMsgBeanAttach attach) {
		this.sendItem = sendItem;
		this.attach = attach;
	}

	@Override
	public void onClick(View v) {
		ChatMessageDao chatMessageDao = new ChatMessageDao(sendItem.context);
		// Only itemno of the bound attach is used; the path and the upload state come from this
		// stored record.
		ChatroomMsgBeanAttach video = chatMessageDao.queryByItemNo(attach.itemno);
		File videoFile = new File(video.localpath);
		if (null != videoFile && !videoFile.exists()) {
			Toast.makeText(sendItem.context, Strings.chat_room_file_not_exist_label, Toast.LENGTH_SHORT)
					.show();
		} else {
			int uploadState = video.uploadstate;
			// The video opens only in upload state 2. In any other state an existing file is
			// ignored and the tap does nothing.
			if (null != videoFile && videoFile.exists() && uploadState == 2) {
				MessageUtils.openVideo(video.localpath, sendItem.context);
			}
		}
	}

}
