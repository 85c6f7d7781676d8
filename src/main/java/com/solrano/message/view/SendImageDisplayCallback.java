package com.solrano.message.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrano.message.util.RoundedImageHelper;
import com.solrano.sjgsparts.Drawable2;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * A sent picture as it loads: rounded (radius 18) in its row; a picture that cannot be rounded shows
 * the sent-picture placeholder, as ImageDisplayCallback does for received ones.
 */
class SendImageDisplayCallback implements BitmapDisplayer {
	final MessageAttachSendItem item;

	SendImageDisplayCallback(MessageAttachSendItem item) {
		this.item = item;
	}

	@Override
	public void display(Bitmap loadedImage, ImageAware imageAware, LoadedFrom from) {
		if (imageAware == null) {
			return;
		}
		View view = imageAware.getWrappedView();
		if (!(view instanceof ImageView)) {
			imageAware.setImageBitmap(loadedImage);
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
