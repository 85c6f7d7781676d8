/*
 * Holds the title, status, resend button, failure text, progress bar and layout of one drafts-box
 * row of DraftAdapter.
 */
package com.solrano.sendtopic.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** 草稿箱的一行 */
class DraftViewHolder {
	final DraftAdapter adapter;
	TextView titleView;
	TextView statusView;
	Button resendButton;
	TextView failureView;
	ProgressBar progressBar;
	LinearLayout layout;

	DraftViewHolder(DraftAdapter adapter) {
		this.adapter = adapter;
	}
}
