/*
 * Makes part of a message clickable. The click builds a VIEW intent from the stored address and
 * starts it with the context given at construction.
 */
package com.solrano.message.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/** A link in a message's text: a click opens its address in the browser. */
public class LinkSpan extends ClickableSpan {
	private final Context context;
	private final String url;

	public LinkSpan(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		if (url == null || url.length() == 0) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Without an activity, starting one needs a new task, so the flag is added.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
