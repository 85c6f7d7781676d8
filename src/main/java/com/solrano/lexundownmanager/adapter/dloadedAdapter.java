/*
 * Lists finished downloads, showing each row's name and its size in KB. add and remove keep one
 * entry per URL and redraw after each change.
 */
package com.solrano.lexundownmanager.adapter;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.lexundownmanager.R;
import com.solrano.lexundownmanager.bean.CDFile;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The files already downloaded, in the order they were recorded; a file finished while the app
 * runs goes to the top.
 */
public class dloadedAdapter extends BaseAdapter {
	public List<CDFile> list;

	public dloadedAdapter(Application app, List<CDFile> list, ExecutorService pool) {
		// The list is used as given, not copied, so changes made here show in the caller's list.
		this.list = list;
	}

	public void add(CDFile f) {
		// Dropping any entry with the same URL first keeps one row per file, and a re-finished
		// file moves to the top.
		remove(f.fileUrl);
		list.add(0, f);
		notifyDataSetChanged();
	}

	public void remove(String fileUrl) {
		for (CDFile f : list) {
			if (f.fileUrl.equals(fileUrl)) {
				// Returning right after the removal stops the for-each from going on over a
				// changed list, which would throw ConcurrentModificationException; only the first
				// match is removed.
				list.remove(f);
				notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lexundown_item, parent, false);
		}
		CDFile f = list.get(position);
		((TextView) convertView.findViewById(R.id.lexundown_item_name)).setText(f.fileName);
		((TextView) convertView.findViewById(R.id.lexundown_item_state)).setText(f.fileSize / 1024 + "KB");
		return convertView;
	}
}
