package com.solrano.message.view;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * A screen's loading view: a turning image with a "loading" text, laid over the middle of the
 * activity's content. init adds it hidden; start shows it and stop hides it.
 */
public class LoadingHelper {
	private View loadingView;
	private ImageView loadingImage;

	/** Lays the hidden loading view over the activity's content; call it after setContentView. */
	public void init(Activity activity) {
		release();
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		loadingView = LayoutInflater.from(activity).inflate(Layout.solrano_pmsg_loading_view, content, false);
		loadingImage = (ImageView) loadingView.findViewById(Id.pmsg_loading_image);
		loadingView.setVisibility(View.GONE);
		content.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Shows the loading view and turns its image. */
	public void start() {
		if (loadingView == null) {
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		AnimationDrawable animation = animation();
		if (animation != null) {
			animation.start();
		}
	}

	/** Hides the loading view. */
	public void stop() {
		if (loadingView == null) {
			return;
		}
		AnimationDrawable animation = animation();
		if (animation != null) {
			animation.stop();
		}
		loadingView.setVisibility(View.GONE);
	}

	/** On the screen's return: a loading view still shown turns again. */
	public void resume() {
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			start();
		}
	}

	/** Hides the loading view and takes it off the screen. */
	public void release() {
		if (loadingView == null) {
			return;
		}
		stop();
		ViewGroup parent = (ViewGroup) loadingView.getParent();
		if (parent != null) {
			parent.removeView(loadingView);
		}
		loadingView = null;
		loadingImage = null;
	}

	private AnimationDrawable animation() {
		Drawable background = loadingImage == null ? null : loadingImage.getBackground();
		return background instanceof AnimationDrawable ? (AnimationDrawable) background : null;
	}
}
