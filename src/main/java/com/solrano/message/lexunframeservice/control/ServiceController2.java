/*
 * Connects each account to the messaging server over its own Link and keeps the local message
 * tables in step with what is sent and received. Outgoing private and group-send messages are
 * stored first with sendstate 0 and a rid from store, pushed to listeners, then posted as msg
 * frames; file messages go through an upload task that later calls sendUploaded. Incoming frames
 * reach handle from Link.onMessage and are routed to receive, ack, read, roomReceive and others,
 * each of which updates a table and hands the changed row to listeners as JSON. Chat room messages
 * carry negative local item numbers until the server's broadcast replaces them.
 */
package com.solrano.message.lexunframeservice.control;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrano.common.user.UserInfo;
import com.solrano.common.util.JsonUtil;
import com.solrano.message.frame.service.SocketListener;
import com.solrano.message.frame.service.SocketService;
import com.solrano.message.frame.service.bean.SocketMessage;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.RoomUploadTask;
import com.solrano.message.lexunframemessageback.DownloadTask;
import com.solrano.message.lexunframemessageback.SendMessageTask;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.TopicPushBean;
import com.solrano.message.settings.MessageSettings;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.lexunframemessageback.dao.GroupSendDao;
import com.solrano.message.lexunframemessageback.dao.GroupSendMessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 私信服务：把帐号接上私信服务器（SocketService，每个帐号一条连接，先发 login {userid, lxt, sid}），
 * 发出消息（先存入消息表，sendstate 0），并处理服务器推来的帧：msg 存为收到的消息（sendstate 10，语音、
 * 图片与位置的文件随即由 DownloadTask 取回），ack 改写发送状态，read 把发给对方的消息改为已读（2）。每次
 * 存入或改动的行（MessageBean 的 JSON）都交给各监听的 onReceiveMessage；登录被拒交给 showContent，
 * offline、tips、relate 交给 onOfflineMessage、onTips、onRelateMessage。整个应用一个实例（应用换了时
 * 重新建立）。
 */
public class ServiceController2 {
	/** 消息表的 rid 在所有帐号间分配，这把锁保证分配与写入一起完成 */
	private static final Object STORE = new Object();
	/**
	 * Shared source for session ids and the random part of room-message addition tags.
	 */
	private static final Random RANDOM = new Random();
	/**
	 * Read and replaced only in the synchronized getInstance.
	 */
	private static ServiceController2 instance;

	private final Context context;
	private final Gson gson = new Gson();
	/**
	 * Listeners are called from socket, writer and task threads while pages add and remove
	 * themselves. Iteration works on a snapshot, so a listener removed during a dispatch can still
	 * get that one call.
	 */
	private final List<MessageSocketCallback> listeners = new CopyOnWriteArrayList<MessageSocketCallback>();
	/** 各帐号的连接，以 userid 为键 */
	private final Map<Integer, Link> links = new HashMap<Integer, Link>();
	/** 应用换了，这个实例不再接服务器 */
	private volatile boolean released;
	/** 没有私信页面在前台（聊天页面 onCreate 时为 false，onPause、onDestroy 时为 true） */
	private volatile boolean inBackground = true;
	/** 会话列表的广播：收到一条消息，会话变了 */
	public static final String SESSION_CHANGE_ACTION = "com.solrano.message.session.change.action";
	/** 前台的私信页面（1 会话列表，0 没有） */
	private volatile int pageState;
	/** 状态栏提醒的通道 */
	public static final String NOTIFY_CHANNEL = "solrano_pmsg";
	/** 服务器推来的话题（topic 帧），最新的在前 */
	private final List<TopicPushBean> topicPushes = new CopyOnWriteArrayList<TopicPushBean>();

	private ServiceController2(Context context) {
		this.context = context;
		// Gives ServiceController the application Context so its broadcasts can go out.
		ServiceController.getInstance().setContext(context);
	}

	public static synchronized ServiceController2 getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			if (instance != null) {
				// released is set before stop, so a later link call on the old instance hands back
				// an already-closed Link and its sends fail instead of opening a new connection.
				instance.released = true;
				instance.stop();
			}
			instance = new ServiceController2(app);
		}
		return instance;
	}

	/** 开始服务：同 connect */
	public void start() {
		connect();
	}

	/** 停止服务：断开所有帐号的连接 */
	public void stop() {
		List<Link> all;
		synchronized (links) {
			all = new ArrayList<Link>(links.values());
			// Links are closed after the lock is released. When each Link.close looks itself up,
			// its entry is already gone.
			links.clear();
		}
		for (Link link : all) {
			link.close();
		}
	}

	/**
	 * 把登录的帐号（UserInfo 的 userId、lxt）接上服务器；已接上时不再接。本次登录还没有会话 id
	 * （UserInfo.sessionId 为 0）时先给它一个。登录被拒时各监听的 showContent 得到服务器的 result 与 msg。
	 */
	public void connect() {
		// Without a logged-in user id and token there is nothing to connect.
		if (UserInfo.userId <= 0 || TextUtils.isEmpty(UserInfo.lxt)) {
			return;
		}
		if (UserInfo.sessionId == 0) {
			// nextInt(MAX_VALUE - 1) gives 0 to MAX_VALUE - 2, and adding 1 gives 1 to MAX_VALUE -
			// 1. The id is never 0, so it is made only once per login.
			UserInfo.sessionId = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
		}
		link(UserInfo.userId, UserInfo.lxt);
	}

	/** 私信页面是否都不在前台 */
	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	/** 前台的私信页面：1 会话列表 */
	public void setPageState(int pageState) {
		this.pageState = pageState;
		// Any nonzero page counts as foreground. Only 0 sets inBackground, which is what lets
		// notifyInBackground show status bar notices.
		this.inBackground = pageState == 0;
	}

	/** 会话列表关了：不再有私信页面在前台（连接留着，其他页面还用） */
	public void stopPolling() {
		setPageState(0);
	}

	/** 页面回到前台：连接断了时重接（同 connect） */
	public void resume() {
		connect();
	}

	public void addListener(MessageSocketCallback listener) {
		// The contains check keeps a listener from being registered twice, so it gets each event
		// once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MessageSocketCallback listener) {
		listeners.remove(listener);
	}

	/**
	 * 发一条文字：存入消息表（sendstate 0）并交给监听，再由 userId 的连接（没有时以 lxt 登录）发出；服务器
	 * 的 ack 把状态改为 1。nick、face 为对方的昵称与头像，userFace 为自己的（服务器以帐号资料为准）。
	 * chatType 1 为群聊（targetId 为群 id）。返回这条消息的 rid。
	 */
	public long sendTextMessage(int userId, int targetId, String nick, String text, String userFace, String lxt,
			String face, int chatType) {
		MessageBean bean = newMessage(userId, targetId, nick, face, 1, text, chatType);
		// The row is stored before posting, so the server's ack can find it by rid and a failed
		// send can mark it -1.
		store(bean);
		notifyChanged(bean);
		post(userId, lxt, bean, null);
		// rid was set by store as MAX(rid) + 1 of the message table.
		return bean.rid.longValue();
	}

	/**
	 * 群发一条文字给 groups：群发 id 由接收人算出（负数，同一组人总是同一个），接收人存入 GroupSendDao，
	 * 消息存为这个 id 下的一条，各接收人的发送状态存入 GroupSendMessageDao，由服务器分发给每个人。返回
	 * 群发 id；没有接收人时为 0，什么也不发。
	 */
	public int sendGroupTextMessage(int userId, List<GroupSendBean> groups, String text, String userFace, String lxt,
			String face) {
		if (groups == null || groups.isEmpty()) {
			return 0;
		}
		int groupId = groupSendId(groups);
		// newGroupMessage saves the recipients under groupId before the message row exists.
		MessageBean bean = newGroupMessage(userId, groupId, groups, face, 1, text);
		storeGroup(bean, groups);
		notifyChanged(bean);
		post(userId, lxt, bean, null);
		return groupId;
	}

	/**
	 * 发一条带文件的消息（msgType 2 语音，3 图片，4 视频，5 位置，10 文件）：存入消息表，keep1 为文件的
	 * 本地路径，keep3 为 1（传输中），keep4 为语音或视频的时长；ChatroomService 随后由 SendMessageTask 上传
	 * 文件，消息带着文件的地址发出。w、h（图片的宽高）不保存。返回这条消息（receiverid 为 targetId）。
	 */
	public MessageBean sendMediaMessage(String msg, int targetId, String nick, int userId, String receiveFace, int len,
			String path, int w, int h, long voiceLen, int msgType, int chatType) {
		MessageBean bean = newMessage(userId, targetId, nick, receiveFace, msgType, msg, chatType);
		// media puts the local path into keep1, "0" into keep2, "1" (uploading) into keep3 and
		// voiceLen into keep4.
		media(bean, len, path, voiceLen);
		store(bean);
		notifyChanged(bean);
		// The frame is not sent here; after the upload, the task calls sendUploaded.
		ChatroomService.getInstance(context).addTask(new SendMessageTask(context, bean));
		return bean;
	}

	/**
	 * 群发一条带文件的消息：同 sendGroupTextMessage 存接收人与状态，同 sendMediaMessage 上传后发出。返回这条
	 * 消息（receiverid 为群发 id）；没有接收人时为 null。
	 */
	public MessageBean sendGroupMediaMessage(int userId, List<GroupSendBean> groups, String msg, String userFace,
			String lxt, String receiveFace, int len, String path, int w, int h, long voiceLen, int msgType) {
		if (groups == null || groups.isEmpty()) {
			return null;
		}
		MessageBean bean = newGroupMessage(userId, groupSendId(groups), groups, receiveFace, msgType, msg);
		media(bean, len, path, voiceLen);
		storeGroup(bean, groups);
		notifyChanged(bean);
		ChatroomService.getInstance(context).addTask(new SendMessageTask(context, bean));
		return bean;
	}

	/**
	 * 再发一条存着的消息（在会话 sid 中）：文字直接发出，带文件的重新上传（keep3 回到 1）后发出。
	 */
	public void sendMessage(MessageBean bean, int sid) {
		bean.sid = sid;
		bean.sendstate = 0;
		// msgtype above 1 carries a file. keep2 goes back to "0" and keep3 back to "1" (uploading)
		// so the row shows a fresh upload.
		if (bean.msgtype > 1) {
			bean.keep2 = "0";
			bean.keep3 = "1";
		}
		new MessageDao(context).update(bean);
		notifyChanged(bean);
		if (bean.msgtype > 1) {
			ChatroomService.getInstance(context).addTask(new SendMessageTask(context, bean));
		} else {
			// lxt is null, so if a new connection is needed, link logs in with UserInfo.lxt.
			post(bean.userid, null, bean, null);
		}
	}

	/**
	 * SendMessageTask 上传完文件后调用：keep3 为 2（完成），keep2 为文件大小，消息带着文件的地址 url（发给
	 * 对方的 keep1）发出；本地的 keep1 仍是文件路径。
	 */
	public void sendUploaded(MessageBean bean, String url) {
		// keep2 takes the file size once the upload is done.
		bean.keep2 = String.valueOf(bean.filesize);
		bean.keep3 = "2";
		new MessageDao(context).update(bean);
		notifyChanged(bean);
		// The url goes only into the outgoing frame, so the stored keep1 stays the local path.
		post(bean.userid, null, bean, url);
	}

	/**
	 * userId 读了与 targetId 的会话：会话的未读数清零，服务器告诉对方，对方发来的消息在对方那里成为已读（2）。
	 */
	public void markAsRead(int userId, int targetId) {
		new MessageDao2(context).clearUnread(userId, targetId, 0);
		JsonObject read = new JsonObject();
		read.addProperty("userid", userId);
		read.addProperty("objuserid", targetId);
		// No bean is passed, so if this frame cannot be sent, nothing is marked as failed and
		// listeners are not told.
		link(userId, null).send("read", read.toString(), null);
	}

	/** 把存入或改动的一行（JSON）交给各监听的 onReceiveMessage；SendMessageTask、DownloadTask 也经这里告知 */
	public void notifyChanged(MessageBean bean) {
		// Serialized once and the same string given to every listener.
		String content = gson.toJson(bean);
		for (MessageSocketCallback listener : listeners) {
			listener.onReceiveMessage(content);
		}
	}

	/** userId 的连接；没有或已断开时新接一条，以 lxt（为空时用 UserInfo.lxt）登录（实例已不用时不接，发出的都失败） */
	private Link link(int userId, String lxt) {
		synchronized (links) {
			Link link = links.get(userId);
			// A closed link is replaced, so after a rejected login, an offline frame or a socket
			// close, the next send opens a fresh connection.
			if (link == null || link.closed) {
				link = new Link(userId, TextUtils.isEmpty(lxt) ? UserInfo.lxt : lxt, UserInfo.sessionId);
				// The returned link is closed, so its writer rejects work; send then runs the task
				// inline, finds no connection and marks the bean -1.
				if (released) {
					link.close();
					return link;
				}
				links.put(userId, link);
				// open only queues the connect-and-login task on the link's single writer thread.
				// Frames sent right after are queued behind it, so they go out after the login
				// frame.
				link.open();
			}
			return link;
		}
	}

	/** 发出一条消息（msg 帧）：url 不为空时为发给对方的 keep1；群发带上还没收到的接收人（receivers，重发时只是失败的）。 */
	private void post(int userId, String lxt, MessageBean bean, String url) {
		JsonObject payload = gson.toJsonTree(bean).getAsJsonObject();
		if (url != null) {
			payload.addProperty("keep1", url);
		}
		// A negative objuserid is a group-send id. Recipients at sendstate 0 (pending) or -1
		// (rejected) are listed, so for states [1, -1, 0] only the last two are sent again.
		if (bean.objuserid < 0) {
			JsonArray receivers = new JsonArray();
			for (GroupSendMessageBean member : new GroupSendMessageDao(context).getMessageStatus(bean.rid.intValue())) {
				if (member.sendstate <= 0) {
					receivers.add(member.userid);
				}
			}
			payload.add("receivers", receivers);
		}
		link(userId, lxt).send("msg", payload.toString(), bean);
	}

	private MessageBean newMessage(int userId, int targetId, String nick, String face, int msgType, String content,
			int chatType) {
		MessageBean bean = new MessageBean();
		bean.userid = userId;
		bean.objuserid = targetId;
		bean.objusernick = nick;
		bean.userface = face;
		bean.senderid = userId;
		bean.receiverid = targetId;
		// groupid is filled only for group chats (chatType equal to MessageDao.CHAT_GROUP);
		// otherwise it is 0.
		bean.groupid = chatType == MessageDao.CHAT_GROUP ? targetId : 0;
		bean.msgtype = msgType;
		bean.sendstate = 0;
		bean.content = content == null ? "" : content;
		bean.writetime = Long.valueOf(System.currentTimeMillis());
		// The row is tagged with the current login's session id.
		bean.sid = UserInfo.sessionId;
		return bean;
	}

	/** 群发的一条消息（还未存入）：对方为群发 id，昵称为各接收人的昵称 */
	private MessageBean newGroupMessage(int userId, int groupId, List<GroupSendBean> groups, String face, int msgType,
			String content) {
		new GroupSendDao(context).saveGroupMembers(groupId, groups);
		StringBuilder nicks = new StringBuilder();
		for (GroupSendBean member : groups) {
			// Nicks are joined with "、", and a member with an empty nick shows as its id: (5, "A")
			// and (9, "") give "A、9".
			nicks.append(nicks.length() > 0 ? "、" : "").append(TextUtils.isEmpty(member.nick) ? String.valueOf(member.userid) : member.nick);
		}
		// chatType 0 keeps groupid at 0; the negative group-send id is only in objuserid and
		// receiverid.
		return newMessage(userId, groupId, nicks.toString(), face, msgType, content, 0);
	}

	/** 存入群发的消息与各接收人的发送状态（0） */
	private void storeGroup(MessageBean bean, List<GroupSendBean> groups) {
		// STORE is held across the message insert and the recipient rows, so no other sender can
		// take the same rids in between. The nested lock in store is the same monitor, which Java
		// lets the thread enter again.
		synchronized (STORE) {
			store(bean);
			SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
			// State rids continue from the table's maximum: with MAX 40 and three recipients, they
			// get 41, 42 and 43.
			int next = MessageDbHelper.queryInt(db, "SELECT IFNULL(MAX(rid), 0) + 1 FROM " + MessageDbHelper.T_GROUP_SEND_MESSAGE, null);
			GroupSendMessageDao states = new GroupSendMessageDao(context);
			for (GroupSendBean member : groups) {
				GroupSendMessageBean state = new GroupSendMessageBean();
				state.rid = next++;
				state.msgrid = bean.rid.intValue();
				// The state rows carry the negative group-send id, which is what ack and post look
				// up through msgrid.
				state.groupid = bean.objuserid;
				state.userid = member.userid;
				state.nick = member.nick;
				state.sendstate = 0;
				states.save(state);
			}
		}
	}

	private static void media(MessageBean bean, int len, String path, long voiceLen) {
		bean.filesize = len;
		bean.keep1 = path;
		bean.keep2 = "0";
		bean.keep3 = "1";
		bean.keep4 = String.valueOf(voiceLen);
	}

	/** 群发 id：由排好的接收人 id 算出的负数，同一组人总是同一个 */
	private static int groupSendId(List<GroupSendBean> groups) {
		List<Integer> ids = new ArrayList<Integer>();
		for (GroupSendBean member : groups) {
			ids.add(member.userid);
		}
		Collections.sort(ids);
		// The mask clears the sign bit, and % 1000000000 gives 0 to 999999999, so the result runs
		// from -1 to -1000000000 and is negative, which is the mark post and ack test. The ids are
		// sorted first, so the same people in any order give the same text, such as "[3, 8]", and
		// the same id.
		return -1 - (ids.toString().hashCode() & 0x7fffffff) % 1000000000;
	}

	/** 给消息一个新的 rid（消息表中最大的加一）并存入 */
	private void store(MessageBean bean) {
		synchronized (STORE) {
			SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
			// The MAX query and the insert happen under one lock, so two threads cannot give out
			// the same rid.
			bean.rid = Long.valueOf(MessageDbHelper.queryInt(db, "SELECT IFNULL(MAX(rid), 0) + 1 FROM " + MessageDbHelper.T_MESSAGE, null));
			new MessageDao(context).insert(bean);
		}
	}

	/** 本地的聊天室消息（服务器还没有编号）的编号：负数，各不相同 */
	private static final AtomicInteger LOCAL_ITEMNO = new AtomicInteger();

	/** 聊天室页面进入时为 false（前台），离开时为 true：同 setInBackground */
	public void setActive(boolean inBackground) {
		// The parameter means "away": true when the room page leaves.
		setInBackground(inBackground);
	}

	/** 断开所有帐号的连接：同 stop（下次发出时重接） */
	public void disconnect() {
		stop();
	}

	/** 聊天室页面关闭：同 stop */
	public void release() {
		stop();
	}

	/**
	 * 聊天室：userId 在房间 roomId 里发一条文字（roommsg 帧，addition 为这条的标记）；服务器编号后广播给
	 * 房间里的每个人（发送者也收到）。发不出去时存为发送失败（sendstate -1，负的本地编号）并告诉监听。
	 */
	public void sendText(int userId, int roomId, String text) {
		// A text is not stored before sending. It gets a row only if sending fails, or when the
		// server's broadcast comes back.
		postRoom(newRoomMessage(userId, roomId, 1, text));
	}

	/**
	 * 聊天室：存下一条带文件的消息（msgtype type，content 为 name，localpath 为 path，uploadstate 1），
	 * 编号为负的本地编号；返回它。w、h 不保存。
	 */
	public ChatroomMsgBeanAttach sendMessage(int userId, int roomId, String name, int size, String path, int w, int h,
			int type, int duration) {
		ChatroomMsgBeanAttach bean = newRoomMessage(userId, roomId, type, name);
		// The negative local number keeps this row apart from server-numbered rows until the
		// broadcast replaces it.
		bean.itemno = Integer.valueOf(-LOCAL_ITEMNO.incrementAndGet());
		bean.localpath = path;
		bean.filesize = size;
		bean.uploadstate = 1;
		bean.totalsec = duration;
		new ChatroomMsgDao(context).save(userId, bean);
		notifyRoom(bean);
		// The upload task is keyed by the local itemno.
		ChatroomService.getInstance(context).addRoomTask(bean.itemno.intValue(), new RoomUploadTask(context, bean));
		return bean;
	}

	/**
	 * RoomUploadTask 传完了房间消息的文件：path 为服务器上的地址，uploadstate 2，存下并告诉监听，再以 roommsg
	 * 发出（带 path、filesize、totalsec）。
	 */
	public void sendRoomUploaded(ChatroomMsgBeanAttach bean, String url) {
		bean.path = url;
		// uploadsize equal to filesize marks the transfer as complete.
		bean.uploadsize = bean.filesize;
		bean.uploadstate = 2;
		new ChatroomMsgDao(context).save(bean.userid, bean);
		notifyRoom(bean);
		postRoom(bean);
	}

	/** 房间消息的文件传不上去：uploadstate 3，发送失败（-1），存下并告诉监听（行上显示重发） */
	public void roomUploadFailed(ChatroomMsgBeanAttach bean) {
		bean.uploadstate = 3;
		bean.sendstate = -1;
		new ChatroomMsgDao(context).save(bean.userid, bean);
		notifyRoom(bean);
	}

	/** 再传一条上传失败的房间消息的文件（path 处，filesize 为它现在的大小）：uploadstate 1、发送中，存下并告诉监听，再排入上传 */
	public void resendRoomUpload(ChatroomMsgBeanAttach bean, String path) {
		bean.localpath = path;
		// File.length returns 0 for a missing file, and the result is cut down to int.
		bean.filesize = (int) new java.io.File(path).length();
		bean.uploadstate = 1;
		bean.sendstate = 0;
		new ChatroomMsgDao(context).save(bean.userid, bean);
		notifyRoom(bean);
		ChatroomService.getInstance(context).addRoomTask(bean.itemno.intValue(), new RoomUploadTask(context, bean));
	}

	/** 一条房间消息变了（如取回了文件、删了本地文件）：告诉监听 */
	public void notifyRoomMessage(ChatroomMsgBeanAttach bean) {
		notifyRoom(bean);
	}

	/** 再发一条发送失败的房间消息：状态回到 0（发送中）并告诉监听，再以同一个 addition 发出 */
	public void resendRoomMessage(ChatroomMsgBeanAttach bean) {
		bean.sendstate = 0;
		new ChatroomMsgDao(context).save(bean.userid, bean);
		notifyRoom(bean);
		postRoom(bean);
	}

	private ChatroomMsgBeanAttach newRoomMessage(int userId, int roomId, int msgType, String content) {
		ChatroomMsgBeanAttach bean = new ChatroomMsgBeanAttach();
		bean.roomid = roomId;
		bean.userid = userId;
		bean.nick = UserInfo.nick;
		bean.userface = UserInfo.userFace;
		bean.msgtype = msgType;
		bean.content = content == null ? "" : content;
		// The tag is userId, time in ms and a random number; roomReceive matches the server's
		// broadcast of this account's own message to the local row by it.
		bean.addition = userId + "-" + System.currentTimeMillis() + "-" + RANDOM.nextInt(1000000);
		bean.writetime = Long.valueOf(System.currentTimeMillis());
		return bean;
	}

	private void postRoom(final ChatroomMsgBeanAttach bean) {
		JsonObject payload = new JsonObject();
		payload.addProperty("roomid", bean.roomid);
		payload.addProperty("userid", bean.userid);
		payload.addProperty("msgtype", bean.msgtype);
		payload.addProperty("content", bean.content);
		payload.addProperty("addition", bean.addition);
		// Only file messages (msgtype above 1) send path, filesize and totalsec.
		if (bean.msgtype > 1) {
			payload.addProperty("path", bean.path);
			payload.addProperty("filesize", bean.filesize);
			payload.addProperty("totalsec", bean.totalsec);
		}
		// The failure action runs on the writer thread, or inline when the link is closed.
		link(bean.userid, null).sendOr("roommsg", payload.toString(), new Runnable() {
			@Override
			public void run() {
				bean.sendstate = -1;
				// A number is assigned only when there is none, so a resent failed message keeps
				// its local itemno.
				if (bean.itemno == null || bean.itemno.intValue() == 0) {
					bean.itemno = Integer.valueOf(-LOCAL_ITEMNO.incrementAndGet());
				}
				new ChatroomMsgDao(context).save(bean.userid, bean);
				notifyRoom(bean);
			}
		});
	}

	/** 房间的一条广播：存下；是这个帐号发过、本地还存着（负的编号）的一条时，本地的那条先删去并告诉监听 */
	private void roomReceive(Link link, String payload) {
		ChatroomMsgBeanAttach bean = JsonUtil.fromJson(payload, ChatroomMsgBeanAttach.class);
		// A broadcast without a server itemno cannot be stored, so it is dropped.
		if (bean == null || bean.itemno == null) {
			return;
		}
		ChatroomMsgDao dao = new ChatroomMsgDao(context);
		// kept is the row already stored under the server's itemno.
		ChatroomMsgBeanAttach kept = dao.find(link.userId, bean.itemno.longValue());
		if (kept != null) {
			// the same message again (an award): its file's state here stays
			bean.localpath = kept.localpath;
			bean.uploadsize = kept.uploadsize;
			bean.uploadstate = kept.uploadstate;
		}
		if (bean.userid == link.userId) {
			// Listeners get the deleted local row before the server's row is saved, so a page can
			// drop the negative-numbered entry. The server row takes over its local file state.
			ChatroomMsgBeanAttach local = dao.findLocal(link.userId, bean.addition);
			if (local != null) {
				bean.localpath = local.localpath;
				bean.uploadsize = local.uploadsize;
				bean.uploadstate = local.uploadstate;
				dao.delete(link.userId, local.itemno.intValue());
				notifyRoom(local);
			}
		}
		// A row that was neither kept nor matched has no local file yet.
		if (bean.localpath == null) {
			// not fetched yet: no local file
			bean.localpath = "";
		}
		// The row is saved under the server's itemno.
		dao.save(link.userId, bean);
		notifyRoom(bean);
	}

	/** 把一条房间消息（JSON）交给各监听的 onBroadcastMsg */
	private void notifyRoom(ChatroomMsgBeanAttach bean) {
		String content = gson.toJson(bean);
		for (MessageSocketCallback listener : listeners) {
			listener.onBroadcastMsg(content);
		}
	}

	/** 一帧：按 cmd 处理 */
	void handle(Link link, String line) {
		SocketMessage frame = JsonUtil.fromJson(line, SocketMessage.class);
		// Lines that do not parse, or that have no cmd, are ignored.
		if (frame == null || frame.cmd == null) {
			return;
		}
		// Commands are matched without regard to case, and unknown ones fall through and are
		// ignored.
		String cmd = frame.cmd.toLowerCase();
		String payload = frame.jsonmessage;
		if ("login".equals(cmd)) {
			Answer answer = JsonUtil.fromJson(payload, Answer.class);
			// A reply that does not parse counts as success, and only a result other than 1 is a
			// refusal. Closing removes the link, so a later send tries again.
			if (answer != null && answer.result != 1) {
				link.close();
				for (MessageSocketCallback listener : listeners) {
					listener.showContent(answer.result, 0, answer.msg);
				}
			}
		} else if ("msg".equals(cmd)) {
			receive(link, payload);
		} else if ("ack".equals(cmd)) {
			ack(link, JsonUtil.fromJson(payload, Ack.class));
		} else if ("read".equals(cmd)) {
			read(link, JsonUtil.fromJson(payload, Read.class));
		} else if ("offline".equals(cmd)) {
			// The link is closed before listeners are told, so a send they make from the callback
			// opens a new connection.
			link.close();
			for (MessageSocketCallback listener : listeners) {
				listener.onOfflineMessage(payload);
			}
		} else if ("tips".equals(cmd)) {
			for (MessageSocketCallback listener : listeners) {
				listener.onTips(payload);
			}
		} else if ("roommsg".equals(cmd)) {
			roomReceive(link, payload);
		} else if ("relate".equals(cmd)) {
			for (MessageSocketCallback listener : listeners) {
				listener.onRelateMessage(payload);
			}
		} else if ("topic".equals(cmd)) {
			keepTopic(payload);
		}
	}

	/** 收到一条：存为这个帐号收到的消息；语音、图片与位置的文件随即取回，其余的（视频、文件）等点开 */
	private void receive(Link link, String payload) {
		MessageBean bean = JsonUtil.fromJson(payload, MessageBean.class);
		if (bean == null) {
			return;
		}
		// The row always belongs to the account whose link received it, whatever userid the
		// payload carries.
		bean.userid = link.userId;
		bean.sendstate = MessageDao.STATE_RECEIVED;
		bean.sid = link.sid;
		// A missing or non-positive time is replaced with the local clock.
		if (bean.writetime == null || bean.writetime.longValue() <= 0) {
			bean.writetime = Long.valueOf(System.currentTimeMillis());
		}
		if (bean.msgtype > 1) {
			// keep2 "0" and keep3 "0" mark the file as not yet fetched.
			bean.keep2 = "0";
			bean.keep3 = "0";
		}
		store(bean);
		notifyChanged(bean);
		context.sendBroadcast(new Intent(SESSION_CHANGE_ACTION));
		notifyInBackground(bean);
		// Voice (2), image (3) and location (5) are fetched at once, unless this instance was
		// replaced.
		if (!released && (bean.msgtype == 2 || bean.msgtype == 3 || bean.msgtype == 5)) {
			ChatroomService.getInstance(context).submit(new DownloadTask(context, bean));
		}
	}

	/** 服务器收下（1）或退回（-1）了发给 objuserid 的消息 rid；群发的消息取各接收人中最好的状态 */
	private void ack(Link link, Ack ack) {
		if (ack == null) {
			return;
		}
		MessageDao dao = new MessageDao(context);
		MessageBean row = dao.getMessage(ack.rid);
		// An ack for an unknown rid, or for a row of another account, is ignored.
		if (row == null || row.userid != link.userId) {
			return;
		}
		if (row.objuserid < 0) {
			GroupSendMessageDao states = new GroupSendMessageDao(context);
			int best = Integer.MIN_VALUE;
			for (GroupSendMessageBean state : states.getMessageStatus(row.rid.intValue())) {
				if (state.userid == ack.objuserid) {
					state.sendstate = ack.sendstate;
					states.save(state);
				}
				best = Math.max(best, state.sendstate);
			}
			// The row takes the best recipient state. With states [0, 1, -1], an ack that sets the
			// 0 to 1 gives 1; when all are -1 it stays -1; with no state rows the ack's value is
			// used.
			row.sendstate = best == Integer.MIN_VALUE ? ack.sendstate : best;
		} else {
			row.sendstate = ack.sendstate;
		}
		dao.updateState(row.rid.longValue(), row.sendstate);
		notifyChanged(row);
	}

	/** 对方（objuserid）读了：这个帐号发给对方、已送到（1）的消息成为已读（2） */
	private void read(Link link, Read read) {
		if (read == null) {
			return;
		}
		MessageDao dao = new MessageDao(context);
		for (MessageBean row : dao.getMessages(link.userId, read.objuserid, 0)) {
			// Only rows at 1 (delivered) become 2. Pending 0, failed -1, already-read 2 and
			// received rows at STATE_RECEIVED are left alone.
			if (row.sendstate == 1) {
				row.sendstate = 2;
				dao.updateState(row.rid.longValue(), 2);
				notifyChanged(row);
			}
		}
	}

	/** 发不出去的消息：sendstate -1 */
	private void failed(MessageBean bean) {
		bean.sendstate = -1;
		new MessageDao(context).updateState(bean.rid.longValue(), -1);
		notifyChanged(bean);
	}

	/** 收下的话题推送，最新的在前 */
	public List<TopicPushBean> getTopicPushes() {
		// A copy, so callers cannot change the held list.
		return new ArrayList<TopicPushBean>(topicPushes);
	}

	/** topic 帧：一条话题推送，放在最前 */
	private void keepTopic(String payload) {
		TopicPushBean topic = JsonUtil.fromJson(payload, TopicPushBean.class);
		if (topic != null) {
			// Inserting at index 0 keeps the newest topic first.
			topicPushes.add(0, topic);
		}
	}

	/**
	 * 没有私信页面在前台时，收到的消息在状态栏提醒（每个发送人一条，点开是和他的对话）：标题是发送人，
	 * 内容提示关了时不显示消息的内容；声音、震动按设置；好友消息（id 从 10000 起）或回复消息（系统帐号的）
	 * 关了时不提醒，提醒时段外也不提醒。
	 */
	private void notifyInBackground(MessageBean bean) {
		String pkg = context.getPackageName();
		// Partner ids from 10000 use the friend-message setting; lower ids use the thread-message
		// setting.
		boolean friend = bean.objuserid >= 10000;
		int kindState = friend ? MessageSettings.getFriendMsgState(context, pkg) : MessageSettings.getThreadMsgState(context, pkg);
		Calendar now = Calendar.getInstance();
		// A setting value of 0 means on. canRemind gets minutes since midnight, so 21:30 is passed
		// as 1290.
		if (!inBackground || kindState != 0
				|| !MessageSettings.canRemind(context, pkg, now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))) {
			return;
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel whose id already exists does not reset what the user changed on it.
		manager.createNotificationChannel(new NotificationChannel(NOTIFY_CHANNEL, "私信", NotificationManager.IMPORTANCE_DEFAULT));
		String name = TextUtils.isEmpty(bean.objusernick) ? String.valueOf(bean.objuserid) : bean.objusernick;
		// With content tips on (0), the message text is shown; otherwise a fixed phrase is shown.
		String text = MessageSettings.getContentTipsState(context, pkg) == 0 ? bean.content : "发来一条新消息";
		int defaults = (MessageSettings.getSoundTipsState(context, pkg) == 0 ? Notification.DEFAULT_SOUND : 0)
				| (MessageSettings.getVibrateTipsState(context, pkg) == 0 ? Notification.DEFAULT_VIBRATE : 0);
		Intent open = new Intent();
		open.setClassName(context, "com.solrano.message.message.MessageDetailActivity");
		open.putExtra("user_id", bean.userid);
		open.putExtra("send_id", bean.objuserid);
		open.putExtra("receiveName", name);
		open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification notification = new Notification.Builder(context, NOTIFY_CHANNEL)
				.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(name).setContentText(text)
				.setTicker(name + "：" + text).setDefaults(defaults).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, bean.objuserid, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The sender id is the notification id, so a newer message from the same sender replaces
		// the older notice.
		manager.notify(bean.objuserid, notification);
	}

	/** 登录的回应 */
	static final class Answer {
		int result;
		String msg;
	}

	/** 服务器对一条消息的回执 */
	static final class Ack {
		long rid;
		int objuserid;
		int sendstate;
	}

	/** 已读：userid 发给 objuserid 的消息对方已读 */
	static final class Read {
		int userid;
		int objuserid;
	}

	/** 一个帐号的连接：连接、登录与发出的帧依次在它自己的线程上进行，收到的帧交给 handle。 */
	final class Link implements SocketListener {
		final int userId;
		final String lxt;
		final int sid;
		/**
		 * One thread per link runs connect, login and every write in order. It is a daemon, so it
		 * does not keep the process alive.
		 */
		private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "message-writer");
				thread.setDaemon(true);
				return thread;
			}
		});
		/**
		 * Set on the writer thread and read in close, which can run on any thread.
		 */
		private volatile SocketService.Connection connection;
		volatile boolean closed;

		Link(int userId, String lxt, int sid) {
			this.userId = userId;
			this.lxt = lxt;
			this.sid = sid;
		}

		void open() {
			writer.execute(new Runnable() {
				@Override
				public void run() {
					try {
						connection = SocketService.getInstance().open(Link.this);
						// The link was closed while connecting, so the new connection is dropped
						// before login.
						if (closed) {
							connection.close();
							return;
						}
						JsonObject login = new JsonObject();
						login.addProperty("userid", userId);
						login.addProperty("lxt", lxt);
						login.addProperty("sid", sid);
						write("login", login.toString());
					} catch (IOException e) {
						e.printStackTrace();
						// close removes the link from links, so the next link call builds a fresh
						// one.
						close();
					}
				}
			});
		}

		/** 发出一帧；发不出去时 bean（不为 null 时）成为发送失败 */
		void send(final String cmd, final String payload, final MessageBean bean) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						if (connection == null || !connection.isOpen()) {
							throw new IOException("not connected");
						}
						write(cmd, payload);
					} catch (IOException e) {
						if (bean != null) {
							failed(bean);
						}
					}
				}
			};
			// After close the executor is shut down and rejects the task. It then runs inline on
			// the caller's thread, where the missing or closed connection sends it down the
			// failure path.
			try {
				writer.execute(task);
			} catch (RejectedExecutionException e) {
				task.run();
			}
		}

		/** 发出一帧；发不出去时运行 failure */
		void sendOr(final String cmd, final String payload, final Runnable failure) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
					try {
						if (connection == null || !connection.isOpen()) {
							throw new IOException("not connected");
						}
						write(cmd, payload);
					} catch (IOException e) {
						failure.run();
					}
				}
			};
			try {
				writer.execute(task);
			} catch (RejectedExecutionException e) {
				task.run();
			}
		}

		private void write(String cmd, String payload) throws IOException {
			SocketMessage frame = new SocketMessage();
			frame.cmd = cmd;
			frame.jsonmessage = payload;
			// The frame is the same SocketMessage shape, cmd plus jsonmessage, that handle parses.
			connection.send(gson.toJson(frame));
		}

		void close() {
			// closed is set first so that an open still in progress drops its connection. The
			// identity check keeps a stale link from removing the link that replaced it.
			closed = true;
			synchronized (links) {
				if (links.get(userId) == this) {
					links.remove(userId);
				}
			}
			if (connection != null) {
				connection.close();
			}
			writer.shutdown();
		}

		@Override
		public void onOpen(String msg) {
		}

		@Override
		public void onClose(String msg) {
			// A close from the socket side ends the link; the next send reconnects.
			close();
		}

		@Override
		public void onMessage(String msg) {
			// Frames are handled on whatever thread the socket service calls back on, so listeners
			// must cope with any thread.
			handle(this, msg);
		}
	}
}
