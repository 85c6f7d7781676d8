package com.solrano.sjgs.adapter;

import android.content.Context;
import android.widget.ListView;

import java.util.concurrent.ExecutorService;

/**
 * A user's favourites (typeid 8): the same rows as TopicAdapter's, each with the topic's own time;
 * a tap opens DetailAct.
 */
public class FavListAdapter extends TopicAdapter {
	public FavListAdapter(Context context, ListView listview, ExecutorService pool) {
		super(context, listview, pool);
	}
}
