package com.solrano.message.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrano.message.util.RoundedImageHelper;
import com.solrano.sjgsparts.Drawable2;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;

/**
 * A sent picture as it loads: rounded (radius 18) in its row; a picture that cannot be rounded shows
 * the sent-picture placeholder, as ImageDisplayCallback does for received ones.
 */
class SendImageDisplayCallback implements com.nostra13.universalimageloader.core.b.a_2 {
	final MessageAttachSendItem item;

	SendImageDisplayCallback(MessageAttachSendItem item) {
		this.item = item;
	}

	@Override
	public void a(Bitmap loadedImage, com.nostra13.universalimageloader.core.c.a_2 imageAware, LoadedFrom from) {
		if (imageAware == null) {
			return;
		}
		View view = imageAware.d();
		if (!(view instanceof ImageView)) {
			imageAware.a(loadedImage);
			return;
		}
		Bitmap rounded = loadedImage == null ? null
				: RoundedImageHelper.createRoundedBitmap(loadedImage, (ImageView) view, 18);
		if (rounded != null) {
			((ImageView) view).setImageBitmap(rounded);
		} else {
			((ImageView) view).setImageResource(Drawable2.messager_icon70_send_image_before);
		}
	}
}
