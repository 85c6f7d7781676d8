package com.solrano.message.friend.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the user lists' adapters (the add-to-blacklist list): a plain BaseAdapter.
 */
public abstract class BaseListAdapter extends BaseAdapter {
}
