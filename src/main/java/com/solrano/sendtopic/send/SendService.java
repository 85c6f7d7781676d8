/*
 * Sends queued articles one at a time on a worker thread, uploading each local attachment through
 * a single-thread executor before writing the topic through TopicApi. onStartCommand starts a
 * worker only when none is alive. After draining the queue, the worker posts to the main thread,
 * which either stops the service or starts another worker if articles arrived meanwhile. Progress
 * and outcomes are saved through ArticleDao and announced by a package-local broadcast.
 */
package com.solrano.sendtopic.send;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.api.TopicApi;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.socketuploadfile.FileUploader;
import com.solrano.socketuploadfile.UploadListener;
import com.solrano.socketuploadfile.bean.UploadResult;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 发帖：依次发送 queue 里的帖子，先一个个上传附上的文件（FileUploader；已上传的有 actpath，不再传），再连同链接
 * 与文件的地址发帖，每完成一部分进度（rate）上升。发出的帖子离开草稿箱；上传或发帖失败的存为状态 3；草稿箱里已暂停（5）的不发。
 * 广播 com.solrano.action.broadcast（send=9）让它丢下队列里已暂停的帖子。每次变化后广播 ACTION_STATE。
 */
public class SendService extends Service {
	/**
	 * The worker polls it while the stop receiver prunes it on the main thread, so it has to stay
	 * a concurrent queue.
	 */
	public static final ConcurrentLinkedQueue<Article> queue = new ConcurrentLinkedQueue<Article>();
	/** 帖子的发送状态变了 */
	public static final String ACTION_STATE = "com.solrano.sendtopic.SEND_STATE";

	/** 帖子附件的上传类型 */
	private static final int UPLOAD_TYPE = 1;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final ExecutorService uploads = Executors.newSingleThreadExecutor();
	/**
	 * Read and written only on the main thread, in onStartCommand and in the worker's posted end
	 * step.
	 */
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
					final Thread self = Thread.currentThread();
					main.post(new Runnable() {
						@Override
						public void run() {
							// Articles can be added after poll returned null but before this runs;
							// in that case a new worker is started instead of stopping.
							if (queue.isEmpty()) {
								stopSelf();
							} else {
								// Cleared only if no other worker has taken its place, so the call
								// below starts a fresh one.
								if (worker == self) {
									worker = null;
								}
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
		uploads.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 草稿箱里这篇已暂停 */
	private boolean isPaused(Article article) {
		// The stored copy is checked too, since it can be paused while this queued instance still
		// carries its old status.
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
		// The parts: each file, then the post.
		int parts = 1;
		int done = 0;
		// Only attachments with a local file add a part; two such files give parts 3.
		for (TopicAttachmentBean att : t.attachments) {
			if (att.localurl != null) {
				parts++;
			}
		}
		for (TopicAttachmentBean att : t.attachments) {
			if (att.localurl == null) {
				continue;
			}
			if (att.actpath == null) {
				// Checked before each upload, so a pause takes effect between files.
				if (isPaused(article)) {
					return;
				}
				UploadResult uploaded = upload(att);
				if (uploaded.isok != 1) {
					failed(article, "上传失败：" + att.title + (TextUtils.isEmpty(uploaded.msg) ? "" : "，" + uploaded.msg));
					return;
				}
				att.actpath = uploaded.prevpath;
			}
			// Integer math on 90 × done / parts: with parts 3 the rate reads 40, then 70, then 100
			// after the post.
			article.rate = 10 + 90 * ++done / parts;
			// Saving here keeps each new actpath, so a later resend skips files already uploaded.
			dao.saveArticle(article);
			changed();
		}
		if (isPaused(article)) {
			return;
		}
		TopicApi.WriteResult result = new TopicApi().writeTopic(new LoginHelper(this).getLxToken(), t.forumid, t.typeid,
				t.title, t.content, t.isquestion, t.attachments);
		// A null result means no response and is reported as a network failure.
		if (result != null && result.errortype == 0) {
			article.rate = 100;
			dao.deleteArticle(t.id);
			SendingActivity.removeArticle(article);
			toast(result.msg);
			SendStateManager.updateCount(this, SendingActivity.sendingList.size(), t.status);
			changed();
		} else {
			failed(article, result == null ? "发送失败，请检查网络" : result.msg);
		}
	}

	/** 存为发送失败（3） */
	private void failed(Article article, String msg) {
		article.setArticleState(3);
		new ArticleDao(this).updateState(article);
		toast(msg);
		SendStateManager.updateCount(this, SendingActivity.sendingList.size(), article.topicBean.status);
		changed();
	}

	/** 在上传线程上传一个文件，等它的结果 */
	private UploadResult upload(TopicAttachmentBean att) {
		// Capacity one; the worker waits up to two minutes, and a timeout or interrupt becomes
		// isok -1, which send treats as a failed upload.
		final BlockingQueue<UploadResult> answer = new ArrayBlockingQueue<UploadResult>(1);
		FileUploader.create(this, new UploadListener() {
			@Override
			public void onUploadResult(UploadResult result) {
				answer.offer(result);
			}
		}, uploads).upload(new File(att.localurl), att.title, UPLOAD_TYPE, new LoginHelper(this).getUserId());
		UploadResult result = null;
		try {
			result = answer.poll(2, TimeUnit.MINUTES);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (result == null) {
			result = new UploadResult();
			result.isok = -1;
		}
		return result;
	}

	private void changed() {
		sendBroadcast(new Intent(ACTION_STATE).setPackage(getPackageName()));
	}

	private void toast(final String msg) {
		// send runs on the worker thread, so the toast is posted to the main looper.
		main.post(new Runnable() {
			@Override
			public void run() {
				ToastHelper.showToast(SendService.this, msg);
			}
		});
	}
}
