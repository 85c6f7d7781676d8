package com.solrano.message.chatroom.view;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.solrano.message.face.FaceTable;

/**
 * The face pictures in a sent attachment row: a face tag's picture (…/NN.gif) becomes that face's drawable at its own size; others none.
 */
public class AttachSendImageGetter implements Html.ImageGetter {
	private final ChatRoomMessageAttachSendItem item;

	public AttachSendImageGetter(ChatRoomMessageAttachSendItem item) {
		this.item = item;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (source == null) {
			return null;
		}
		for (int i = 0; i < FaceTable.faceTags.length && i < FaceTable.faceResIds.length; i++) {
			String tag = FaceTable.faceTags[i];
			String name = tag.substring(tag.lastIndexOf('/', tag.indexOf(".gif")) + 1, tag.indexOf(".gif") + 4);
			if (source.endsWith(name)) {
				Drawable drawable = item.getResources().getDrawable(FaceTable.faceResIds[i]);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				return drawable;
			}
		}
		return null;
	}
}
