package com.solrano.message.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

/**
 * A sent picture row's faces: an &lt;img src="rlyface/NN.gif"&gt; becomes that face's picture
 * (MessageAttachSendItem.getFaceResId of the last path segment); other sources give none.
 */
class FaceImageGetter implements Html.ImageGetter {
	final MessageAttachSendItem item;

	FaceImageGetter(MessageAttachSendItem item) {
		this.item = item;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (TextUtils.isEmpty(source) || source.endsWith("/")) {
			return null;
		}
		int resId = item.getFaceResId(source.substring(source.lastIndexOf('/') + 1));
		if (resId == -1) {
			return null;
		}
		Drawable d = item.getResources().getDrawable(resId);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	}
}
