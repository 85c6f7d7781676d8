/*
 * Lets the user attach one music file. onCreate starts a thread that finds music files on external
 * storage through FileSelectAct.find, keeps those whose lowercase extension Constant.canUpload
 * accepts, sorts them by name and hands them to listed() on the main thread. musics and files are
 * filled together, so adapter row i is files.get(i). done() turns the marked row into a CFileM in
 * CAPP.uploadfileMap, refusing a new file once the map holds 10.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.adapter.MusicAdapter;
import com.solrano.sendtopic.audio.FormatUtils;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.bean.Music;
import com.solrano.sendtopic.file.FileCategoryHelper.FileCategory;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择音乐：外部存储上能上传的音乐文件（MusicAdapter：名称与音乐图标），点一行标记它，“完成”把它加入
 * CAPP.uploadfileMap（至多 10 个文件）并以 RESULT_OK 返回。
 */
public class MusicSelectAct extends Activity {
	private final List<Music> musics = new ArrayList<Music>();
	/** musics 各行的文件 */
	private final List<FileInfo> files = new ArrayList<FileInfo>();
	private MusicAdapter adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_select);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.music_select_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.file_select_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		emptyView = (TextView) findViewById(R.id.file_select_empty);
		emptyView.setText(R.string.file_select_loading);
		emptyView.setVisibility(View.VISIBLE);
		adapter = new MusicAdapter(this, musics);
		ListView list = (ListView) findViewById(R.id.file_select_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one row is marked at a time; a new tap moves the mark.
				adapter.selectedPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
		// root is null when storage is not mounted; find() then finds nothing and the none text
		// shows.
		final File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FileInfo> found = new ArrayList<FileInfo>();
				FileSelectAct.find(root, FileCategory.Music, found);
				final List<FileInfo> uploadable = new ArrayList<FileInfo>();
				for (FileInfo file : found) {
					if (Constant.canUpload(FormatUtils.getExtension(file.path).toLowerCase())) {
						uploadable.add(file);
					}
				}
				Collections.sort(uploadable, new Comparator<FileInfo>() {
					@Override
					public int compare(FileInfo a, FileInfo b) {
						return a.name.compareToIgnoreCase(b.name);
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listed(uploadable);
					}
				});
			}
		}, "MusicSelectAct").start();
	}

	private void listed(List<FileInfo> found) {
		// files and musics grow in the same order, keeping their indexes aligned for done().
		files.addAll(found);
		for (FileInfo file : found) {
			Music music = new Music();
			music.name = file.name;
			music.res_id = R.drawable.format_ico128_music_img;
			musics.add(music);
		}
		adapter.notifyDataSetChanged();
		emptyView.setText(R.string.music_select_none);
		emptyView.setVisibility(musics.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 标记的一首成为要上传的文件 */
	private void done() {
		// With a negative selectedPosition nothing is added and the activity finishes without
		// setting a result.
		if (adapter.selectedPosition >= 0) {
			FileInfo file = files.get(adapter.selectedPosition);
			// A path already in the map passes even when full; a new path is refused once the map
			// holds 10, e.g. size 9 adds the tenth and size 10 shows the tip and keeps the screen
			// open.
			if (!CAPP.uploadfileMap.containsKey(file.path) && CAPP.uploadfileMap.size() > 9) {
				ToastHelper.showToast(this, R.string.tip_select_pic_num);
				return;
			}
			// AttachmentFragment later reads this bean's filepathandName and size when it rebuilds
			// its files.
			CFileM bean = new CFileM();
			bean.prevpath = file.path;
			bean.check = 1;
			bean.filepathandName = file.path;
			bean.dirPath = file.path;
			bean.size = file.size;
			CAPP.addUploadList(bean);
			setResult(RESULT_OK);
		}
		finish();
	}
}
