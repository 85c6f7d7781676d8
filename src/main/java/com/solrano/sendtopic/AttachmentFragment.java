/*
 * Holds a topic's attachments in three parts, files, one recorded voice clip and links, and hands
 * them back in that order through getAttachments. files always ends with a blank bean that the
 * file grid shows as its add cell, so every insert goes before it and getAttachments drops it. The
 * pickers leave their picks in CAPP.uploadfileMap and onActivityResult rebuilds files from that
 * map, while AddNetUrlAct's result is appended to links. setVoice fills the voice row, so it needs
 * onCreateView to have run.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.AttachmentAddClickListener;
import com.solrano.sendtopic.adapter.TopicAttachmentAdapter;
import com.solrano.sendtopic.adapter.TopicAttachmentAddAdapter;
import com.solrano.sendtopic.audio.VoiceController;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.file.FileProvider;
import com.solrano.sendtopic.view.CircleProgressBar;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgsparts.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖的附件：文件（TopicAttachmentAdapter，末尾一格 localurl 为 null 的是添加块，选择文件以请求 11 返回；图片与音乐键
 * 同样打开选择图片、选择音乐）、录好的语音（一段，显示时长，点击播放）与链接（TopicAttachmentAddAdapter，添加块打开
 * AddNetUrlAct，以请求 10 返回 title 与 url）。
 */
public class AttachmentFragment extends Fragment {
	/** 文件，末尾是添加块 */
	private final List<TopicAttachmentBean> files = new ArrayList<TopicAttachmentBean>();
	private final List<TopicAttachmentBean> links = new ArrayList<TopicAttachmentBean>();
	private TopicAttachmentAdapter fileAdapter;
	private TopicAttachmentAddAdapter linkAdapter;
	/** 录好的语音，没有时为 null */
	private TopicAttachmentBean voice;
	private View voiceRow;

	public AttachmentFragment() {
		// The add cell is created once here and kept as the last element by every change to files.
		files.add(new TopicAttachmentBean());
	}

	/** 草稿的附件 */
	public void setAttachments(List<TopicAttachmentBean> attachments) {
		// A draft attachment with a localurl counts as a file and goes before the add cell; any
		// other is taken as a link. A draft voice clip also has a localurl, so it lands among the
		// files, not in voice.
		for (TopicAttachmentBean att : attachments) {
			if (att.localurl != null) {
				files.add(files.size() - 1, att);
			} else {
				links.add(att);
			}
		}
	}

	/** 附上的文件、语音与链接 */
	public List<TopicAttachmentBean> getAttachments() {
		// subList without its last element drops the add cell; copying it into a new list keeps
		// the result apart from files.
		List<TopicAttachmentBean> all = new ArrayList<TopicAttachmentBean>(files.subList(0, files.size() - 1));
		if (voice != null) {
			all.add(voice);
		}
		all.addAll(links);
		return all;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.write_topic_attachments, container, false);
		fileAdapter = new TopicAttachmentAdapter(getActivity(), this, files, new Handler());
		linkAdapter = new TopicAttachmentAddAdapter(getActivity(), this, links, new Handler());
		((GridView) view.findViewById(R.id.write_topic_files)).setAdapter(fileAdapter);
		((GridView) view.findViewById(R.id.write_topic_links)).setAdapter(linkAdapter);
		view.findViewById(R.id.write_topic_pictures).setOnClickListener(new AttachmentAddClickListener(fileAdapter, PictureSelectAct.class));
		view.findViewById(R.id.write_topic_music).setOnClickListener(new AttachmentAddClickListener(fileAdapter, MusicSelectAct.class));
		voiceRow = view.findViewById(R.id.write_topic_voice);
		return view;
	}

	/** 录好一段语音（controller 录的，seconds 秒）：它成为语音附件，换下之前的一段 */
	public void setVoice(final VoiceController controller, final String path, int seconds) {
		// A new bean each time, so only the latest clip is returned by getAttachments; the play
		// listener is replaced as well and plays the new path.
		voice = new TopicAttachmentBean();
		voice.localurl = path;
		voice.title = FileProvider.getFileName(path);
		voice.filesize = new File(path).length();
		((TextView) voiceRow.findViewById(R.id.write_topic_voice_length)).setText(seconds + "'");
		voiceRow.findViewById(R.id.write_topic_voice_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.togglePlay(path, (ImageButton) v, (TextView) voiceRow.findViewById(R.id.write_topic_voice_state),
						(CircleProgressBar) voiceRow.findViewById(R.id.write_topic_voice_progress));
			}
		});
		voiceRow.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker changes nothing, not even the files chosen before.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 10) {
			TopicAttachmentBean link = new TopicAttachmentBean();
			link.title = data.getStringExtra("title");
			link.actpath = data.getStringExtra("url");
			link.isshow = 1;
			links.add(link);
			linkAdapter.notifyDataSetChanged();
		} else if (requestCode == 11) {
			// The picks become the files, in the order picked; a file attached before keeps its
			// bean (and its address, once uploaded).
			List<TopicAttachmentBean> before = new ArrayList<TopicAttachmentBean>(files);
			files.clear();
			// The picker map decides both which files remain and their order; a file removed from
			// the map is dropped here.
			for (CFileM picked : CAPP.uploadfileMap.values()) {
				TopicAttachmentBean att = null;
				for (TopicAttachmentBean old : before) {
					// Matched by path; if several old beans share a path, the last one wins.
					if (picked.filepathandName.equals(old.localurl)) {
						att = old;
					}
				}
				// A new pick gets its title from the file name and its size from the picker's
				// bean.
				if (att == null) {
					att = new TopicAttachmentBean();
					att.localurl = picked.filepathandName;
					att.title = FileProvider.getFileName(picked.filepathandName);
					att.filesize = picked.size;
				}
				files.add(att);
			}
			// The old last element is the add cell, put back at the end.
			files.add(before.get(before.size() - 1));
			fileAdapter.notifyDataSetChanged();
		}
	}
}
