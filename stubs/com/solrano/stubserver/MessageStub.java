/*
 * Stand-in for the message part's HTTP server (api.chat.example). The account is the LoginStub
 * account whose lxt the request carries. cmessage/pushsetting.aspx keeps the account's flag for a
 * sender (pushsender; 0 remind, 1 no tips, 2 shield) and answers {result, msg}. cfriend/addblack.aspx
 * puts the accounts of ids (comma-separated) on the account's blacklist and out of its friends;
 * cfriend/friendlist.aspx and cfriend/blacklist.aspx list the friends and the blacklist a page at a
 * time (p, pagesize); these answer {errortype, msg, alist, total}. cfriend/answerrequest.aspx answers
 * the request of friuserid to befriend the account: answer 1 accepts (the account becomes one of
 * friuserid's friends), 3 accepts and adds friuserid back, -1 refuses; it answers {errortype, msg}.
 * The requests themselves come with the friends issue; until then befriend() (a test's own call)
 * makes two accounts friends.
 * Chat rooms (chatroom/*.aspx, answering {result, msg}): roomlist (every room with its usercount and
 * maxusercount), join (roomid; a full room is refused), checkadmin (roomid: result 1 for an admin),
 * roomuser (roomid, userid: the member with isadmin and isblack), roomusers (roomid: the members),
 * addblack, removeblack and deletemsg (roomid, userid: an admin's ban, its lifting and the deletion
 * of a member's messages, which the room counts). It starts with three rooms of LoginStub's
 * accounts (the third full); addRoom and makeRoomAdmin are a test's own calls. exit (roomid) takes the
 * account out of the room's members; the message socket's stand-in broadcasts a room's messages to
 * its members (roomMembers) and refuses a banned member's (roomBanned).
 * cfriend/addfriend.aspx (friuserid) makes the two accounts friends, or, when friuserid set a
 * question (setQuestion, a test's own call), answers itemno -6 with the question as msg.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageStub {
	/** Each account's flags, by sender. */
	private static final Map<Integer, Map<Integer, Integer>> FLAGS = new HashMap<Integer, Map<Integer, Integer>>();
	private static final Map<Integer, Set<Integer>> FRIENDS = new HashMap<Integer, Set<Integer>>();
	private static final Map<Integer, Set<Integer>> BLACK = new HashMap<Integer, Set<Integer>>();

	private MessageStub() {
	}

	static void register(StubServer server) {
		registerRooms(server);
		registerRoomExit(server);
		for (final String path : new String[] { "/cmessage/pushsetting.aspx", "/cfriend/addblack.aspx",
				"/cfriend/friendlist.aspx", "/cfriend/blacklist.aspx", "/cfriend/answerrequest.aspx" }) {
			server.route(path, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = answer(path, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	/** Makes two accounts each other's friends. */
	public static void befriend(int a, int b) {
		synchronized (LoginStub.class) {
			set(FRIENDS, a).add(b);
			set(FRIENDS, b).add(a);
		}
	}

	/** The account's flag for a sender; -1 when none was set. */
	public static int flag(int userid, int sender) {
		synchronized (LoginStub.class) {
			Map<Integer, Integer> flags = FLAGS.get(userid);
			Integer flag = flags == null ? null : flags.get(sender);
			return flag == null ? -1 : flag.intValue();
		}
	}

	private static String answer(String path, Map<String, String> p) {
		LoginStub.Account me = null;
		String lxt = p.getOrDefault("lxt", "");
		for (LoginStub.Account a : LoginStub.ACCOUNTS.values()) {
			if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
				me = a;
			}
		}
		boolean push = path.startsWith("/cmessage/");
		if (me == null) {
			return push ? result(0, "请先登录") : LoginStub.error(1, "请先登录");
		}
		switch (path) {
		case "/cmessage/pushsetting.aspx":
			return pushSetting(me, p);
		case "/cfriend/addblack.aspx":
			return addBlack(me, p.getOrDefault("ids", ""));
		case "/cfriend/friendlist.aspx":
			return page(me, set(FRIENDS, me.userid), p);
		case "/cfriend/answerrequest.aspx":
			return answerRequest(me, p);
		default:
			return page(me, set(BLACK, me.userid), p);
		}
	}

	private static String pushSetting(LoginStub.Account me, Map<String, String> p) {
		int flag = number(p.get("flag"), -1);
		LoginStub.Account sender = LoginStub.ACCOUNTS.get(number(p.get("pushsender"), 0));
		if (sender == null || sender == me) {
			return result(0, "用户不存在");
		}
		if (flag < 0 || flag > 2) {
			return result(0, "设置无效");
		}
		Map<Integer, Integer> flags = FLAGS.get(me.userid);
		if (flags == null) {
			flags = new HashMap<Integer, Integer>();
			FLAGS.put(me.userid, flags);
		}
		flags.put(sender.userid, flag);
		String[] done = { "已恢复接收 %s 的消息提醒", "已设置不提醒 %s 的消息", "已屏蔽 %s 的消息" };
		return result(1, String.format(done[flag], sender.nick));
	}

	private static String addBlack(LoginStub.Account me, String ids) {
		List<Integer> users = new ArrayList<Integer>();
		for (String one : ids.split(",")) {
			int id = number(one.trim(), 0);
			if (!LoginStub.ACCOUNTS.containsKey(id) || id == me.userid) {
				return LoginStub.error(2, "用户不存在");
			}
			users.add(id);
		}
		for (int id : users) {
			set(BLACK, me.userid).add(id);
			set(FRIENDS, me.userid).remove(id);
		}
		return LoginStub.error(0, "已加入黑名单");
	}

	private static String answerRequest(LoginStub.Account me, Map<String, String> p) {
		LoginStub.Account from = LoginStub.ACCOUNTS.get(number(p.get("friuserid"), 0));
		if (from == null || from == me) {
			return LoginStub.error(2, "用户不存在");
		}
		switch (number(p.get("answer"), 0)) {
		case 3:
			set(FRIENDS, me.userid).add(from.userid);
			set(FRIENDS, from.userid).add(me.userid);
			return LoginStub.error(0, "已同意 " + from.nick + " 的好友请求，并加为好友");
		case 1:
			set(FRIENDS, from.userid).add(me.userid);
			return LoginStub.error(0, "已同意 " + from.nick + " 的好友请求");
		case -1:
			return LoginStub.error(0, "已拒绝 " + from.nick + " 的好友请求");
		default:
			return LoginStub.error(3, "无效的答复");
		}
	}

	private static String page(LoginStub.Account me, Set<Integer> ids, Map<String, String> p) {
		int page = Math.max(1, number(p.get("p"), 1));
		int size = Math.min(200, Math.max(1, number(p.get("pagesize"), 20)));
		List<Integer> all = new ArrayList<Integer>(ids);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			LoginStub.Account a = LoginStub.ACCOUNTS.get(all.get(i));
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("userid", me.userid);
			user.put("friuserid", a.userid);
			user.put("frinick", a.nick);
			user.put("img", a.userface);
			list.add(user);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		answer.put("alist", list);
		answer.put("total", all.size());
		return new Gson().toJson(answer);
	}

	private static Set<Integer> set(Map<Integer, Set<Integer>> sets, int userid) {
		Set<Integer> set = sets.get(userid);
		if (set == null) {
			set = new LinkedHashSet<Integer>();
			sets.put(userid, set);
		}
		return set;
	}

	private static String result(int result, String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("result", result);
		answer.put("msg", msg);
		return new Gson().toJson(answer);
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (Exception e) {
			return otherwise;
		}
	}

	/** A chat room: its members in the order they joined, its admins and banned members. */
	static final class Room {
		int roomid, max, deleted;
		String name;
		final Set<Integer> members = new LinkedHashSet<Integer>(), admins = new LinkedHashSet<Integer>(),
				black = new LinkedHashSet<Integer>();
	}

	private static final Map<Integer, Room> ROOMS = new LinkedHashMap<Integer, Room>();
	private static final Map<Integer, String> QUESTIONS = new HashMap<Integer, String>();
	private static int nextRoom = 1;

	private static void registerRooms(StubServer server) {
		synchronized (LoginStub.class) {
			if (ROOMS.isEmpty()) {
				room("机友闲聊", 50, 10001, 10002).admins.add(10001);
				ROOMS.get(1).black.add(10002);
				room("刷机交流", 30, 10003).admins.add(10003);
				room("壁纸分享", 2, 10002, 10003);
			}
		}
		for (final String path : new String[] { "/chatroom/roomlist.aspx", "/chatroom/join.aspx",
				"/chatroom/checkadmin.aspx", "/chatroom/roomuser.aspx", "/chatroom/roomusers.aspx",
				"/chatroom/addblack.aspx", "/chatroom/removeblack.aspx", "/chatroom/deletemsg.aspx",
				"/cfriend/addfriend.aspx" }) {
			server.route(path, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = roomAnswer(path, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	private static Room room(String name, int max, Integer... members) {
		Room room = new Room();
		room.roomid = nextRoom++;
		room.name = name;
		room.max = max;
		room.members.addAll(java.util.Arrays.asList(members));
		ROOMS.put(room.roomid, room);
		return room;
	}

	/** A new room of capacity max with the given members; its id. */
	public static int addRoom(String name, int max, Integer... members) {
		synchronized (LoginStub.class) {
			return room(name, max, members).roomid;
		}
	}

	/** Makes userid an admin (and a member) of the room. */
	public static void makeRoomAdmin(int roomid, int userid) {
		synchronized (LoginStub.class) {
			ROOMS.get(roomid).members.add(userid);
			ROOMS.get(roomid).admins.add(userid);
		}
	}

	/** How many times an admin deleted a member's messages in the room. */
	public static int deletions(int roomid) {
		synchronized (LoginStub.class) {
			return ROOMS.get(roomid).deleted;
		}
	}

	/** The account asks those who would befriend it this question. */
	public static void setQuestion(int userid, String question) {
		synchronized (LoginStub.class) {
			QUESTIONS.put(userid, question);
		}
	}

	/** chatroom/exit.aspx (roomid): the signed-in account leaves the room's members. */
	private static void registerRoomExit(StubServer server) {
		server.route("/chatroom/exit.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				String answer;
				synchronized (LoginStub.class) {
					String lxt = p.getOrDefault("lxt", "");
					LoginStub.Account me = null;
					for (LoginStub.Account a : LoginStub.ACCOUNTS.values()) {
						if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
							me = a;
						}
					}
					Room room = ROOMS.get(number(p.get("roomid"), 0));
					if (me == null) {
						answer = result(0, "请先登录");
					} else if (room == null) {
						answer = result(0, "聊天室不存在");
					} else {
						room.members.remove(Integer.valueOf(me.userid));
						answer = result(1, "已离开" + room.name);
					}
				}
				StubServer.json(exchange, answer);
			}
		});
	}

	/** The members of the room (in the order they joined), or null when there is no such room; call holding LoginStub.class. */
	static List<Integer> roomMembers(int roomid) {
		Room room = ROOMS.get(roomid);
		return room == null ? null : new ArrayList<Integer>(room.members);
	}

	/** Whether userid is banned in the room; call holding LoginStub.class. */
	static boolean roomBanned(int roomid, int userid) {
		Room room = ROOMS.get(roomid);
		return room != null && room.black.contains(userid);
	}

	/** Bans userid in the room (as an admin's addblack would). */
	public static void banRoomMember(int roomid, int userid) {
		synchronized (LoginStub.class) {
			ROOMS.get(roomid).black.add(userid);
		}
	}

	/** Whether userid is a member of the room. */
	public static boolean inRoom(int roomid, int userid) {
		synchronized (LoginStub.class) {
			List<Integer> members = roomMembers(roomid);
			return members != null && members.contains(userid);
		}
	}

	private static String roomAnswer(String path, Map<String, String> p) {
		LoginStub.Account me = null;
		String lxt = p.getOrDefault("lxt", "");
		for (LoginStub.Account a : LoginStub.ACCOUNTS.values()) {
			if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
				me = a;
			}
		}
		if (path.equals("/cfriend/addfriend.aspx")) {
			return me == null ? LoginStub.error(1, "请先登录") : addFriend(me, number(p.get("friuserid"), 0));
		}
		if (me == null) {
			return result(0, "请先登录");
		}
		if (path.equals("/chatroom/roomlist.aspx")) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Room room : ROOMS.values()) {
				Map<String, Object> one = new LinkedHashMap<String, Object>();
				one.put("roomid", room.roomid);
				one.put("roomname", room.name);
				one.put("icon", "http://api.chat.example/images/face/default.png");
				one.put("usercount", room.members.size());
				one.put("maxusercount", room.max);
				list.add(one);
			}
			return withList(list);
		}
		Room room = ROOMS.get(number(p.get("roomid"), 0));
		if (room == null) {
			return result(0, "聊天室不存在");
		}
		LoginStub.Account user = LoginStub.ACCOUNTS.get(number(p.get("userid"), 0));
		switch (path) {
		case "/chatroom/join.aspx":
			if (!room.members.contains(me.userid) && room.members.size() >= room.max) {
				return result(0, "聊天室已满，请稍后再进");
			}
			room.members.add(me.userid);
			return result(1, "已进入" + room.name);
		case "/chatroom/checkadmin.aspx":
			return room.admins.contains(me.userid) ? result(1, "") : result(0, "不是管理员");
		case "/chatroom/roomusers.aspx":
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int id : room.members) {
				list.add(roomUser(room, LoginStub.ACCOUNTS.get(id)));
			}
			return withList(list);
		case "/chatroom/roomuser.aspx":
			if (user == null || !room.members.contains(user.userid)) {
				return result(0, "该用户不在聊天室");
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("result", 1);
			answer.put("msg", "");
			answer.put("user", roomUser(room, user));
			return new Gson().toJson(answer);
		default:
			if (!room.admins.contains(me.userid)) {
				return result(0, "只有管理员才可以这样做");
			}
			if (user == null || !room.members.contains(user.userid)) {
				return result(0, "该用户不在聊天室");
			}
			if (path.equals("/chatroom/deletemsg.aspx")) {
				room.deleted++;
				return result(1, "已删除" + user.nick + "的消息");
			}
			if (room.admins.contains(user.userid)) {
				return result(0, "不能对管理员这样做");
			}
			if (path.equals("/chatroom/addblack.aspx")) {
				room.black.add(user.userid);
				return result(1, "已禁止" + user.nick + "发言");
			}
			room.black.remove(user.userid);
			return result(1, "已解除" + user.nick + "的禁言");
		}
	}

	private static Map<String, Object> roomUser(Room room, LoginStub.Account a) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userid", a.userid);
		user.put("nick", a.nick);
		user.put("userface", a.userface);
		user.put("isadmin", room.admins.contains(a.userid) ? 1 : 0);
		user.put("isblack", room.black.contains(a.userid) ? 1 : 0);
		return user;
	}

	private static String withList(List<Map<String, Object>> list) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("result", 1);
		answer.put("msg", "");
		answer.put("list", list);
		return new Gson().toJson(answer);
	}

	private static String addFriend(LoginStub.Account me, int friuserid) {
		LoginStub.Account other = LoginStub.ACCOUNTS.get(friuserid);
		if (other == null || other == me) {
			return LoginStub.error(2, "用户不存在");
		}
		if (set(FRIENDS, me.userid).contains(friuserid)) {
			return LoginStub.error(3, other.nick + "已是你的好友");
		}
		if (QUESTIONS.containsKey(friuserid)) {
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("errortype", 0);
			answer.put("msg", QUESTIONS.get(friuserid));
			answer.put("itemno", -6);
			return new Gson().toJson(answer);
		}
		set(FRIENDS, me.userid).add(friuserid);
		set(FRIENDS, friuserid).add(me.userid);
		return LoginStub.error(0, "已加" + other.nick + "为好友");
	}
}
