package com.solrano.message.friend.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the blacklist's adapter: a plain BaseAdapter (the rows are the subclass's).
 */
public abstract class BaseFriendAdapter extends BaseAdapter {
}
