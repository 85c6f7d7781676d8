/*
 * Receives Universal Image Loader callbacks for one ImageView. On success it shows the loaded
 * bitmap, and on failure a default detail image; start and cancel leave the view unchanged.
 */
package com.solrano.sjgs.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.solrano.common.util.FileCopier;
import com.solrano.sjgs.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {

    ImageView imageView;

    public ImageLoadListener(ImageView mImageView) {
        imageView = mImageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        imageView.setImageResource(R.drawable.default_detail_image);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only a bitmap of exactly 320 by 320 is passed through FileCopier.scaleBitmap with 40.0
        // and 40.0 before display; any other size is shown as loaded.
        if(loadedImage.getHeight()==320 &&loadedImage.getWidth() == 320){
            loadedImage = FileCopier.scaleBitmap((Bitmap) loadedImage,
                    40.0, 40.0);
        }
        imageView.setImageBitmap((Bitmap) loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
