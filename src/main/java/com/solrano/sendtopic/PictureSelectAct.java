/*
 * Lets the user pick pictures folder by folder. onCreate scans external storage on executor, sorts
 * the pictures by path, groups them by parent directory and posts the map to listed(), which
 * builds one CPicdir row per directory. A handler message with what 60 carrying a CPicdir opens
 * that directory's grid through showDir, and back returns to the list before leaving. Selections
 * are kept in CAPP.uploadfileMap, which the grid adapter changes and handler reflects in the
 * count; Done returns RESULT_OK and onDestroy stops executor.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.FileSelectAdapter;
import com.solrano.sendtopic.adapter.PhotoDirAdapter;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CPicdir;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择图片：外部存储上有图片的目录（PhotoDirAdapter：目录名、张数与缩略图），点一个目录显示它的图片（FileSelectAdapter，
 * 点一张选中或取消，CAPP.uploadfileMap），返回回到目录；“完成”以 RESULT_OK 返回。
 */
public class PictureSelectAct extends Activity {
	private final List<CPicdir> dirs = new ArrayList<CPicdir>();
	/** 每个目录（路径）的图片 */
	private final Map<String, List<FileInfo>> pictures = new LinkedHashMap<String, List<FileInfo>>();
	/**
	 * Pictures of the open directory and the grid adapter's list; showDir refills it in place.
	 */
	private final List<FileInfo> shown = new ArrayList<FileInfo>();
	/** 列举与缩略图 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);
	private PhotoDirAdapter dirAdapter;
	private FileSelectAdapter pictureAdapter;
	private ListView dirList;
	private GridView pictureGrid;
	private TextView titleText;
	private TextView countText;
	private TextView emptyView;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 60) {
				showDir((CPicdir) msg.obj);
				return;
			}
			if (msg.what == 62) {
				CAPP.uploadfileMap.remove(msg.obj);
			}
			showCount();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_select);
		titleText = (TextView) findViewById(R.id.include_head_nomal_title);
		titleText.setText(R.string.picture_select_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.picture_select_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		countText = (TextView) findViewById(R.id.picture_select_count);
		emptyView = (TextView) findViewById(R.id.picture_select_empty);
		dirList = (ListView) findViewById(R.id.picture_select_dirs);
		pictureGrid = (GridView) findViewById(R.id.picture_select_grid);
		dirAdapter = new PhotoDirAdapter(this, dirs, 200, executor, handler);
		dirList.setAdapter(dirAdapter);
		pictureAdapter = new FileSelectAdapter(this, shown, handler, 0);
		pictureAdapter.setCategory(FileCategory.Picture);
		pictureGrid.setAdapter(pictureAdapter);
		showCount();
		// Without mounted storage nothing is scanned and this message stays, with an empty
		// directory list.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			emptyView.setText(R.string.picture_select_no_storage);
			return;
		}
		emptyView.setText(R.string.file_select_loading);
		final File root = Environment.getExternalStorageDirectory();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				List<FileInfo> found = new ArrayList<FileInfo>();
				FileSelectAct.find(root, FileCategory.Picture, found);
				// Sorting by full path, ignoring case, fixes the order: LinkedHashMap keeps
				// insertion order, so directories appear in the order of their first picture's
				// path and each directory's pictures in name order.
				Collections.sort(found, new Comparator<FileInfo>() {
					@Override
					public int compare(FileInfo a, FileInfo b) {
						return a.path.compareToIgnoreCase(b.path);
					}
				});
				final Map<String, List<FileInfo>> byDir = new LinkedHashMap<String, List<FileInfo>>();
				for (FileInfo picture : found) {
					// The parent path is the key; showDir rebuilds the same key from prevpath.
					String dir = new File(picture.path).getParent();
					if (!byDir.containsKey(dir)) {
						byDir.put(dir, new ArrayList<FileInfo>());
					}
					byDir.get(dir).add(picture);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listed(byDir);
					}
				});
			}
		});
	}

	/** 列举完：每个目录一行，缩略图取自它的第一张 */
	private void listed(Map<String, List<FileInfo>> byDir) {
		// The scan can finish after the user has left; its result is then dropped.
		if (isFinishing()) {
			return;
		}
		pictures.putAll(byDir);
		for (Map.Entry<String, List<FileInfo>> entry : byDir.entrySet()) {
			CPicdir dir = new CPicdir();
			// Each group holds at least one picture, so get(0) is there; its path serves as the
			// thumbnail and, through its parent, as the way back into pictures.
			dir.prevpath = entry.getValue().get(0).path;
			dir.dirshortname = new File(entry.getKey()).getName();
			dir.nums = entry.getValue().size();
			dirs.add(dir);
		}
		dirAdapter.notifyDataSetChanged();
		emptyView.setText(R.string.picture_select_none);
		emptyView.setVisibility(dirs.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 显示一个目录的图片 */
	private void showDir(CPicdir dir) {
		shown.clear();
		// new File(dir.prevpath).getParent() yields the key written by the scan.
		shown.addAll(pictures.get(new File(dir.prevpath).getParent()));
		pictureAdapter.notifyDataSetChanged();
		titleText.setText(dir.dirshortname);
		dirList.setVisibility(View.GONE);
		pictureGrid.setVisibility(View.VISIBLE);
	}

	private void showCount() {
		countText.setText(getString(R.string.file_select_count, CAPP.uploadfileMap.size()));
	}

	/** 在一个目录的图片里时回到目录 */
	@Override
	public void onBackPressed() {
		// Back from a directory's grid returns to the list instead of leaving; selections stay as
		// they are.
		if (pictureGrid.getVisibility() == View.VISIBLE) {
			pictureGrid.setVisibility(View.GONE);
			dirList.setVisibility(View.VISIBLE);
			titleText.setText(R.string.picture_select_title);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupts the scan and thumbnail work; a scan result posted afterwards is dropped by
		// the isFinishing() check in listed().
		executor.shutdownNow();
		super.onDestroy();
	}
}
