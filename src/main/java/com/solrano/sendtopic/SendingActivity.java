/*
 * Shows every stored draft in a list. For any draft whose local id is in the static sendingList,
 * the in-memory object from that list is shown instead, so its progress rate is the live one. The
 * static list is shared with other screens and guarded by synchronizing on the list itself.
 * addArticle skips an id already present, and removeArticle drops the entry with the article's id.
 * The screen reloads on each resume, on any message to the handler given to the adapter, and on
 * each SendService.ACTION_STATE broadcast; the receiver is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sendtopic.adapter.DraftAdapter;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sjgsparts.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱：ArticleDao 的全部帖子（正在发送的显示 sendingList 里同一篇，进度随发送变化）。
 */
public class SendingActivity extends Activity {
	/** 正在发送的帖子 */
	public static final List<Article> sendingList = new ArrayList<Article>();

	public static void addArticle(Article article) {
		synchronized (sendingList) {
			// Matching is by local draft id, not by object, so a second object for the same draft
			// is not added; e.g. with id 7 already listed, adding another id-7 object leaves the
			// list unchanged.
			if (find(article.topicBean.id) == null) {
				sendingList.add(article);
			}
		}
	}

	public static void removeArticle(Article article) {
		synchronized (sendingList) {
			// When no entry has this id, find returns null and remove(null) changes nothing.
			sendingList.remove(find(article.topicBean.id));
		}
	}

	/** 从头发送 */
	public static void startSending(Article article) {
		// Only the progress is reset here; the status comes from the caller, and send sets it to 1
		// through fill.
		article.rate = 0;
	}

	/**
	 * Callers must hold the sendingList lock; the linear scan returns the first entry with the id,
	 * or null.
	 */
	private static Article find(int id) {
		for (Article a : sendingList) {
			if (a.topicBean.id == id) {
				return a;
			}
		}
		return null;
	}

	private final List<Article> articles = new ArrayList<Article>();
	private DraftAdapter adapter;
	private TextView emptyView;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			reload();
		}
	};

	private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reload();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sending_list);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText("草稿箱");
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = (TextView) findViewById(R.id.sending_empty);
		// The adapter gets the same list object that reload refills, so notifyDataSetChanged shows
		// the new contents.
		adapter = new DraftAdapter(this, articles);
		adapter.setHandler(handler);
		((ListView) findViewById(R.id.sending_list)).setAdapter(adapter);
		registerReceiver(stateReceiver, new IntentFilter(SendService.ACTION_STATE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	private void reload() {
		synchronized (articles) {
			articles.clear();
			for (Article stored : new ArticleDao(this).getArticles()) {
				Article sending;
				synchronized (sendingList) {
					sending = find(stored.topicBean.id);
				}
				// Using the sending object puts the row and the sender on one instance, so rate
				// changes made while sending show after the next reload.
				articles.add(sending != null ? sending : stored);
			}
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
