/*
 * Stand-in for the message server's socket (msg.chat.example:8091, the app's SocketService): on
 * loopback, one JSON frame a line, {"cmd": kind, "jsonmessage": the payload's JSON as a string}.
 * login {userid, lxt, sid} is checked against LoginStub's tokens and answered login {result, msg}; a
 * second sign-in of an account sends the older connection offline {message} and closes it. msg (a
 * MessageBean as the sender sees it) goes to its receiver as the receiver sees it (userid the
 * receiver, objuserid the sender, with the sender's nick and face, sendstate 10); a negative objuserid
 * is a group send, fanned out to the frame's "receivers"; a receiver who shielded (MessageStub's flag
 * 2) or blacklisted the sender does not get it. Each receiver is acked to the sender, ack
 * {rid, objuserid, sendstate}: 1, or -1 with tips {tips} for an account the server does not know.
 * read {userid, objuserid} goes to the other side as read {userid: the other, objuserid: the reader}.
 * Frames for an account that is not connected are kept till it signs in. A test may push any frame
 * (push) and sign an account in from another device (signInElsewhere). The friend stand-in's
 * changes of a signed-in account's friends come as friend frames (friendChanged), a test pushes topic
 * frames (pushTopic) and drops a connection as a restart would (drop). start() points the settings
 * messagesocket.host/messagesocket.port at it.
 * roommsg {roomid, userid, msgtype, content, addition} from a member of one of MessageStub's rooms is
 * numbered (itemno) and sent as roommsg {roomid, userid, nick, userface, msgtype, content, itemno,
 * addition, writetime, chataward, sendstate 1} to each member signed in, sender included; a member's
 * first message in a room earns an award: the sender then gets the same message again
 * with chataward set. A banned member's comes back to the sender alone with sendstate -2; one from
 * outside the room is answered with tips.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MessageSocketStub {
	private static final Gson GSON = new Gson();
	/** The signed-in connection of each account. */
	private static final Map<Integer, Client> ONLINE = new HashMap<Integer, Client>();
	/** Frames waiting for an account to sign in. */
	private static final Map<Integer, List<String>> KEPT = new HashMap<Integer, List<String>>();
	private static int port;
	private static int topicId;
	/** The last room message's number. */
	private static int lastItemNo;
	/** "roomid:userid" of the members awarded for their first message since joining. */
	private static final java.util.Set<String> AWARDED = new java.util.HashSet<String>();

	private MessageSocketStub() {
	}

	static void start() throws IOException {
		final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		port = listener.getLocalPort();
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Client client = new Client(listener.accept());
						daemon(new Runnable() {
							@Override
							public void run() {
								client.serve();
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		System.setProperty("messagesocket.host", listener.getInetAddress().getHostAddress());
		System.setProperty("messagesocket.port", String.valueOf(port));
	}

	/** Whether the account is signed in on a connection. */
	public static synchronized boolean online(int userid) {
		return ONLINE.containsKey(userid);
	}

	/** Sends the account a frame of any kind (kept till it signs in when it is not connected). */
	public static void push(int userid, String cmd, String payloadJson) {
		deliver(userid, frame(cmd, payloadJson));
	}

	/** Another device signs the account in with its current token; it stays connected, reading nothing. */
	public static void signInElsewhere(int userid) throws IOException {
		String lxt;
		synchronized (LoginStub.class) {
			lxt = LoginStub.ACCOUNTS.get(userid).lxt;
		}
		final Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		JsonObject login = new JsonObject();
		login.addProperty("userid", userid);
		login.addProperty("lxt", lxt);
		login.addProperty("sid", 0);
		OutputStream out = socket.getOutputStream();
		out.write((frame("login", login.toString()) + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		in.readLine();
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (socket.getInputStream().read() != -1) {
						// the other device reads its frames
					}
				} catch (IOException e) {
					// closed
				}
			}
		});
	}

	/** The server drops the account's connection, as when it restarts; frames for it are kept till it signs in again. */
	public static void drop(int userid) {
		Client client;
		synchronized (MessageSocketStub.class) {
			client = ONLINE.get(userid);
		}
		if (client != null) {
			client.close();
		}
	}

	/** A topic push for the account (topic {id, typeid, content, ico, topictitle, topicdes}); its id, one more each push. */
	public static synchronized int pushTopic(int userid, int typeid, String content, String title, String des) {
		JsonObject topic = new JsonObject();
		topic.addProperty("id", ++topicId);
		topic.addProperty("typeid", typeid);
		topic.addProperty("content", content);
		topic.addProperty("ico", "");
		topic.addProperty("topictitle", title);
		topic.addProperty("topicdes", des);
		push(userid, "topic", topic.toString());
		return topicId;
	}

	/**
	 * The friend stand-in changed owner's friends: a signed-in owner gets friend {userid, friuserid,
	 * type 1 with info, other's row as friendlist.aspx gives it, when other became a friend, 0 when
	 * it went}.
	 */
	static void friendChanged(int owner, int other, boolean added) {
		synchronized (MessageSocketStub.class) {
			if (!ONLINE.containsKey(owner)) {
				return;
			}
		}
		JsonObject friend = new JsonObject();
		friend.addProperty("userid", owner);
		friend.addProperty("friuserid", other);
		friend.addProperty("type", added ? 1 : 0);
		if (added) {
			synchronized (LoginStub.class) {
				friend.add("info", new Gson().toJsonTree(MessageStub.row(owner, LoginStub.ACCOUNTS.get(other))));
			}
		}
		push(owner, "friend", friend.toString());
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "message-socket-stub");
		thread.setDaemon(true);
		thread.start();
	}

	static String frame(String cmd, String payloadJson) {
		Map<String, String> frame = new LinkedHashMap<String, String>();
		frame.put("cmd", cmd);
		frame.put("jsonmessage", payloadJson);
		return GSON.toJson(frame);
	}

	/** Sends the frame to the account's connection, or keeps it till the account signs in. */
	private static void deliver(int userid, String line) {
		Client client;
		synchronized (MessageSocketStub.class) {
			client = ONLINE.get(userid);
			if (client == null) {
				List<String> kept = KEPT.get(userid);
				if (kept == null) {
					kept = new ArrayList<String>();
					KEPT.put(userid, kept);
				}
				kept.add(line);
				return;
			}
		}
		client.send(line);
	}

	/** One connection: its frames are handled in order. */
	private static final class Client {
		private final Socket socket;
		private int userid;

		Client(Socket socket) {
			this.socket = socket;
		}

		void serve() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				for (String line; (line = in.readLine()) != null;) {
					JsonObject frame = GSON.fromJson(line, JsonObject.class);
					String cmd = frame.has("cmd") ? frame.get("cmd").getAsString() : "";
					JsonObject payload = frame.has("jsonmessage") ? GSON.fromJson(frame.get("jsonmessage").getAsString(), JsonObject.class) : null;
					handle(cmd, payload == null ? new JsonObject() : payload);
				}
			} catch (Exception e) {
				// the connection ends
			}
			close();
		}

		private void handle(String cmd, JsonObject p) {
			if ("login".equals(cmd)) {
				login(number(p, "userid"), text(p, "lxt"));
			} else if (userid == 0) {
				tips("请先登录");
			} else if ("msg".equals(cmd)) {
				message(p);
			} else if ("roommsg".equals(cmd)) {
				roomMessage(p);
			} else if ("read".equals(cmd)) {
				int other = number(p, "objuserid");
				JsonObject read = new JsonObject();
				read.addProperty("userid", other);
				read.addProperty("objuserid", userid);
				deliver(other, frame("read", read.toString()));
			} else {
				tips("未知指令：" + cmd);
			}
		}

		private void login(int id, String lxt) {
			boolean known;
			synchronized (LoginStub.class) {
				LoginStub.Account account = LoginStub.ACCOUNTS.get(id);
				known = account != null && !lxt.isEmpty() && lxt.equals(account.lxt);
			}
			JsonObject answer = new JsonObject();
			if (!known) {
				answer.addProperty("result", 0);
				answer.addProperty("msg", "登录已失效，请重新登录");
				send(frame("login", answer.toString()));
				close();
				return;
			}
			Client older;
			List<String> kept;
			synchronized (MessageSocketStub.class) {
				userid = id;
				older = ONLINE.put(id, this);
				kept = KEPT.remove(id);
			}
			if (older != null && older != this) {
				JsonObject offline = new JsonObject();
				offline.addProperty("message", "您的帐号已在别处登录");
				older.send(frame("offline", offline.toString()));
				older.close();
			}
			answer.addProperty("result", 1);
			answer.addProperty("msg", "登录成功");
			send(frame("login", answer.toString()));
			if (kept != null) {
				for (String line : kept) {
					send(line);
				}
			}
		}

		/** A message: to its receiver, or to each of a group send's receivers, each acked. */
		private void message(JsonObject p) {
			long rid = p.has("rid") && !p.get("rid").isJsonNull() ? p.get("rid").getAsLong() : 0;
			int objuserid = number(p, "objuserid");
			List<Integer> receivers = new ArrayList<Integer>();
			if (number(p, "groupid") > 0) {
				tips("没有这个群");
				ack(rid, objuserid, -1);
				return;
			}
			if (objuserid < 0) {
				if (p.has("receivers") && p.get("receivers").isJsonArray()) {
					for (int i = 0; i < p.getAsJsonArray("receivers").size(); i++) {
						receivers.add(p.getAsJsonArray("receivers").get(i).getAsInt());
					}
				}
				if (receivers.isEmpty()) {
					tips("群发没有接收人");
					ack(rid, objuserid, -1);
					return;
				}
			} else {
				receivers.add(objuserid);
			}
			String nick;
			String face;
			synchronized (LoginStub.class) {
				LoginStub.Account me = LoginStub.ACCOUNTS.get(userid);
				nick = me.nick;
				face = me.userface;
			}
			for (int receiver : receivers) {
				boolean known;
				synchronized (LoginStub.class) {
					known = LoginStub.ACCOUNTS.containsKey(receiver);
				}
				if (!known) {
					tips("用户 " + receiver + " 不存在");
					ack(rid, receiver, -1);
					continue;
				}
				JsonObject out = new JsonObject();
				out.addProperty("userid", receiver);
				out.addProperty("objuserid", userid);
				out.addProperty("objusernick", nick);
				out.addProperty("userface", face);
				out.addProperty("senderid", userid);
				out.addProperty("receiverid", receiver);
				out.addProperty("groupid", 0);
				out.addProperty("msgtype", number(p, "msgtype"));
				out.addProperty("sendstate", 10);
				out.addProperty("content", text(p, "content"));
				out.addProperty("content2", text(p, "content2"));
				out.addProperty("filesize", number(p, "filesize"));
				out.addProperty("keep1", text(p, "keep1"));
				out.addProperty("keep4", text(p, "keep4"));
				out.addProperty("writetime", System.currentTimeMillis());
				if (!MessageStub.refuses(receiver, userid)) {
					deliver(receiver, frame("msg", out.toString()));
				}
				ack(rid, receiver, 1);
			}
		}

		/** A room message: numbered and broadcast to the room's members signed in, or refused. */
		private void roomMessage(JsonObject p) {
			int roomid = number(p, "roomid");
			List<Integer> members;
			boolean banned;
			String nick;
			String face;
			synchronized (LoginStub.class) {
				members = MessageStub.roomMembers(roomid);
				banned = MessageStub.roomBanned(roomid, userid);
				LoginStub.Account me = LoginStub.ACCOUNTS.get(userid);
				nick = me.nick;
				face = me.userface;
			}
			if (members == null || !members.contains(userid)) {
				tips("你不在这个聊天室里");
				return;
			}
			JsonObject out = new JsonObject();
			out.addProperty("roomid", roomid);
			out.addProperty("userid", userid);
			out.addProperty("nick", nick);
			out.addProperty("userface", face);
			out.addProperty("msgtype", number(p, "msgtype"));
			out.addProperty("content", text(p, "content"));
			synchronized (MessageSocketStub.class) {
				out.addProperty("itemno", ++lastItemNo);
			}
			out.addProperty("addition", text(p, "addition"));
			out.addProperty("writetime", System.currentTimeMillis());
			if (p.has("path") && !p.get("path").isJsonNull()) {
				// an attachment: where UploadStub keeps it, its size and seconds
				out.addProperty("path", text(p, "path"));
				out.addProperty("filesize", number(p, "filesize"));
				out.addProperty("totalsec", number(p, "totalsec"));
			}
			if (banned) {
				out.addProperty("sendstate", -2);
				send(frame("roommsg", out.toString()));
				return;
			}
			out.addProperty("sendstate", 1);
			for (int member : members) {
				Client client;
				synchronized (MessageSocketStub.class) {
					client = ONLINE.get(member);
				}
				if (client != null) {
					client.send(frame("roommsg", out.toString()));
				}
			}
			boolean first;
			synchronized (MessageSocketStub.class) {
				first = AWARDED.add(roomid + ":" + userid);
			}
			if (first) {
				out.addProperty("chataward", "首次发言，奖励乐币+1");
				send(frame("roommsg", out.toString()));
			}
		}

		private void ack(long rid, int objuserid, int sendstate) {
			JsonObject ack = new JsonObject();
			ack.addProperty("rid", rid);
			ack.addProperty("objuserid", objuserid);
			ack.addProperty("sendstate", sendstate);
			send(frame("ack", ack.toString()));
		}

		private void tips(String text) {
			JsonObject tips = new JsonObject();
			tips.addProperty("tips", text);
			send(frame("tips", tips.toString()));
		}

		synchronized void send(String line) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				// the connection is gone
			}
		}

		void close() {
			synchronized (MessageSocketStub.class) {
				if (userid != 0 && ONLINE.get(userid) == this) {
					ONLINE.remove(userid);
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		private static int number(JsonObject p, String key) {
			try {
				return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsInt() : 0;
			} catch (RuntimeException e) {
				return 0;
			}
		}

		private static String text(JsonObject p, String key) {
			return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
		}
	}
}
