package com.solrano.sendtopic.send;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.api.TopicApi;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 发帖：依次发送 queue 里的帖子。发出的帖子离开草稿箱；失败的存为状态 3；草稿箱里已暂停（5）的不发。
 * 广播 com.solrano.action.broadcast（send=9）让它丢下队列里已暂停的帖子。每次变化后广播 ACTION_STATE。
 */
public class SendService extends Service {
	public static final ConcurrentLinkedQueue<Article> queue = new ConcurrentLinkedQueue<Article>();
	/** 帖子的发送状态变了 */
	public static final String ACTION_STATE = "com.solrano.sendtopic.SEND_STATE";

	private final Handler main = new Handler(Looper.getMainLooper());
	private Thread worker;

	private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getIntExtra("send", 0) == 9) {
				for (Iterator<Article> it = queue.iterator(); it.hasNext();) {
					if (isPaused(it.next())) {
						it.remove();
					}
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(stopReceiver, new IntentFilter("com.solrano.action.broadcast"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (worker == null || !worker.isAlive()) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					for (Article article; (article = queue.poll()) != null;) {
						send(article);
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							if (queue.isEmpty()) {
								stopSelf();
							} else {
								onStartCommand(null, 0, 0);
							}
						}
					});
				}
			}, "SendService");
			worker.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(stopReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 草稿箱里这篇已暂停 */
	private boolean isPaused(Article article) {
		Article stored = new ArticleDao(this).getArticle(article.topicBean.id);
		return article.topicBean.status == 5 || (stored != null && stored.topicBean.status == 5);
	}

	private void send(Article article) {
		if (isPaused(article)) {
			return;
		}
		ArticleDao dao = new ArticleDao(this);
		Article.TopicBean t = article.topicBean;
		article.setArticleState(1);
		article.rate = 10;
		changed();
		TopicApi.WriteResult result = new TopicApi().writeTopic(new LoginHelper(this).getLxToken(), t.forumid, t.typeid,
				t.title, t.content, t.isquestion);
		if (result != null && result.errortype == 0) {
			article.rate = 100;
			dao.deleteArticle(t.id);
			SendingActivity.removeArticle(article);
			toast(result.msg);
		} else {
			article.setArticleState(3);
			dao.updateState(article);
			toast(result == null ? "发送失败，请检查网络" : result.msg);
		}
		SendStateManager.updateCount(this, SendingActivity.sendingList.size(), t.status);
		changed();
	}

	private void changed() {
		sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
	}

	private void toast(final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.showToast(SendService.this, msg);
			}
		});
	}
}
