/*
 * Stand-in for the Q&A forum server (sjgs.portal.example/sjgs/api/: questionlist.aspx,
 * myquestion.aspx, topanswerers.aspx, deltopic.aspx, topicdetail.aspx, replylist.aspx,
 * writereply.aspx, the avatars at /sjgs/avatar.aspx and the pictures under /sjgs/pic/). Its
 * questions are TopicStub's topics, so those posted as questions (isquestion 1) are among them;
 * each has a bounty (score), a state (tstate 0 open, 1 solved, 2 locked) and its answers (the
 * replies), the best one marked once solved. A few users (LoginStub accounts) and their topics are
 * there from the start. Lists are filtered, paged and counted from the request: msgcount is the
 * answers others gave to the questions of the lxt's user; answerers rank by the bounties their
 * best answers won. A topic's detail counts its reads and splits its text into parts (text, HTML
 * escaped; faces BQ10..; pictures; links); replies sent are stored, counted and listed back,
 * newest first, all or the author's only. A bad request gets errortype 1 and a msg.
 * questionlist.aspx with a userid lists that user's topics (typeid 1), those the user replied to
 * (2, from the answers kept) or the user's favourites (8, a few kept per account).
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.solrano.stubserver.LoginStub.Account;
import com.solrano.stubserver.TopicStub.Topic;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class ForumStub {
	private static final String HOST = "http://sjgs.portal.example";
	private static final long HOUR = 3600 * 1000L;

	/** A reply: rid its id, refid the reply it quotes (0 none), text as sent. */
	static final class Answer {
		int rid, refid, userid;
		long time;
		boolean best;
		String text;
	}

	/** The users of the seeds: LoginStub's first three accounts, then three added here. */
	private static final String[] MORE_USERS = { "老张", "机友甲", "数码控" };
	/**
	 * The seeds, forum 1: asker (a user's index), bounty, tstate, hours ago, title, then the
	 * answerers; a solved question's first answer is the best.
	 */
	private static final Object[][] SEEDS = {
			{ 1, 20, 0, 1, "手机刷机后无法开机怎么办", 3, 4 },
			{ 2, 0, 0, 2, "怎么关闭后台自启动的应用", 0 },
			{ 3, 10, 0, 3, "充电很慢是电池的问题吗" },
			{ 0, 30, 0, 4, "屏幕触控失灵如何校准", 1, 2 },
			{ 4, 0, 0, 5, "相机拍照模糊怎么处理", 5 },
			{ 5, 5, 0, 6, "如何备份通讯录到电脑" },
			{ 1, 0, 2, 8, "系统更新后耗电变快", 3 },
			{ 2, 15, 0, 10, "手机发热严重正常吗", 0, 4 },
			{ 3, 0, 0, 12, "蓝牙耳机连不上手机" },
			{ 4, 10, 0, 20, "如何设置来电黑名单", 1 },
			{ 5, 0, 0, 30, "手机存储空间不足怎么办" },
			{ 0, 0, 0, 40, "怎样开启开发者选项" },
			{ 1, 20, 0, 50, "WIFI总是自动断开", 2 },
			{ 2, 30, 1, 24, "刷机包放在哪个目录", 1, 0 },
			{ 3, 50, 1, 48, "如何获取root权限", 4, 1 },
			{ 0, 25, 1, 72, "手机卡顿怎么优化", 1, 5 },
			{ 4, 10, 1, 96, "怎么恢复出厂设置", 0 },
			{ 5, 15, 1, 200, "短信收不到怎么回事", 2, 3 },
			{ 1, 40, 1, 300, "刷机后信号变差怎么办", 3 },
			{ 3, 25, 1, 400, "如何更换默认输入法", 5, 0 }, };
	/** Bodies of seeds (by title) other than the one-line ask. */
	private static final Map<String, String> BODIES = Map.of("如何获取root权限",
			"获取root之前先备份数据 <重要> & 解锁BL。BQ1001\n步骤见 http://bbs.portal.example/root\n"
					+ "解锁界面：http://sjgs.portal.example/sjgs/pic/root1.png\n"
					+ "成功后：http://sjgs.portal.example/sjgs/pic/root2.png\n祝顺利BQ10101",
			"大家的手机都用了多久了", "我的手机用了两年半，电池不太行了。\n换电池还是换手机？\n大家都多久换一次？\n"
					+ "说说你们的经验吧。\n先谢过BQ1005",
			"分享一个省电设置", "最近找到一个很有用的省电设置，回复后可以看到具体怎么设。");
	/** What the seeds' answers say, in turn. */
	private static final String[] ANSWER_TEXTS = { "先进recovery清除数据再试试BQ1002", "我也遇到过，换个刷机包就好了",
			"可以看看 http://bbs.portal.example/jiaocheng", "同问，等高手解答", "重启一下试试" };
	/** The busy question's answerers in turn (users' indexes): every fifth answer is its asker's. */
	private static final int[] BUSY_ANSWERERS = { 3, 5, 4, 2, 3 };
	/** The pictures served, drawn here: /sjgs/pic/NAME.png, 480x320, and its small copy NAME_s.png. */
	private static final String[] PICTURES = { "root1", "root2" };
	/** A text's parts: links and pictures (addresses), faces (a held pack's BQ + code + nn or a classic BQ10nn). */
	private static final Pattern PARTS = Pattern.compile("(https?://[\\w./?=&%#:-]+)|(BQ(?:"
			+ Arrays.stream(TopicStub.PACK_CODES).mapToObj(String::valueOf).collect(Collectors.joining("|")) + ")\\d\\d|BQ10\\d\\d)");
	private static boolean seeded;
	/** The favourites each account keeps (topicids), by userid. */
	private static final Map<Integer, List<Integer>> FAVOURITES = new LinkedHashMap<Integer, List<Integer>>();
	private static int nextRid = 1;

	private ForumStub() {
	}

	static void register(StubServer server) {
		seed();
		for (final String call : new String[] { "questionlist", "myquestion", "topanswerers", "deltopic", "topicdetail",
				"replylist", "writereply" }) {
			server.route("/sjgs/api/" + call + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (TopicStub.class) {
						answer = "questionlist".equals(call) ? questions(p) : "myquestion".equals(call) ? mine(p)
								: "topanswerers".equals(call) ? top(p) : "deltopic".equals(call) ? delete(p)
								: "topicdetail".equals(call) ? detail(p) : "replylist".equals(call) ? replies(p) : reply(p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
		server.route("/sjgs/avatar.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Integer userid = number(StubServer.params(exchange), "userid", 0);
				StubServer.send(exchange, 200, "image/png", avatar(userid == null ? 0 : Math.abs(userid)));
			}
		});
		for (final String name : PICTURES) {
			for (final int scale : new int[] { 1, 2 }) {
				server.route("/sjgs/pic/" + name + (scale == 1 ? "" : "_s") + ".png", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						StubServer.send(exchange, 200, "image/png", picture(name, 480 / scale, 320 / scale));
					}
				});
			}
		}
	}

	private static synchronized void seed() {
		if (seeded) {
			return;
		}
		seeded = true;
		List<Account> users = new ArrayList<Account>();
		synchronized (LoginStub.class) {
			users.addAll(new ArrayList<Account>(LoginStub.ACCOUNTS.values()).subList(0, 3));
			for (String nick : MORE_USERS) {
				users.add(LoginStub.add(nick, UUID.randomUUID().toString(), ""));
			}
		}
		long now = System.currentTimeMillis();
		for (Object[] s : SEEDS) {
			Topic t = newTopic(users.get((Integer) s[0]), 1, 1, (Integer) s[1], (Integer) s[2], now - (Integer) s[3] * HOUR,
					(String) s[4]);
			for (int i = 5; i < s.length; i++) {
				Answer a = answer(t, users.get((Integer) s[i]), t.time + (i - 4) * 10 * 60 * 1000L,
						ANSWER_TEXTS[(t.topicid + i) % ANSWER_TEXTS.length]);
				a.best = t.tstate == 1 && i == 5;
			}
		}
		// Forum 2: a busy question, and a topic whose last part only those who replied see.
		Topic busy = newTopic(users.get(4), 2, 1, 0, 0, now - 5 * HOUR, "大家的手机都用了多久了");
		for (int i = 0; i < 25; i++) {
			answer(busy, users.get(BUSY_ANSWERERS[i % BUSY_ANSWERERS.length]), busy.time + (i + 1) * 60 * 1000L,
					"第" + (i + 1) + "个回答：" + ANSWER_TEXTS[i % ANSWER_TEXTS.length]);
		}
		Topic hidden = newTopic(users.get(5), 2, 0, 0, 0, now - 3 * HOUR, "分享一个省电设置");
		hidden.topictype = 5;
		hidden.hidden = "设置→电池→省电模式，再关掉后台刷新BQ1003";
		answer(hidden, users.get(3), hidden.time + HOUR, ANSWER_TEXTS[3]);
		seedUserPages(users, now);
	}

	/**
	 * A user's page: 数码控 writes twelve reviews in forum 3 (no questions, no answers), and each
	 * user keeps as favourites the first three questions of the next user in seed order.
	 */
	private static void seedUserPages(List<Account> users, long now) {
		for (int i = 1; i <= 12; i++) {
			newTopic(users.get(5), 3, 0, 0, 0, now - (60 + i) * HOUR, "数码测评第" + i + "期");
		}
		for (int k = 0; k < users.size(); k++) {
			List<Integer> kept = new ArrayList<Integer>();
			Account next = users.get((k + 1) % users.size());
			for (Topic t : TopicStub.TOPICS) {
				if (kept.size() < 3 && t.forumid == 1 && t.userid == next.userid) {
					kept.add(t.topicid);
				}
			}
			FAVOURITES.put(users.get(k).userid, kept);
		}
	}

	/** A user's list (userid): typeid 1 the topics written, 2 those replied to, 8 the favourites. */
	private static String userTopics(Map<String, String> p, Integer userid) {
		Integer typeid = number(p, "typeid", 0);
		Account user = userid == null ? null : account(userid);
		if (user == null) {
			return LoginStub.error(1, "用户不存在");
		}
		if (typeid == null || (typeid != 1 && typeid != 2 && typeid != 8)) {
			return LoginStub.error(1, "typeid 应为 1、2 或 8");
		}
		List<Integer> favourites = FAVOURITES.getOrDefault(user.userid, new ArrayList<Integer>());
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : TopicStub.TOPICS) {
			boolean replied = false;
			for (Answer a : t.answers) {
				replied |= a.userid == user.userid;
			}
			if (typeid == 1 ? t.userid == user.userid : typeid == 2 ? replied : favourites.contains(t.topicid)) {
				found.add(t);
			}
		}
		return page(p, found, "topiclist", msgcount(p), null);
	}

	private static Topic newTopic(Account asker, int forumid, int isquestion, int score, int tstate, long time, String title) {
		Topic t = new Topic();
		t.forumid = forumid;
		t.isquestion = isquestion;
		t.userid = asker.userid;
		t.nick = asker.nick;
		t.score = score;
		t.tstate = tstate;
		t.time = time;
		t.title = title;
		t.content = BODIES.getOrDefault(title, title + "？求各位机友帮忙看看。");
		TopicStub.add(t);
		return t;
	}

	private static Answer answer(Topic t, Account user, long time, String text) {
		Answer a = new Answer();
		a.rid = nextRid++;
		a.userid = user.userid;
		a.time = time;
		a.text = text;
		t.answers.add(a);
		return a;
	}

	/** The id of the topic titled so (a test's own call), 0 when there is none. */
	public static int topicId(String title) {
		synchronized (TopicStub.class) {
			for (Topic t : TopicStub.TOPICS) {
				if (t.title.equals(title)) {
					return t.topicid;
				}
			}
		}
		return 0;
	}

	/** The questions (bibleanswer 2) or all topics (0) of a forum, by isdeal and a title keyword. */
	private static String questions(Map<String, String> p) {
		Integer userid = number(p, "userid", 0);
		if (userid == null || userid != 0) {
			return userTopics(p, userid);
		}
		Integer forumid = number(p, "forumid", -1), bible = number(p, "bibleanswer", 0), isdeal = number(p, "isdeal", -1);
		if (forumid == null || forumid < 0) {
			return LoginStub.error(1, "版块参数错误");
		}
		if (bible == null || (bible != 0 && bible != 2)) {
			return LoginStub.error(1, "bibleanswer 应为 0 或 2");
		}
		if (isdeal == null || isdeal < -1 || isdeal > 1) {
			return LoginStub.error(1, "isdeal 应为 0 或 1");
		}
		String keyword = p.getOrDefault("keyword", "").trim().toLowerCase();
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : TopicStub.TOPICS) {
			if (t.forumid == forumid && (bible == 0 || t.isquestion == 1)
					&& (isdeal < 0 || (isdeal == 1) == (t.tstate == 1)) && t.title.toLowerCase().contains(keyword)) {
				found.add(t);
			}
		}
		return page(p, found, "topiclist", msgcount(p), null);
	}

	/** A user's questions, asked (typeid 1) or answered (typeid 2), and the user's record. */
	private static String mine(Map<String, String> p) {
		Integer userid = number(p, "userid", 0), typeid = number(p, "typeid", 0);
		Account user = userid == null ? null : account(userid);
		if (user == null) {
			return LoginStub.error(1, "用户不存在");
		}
		if (typeid == null || (typeid != 1 && typeid != 2)) {
			return LoginStub.error(1, "typeid 应为 1 或 2");
		}
		List<Topic> asked = new ArrayList<Topic>();
		List<Topic> answered = new ArrayList<Topic>();
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		int best = 0, score = 0;
		for (Topic t : TopicStub.TOPICS) {
			if (t.isquestion == 1 && t.userid == user.userid) {
				asked.add(t);
			}
			for (Answer a : t.answers) {
				if (t.isquestion == 1 && a.userid == user.userid) {
					answered.add(t);
					best += a.best ? 1 : 0;
					score += a.best ? t.score : 0;
					break;
				}
			}
		}
		record.put("userid", user.userid);
		record.put("nick", user.nick);
		record.put("headimg", face(user));
		record.put("asknum", asked.size());
		record.put("answernum", answered.size());
		record.put("bestnum", best);
		record.put("score", score);
		return page(p, typeid == 1 ? asked : answered, "topiclist", msgcount(p), record);
	}

	/** A forum's answerers by the bounties their best answers won: the last 7 days (typeid 1) or all. */
	private static String top(Map<String, String> p) {
		Integer forumid = number(p, "forumid", -1), typeid = number(p, "typeid", 0);
		if (forumid == null || forumid < 0) {
			return LoginStub.error(1, "版块参数错误");
		}
		if (typeid == null || (typeid != 1 && typeid != 2)) {
			return LoginStub.error(1, "typeid 应为 1 或 2");
		}
		long since = typeid == 1 ? System.currentTimeMillis() - 7 * 24 * HOUR : 0;
		final Map<Integer, Integer> scores = new LinkedHashMap<Integer, Integer>();
		for (Topic t : TopicStub.TOPICS) {
			for (Answer a : t.answers) {
				if (t.forumid == forumid && a.best && a.time >= since) {
					scores.merge(a.userid, t.score, Integer::sum);
				}
			}
		}
		List<Integer> ranked = new ArrayList<Integer>(scores.keySet());
		ranked.sort(Comparator.comparing((Integer u) -> -scores.get(u)).thenComparing(u -> u));
		int[] at = paging(p);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = at[0]; i < Math.min(at[0] + at[1], ranked.size()); i++) {
			Account a = account(ranked.get(i));
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("userid", ranked.get(i));
			row.put("nick", a == null ? String.valueOf(ranked.get(i)) : a.nick);
			row.put("headimg", face(a));
			row.put("score", scores.get(ranked.get(i)));
			rows.add(row);
		}
		Map<String, Object> answer = ok();
		answer.put("list", rows);
		answer.put("total", ranked.size());
		answer.put("pagesize", at[1]);
		answer.put("msgcount", msgcount(p));
		return new Gson().toJson(answer);
	}

	/** Deletes a topic of the lxt's user. */
	private static String delete(Map<String, String> p) {
		Account user = LoginStub.byToken(p.getOrDefault("lxt", ""));
		Integer topicid = number(p, "topicid", 0);
		for (Topic t : TopicStub.TOPICS) {
			if (topicid != null && t.topicid == topicid) {
				if (user == null || user.userid != t.userid) {
					return LoginStub.error(1, "只能删除自己的帖子");
				}
				TopicStub.TOPICS.remove(t);
				return new Gson().toJson(ok());
			}
		}
		return LoginStub.error(1, "帖子不存在");
	}

	/** One page of topics, newest first, as the lists' rows (and the user's record when given). */
	private static String page(Map<String, String> p, List<Topic> found, String key, int msgcount, Object record) {
		found.sort(Comparator.comparing((Topic t) -> -t.time));
		int[] at = paging(p);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = at[0]; i < Math.min(at[0] + at[1], found.size()); i++) {
			rows.add(row(found.get(i)));
		}
		Map<String, Object> answer = ok();
		answer.put(key, rows);
		answer.put("total", found.size());
		answer.put("pagesize", at[1]);
		answer.put("msgcount", msgcount);
		if (record != null) {
			answer.put("wduserinfo", record);
		}
		return new Gson().toJson(answer);
	}

	/** A topic as the lists and its detail give it. */
	private static Map<String, Object> row(Topic t) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("topicid", t.topicid);
		row.put("title", t.title);
		row.put("topictype", t.topictype);
		row.put("userid", t.userid);
		row.put("nick", t.nick);
		row.put("headimg", face(account(t.userid)));
		row.put("rank", rank(t.userid));
		row.put("score", t.score);
		row.put("tstate", t.tstate);
		row.put("status", t.tstate != 0 ? 0x10 : 0x20);
		row.put("cid", t.isquestion == 1 ? 1 : 0);
		row.put("credate", t.time);
		row.put("rlydate", t.answers.isEmpty() ? 0 : t.answers.get(t.answers.size() - 1).time);
		row.put("rlycount", t.answers.size());
		row.put("readtotal", t.reads);
		return row;
	}

	/** A user's rank (段): 1, and one more for each best answer. */
	private static int rank(int userid) {
		int rank = 1;
		for (Topic t : TopicStub.TOPICS) {
			for (Answer a : t.answers) {
				rank += a.best && a.userid == userid ? 1 : 0;
			}
		}
		return rank;
	}

	/**
	 * A topic's detail, read once more: the topic, its body in parts, the reply count and the first
	 * ten floors; isreplyhidetopic 1 for its author or one who replied, hideinfo (topictype 5) its
	 * hidden part, the best answer once solved, and canreply 0 with replymsg once locked.
	 */
	private static String detail(Map<String, String> p) {
		Topic t = find(number(p, "topicid", 0));
		if (t == null) {
			return LoginStub.error(1, "帖子不存在");
		}
		t.reads++;
		Account user = LoginStub.byToken(p.getOrDefault("lxt", ""));
		boolean replied = user != null && user.userid == t.userid;
		Map<String, Object> best = null;
		for (Answer a : t.answers) {
			replied |= user != null && a.userid == user.userid;
			if (a.best) {
				best = new LinkedHashMap<String, Object>();
				best.put("rlyid", a.rid);
			}
		}
		Map<String, Object> forum = new LinkedHashMap<String, Object>();
		forum.put("forumid", t.forumid);
		Map<String, Object> answer = ok();
		answer.put("forum", forum);
		answer.put("topic", row(t));
		answer.put("topiccontent", parts(t.content));
		answer.put("topicexlist", new ArrayList<Object>());
		answer.put("totalrly", t.answers.size());
		answer.put("rlylist", floors(t, 1, 1, 10));
		answer.put("topicvotelist", new ArrayList<Object>());
		answer.put("isreplyhidetopic", replied ? 1 : 0);
		answer.put("bestanswer", best);
		answer.put("hideinfo", t.topictype == 5 ? parts(t.hidden) : null);
		answer.put("canreply", t.tstate == 2 ? 0 : 1);
		answer.put("replymsg", t.tstate == 2 ? "此帖已被锁定///不能再回复" : "");
		return new Gson().toJson(answer);
	}

	/** A page of a topic's floors: orders 1 all, 2 its author's only; p, pagesize. */
	private static String replies(Map<String, String> p) {
		Topic t = find(number(p, "topicid", 0));
		Integer orders = number(p, "orders", 1);
		if (t == null) {
			return LoginStub.error(1, "帖子不存在");
		}
		if (orders == null || (orders != 1 && orders != 2)) {
			return LoginStub.error(1, "orders 应为 1 或 2");
		}
		int[] at = paging(p);
		Map<String, Object> answer = ok();
		answer.put("rlylist", floors(t, orders, at[0] / at[1] + 1, at[1]));
		return new Gson().toJson(answer);
	}

	/** A reply of the lxt's user to a topic that is not locked, quoting refid (0: none). */
	private static String reply(Map<String, String> p) {
		Account user = LoginStub.byToken(p.getOrDefault("lxt", ""));
		Topic t = find(number(p, "topicid", 0));
		Integer refid = number(p, "refid", 0);
		String message = p.getOrDefault("message", "").trim();
		if (user == null) {
			return LoginStub.error(1, "请先登录");
		}
		if (t == null) {
			return LoginStub.error(1, "帖子不存在");
		}
		if (t.tstate == 2) {
			return LoginStub.error(1, "此帖已被锁定，不能回复");
		}
		if (message.isEmpty()) {
			return LoginStub.error(1, "回复内容不能为空");
		}
		if (refid == null || (refid != 0 && byRid(t, refid) == null)) {
			return LoginStub.error(1, "引用的回复不存在");
		}
		Answer a = answer(t, user, System.currentTimeMillis(), message);
		a.refid = refid;
		Map<String, Object> answer = ok();
		answer.put("rlyid", a.rid);
		return new Gson().toJson(answer);
	}

	private static Topic find(Integer topicid) {
		for (Topic t : TopicStub.TOPICS) {
			if (topicid != null && t.topicid == topicid) {
				return t;
			}
		}
		return null;
	}

	private static Answer byRid(Topic t, int rid) {
		for (Answer a : t.answers) {
			if (a.rid == rid) {
				return a;
			}
		}
		return null;
	}

	/** One page of a topic's floors, newest first: each the reply it quotes (if any), then the reply. */
	private static List<Map<String, Object>> floors(Topic t, int orders, int page, int size) {
		List<Answer> found = new ArrayList<Answer>();
		for (Answer a : t.answers) {
			if (orders == 1 || a.userid == t.userid) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparing((Answer a) -> -a.time).thenComparing(a -> -a.rid));
		List<Map<String, Object>> floors = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < Math.min(page * size, found.size()); i++) {
			List<Map<String, Object>> floor = new ArrayList<Map<String, Object>>();
			Answer quoted = byRid(t, found.get(i).refid);
			if (quoted != null) {
				floor.add(rly(t, quoted));
			}
			floor.add(rly(t, found.get(i)));
			Map<String, Object> f = new LinkedHashMap<String, Object>();
			f.put("floor", floor);
			floors.add(f);
		}
		return floors;
	}

	private static Map<String, Object> rly(Topic t, Answer a) {
		Account user = account(a.userid);
		Map<String, Object> rly = new LinkedHashMap<String, Object>();
		rly.put("rid", a.rid);
		rly.put("topicid", t.topicid);
		rly.put("userid", a.userid);
		rly.put("nick", user == null ? String.valueOf(a.userid) : user.nick);
		rly.put("headimg", face(user));
		rly.put("rlydate", a.time);
		rly.put("contentlist", parts(a.text));
		return rly;
	}

	/** A text's parts: 1 text (HTML escaped), 5 a face, 3 a picture (an image's address), 2 a link. */
	private static List<Map<String, Object>> parts(String text) {
		List<Map<String, Object>> parts = new ArrayList<Map<String, Object>>();
		Matcher m = PARTS.matcher(text);
		int at = 0;
		while (m.find()) {
			if (m.start() > at) {
				parts.add(part(1, escape(text.substring(at, m.start())), ""));
			}
			String found = m.group();
			if (m.group(2) != null) {
				parts.add(part(5, "", found));
			} else if (found.toLowerCase().matches(".*\\.(png|jpe?g|gif)")) {
				Map<String, Object> picture = part(3, "", found);
				boolean ours = found.contains("/sjgs/pic/");
				picture.put("width", ours ? 480 : 0);
				picture.put("height", ours ? 320 : 0);
				parts.add(picture);
			} else {
				Map<String, Object> link = part(2, escape(found), "");
				link.put("url", escape(found));
				parts.add(link);
			}
			at = m.end();
		}
		if (at < text.length()) {
			parts.add(part(1, escape(text.substring(at)), ""));
		}
		return parts;
	}

	private static Map<String, Object> part(int parttype, String msg, String img) {
		Map<String, Object> part = new LinkedHashMap<String, Object>();
		part.put("parttype", parttype);
		part.put("msg", msg);
		part.put("img", img);
		return part;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The first row's index and the page size: p (from 1) and pagesize (10 when absent). */
	private static int[] paging(Map<String, String> p) {
		Integer page = number(p, "p", 1), size = number(p, "pagesize", 10);
		int s = size == null ? 10 : Math.max(size, 1);
		return new int[] { (Math.max(page == null ? 1 : page, 1) - 1) * s, s };
	}

	/** The answers others gave to the questions of the lxt's user (0 without one). */
	private static int msgcount(Map<String, String> p) {
		Account user = LoginStub.byToken(p.getOrDefault("lxt", ""));
		int count = 0;
		for (Topic t : TopicStub.TOPICS) {
			for (Answer a : t.answers) {
				count += user != null && t.isquestion == 1 && t.userid == user.userid && a.userid != user.userid ? 1 : 0;
			}
		}
		return count;
	}

	private static Account account(int userid) {
		synchronized (LoginStub.class) {
			return LoginStub.ACCOUNTS.get(userid);
		}
	}

	/** A user's avatar: the one set through the upload server, else the one drawn here. */
	private static String face(Account a) {
		if (a == null) {
			return "";
		}
		return a.userface.isEmpty() ? HOST + "/sjgs/avatar.aspx?userid=" + a.userid : a.userface;
	}

	/** A picture of the given size: two bands of a hue from its name. */
	private static byte[] picture(String name, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		float hue = (name.hashCode() & 0xff) / 255f;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, Color.HSBtoRGB(hue, y < height / 2 ? 0.4f : 0.8f, 0.9f));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** A solid 48x48 square, its hue from the userid. */
	private static byte[] avatar(int userid) throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((userid % 12) / 12f, 0.5f, 0.85f);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		return answer;
	}

	/** The whole number p holds for key: otherwise when it is absent or empty, null when it is no number. */
	private static Integer number(Map<String, String> p, String key, int otherwise) {
		String value = p.getOrDefault(key, "").trim();
		try {
			return value.isEmpty() ? otherwise : Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
