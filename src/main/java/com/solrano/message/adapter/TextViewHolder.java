package com.solrano.message.adapter;

import android.widget.TextView;

/**
 * A ContactTextAdapter row's text view, kept on the row's tag.
 */
class TextViewHolder {
	final ContactTextAdapter adapter;
	TextView textView;

	TextViewHolder(ContactTextAdapter adapter) {
		this.adapter = adapter;
	}
}
