/*
 * Runs message file uploads and downloads, and the room join and exit steps, one after another on
 * a single daemon thread. run keeps a set of ids in flight: a task whose id is already queued or
 * running is dropped. That id is freed in a finally block once the task ends, even if the task
 * throws. joinRoom and exit bypass the set. One instance serves the application, and a new
 * application context shuts the old executor down.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 私信文件的传输：上传（SendMessageTask）与下载（DownloadTask）依次在一个后台线程上进行。同一条消息
 * （rid）的任务在排队或进行中时不再加入。整个应用一个实例（应用换了时重新建立）。
 */
public class ChatroomService {
	private static ChatroomService instance;

	private final Context context;
	/**
	 * A concurrent set, because ids are added on callers' threads and removed on the worker.
	 */
	private final Set<Integer> rids = ConcurrentHashMap.newKeySet();
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "message-files");
			// A daemon thread, so the worker never keeps the process alive.
			thread.setDaemon(true);
			return thread;
		}
	});

	private ChatroomService(Context context) {
		this.context = context;
	}

	public static synchronized ChatroomService getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			if (instance != null) {
				// Interrupts the old worker and drops its queued tasks before the replacement is
				// built.
				instance.executor.shutdownNow();
			}
			instance = new ChatroomService(app);
		}
		return instance;
	}

	/** 排入一条消息的上传 */
	public void addTask(SendMessageTask task) {
		run(task.getRid(), task);
	}

	/** 排入一条消息的下载 */
	public void submit(DownloadTask task) {
		run(task.getRid(), task);
	}

	/** rid 的上传或下载是否在排队或进行中 */
	public boolean containsTask(int rid) {
		return rids.contains(rid);
	}

	/** 排入聊天室一条消息（本地编号 key）的文件上传 */
	public void addRoomTask(int key, RoomUploadTask task) {
		run(key, task);
	}

	/** 排入一段聊天室语音的下载 */
	public void addTask(DownloadTask task) {
		submit(task);
	}

	/** 进入房间：接上私信服务器（房间的广播经它到来），再在后台线程上运行 task（进入房间的请求） */
	public void joinRoom(final Runnable task) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				com.solrano.message.lexunframeservice.control.ServiceController2.getInstance(context).connect();
				task.run();
			}
		});
	}

	/** 离开最近进入的房间（此后不再收到它的广播），再运行 callback，都在后台线程上 */
	public void exit(final Runnable callback) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ChatMessageManager.getInstance(context).exitRoom();
				callback.run();
			}
		});
	}

	private void run(final int rid, final Runnable task) {
		// add returns false for an id already in flight, so a second task with that id is ignored
		// rather than queued.
		if (!rids.add(rid)) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					rids.remove(rid);
				}
			}
		});
	}
}
