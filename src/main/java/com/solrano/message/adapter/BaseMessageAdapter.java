package com.solrano.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * The message lists' adapters' base: the context and an inflater for their rows. With no data it
 * has no rows: getCount 0, getItem null, getItemId the position.
 */
public abstract class BaseMessageAdapter extends BaseAdapter {
	public Context context;
	protected LayoutInflater inflater;

	/** context may be null; there is then no inflater. */
	public BaseMessageAdapter(Context context) {
		this.context = context;
		this.inflater = context == null ? null : LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
