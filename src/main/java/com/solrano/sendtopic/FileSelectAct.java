/*
 * Lets the user pick upload files by category. Each tab tap calls list(), which clears the list at
 * once, walks external storage on a new thread through find() and posts the name-sorted result
 * back through handler. scan numbers each listing so a result arriving after another tab was
 * chosen is dropped. Selections live in CAPP.uploadfileMap, shared with the other pickers;
 * FileSelectAdapter reports changes through handler, which refreshes the count, and Done returns
 * RESULT_OK with no data so the caller reads the map.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.FileSelectAdapter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择要上传的文件：外部存储上一类文件（上方的类别，先是图片）的列表，点一行选中或取消（CAPP.uploadfileMap），
 * “完成”以 RESULT_OK 返回。
 */
public class FileSelectAct extends Activity {
	/**
	 * Tab i lists CATEGORIES[i] and takes its label from R.array.file_categories at the same
	 * index, so both must keep the same length and order.
	 */
	private static final FileCategory[] CATEGORIES = { FileCategory.Picture, FileCategory.Music, FileCategory.Video,
			FileCategory.Doc, FileCategory.Zip, FileCategory.Apk };

	private final List<FileInfo> files = new ArrayList<FileInfo>();
	private FileSelectAdapter adapter;
	private LinearLayout tabs;
	private TextView countText;
	private TextView emptyView;
	/** 最近一次列举，旧的列举的结果不用 */
	private int scan;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message with what 62 removes msg.obj from the selection map; every message then
			// refreshes the count.
			if (msg.what == 62) {
				CAPP.uploadfileMap.remove(msg.obj);
			}
			showCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_select);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.file_select_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.file_select_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		countText = (TextView) findViewById(R.id.file_select_count);
		emptyView = (TextView) findViewById(R.id.file_select_empty);
		tabs = (LinearLayout) findViewById(R.id.file_select_tabs);
		String[] names = getResources().getStringArray(R.array.file_categories);
		for (int i = 0; i < CATEGORIES.length; i++) {
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(0, 16, 0, 16);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the row.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		adapter = new FileSelectAdapter(this, files, handler, 0);
		((ListView) findViewById(R.id.file_select_list)).setAdapter(adapter);
		showCount();
		list(0);
	}

	private void showCount() {
		countText.setText(getString(R.string.file_select_count, CAPP.uploadfileMap.size()));
	}

	/** 列出一类文件，按名称排 */
	private void list(int index) {
		// Colours the chosen tab and resets all others.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == index ? 0xFFFB7D32 : 0xFF424242);
		}
		final FileCategory category = CATEGORIES[index];
		// Captured by the background task; any later list() call raises scan and makes this
		// listing's result stale.
		final int current = ++scan;
		// Without mounted storage root is null, find() adds nothing, and the tab shows the none
		// message.
		final File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : null;
		// The old rows are cleared at once so one category's files never show under another tab
		// while the walk runs.
		files.clear();
		adapter.setCategory(category);
		adapter.notifyDataSetChanged();
		emptyView.setText(R.string.file_select_loading);
		emptyView.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<FileInfo> found = new ArrayList<FileInfo>();
				find(root, category, found);
				Collections.sort(found, new Comparator<FileInfo>() {
					@Override
					public int compare(FileInfo a, FileInfo b) {
						return a.name.compareToIgnoreCase(b.name);
					}
				});
				// handler was created with the activity on the main thread, so the result is
				// applied there, where files and the views may be changed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A stale or finishing listing is discarded here; its thread has still
						// walked the whole tree.
						if (current != scan || isFinishing()) {
							return;
						}
						files.addAll(found);
						adapter.notifyDataSetChanged();
						emptyView.setText(R.string.file_select_none);
						emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}, "FileSelectAct").start();
	}

	/** dir 下（不含隐藏的目录与文件）这一类的文件 */
	static void find(File dir, FileCategory category, List<FileInfo> into) {
		// Recursive walk: listFiles() returns null for an unreadable directory, which ends that
		// branch. Names starting with a dot are skipped, directories and files alike.
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.getName().startsWith(".")) {
				continue;
			}
			if (child.isDirectory()) {
				find(child, category, into);
			} else if (FileCategoryHelper.getCategory(child.getPath()) == category) {
				FileInfo info = new FileInfo();
				info.name = child.getName();
				info.path = child.getPath();
				info.size = child.length();
				into.add(info);
			}
		}
	}
}
