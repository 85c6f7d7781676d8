/*
 * Stand-in for the ROM detail and article server (api.example/client/json: romdetail.aspx,
 * CommentList.aspx, AddComment.aspx, articlelist.aspx, articlesearchlist.aspx, articledetail.aspx)
 * and for the screenshots its answers point at. It keeps each ROM's comments (those sent are stored
 * and listed back, newest first, ten a page) and a few articles of two phone models, built here;
 * paging and search are computed from each request.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class RomDetailStub {
	/** A ROM's comments are those of topic TOPIC_BASE + romid. */
	static final int TOPIC_BASE = 100;
	static final int SHOTS = 3;
	private static final int COMMENT_PAGE = 10;
	private static final String[] NICKS = { "小明", "阿花", "阿草", "老王" };
	private static final String[] STEPS = { "刷机前的准备", "如何进入Recovery", "卡刷ROM的步骤", "线刷ROM的步骤",
			"刷机后无法开机怎么办", "备份与还原数据", "获取Root权限" };

	/** The comments of each topic, oldest first. */
	private static final Map<Integer, List<Map<String, Object>>> COMMENTS = new LinkedHashMap<Integer, List<Map<String, Object>>>();
	private static final List<Map<String, Object>> ARTICLES = new ArrayList<Map<String, Object>>();

	private RomDetailStub() {
	}

	static synchronized void register(StubServer server) {
		if (ARTICLES.isEmpty()) {
			// ROM 1 has 23 comments (three pages), the others two.
			for (int romid = 1; romid <= RomStub.ROMS.size(); romid++) {
				for (int i = 1; i <= (romid == 1 ? 23 : 2); i++) {
					comment(TOPIC_BASE + romid, 1000 + i, NICKS[i % NICKS.length], i % 5 + 1,
							i % 3 == 0 ? "好用BQ1001" : "第" + i + "条评论", "3/" + (i % 28 + 1) + "/2014 9:" + (10 + i) + ":00");
				}
			}
			// Phone model 1 has 13 articles (two pages of ten), model 2 has 3.
			for (int i = 1; i <= 16; i++) {
				Map<String, Object> article = new LinkedHashMap<String, Object>();
				article.put("ptid", 500 + i);
				article.put("phoneid", i <= 13 ? 1 : 2);
				article.put("remark", STEPS[i % STEPS.length] + "（" + i + "）");
				article.put("writetime", "4/" + i + "/2014 8:30:00");
				ARTICLES.add(article);
			}
		}
		server.route("/client/json/romdetail.aspx", handler("rom"));
		server.route("/client/json/commentlist.aspx", handler("comments"));
		server.route("/client/json/addcomment.aspx", handler("add"));
		server.route("/client/json/articlelist.aspx", handler("articles"));
		server.route("/client/json/articlesearchlist.aspx", handler("search"));
		server.route("/client/json/articledetail.aspx", handler("article"));
		for (int romid = 1; romid <= RomStub.ROMS.size(); romid++) {
			for (int i = 1; i <= SHOTS; i++) {
				Color color = Color.getHSBColor(i / (float) SHOTS, 0.6f, 0.8f);
				server.route(shot(romid, i, false), picture(color, 60, 100));
				server.route(shot(romid, i, true), picture(color, 240, 400));
			}
		}
	}

	/** The path of screenshot i of a ROM, its preview or its full size. */
	static String shot(int romid, int i, boolean full) {
		return "/rom/shot/rom" + romid + "_shot" + i + (full ? "_full" : "") + ".png";
	}

	private static HttpHandler handler(final String kind) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				Map<String, Object> answer;
				synchronized (RomDetailStub.class) {
					if (kind.equals("rom")) {
						answer = rom(number(p.get("romid")));
					} else if (kind.equals("comments")) {
						answer = comments(number(p.get("topicid")), Math.max(number(p.get("p")), 1));
					} else if (kind.equals("add")) {
						answer = add(p);
					} else if (kind.equals("article")) {
						answer = article(number(p.get("ptid")));
					} else {
						answer = articles(number(p.get("phoneid")), kind.equals("search") ? p.get("key") : null,
								Math.max(number(p.get("page")), 1), Math.max(number(p.get("pagesize")), 1));
					}
				}
				StubServer.json(exchange, new Gson().toJson(answer));
			}
		};
	}

	/** A ROM of RomStub's (romid is its place there, from 1), its screenshots and its comment topic. */
	private static Map<String, Object> rom(int romid) {
		if (romid < 1 || romid > RomStub.ROMS.size()) {
			return error("该ROM不存在");
		}
		RomStub.Rom rom = RomStub.ROMS.get(romid - 1);
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("romid", romid);
		entity.put("romname", rom.name);
		entity.put("filelength", rom.length);
		entity.put("writetime", "3/" + rom.day + "/2014 10:20:00");
		entity.put("downcount", rom.downcount);
		entity.put("score", rom.score);
		entity.put("romurl", "http://down.example" + rom.file());
		entity.put("rominfo", "<b>" + rom.name + "</b><br/>精简系统应用，优化耗电，修复已知问题。");
		List<Map<String, Object>> pictures = new ArrayList<Map<String, Object>>();
		for (int i = 1; i <= SHOTS; i++) {
			Map<String, Object> picture = new LinkedHashMap<String, Object>();
			picture.put("rid", i);
			picture.put("filesize", 2048 * i);
			picture.put("prevurl", "http://img.example" + shot(romid, i, false));
			picture.put("acturl", "http://img.example" + shot(romid, i, true));
			pictures.add(picture);
		}
		Map<String, Object> answer = head("");
		answer.put("topicid", TOPIC_BASE + romid);
		answer.put("romentity", entity);
		answer.put("piclist", pictures);
		return answer;
	}

	private static void comment(int topicid, int rid, String nick, int score, String content, String writetime) {
		List<Map<String, Object>> list = COMMENTS.get(topicid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			COMMENTS.put(topicid, list);
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("rid", rid);
		c.put("nick", nick);
		c.put("floors", list.size() + 1);
		c.put("score", score);
		c.put("content", content);
		c.put("writetime", writetime);
		list.add(c);
	}

	private static Map<String, Object> comments(int topicid, int page) {
		List<Map<String, Object>> all = COMMENTS.get(topicid);
		if (all == null) {
			Map<String, Object> answer = error("该话题不存在");
			answer.put("entitylist", new ArrayList<Object>());
			return answer;
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = all.size() - 1 - (page - 1) * COMMENT_PAGE; i >= 0 && list.size() < COMMENT_PAGE; i--) {
			list.add(all.get(i));
		}
		Map<String, Object> answer = head("");
		answer.put("total", all.size());
		answer.put("entitylist", list);
		return answer;
	}

	private static Map<String, Object> add(Map<String, String> p) {
		int topicid = TOPIC_BASE + number(p.get("infoid"));
		int score = number(p.get("score"));
		String content = p.get("content") == null ? "" : p.get("content").trim();
		if (!COMMENTS.containsKey(topicid)) {
			return error("该ROM不存在");
		}
		if (score < 1 || score > 5) {
			return error("请给ROM评分");
		}
		if (content.isEmpty()) {
			return error("评论内容不能为空");
		}
		comment(topicid, 1000 + COMMENTS.get(topicid).size() + 1, "网友", score, content,
				new SimpleDateFormat("M/d/yyyy H:mm:ss").format(new Date()));
		return head("评论成功");
	}

	private static Map<String, Object> articles(int phoneid, String key, int page, int pagesize) {
		if (key != null && key.trim().isEmpty()) {
			return error("请输入关键字");
		}
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> article : ARTICLES) {
			if (article.get("phoneid").equals(phoneid)
					&& (key == null || ((String) article.get("remark")).contains(key.trim()))) {
				found.add(article);
			}
		}
		Map<String, Object> answer = head("");
		answer.put("total", found.size());
		answer.put("articlist", found.subList(Math.min((page - 1) * pagesize, found.size()),
				Math.min(page * pagesize, found.size())));
		return answer;
	}

	private static Map<String, Object> article(int ptid) {
		for (Map<String, Object> article : ARTICLES) {
			if (article.get("ptid").equals(ptid)) {
				Map<String, Object> answer = head("");
				answer.putAll(article);
				answer.put("content", "<p>" + article.get("remark") + "：先备份数据，电量保持在50%以上，再按步骤操作。</p>");
				return answer;
			}
		}
		return error("该文章不存在");
	}

	private static Map<String, Object> head(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", msg);
		return answer;
	}

	private static Map<String, Object> error(String msg) {
		Map<String, Object> answer = head(msg);
		answer.put("errortype", 1);
		return answer;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** A small solid PNG. */
	private static HttpHandler picture(final Color color, final int width, final int height) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						image.setRGB(x, y, color.getRGB());
					}
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "png", out);
				StubServer.send(exchange, 200, "image/png", out.toByteArray());
			}
		};
	}
}
