/*
 * Inflates the editable message-item layout without a parent and keeps only its contact-name
 * TextView, giving callers a detached view.
 */
package com.solrano.message.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

class ContactNameHolder {
	final MessageDetailActivity activity;
	public TextView contactNameView;
	Context context;

	public ContactNameHolder(MessageDetailActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		// Runs in the constructor, so contactNameView is set before any caller can reach the
		// holder.
		inflateContactNameView();
	}

	private void inflateContactNameView() {
		View view = LayoutInflater.from(context).inflate(Layout.solrano_pmsg_message_item_editable, null);
		contactNameView = (TextView) view.findViewById(Id.message_contact_name_id);
	}
}
