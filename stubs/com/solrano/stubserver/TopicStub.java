/*
 * Stand-in for the topic and face-pack server (sjgs.portal.example/sjgs/api: facelist.aspx,
 * writetopic.aspx, topiclist.aspx) and for the face files its answers point at
 * (sjgs.portal.example/sjgs/faces/). It holds two face packs, whose tab icons, previews and zips
 * (one PNG a face) are drawn and packed here, and the topics sent: writetopic checks the poster
 * (LoginStub's lxt), the title and the content, and stores the topic with its attachments (exlist, a JSON
 * list of title and actpath: a link, or a file UploadStub keeps, whose type and size it reads from the
 * kept file); topiclist lists a forum's topics, newest first, filtered by isquestion and paged, each with
 * its topicexlist. breakPack makes a pack's zip unreadable.
 * The Q&A forum's stand-in, ForumStub, keeps its questions in this store too.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.solrano.stubserver.LoginStub.Account;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class TopicStub {
	private static final String HOST = "http://sjgs.portal.example";
	/** Face packs: name, code (the faces are BQ + code + 01..count), count, tab and preview hue. */
	private static final String[] PACK_NAMES = { "兔斯基", "小黄鸡" };
	static final int[] PACK_CODES = { 101, 102 };
	private static final int[] PACK_SIZES = { 18, 10 };
	private static final float[] PACK_HUES = { 0.58f, 0.15f };

	static final class Topic {
		int topicid, forumid, typeid, isquestion, userid;
		String title, content, nick;
		long time;
		/** Q&A (ForumStub): the bounty, tstate (0 open, 1 solved, 2 locked) and the answers. */
		int score, tstate;
		/** ForumStub's detail: reads, topictype (5: hidden, the part shown to repliers). */
		int reads, topictype;
		String hidden;
		final List<ForumStub.Answer> answers = new ArrayList<ForumStub.Answer>();
		/** The attachments: title, exfiletype, filesize, actpath. */
		final List<Map<String, Object>> exlist = new ArrayList<Map<String, Object>>();
	}

	static final List<Topic> TOPICS = new ArrayList<Topic>();
	private static final Set<String> BROKEN = new HashSet<String>();
	private static int nextTopicId = 1001;

	private TopicStub() {
	}

	static void register(StubServer server) {
		server.route("/sjgs/api/facelist.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.json(exchange, faceList());
			}
		});
		for (final String call : new String[] { "writetopic", "topiclist" }) {
			server.route("/sjgs/api/" + call + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					StubServer.json(exchange, "writetopic".equals(call) ? write(p) : list(p));
				}
			});
		}
		for (int i = 0; i < PACK_NAMES.length; i++) {
			final int pack = i;
			server.route(file(pack, "tab.png"), picture(Color.HSBtoRGB(PACK_HUES[pack], 0.3f, 0.7f), 32));
			server.route(file(pack, "tab_on.png"), picture(Color.HSBtoRGB(PACK_HUES[pack], 0.9f, 0.9f), 32));
			server.route(file(pack, "preview.png"), picture(Color.HSBtoRGB(PACK_HUES[pack], 0.6f, 0.8f), 96));
			server.route(file(pack, "faces.zip"), new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					boolean broken;
					synchronized (TopicStub.class) {
						broken = BROKEN.contains(PACK_NAMES[pack]);
					}
					StubServer.send(exchange, 200, "application/zip", zip(pack, broken));
				}
			});
		}
	}

	/** While a pack (by name, e.g. "兔斯基") is broken, its zip is served cut half way, so unpacking it fails. */
	public static synchronized void breakPack(String name, boolean broken) {
		if (broken) {
			BROKEN.add(name);
		} else {
			BROKEN.remove(name);
		}
	}

	static synchronized void add(Topic t) {
		t.topicid = nextTopicId++;
		TOPICS.add(t);
	}

	/** How many topics have been stored. */
	public static synchronized int topicCount() {
		return TOPICS.size();
	}

	private static String file(int pack, String name) {
		return "/sjgs/faces/" + PACK_CODES[pack] + "/" + name;
	}

	private static String faceList() {
		List<Map<String, Object>> packs = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < PACK_NAMES.length; i++) {
			Map<String, Object> pack = new LinkedHashMap<String, Object>();
			pack.put("name", PACK_NAMES[i]);
			pack.put("packageurl", HOST + file(i, "faces.zip"));
			pack.put("img1", HOST + file(i, "tab.png"));
			pack.put("img2", HOST + file(i, "tab_on.png"));
			pack.put("img3", HOST + file(i, "preview.png"));
			packs.add(pack);
		}
		Map<String, Object> answer = ok("");
		answer.put("facelist", packs);
		return new Gson().toJson(answer);
	}

	private static String write(Map<String, String> p) throws IOException {
		String lxt = p.getOrDefault("lxt", "");
		int userid = 0;
		String nick = null;
		synchronized (LoginStub.class) {
			Account a = LoginStub.byToken(lxt);
			if (a != null) {
				userid = a.userid;
				nick = a.nick;
			}
		}
		if (nick == null) {
			return LoginStub.error(1, "请先登录");
		}
		int forumid = number(p.get("forumid"), -1);
		if (forumid < 0) {
			return LoginStub.error(1, "版块参数错误");
		}
		String title = p.getOrDefault("title", "").trim();
		String content = p.getOrDefault("content", "").trim();
		int titleLength = title.codePointCount(0, title.length());
		int contentLength = content.codePointCount(0, content.length());
		if (titleLength < 3 || titleLength > 30) {
			return LoginStub.error(1, "标题长度为3到30个字");
		}
		if (contentLength < 9 || contentLength > 4000) {
			return LoginStub.error(1, "内容长度为9到4000个字");
		}
		Topic t = new Topic();
		String refused = attachments(p.getOrDefault("exlist", ""), t.exlist);
		if (refused != null) {
			return LoginStub.error(1, refused);
		}
		t.forumid = forumid;
		t.typeid = number(p.get("typeid"), 0);
		t.isquestion = "1".equals(p.getOrDefault("isquestion", "").trim()) ? 1 : 0;
		t.title = title;
		t.content = content;
		t.userid = userid;
		t.nick = nick;
		t.time = System.currentTimeMillis();
		add(t);
		Map<String, Object> answer = ok("发表成功");
		answer.put("topicid", t.topicid);
		return new Gson().toJson(answer);
	}

	/**
	 * Reads exlist (a JSON list of title and actpath) into the topic's attachments: an address of a file
	 * UploadStub keeps is a file (its extension and size from the kept file), another http address a
	 * link (exfiletype url, size 0). Returns why the list is refused, or null.
	 */
	private static String attachments(String json, List<Map<String, Object>> into) throws IOException {
		if (json.trim().isEmpty()) {
			return null;
		}
		Map<?, ?>[] items;
		try {
			items = new Gson().fromJson(json, Map[].class);
		} catch (JsonParseException e) {
			return "附件参数错误";
		}
		for (Map<?, ?> item : items == null ? new Map<?, ?>[0] : items) {
			String actpath = item.get("actpath") == null ? "" : String.valueOf(item.get("actpath")).trim();
			String title = item.get("title") == null ? "" : String.valueOf(item.get("title")).trim();
			Map<String, Object> ex = new LinkedHashMap<String, Object>();
			Path kept = UploadStub.KEPT.get(actpath);
			if (kept != null) {
				String name = kept.getFileName().toString();
				ex.put("title", title.isEmpty() ? name.substring(name.indexOf('-') + 1) : title);
				ex.put("exfiletype", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US) : "");
				ex.put("filesize", Files.size(kept));
			} else if (actpath.startsWith("http://img.portal.example/upload/")) {
				return "附件不存在：" + actpath;
			} else if (actpath.matches("https?://[^/\\s]+.*")) {
				ex.put("title", title.isEmpty() ? actpath : title);
				ex.put("exfiletype", "url");
				ex.put("filesize", 0L);
			} else {
				return "链接地址错误：" + actpath;
			}
			ex.put("actpath", actpath);
			into.add(ex);
		}
		return null;
	}

	private static String list(Map<String, String> p) {
		int forumid = number(p.get("forumid"), -1);
		if (forumid < 0) {
			return LoginStub.error(1, "版块参数错误");
		}
		String flag = p.getOrDefault("isquestion", "").trim();
		int isquestion = flag.isEmpty() ? -1 : "0".equals(flag) ? 0 : "1".equals(flag) ? 1 : -2;
		if (isquestion == -2) {
			return LoginStub.error(1, "isquestion 应为 0 或 1");
		}
		int page = Math.max(number(p.get("p"), 1), 1);
		int size = Math.max(number(p.get("pagesize"), 10), 1);
		List<Topic> found = new ArrayList<Topic>();
		synchronized (TopicStub.class) {
			for (int i = TOPICS.size() - 1; i >= 0; i--) {
				Topic t = TOPICS.get(i);
				if (t.forumid == forumid && (isquestion < 0 || t.isquestion == isquestion)) {
					found.add(t);
				}
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < Math.min((long) page * size, found.size()); i++) {
			Topic t = found.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("topicid", t.topicid);
			row.put("forumid", t.forumid);
			row.put("typeid", t.typeid);
			row.put("title", t.title);
			row.put("content", t.content);
			row.put("isquestion", t.isquestion);
			row.put("userid", t.userid);
			row.put("nick", t.nick);
			row.put("writetime", format.format(new Date(t.time)));
			row.put("topicexlist", t.exlist);
			rows.add(row);
		}
		Map<String, Object> answer = ok("");
		answer.put("total", found.size());
		answer.put("topiclist", rows);
		return new Gson().toJson(answer);
	}

	/**
	 * A pack's zip: one PNG a face at its root (BQ10101.png, ...), each in its own colour. A broken
	 * one is cut about half way, inside the middle face's compressed data, so reading it fails there.
	 */
	private static byte[] zip(int pack, boolean broken) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int cut = 0;
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 1; i <= PACK_SIZES[pack]; i++) {
				ZipEntry entry = new ZipEntry(String.format("BQ%d%02d.png", PACK_CODES[pack], i));
				entry.setTime(0L);
				zip.putNextEntry(entry);
				int start = out.size();
				zip.write(png(Color.HSBtoRGB((i - 1) / (float) PACK_SIZES[pack], 0.7f, 0.9f), 48));
				zip.closeEntry();
				if (i == PACK_SIZES[pack] / 2 + 1) {
					cut = start + (out.size() - start - 16) / 2; // 16: the entry's data descriptor
				}
			}
		}
		return broken ? Arrays.copyOf(out.toByteArray(), cut) : out.toByteArray();
	}

	private static HttpHandler picture(final int rgb, final int side) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.send(exchange, 200, "image/png", png(rgb, side));
			}
		};
	}

	/** A solid square PNG. */
	private static byte[] png(int rgb, int side) throws IOException {
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < side; x++) {
			for (int y = 0; y < side; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, Object> ok(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", msg);
		return answer;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
