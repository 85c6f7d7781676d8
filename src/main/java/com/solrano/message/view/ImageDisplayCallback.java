/*
 * A BitmapDisplayer that shows a loaded picture in an ImageView with corners rounded at radius 18
 * through RoundedImageHelper. When the bitmap is null or rounding returns null, an ImageView gets
 * the receive placeholder drawable instead. When there is no wrapped view, or it is not an
 * ImageView, the raw bitmap goes straight to the ImageAware. Exceptions and OutOfMemoryError are
 * caught and printed.
 */
package com.solrano.message.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrano.message.util.RoundedImageHelper;
import com.solrano.sjgsparts.Drawable2;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

class ImageDisplayCallback implements BitmapDisplayer {

	final MessageAttachReceiveItem mainItem;
	ImageDisplayCallback(MessageAttachReceiveItem main){
		mainItem = main;
	}

	@Override
	public void display(Bitmap loadedImage, ImageAware imageAware, LoadedFrom arg2) {
		try {
			if (imageAware != null) {
				View imgView = imageAware.getWrappedView();
				if (imgView == null) {
					imageAware.setImageBitmap(loadedImage);
				}else{
					if(loadedImage!=null){
						if (imgView instanceof ImageView) {
							Bitmap su = null;
							Bitmap bi = RoundedImageHelper.createRoundedBitmap(loadedImage , (ImageView)imgView, 18);
							if(bi != null){
								su = bi;
								((ImageView)imgView).setImageBitmap(su);
								// Returning here skips the placeholder fallback below, which runs
								// only when rounding was not possible.
								return;
							}	
						}		
					}
					if (imgView instanceof ImageView) {
						((ImageView)imgView).setImageResource(Drawable2.messager_icon70_receive_image_before);
					} else {
						imageAware.setImageBitmap(loadedImage);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		
	}
}
