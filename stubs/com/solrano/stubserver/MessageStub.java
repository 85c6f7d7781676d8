/*
 * Stand-in for the message part's HTTP server (api.chat.example). The account is the LoginStub
 * account whose lxt the request carries. cmessage/pushsetting.aspx keeps the account's flag for a
 * sender (pushsender, an account or one of its push senders 9001 系统公告, 9002 活动通知, 9003 刷机助手;
 * 0 remind, 1 no tips, 2 shield) and answers {result, msg}. cfriend/addblack.aspx
 * puts the accounts of ids (comma-separated) on the account's blacklist and out of its friends;
 * cfriend/friendlist.aspx and cfriend/blacklist.aspx list the friends and the blacklist a page at a
 * time (p, pagesize); these answer {errortype, msg, alist, total}. cfriend/answerrequest.aspx answers
 * the request of friuserid to befriend the account: answer 1 accepts (the account becomes one of
 * friuserid's friends), 3 accepts and adds friuserid back, -1 refuses; it answers {errortype, msg}.
 * The requests themselves are not kept (any friuserid may be answered); befriend() (a test's own
 * call) makes two accounts friends.
 * Chat rooms (chatroom/*.aspx, answering {result, msg}): roomlist (every room with its usercount and
 * maxusercount), join (roomid; a full room is refused), checkadmin (roomid: result 1 for an admin),
 * roomuser (roomid, userid: the member with isadmin and isblack), roomusers (roomid: the members),
 * addblack, removeblack and deletemsg (roomid, userid: an admin's ban, its lifting and the deletion
 * of a member's messages, which the room counts). It starts with three rooms of LoginStub's
 * accounts (the third full); addRoom and makeRoomAdmin are a test's own calls. exit (roomid) takes the
 * account out of the room's members; the message socket's stand-in broadcasts a room's messages to
 * its members (roomMembers) and refuses a banned member's (roomBanned).
 * Groups (three to start with, of 10001 to 10003; createGroup() is a test's own call; each has groupid,
 * groupname, groupicon, usercount, entertype, notice, the owner's userid and its members):
 * cgroup/hotgroups.aspx lists them by usercount, most first, cgroup/searchgroups.aspx those whose name
 * holds key or whose groupid is key (all for an empty key), a page at a time (p, pagesize), and
 * cgroup/mygroups.aspx the account's groups; these answer {result, msg, grouplist}, or result 0 when
 * the account's session has ended (LoginStub.endSession).
 * Friends (registerFriends, {errortype, msg}): cfriend/searchuser.aspx finds accounts by id or
 * nick (key), a page at a time (p, pagesize; {alist, total}; a friend's row adds its itemno and
 * memonick); cfriend/addfriend.aspx adds friuserid to the account's friends (itemno, the friendship's
 * number), or answers itemno -6 with friuserid's question, which cfriend/addfriendanswer.aspx
 * checks (answer); cfriend/delfriend.aspx removes friends (ids with their idnos), cfriend/delblack.aspx
 * a blacklisted account (itemno); cfriend/editnote.aspx keeps a friend's note (itemno, friuserid,
 * memonick); cfriend/editsign.aspx the account's signature (sign, LoginStub's memo);
 * cfriend/suggestion.aspx its feedback (content). 10003 starts with a question (我养的猫叫什么？,
 * answer 咪咪); question() (a test's own call) gives an account its question.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.util.Iterator;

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
	/** The server's own push senders (ids below 10000), by id: their nicks. */
	private static final Map<Integer, String> PUSH_SENDERS = new HashMap<Integer, String>();
	static {
		PUSH_SENDERS.put(9001, "系统公告");
		PUSH_SENDERS.put(9002, "活动通知");
		PUSH_SENDERS.put(9003, "刷机助手");
	}
	private static final Map<Integer, Set<Integer>> FRIENDS = new HashMap<Integer, Set<Integer>>();
	private static final Map<Integer, Set<Integer>> BLACK = new HashMap<Integer, Set<Integer>>();
	/** The number of each friendship or blacklisting, by owner and other account. */
	private static final Map<Integer, Map<Integer, Integer>> ITEMNO = new HashMap<Integer, Map<Integer, Integer>>();
	private static final Map<Integer, Map<Integer, String>> NOTES = new HashMap<Integer, Map<Integer, String>>();
	/** Each account's question and its answer. */
	private static final Map<Integer, String[]> QUESTIONS = new HashMap<Integer, String[]>();
	static {
		QUESTIONS.put(10003, new String[] { "我养的猫叫什么？", "咪咪" });
	}
	private static final Map<Integer, List<String>> FEEDBACK = new HashMap<Integer, List<String>>();
	private static int nextItemNo = 1;

	private MessageStub() {
	}

	static void register(StubServer server) {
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
		registerFriends(server);
		registerRooms(server);
		registerRoomExit(server);
		registerGroups(server);
		registerGroupCards(server);
		registerGroupCreate(server);
		registerGroupMembers(server);
		registerGroupInvite(server);
	}

	/** Makes two accounts each other's friends. */
	public static void befriend(int a, int b) {
		synchronized (LoginStub.class) {
			set(FRIENDS, a).add(b);
			set(FRIENDS, b).add(a);
		}
		MessageSocketStub.friendChanged(a, b, true);
		MessageSocketStub.friendChanged(b, a, true);
	}

	/** The account's flag for a sender; -1 when none was set. */
	public static int flag(int userid, int sender) {
		synchronized (LoginStub.class) {
			Map<Integer, Integer> flags = FLAGS.get(userid);
			Integer flag = flags == null ? null : flags.get(sender);
			return flag == null ? -1 : flag.intValue();
		}
	}

	/** Whether receiver shielded (flag 2) or blacklisted sender, whose messages then do not reach him. */
	static boolean refuses(int receiver, int sender) {
		synchronized (LoginStub.class) {
			return flag(receiver, sender) == 2 || set(BLACK, receiver).contains(sender);
		}
	}

	private static String answer(String path, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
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
		int id = number(p.get("pushsender"), 0);
		LoginStub.Account sender = LoginStub.ACCOUNTS.get(id);
		String nick = sender != null ? sender.nick : PUSH_SENDERS.get(id);
		if (nick == null || sender == me) {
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
		flags.put(id, flag);
		String[] done = { "已恢复接收 %s 的消息提醒", "已设置不提醒 %s 的消息", "已屏蔽 %s 的消息" };
		return result(1, String.format(done[flag], nick));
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
			MessageSocketStub.friendChanged(me.userid, id, false);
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
			MessageSocketStub.friendChanged(me.userid, from.userid, true);
			MessageSocketStub.friendChanged(from.userid, me.userid, true);
			return LoginStub.error(0, "已同意 " + from.nick + " 的好友请求，并加为好友");
		case 1:
			set(FRIENDS, from.userid).add(me.userid);
			MessageSocketStub.friendChanged(from.userid, me.userid, true);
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
			list.add(row(me.userid, LoginStub.ACCOUNTS.get(all.get(i))));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		answer.put("alist", list);
		answer.put("total", all.size());
		return new Gson().toJson(answer);
	}

	/** Owner's row of a listed account (also the info of a friend frame). */
	static Map<String, Object> row(int owner, LoginStub.Account a) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("userid", owner);
		user.put("friuserid", a.userid);
		user.put("frinick", a.nick);
		user.put("img", a.userface);
		item(owner, a, user);
		return user;
	}

	/**
	 * A listed friend's or blacklisted account's number (itemno); a friend's also its note
	 * (memonick, the nick when none) and its sortkey (the note's first letter, upper case, or "#").
	 */
	private static void item(int owner, LoginStub.Account a, Map<String, Object> user) {
		user.put("itemno", itemNo(owner, a.userid));
		if (set(FRIENDS, owner).contains(a.userid)) {
			String note = notes(owner).get(a.userid);
			String name = note == null || note.isEmpty() ? a.nick : note;
			char first = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
			user.put("memonick", name);
			user.put("sortkey", first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#");
		}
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

	private static void registerFriends(StubServer server) {
		for (final String path : new String[] { "/cfriend/searchuser.aspx", "/cfriend/addfriend.aspx",
				"/cfriend/addfriendanswer.aspx", "/cfriend/delfriend.aspx", "/cfriend/delblack.aspx",
				"/cfriend/editnote.aspx", "/cfriend/editsign.aspx", "/cfriend/suggestion.aspx" }) {
			server.route(path, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = friendAnswer(path, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	/** Gives an account a question that those adding it must answer. */
	public static void question(int userid, String question, String answer) {
		synchronized (LoginStub.class) {
			QUESTIONS.put(userid, new String[] { question, answer });
		}
	}

	/** The feedback an account sent, in order. */
	public static List<String> feedback(int userid) {
		synchronized (LoginStub.class) {
			List<String> sent = FEEDBACK.get(userid);
			return sent == null ? new ArrayList<String>() : new ArrayList<String>(sent);
		}
	}

	/** An account's signature. */
	public static String signature(int userid) {
		synchronized (LoginStub.class) {
			return LoginStub.ACCOUNTS.get(userid).memo;
		}
	}

	private static String friendAnswer(String path, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null) {
			return LoginStub.error(1, "请先登录");
		}
		LoginStub.Account other = LoginStub.ACCOUNTS.get(number(p.get("friuserid"), 0));
		switch (path) {
		case "/cfriend/searchuser.aspx":
			return search(me, p.getOrDefault("key", "").trim(), p);
		case "/cfriend/addfriend.aspx":
		case "/cfriend/addfriendanswer.aspx":
			return addFriend(me, other, path.endsWith("answer.aspx") ? p.getOrDefault("answer", "") : null);
		case "/cfriend/delfriend.aspx":
			return deleteFriends(me, p.getOrDefault("ids", ""), p.getOrDefault("idnos", ""));
		case "/cfriend/delblack.aspx":
			for (int id : set(BLACK, me.userid)) {
				if (itemNo(me.userid, id) == number(p.get("itemno"), 0)) {
					set(BLACK, me.userid).remove(id);
					return LoginStub.error(0, "已将 " + LoginStub.ACCOUNTS.get(id).nick + " 移出黑名单");
				}
			}
			return LoginStub.error(2, "黑名单中没有这个用户");
		case "/cfriend/editnote.aspx":
			if (other == null || !set(FRIENDS, me.userid).contains(other.userid)
					|| itemNo(me.userid, other.userid) != number(p.get("itemno"), 0)) {
				return LoginStub.error(2, "对方不是你的好友");
			}
			String note = p.getOrDefault("memonick", "").trim();
			notes(me.userid).put(other.userid, note);
			return LoginStub.error(0, note.isEmpty() ? "已去掉备注" : "备注已保存");
		case "/cfriend/editsign.aspx":
			String sign = p.getOrDefault("sign", "");
			if (sign.trim().isEmpty()) {
				return LoginStub.error(3, "签名不能为空");
			}
			me.memo = sign;
			return LoginStub.error(0, "签名已保存");
		default:
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				return LoginStub.error(3, "反馈不能为空");
			}
			List<String> sent = FEEDBACK.get(me.userid);
			if (sent == null) {
				sent = new ArrayList<String>();
				FEEDBACK.put(me.userid, sent);
			}
			sent.add(content);
			return LoginStub.error(0, "感谢你的反馈！");
		}
	}

	/** The accounts whose id is key or whose nick holds it (not the caller), a page. */
	private static String search(LoginStub.Account me, String key, Map<String, String> p) {
		List<LoginStub.Account> found = new ArrayList<LoginStub.Account>();
		for (LoginStub.Account a : LoginStub.ACCOUNTS.values()) {
			if (a != me && !key.isEmpty() && (String.valueOf(a.userid).equals(key) || a.nick.contains(key))) {
				found.add(a);
			}
		}
		int page = Math.max(1, number(p.get("p"), 1));
		int size = Math.min(200, Math.max(1, number(p.get("pagesize"), 20)));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			LoginStub.Account a = found.get(i);
			Map<String, Object> user = new LinkedHashMap<String, Object>();
			user.put("userid", me.userid);
			user.put("friuserid", a.userid);
			user.put("frinick", a.nick);
			user.put("img", a.userface);
			if (set(FRIENDS, me.userid).contains(a.userid)) {
				String note = notes(me.userid).get(a.userid);
				user.put("itemno", itemNo(me.userid, a.userid));
				user.put("memonick", note == null || note.isEmpty() ? a.nick : note);
			}
			list.add(user);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		answer.put("alist", list);
		answer.put("total", found.size());
		return new Gson().toJson(answer);
	}

	/** Adds other to the account's friends; answer is null for a request, else the typed answer. */
	private static String addFriend(LoginStub.Account me, LoginStub.Account other, String answer) {
		if (other == null || other == me) {
			return LoginStub.error(2, "用户不存在");
		}
		if (set(FRIENDS, me.userid).contains(other.userid)) {
			return LoginStub.error(4, other.nick + " 已是你的好友");
		}
		if (set(BLACK, other.userid).contains(me.userid)) {
			return LoginStub.error(5, other.nick + " 拒绝加你为好友");
		}
		String[] question = QUESTIONS.get(other.userid);
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		if (question != null && answer == null) {
			result.put("errortype", 0);
			result.put("msg", question[0]);
			result.put("itemno", -6);
			return new Gson().toJson(result);
		}
		if (question != null && !question[1].equals(answer.trim())) {
			return LoginStub.error(6, "回答错误，请再想想");
		}
		set(FRIENDS, me.userid).add(other.userid);
		set(BLACK, me.userid).remove(other.userid);
		MessageSocketStub.friendChanged(me.userid, other.userid, true);
		result.put("errortype", 0);
		result.put("msg", "已加 " + other.nick + " 为好友");
		result.put("itemno", itemNo(me.userid, other.userid));
		return new Gson().toJson(result);
	}

	private static String deleteFriends(LoginStub.Account me, String ids, String idnos) {
		String[] users = ids.split(",");
		String[] numbers = idnos.split(",");
		if (users.length != numbers.length) {
			return LoginStub.error(3, "参数错误");
		}
		for (int i = 0; i < users.length; i++) {
			int id = number(users[i].trim(), 0);
			if (!set(FRIENDS, me.userid).contains(id) || itemNo(me.userid, id) != number(numbers[i].trim(), 0)) {
				return LoginStub.error(2, "对方不是你的好友");
			}
		}
		for (String user : users) {
			set(FRIENDS, me.userid).remove(number(user.trim(), 0));
			MessageSocketStub.friendChanged(me.userid, number(user.trim(), 0), false);
		}
		return LoginStub.error(0, "已删除好友");
	}

	/** The number of owner's friendship or blacklisting of other, given on first use. */
	private static int itemNo(int owner, int other) {
		Map<Integer, Integer> numbers = ITEMNO.get(owner);
		if (numbers == null) {
			numbers = new HashMap<Integer, Integer>();
			ITEMNO.put(owner, numbers);
		}
		Integer number = numbers.get(other);
		if (number == null) {
			number = nextItemNo++;
			numbers.put(other, number);
		}
		return number;
	}

	private static Map<Integer, String> notes(int owner) {
		Map<Integer, String> notes = NOTES.get(owner);
		if (notes == null) {
			notes = new HashMap<Integer, String>();
			NOTES.put(owner, notes);
		}
		return notes;
	}

	/** A chat room: its members in the order they joined, its admins and banned members. */
	static final class Room {
		int roomid, max, deleted;
		String name;
		final Set<Integer> members = new LinkedHashSet<Integer>(), admins = new LinkedHashSet<Integer>(),
				black = new LinkedHashSet<Integer>();
	}

	private static final Map<Integer, Room> ROOMS = new LinkedHashMap<Integer, Room>();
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
				"/chatroom/addblack.aspx", "/chatroom/removeblack.aspx", "/chatroom/deletemsg.aspx" }) {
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

	private static String roomAnswer(String path, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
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


	/** The groups, by groupid. */
	private static final Map<Integer, Map<String, Object>> GROUPS = new LinkedHashMap<Integer, Map<String, Object>>();
	private static final Map<Integer, Set<Integer>> MEMBERS = new HashMap<Integer, Set<Integer>>();
	private static int nextGroupId = 80001;

	/** A new group of owner with the members named (and the owner); its groupid. */
	public static int createGroup(int owner, String name, int... members) {
		synchronized (LoginStub.class) {
			int id = nextGroupId++;
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("groupid", id);
			group.put("groupname", name);
			group.put("groupicon", "");
			group.put("notice", "");
			group.put("entertype", 0);
			group.put("userid", owner);
			GROUPS.put(id, group);
			set(MEMBERS, id).add(owner);
			for (int m : members) {
				set(MEMBERS, id).add(m);
			}
			return id;
		}
	}

	private static void registerGroups(StubServer server) {
		if (GROUPS.isEmpty()) {
			createGroup(10001, "机友交流群", 10002);
			createGroup(10002, "刷机互助", 10001, 10003, 10004);
			createGroup(10003, "壁纸分享");
		}
		for (final String path : new String[] { "/cgroup/hotgroups.aspx", "/cgroup/searchgroups.aspx",
				"/cgroup/mygroups.aspx" }) {
			server.route(path, new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = groups(path, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	private static String groups(String path, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null || me.sessionEnded) {
			return result(0, "请先登录");
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		String key = p.getOrDefault("key", "").trim();
		for (Map<String, Object> group : GROUPS.values()) {
			int id = (Integer) group.get("groupid");
			group.put("usercount", set(MEMBERS, id).size());
			if (path.equals("/cgroup/mygroups.aspx") ? set(MEMBERS, id).contains(me.userid)
					: path.equals("/cgroup/hotgroups.aspx") || key.isEmpty()
							|| ((String) group.get("groupname")).contains(key) || key.equals(String.valueOf(id))) {
				found.add(new LinkedHashMap<String, Object>(group));
			}
		}
		if (path.equals("/cgroup/hotgroups.aspx")) {
			found.sort((a, b) -> (Integer) b.get("usercount") - (Integer) a.get("usercount"));
		}
		if (!path.equals("/cgroup/mygroups.aspx")) {
			int page = Math.max(1, number(p.get("p"), 1));
			int size = Math.min(100, Math.max(1, number(p.get("pagesize"), 10)));
			found = new ArrayList<Map<String, Object>>(
					found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("result", 1);
		answer.put("msg", "");
		answer.put("grouplist", found);
		return new Gson().toJson(answer);
	}
	/** chatroom/exit.aspx (roomid): the signed-in account leaves the room's members. */
	private static void registerRoomExit(StubServer server) {
		server.route("/chatroom/exit.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				String answer;
				synchronized (LoginStub.class) {
					LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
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

	/** Each group's members' message tips (groupid to userid to rec_setting, 0 when not set). */
	private static final Map<Integer, Map<Integer, Integer>> REC = new HashMap<Integer, Map<Integer, Integer>>();
	/** The groups' notices: join requests (noticetype 1) and quits (2), each with its rid. */
	private static final List<Map<String, Object>> NOTICES = new ArrayList<Map<String, Object>>();
	private static int nextRid = 1;

	/** A notice of userid in group id; its rid. */
	private static int notice(int id, int userid, int type, String msg) {
		Map<String, Object> n = new LinkedHashMap<String, Object>();
		int rid = nextRid++;
		n.put("rid", rid);
		n.put("groupid", id);
		n.put("userid", userid);
		n.put("noticetype", type);
		n.put("msg", msg);
		n.put("writetimelong", System.currentTimeMillis());
		NOTICES.add(n);
		return rid;
	}

	/**
	 * The group card's calls (cgroup/*.aspx, groupid): groupusers (the group and its members, the
	 * owner first, with each one's rec_setting), applyjoin (msg; entertype 0 joins, 1 files a request
	 * notice, 2 refuses; a group of 100 is full), quitgroup (a member, not the owner; a quit notice),
	 * recsetting (rec_setting of a member), notices (p, pagesize; newest first), and, for the owner
	 * only, delgroup, entertype, modifygroup (groupname, notice or groupicon), processnotice (rid,
	 * action 1 admits the asker, 2 refuses; the request goes) and submitnotice (the quits go).
	 */
	private static void registerGroupCards(StubServer server) {
		for (final String name : new String[] { "groupusers", "applyjoin", "quitgroup", "delgroup", "recsetting",
				"entertype", "modifygroup", "processnotice", "submitnotice", "notices" }) {
			server.route("/cgroup/" + name + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = groupCard(name, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	private static String groupCard(String name, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null || me.sessionEnded) {
			return result(0, "请先登录");
		}
		int id = number(p.get("groupid"), 0);
		Map<String, Object> group = GROUPS.get(id);
		if (group == null) {
			return result(0, "群不存在");
		}
		Set<Integer> members = set(MEMBERS, id);
		Map<Integer, Integer> rec = REC.computeIfAbsent(id, k -> new HashMap<Integer, Integer>());
		int owner = (Integer) group.get("userid");
		group.put("usercount", members.size());
		if (name.equals("groupusers")) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			List<Integer> ids = new ArrayList<Integer>(members);
			ids.sort((a, b) -> (a == owner ? 0 : 1) - (b == owner ? 0 : 1));
			for (int uid : ids) {
				LoginStub.Account a = LoginStub.ACCOUNTS.get(uid);
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("userid", uid);
				u.put("nick", a == null ? String.valueOf(uid) : a.nick);
				u.put("gnick", "");
				u.put("userface", a == null ? "" : a.userface);
				u.put("isadmin", uid == owner ? 1 : 0);
				u.put("rec_setting", rec.getOrDefault(uid, 0));
				users.add(u);
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("result", 1);
			answer.put("msg", "");
			answer.put("group", new LinkedHashMap<String, Object>(group));
			answer.put("userlist", users);
			return new Gson().toJson(answer);
		}
		if (name.equals("applyjoin")) {
			int type = (Integer) group.get("entertype");
			if (members.contains(me.userid)) {
				return result(0, "你已在群中");
			} else if (type == 2) {
				return result(0, "本群不允许加入");
			} else if (members.size() >= 100) {
				return result(0, "群成员已满");
			} else if (type == 0) {
				members.add(me.userid);
				return result(1, "已加入" + group.get("groupname"));
			}
			notice(id, me.userid, 1, p.getOrDefault("msg", ""));
			return result(1, "申请已发送，等待群主同意");
		}
		if (name.equals("quitgroup")) {
			if (!members.contains(me.userid) || me.userid == owner) {
				return result(0, me.userid == owner ? "群主不能退群，可以解散本群" : "你不在群中");
			}
			members.remove(me.userid);
			notice(id, me.userid, 2, "");
			return result(1, "已退出" + group.get("groupname"));
		}
		if (name.equals("recsetting")) {
			int setting = number(p.get("rec_setting"), -1);
			if (!members.contains(me.userid) || setting < 0 || setting > 2) {
				return result(0, "设置失败");
			}
			rec.put(me.userid, setting);
			return result(1, "设置已保存");
		}
		if (name.equals("notices")) {
			if (me.userid != owner) {
				return result(0, "只有群主能看群通知");
			}
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (int i = NOTICES.size() - 1; i >= 0; i--) {
				Map<String, Object> n = NOTICES.get(i);
				if ((Integer) n.get("groupid") == id) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(n);
					LoginStub.Account a = LoginStub.ACCOUNTS.get((Integer) n.get("userid"));
					row.put("nick", a == null ? String.valueOf(n.get("userid")) : a.nick);
					row.put("userface", a == null ? "" : a.userface);
					found.add(row);
				}
			}
			int page = Math.max(1, number(p.get("p"), 1));
			int size = Math.min(100, Math.max(1, number(p.get("pagesize"), 20)));
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("result", 1);
			answer.put("msg", "");
			answer.put("noticelist", found.subList(Math.min(found.size(), (page - 1) * size), Math.min(found.size(), page * size)));
			return new Gson().toJson(answer);
		}
		if (me.userid != owner) {
			return result(0, "只有群主能这样做");
		}
		if (name.equals("delgroup")) {
			GROUPS.remove(id);
			members.clear();
			return result(1, "群" + group.get("groupname") + "已解散");
		}
		if (name.equals("entertype")) {
			int type = number(p.get("entertype"), -1);
			if (type < 0 || type > 2) {
				return result(0, "设置失败");
			}
			group.put("entertype", type);
			return result(1, "加入权限已保存");
		}
		if (name.equals("modifygroup")) {
			for (String field : new String[] { "groupname", "notice", "groupicon" }) {
				String value = p.get(field);
				if (value == null) {
					continue;
				}
				value = value.trim();
				if (value.isEmpty() || (field.equals("groupname") && value.length() > 10)) {
					return result(0, field.equals("notice") ? "群公告不能为空" : "群名称须为1到10个字");
				}
				if (field.equals("groupicon") && !UploadStub.KEPT.containsKey(value)) {
					return result(0, "头像不存在");
				}
				group.put(field, value);
				return result(1, "修改成功");
			}
			return result(0, "没有要修改的内容");
		}
		if (name.equals("processnotice")) {
			int rid = number(p.get("rid"), 0);
			int action = number(p.get("action"), 0);
			for (Map<String, Object> n : NOTICES) {
				if ((Integer) n.get("rid") == rid && (Integer) n.get("groupid") == id && (Integer) n.get("noticetype") == 1
						&& (action == 1 || action == 2)) {
					NOTICES.remove(n);
					if (action == 2) {
						return result(1, "已拒绝");
					}
					members.add((Integer) n.get("userid"));
					return result(1, "已同意入群");
				}
			}
			return result(0, "申请不存在");
		}
		int cleared = 0;
		for (Iterator<Map<String, Object>> it = NOTICES.iterator(); it.hasNext();) {
			Map<String, Object> n = it.next();
			if ((Integer) n.get("groupid") == id && (Integer) n.get("noticetype") == 2) {
				it.remove();
				cleared++;
			}
		}
		return result(1, "已清除" + cleared + "条退群通知");
	}

	/**
	 * cgroup/creategroup.aspx (groupname, userids comma-separated): the caller owns the new group and
	 * the users named are its members; an 11th group of the caller's own is refused.
	 */
	private static void registerGroupCreate(StubServer server) {
		server.route("/cgroup/creategroup.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				String answer;
				synchronized (LoginStub.class) {
					answer = createGroupAnswer(p);
				}
				StubServer.json(exchange, answer);
			}
		});
	}

	private static String createGroupAnswer(Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null || me.sessionEnded) {
			return result(0, "请先登录");
		}
		String name = p.getOrDefault("groupname", "").trim();
		if (name.isEmpty()) {
			return result(0, "群名称不能为空");
		}
		int owned = 0;
		for (Map<String, Object> group : GROUPS.values()) {
			if ((Integer) group.get("userid") == me.userid) {
				owned++;
			}
		}
		if (owned >= 10) {
			return result(0, "最多只能创建10个群");
		}
		List<Integer> ids = new ArrayList<Integer>();
		for (String part : p.getOrDefault("userids", "").split(",")) {
			int uid = number(part.trim(), 0);
			if (uid > 0 && uid != me.userid) {
				ids.add(uid);
			}
		}
		int[] members = new int[ids.size()];
		for (int i = 0; i < members.length; i++) {
			members[i] = ids.get(i);
		}
		int id = createGroup(me.userid, name, members);
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("result", 1);
		answer.put("msg", "已创建" + name);
		answer.put("groupid", id);
		return new Gson().toJson(answer);
	}

	/**
	 * cgroup/delmembers.aspx (groupid, userids comma-separated): the owner only removes those members
	 * (not himself).
	 */
	private static void registerGroupMembers(StubServer server) {
		for (final String name : new String[] { "delmembers" }) {
			server.route("/cgroup/" + name + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = groupMembersAnswer(name, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	private static String groupMembersAnswer(String name, Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null || me.sessionEnded) {
			return result(0, "请先登录");
		}
		int id = number(p.get("groupid"), 0);
		Map<String, Object> group = GROUPS.get(id);
		if (group == null) {
			return result(0, "群不存在");
		}
		Set<Integer> members = set(MEMBERS, id);
		int owner = (Integer) group.get("userid");
		if (me.userid != owner) {
			return result(0, "只有群主能删除成员");
		}
		int removed = 0;
		for (String part : p.getOrDefault("userids", "").split(",")) {
			int uid = number(part.trim(), 0);
			if (uid != owner && members.remove(uid)) {
				removed++;
			}
		}
		if (removed == 0) {
			return result(0, "没有可删除的成员");
		}
		return result(1, "已删除" + removed + "个成员");
	}

	/**
	 * cgroup/invite.aspx (groupid, userid, content): a member of the group invites an account, which
	 * joins the group.
	 */
	private static void registerGroupInvite(StubServer server) {
		server.route("/cgroup/invite.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				String answer;
				synchronized (LoginStub.class) {
					answer = inviteAnswer(p);
				}
				StubServer.json(exchange, answer);
			}
		});
	}

	private static String inviteAnswer(Map<String, String> p) {
		LoginStub.Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		if (me == null || me.sessionEnded) {
			return result(0, "请先登录");
		}
		int id = number(p.get("groupid"), 0);
		if (GROUPS.get(id) == null) {
			return result(0, "群不存在");
		}
		Set<Integer> members = set(MEMBERS, id);
		if (!members.contains(me.userid)) {
			return result(0, "你不是本群成员");
		}
		LoginStub.Account other = LoginStub.ACCOUNTS.get(number(p.get("userid"), 0));
		if (other == null) {
			return result(0, "用户不存在");
		}
		if (!members.add(other.userid)) {
			return result(0, other.nick + "已是本群成员");
		}
		return result(1, "已邀请" + other.nick + "加入本群");
	}
}
