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
 * Groups (three to start with, of 10001 to 10003; createGroup(), a test's own call, until the groups' issue creates them; each has groupid,
 * groupname, groupicon, usercount, entertype, notice, the owner's userid and its members):
 * cgroup/hotgroups.aspx lists them by usercount, most first, cgroup/searchgroups.aspx those whose name
 * holds key or whose groupid is key (all for an empty key), a page at a time (p, pagesize), and
 * cgroup/mygroups.aspx the account's groups; these answer {result, msg, grouplist}, or result 0 when
 * the account's session has ended (LoginStub.endSession).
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
		registerGroups(server);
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
		String lxt = p.getOrDefault("lxt", "");
		LoginStub.Account me = null;
		for (LoginStub.Account a : LoginStub.ACCOUNTS.values()) {
			if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
				me = a;
			}
		}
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
}
