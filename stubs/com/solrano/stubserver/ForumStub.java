/*
 * Stand-in for the Q&A forum server (sjgs.portal.example/sjgs/api/: questionlist.aspx,
 * myquestion.aspx, topanswerers.aspx, deltopic.aspx, and the avatars at /sjgs/avatar.aspx). Its
 * questions are TopicStub's topics, so those posted as questions (isquestion 1) are among them;
 * each has a bounty (score), a state (tstate 0 open, 1 solved, 2 locked) and its answers, the best
 * one marked once solved. A few users (LoginStub accounts) and their questions are there from the
 * start. Lists are filtered, paged and counted from the request: msgcount is the answers others
 * gave to the questions of the lxt's user; answerers rank by the bounties their best answers won.
 * A bad request gets errortype 1 and a msg.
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
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class ForumStub {
	private static final String HOST = "http://sjgs.portal.example";
	private static final long HOUR = 3600 * 1000L;

	static final class Answer {
		int userid;
		long time;
		boolean best;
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
	private static boolean seeded;

	private ForumStub() {
	}

	static void register(StubServer server) {
		seed();
		for (final String call : new String[] { "questionlist", "myquestion", "topanswerers", "deltopic" }) {
			server.route("/sjgs/api/" + call + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (TopicStub.class) {
						answer = "questionlist".equals(call) ? questions(p) : "myquestion".equals(call) ? mine(p)
								: "topanswerers".equals(call) ? top(p) : delete(p);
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
			Topic t = new Topic();
			Account asker = users.get((Integer) s[0]);
			t.forumid = 1;
			t.isquestion = 1;
			t.userid = asker.userid;
			t.nick = asker.nick;
			t.score = (Integer) s[1];
			t.tstate = (Integer) s[2];
			t.time = now - (Integer) s[3] * HOUR;
			t.title = (String) s[4];
			t.content = t.title + "？求各位机友帮忙看看。";
			for (int i = 5; i < s.length; i++) {
				Answer a = new Answer();
				a.userid = users.get((Integer) s[i]).userid;
				a.time = t.time + (i - 4) * 10 * 60 * 1000L;
				a.best = t.tstate == 1 && i == 5;
				t.answers.add(a);
			}
			TopicStub.add(t);
		}
	}

	/** The questions (bibleanswer 2) or all topics (0) of a forum, by isdeal and a title keyword. */
	private static String questions(Map<String, String> p) {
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
				if (a.userid == user.userid) {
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
		Account user = byLxt(p);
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
			Topic t = found.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("topicid", t.topicid);
			row.put("title", t.title);
			row.put("userid", t.userid);
			row.put("nick", t.nick);
			row.put("headimg", face(account(t.userid)));
			row.put("score", t.score);
			row.put("tstate", t.tstate);
			row.put("status", t.tstate != 0 ? 0x10 : t.score > 0 ? 0x20 : 0);
			row.put("cid", t.isquestion == 1 ? 1 : 0);
			row.put("credate", t.time);
			row.put("rlydate", t.answers.isEmpty() ? 0 : t.answers.get(t.answers.size() - 1).time);
			row.put("rlycount", t.answers.size());
			rows.add(row);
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

	/** The first row's index and the page size: p (from 1) and pagesize (10 when absent). */
	private static int[] paging(Map<String, String> p) {
		Integer page = number(p, "p", 1), size = number(p, "pagesize", 10);
		int s = size == null ? 10 : Math.max(size, 1);
		return new int[] { (Math.max(page == null ? 1 : page, 1) - 1) * s, s };
	}

	/** The answers others gave to the questions of the lxt's user (0 without one). */
	private static int msgcount(Map<String, String> p) {
		Account user = byLxt(p);
		int count = 0;
		for (Topic t : TopicStub.TOPICS) {
			for (Answer a : t.answers) {
				count += user != null && t.userid == user.userid && a.userid != user.userid ? 1 : 0;
			}
		}
		return count;
	}

	private static Account byLxt(Map<String, String> p) {
		String lxt = p.getOrDefault("lxt", "");
		synchronized (LoginStub.class) {
			for (Account a : LoginStub.ACCOUNTS.values()) {
				if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
					return a;
				}
			}
		}
		return null;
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
