package com.solrano.message.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

/**
 * A sent text row's faces: an &lt;img src="rlyface/NN.gif"&gt; of the text becomes that face's
 * picture (MessageListItem.getFaceResId of the last path segment); other sources give none.
 */
class HtmlImageGetter implements Html.ImageGetter {
	final MessageListItem item;

	HtmlImageGetter(MessageListItem item) {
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
