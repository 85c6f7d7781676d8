package com.solrano.sjgs.bean;

import android.content.Context;
import android.widget.ImageView;

import com.solrano.sjgs.R;
import com.solrano.sjgs.util.CIM;

import java.util.concurrent.ExecutorService;

/**
 * A list row's pictures: the addresses its image views show, read through CIM on the row's pool
 * when startLoadOneItem asks; position is the row it last bound.
 */
public class HomeListItemBean {
	public int position;
	private final Context context;
	private ExecutorService pool;
	private ImageView[] imgviews;
	private String[] urls;

	public HomeListItemBean(Context context) {
		this.context = context;
	}

	public HomeListItemBean setPool(ExecutorService pool) {
		this.pool = pool;
		return this;
	}

	public HomeListItemBean setImgviews(ImageView... imgviews) {
		this.imgviews = imgviews;
		return this;
	}

	public HomeListItemBean setPosition(int position) {
		this.position = position;
		return this;
	}

	public HomeListItemBean setUrls(String[] urls) {
		this.urls = urls;
		return this;
	}

	/** Shows the default picture until the new addresses are read. */
	public void clearInitialBitmap() {
		for (ImageView view : imgviews) {
			view.setImageResource(R.drawable.picture_default_small_img);
		}
	}

	public void startLoadOneItem() {
		if (urls == null || imgviews == null) {
			return;
		}
		for (int i = 0; i < urls.length && i < imgviews.length; i++) {
			CIM.from(context).displayImage(context, imgviews[i], urls[i], R.drawable.picture_default_small_img, pool, 0, null);
		}
	}
}
