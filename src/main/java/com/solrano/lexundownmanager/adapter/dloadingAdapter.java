/*
 * Holds the downloads in progress and starts them. StartNewDownLoad builds a DLoadThread for a
 * URL, which queues itself on the pool, and lists its file. The main-thread handler hears each
 * message. On a finish it moves the file to DownConfig's downloaded adapter, and every message
 * redraws the rows. reDownLoadFile first drops the URL from the downloaded list.
 */
package com.solrano.lexundownmanager.adapter;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.lexundownmanager.DLoadThread;
import com.solrano.lexundownmanager.R;
import com.solrano.lexundownmanager.bean.CDFile;
import com.solrano.lexundownmanager.utils.DownConfig;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The files being downloaded. It starts their DLoadThreads and, when one ends, hands the file on
 * to the downloaded adapter.
 */
public class dloadingAdapter extends BaseAdapter {
	public List<CDFile> list;
	private Application app;
	private ExecutorService pool;

	/**
	 * It is bound to the main looper, so list changes and redraws run on the UI thread while
	 * messages come from pool threads.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			CDFile f = ((DLoadThread) msg.obj).file;
			if (msg.what == DLoadThread.MSG_FINISH) {
				// After a fail or a stop the file stays here, and only its row text changes.
				list.remove(f);
				if (DownConfig.dloadedadapter != null) {
					DownConfig.dloadedadapter.add(f);
				}
			}
			notifyDataSetChanged();
		}
	};

	public dloadingAdapter(Application app, List<CDFile> list, ExecutorService pool) {
		this.app = app;
		this.list = list;
		this.pool = pool;
	}

	public void StartNewDownLoad(String fileUrl) {
		for (CDFile f : list) {
			if (f.fileUrl.equals(fileUrl)) {
				// A URL that is still loading is left alone; a failed, stopped or finished entry
				// is replaced by a fresh download.
				if (f.thread != null && f.state == CDFile.STATE_LOADING) {
					return;
				}
				list.remove(f);
				// Breaking right after the removal keeps the for-each off the changed list.
				break;
			}
		}
		// Both the context and app arguments are the Application this adapter holds.
		DLoadThread thread = new DLoadThread(DownConfig.savePath, fileUrl, app, handler, pool, app);
		list.add(thread.file);
		notifyDataSetChanged();
	}

	public void reDownLoadFile(String fileUrl) {
		if (DownConfig.dloadedadapter != null) {
			DownConfig.dloadedadapter.remove(fileUrl);
		}
		StartNewDownLoad(fileUrl);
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
		String state;
		if (f.state == CDFile.STATE_FAIL) {
			state = "下载失败";
		} else if (f.state == CDFile.STATE_LOADING && f.thread != null) {
			// Whole percent from long math: 300 KB of 1200 KB gives 25%, and an unknown size gives
			// 0%.
			state = (f.fileSize > 0 ? f.downSize * 100 / f.fileSize : 0) + "%";
		} else {
			state = "已暂停";
		}
		((TextView) convertView.findViewById(R.id.lexundown_item_name)).setText(f.fileName);
		((TextView) convertView.findViewById(R.id.lexundown_item_state)).setText(state);
		return convertView;
	}
}
