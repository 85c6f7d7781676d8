package com.solrano.message.friend.adapter;

import android.widget.BaseAdapter;

/**
 * The base of the group screens' friend adapters: a plain BaseAdapter (the rows are the subclass's).
 */
public abstract class FriendBaseAdapter extends BaseAdapter {
}
