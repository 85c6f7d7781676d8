package com.solrano.message.view;

import android.content.Context;
import android.view.View;

import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chat screen does for its rows (MessageDetailActivity.getRelyMessageBiz): the long-press
 * menu (MessageDetailActivity.showMessageMenu, which offers those of copy and delete that apply to
 * the message) and the fetching of a received file (DownloadTask).
 */
public class MessagesBiz {
	private final MessageDetailActivity activity;

	public MessagesBiz(MessageDetailActivity activity) {
		this.activity = activity;
	}

	/** The menu's choices: copy and delete. */
	public List<CharSequence> getLongClickChoice() {
		List<CharSequence> choices = new ArrayList<CharSequence>();
		choices.add(activity.getString(Strings.message_copy_label));
		choices.add(activity.getString(Strings.message_delete_label));
		return choices;
	}

	/** A text's long press: the message menu. */
	public void createCopyMenu(Context context, MessageBean bean) {
		activity.showMessageMenu(bean);
	}

	/** A row's long press: the message menu, with those of choices that apply to bean. */
	public void create_menu(Context context, List<CharSequence> choices, MessageBean bean, View anchor) {
		activity.showMessageMenu(bean);
	}

	/**
	 * A received file's tap: the file is fetched (DownloadTask) unless it is being fetched or is
	 * already here; a failed or paused one is fetched again.
	 */
	public void downLoadMobileFile(Context context, MessageBean bean) {
		if (bean == null || bean.rid == null) {
			return;
		}
		MessageBean stored = new MessageDao(context).getMessage(bean.rid.longValue());
		if (stored == null || "1".equals(stored.keep3) || "2".equals(stored.keep3)) {
			return;
		}
		ChatroomService.getInstance(context).submit(new DownloadTask(context, stored));
	}
}
