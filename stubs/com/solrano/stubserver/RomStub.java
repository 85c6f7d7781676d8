/*
 * Stand-in for the ROM server (api.example/client/json: romlist.aspx, searchlist.aspx,
 * hometoollist.aspx) and for the ROM, tool and picture files its answers point at. It holds a few
 * ROMs of two phone models and a few tools, built here, and computes the filters (class, system
 * version, source), the keyword search, the sort and the paging from each request.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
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
import java.util.TreeMap;

import javax.imageio.ImageIO;

public final class RomStub {
	private static final String[] CLASSES = { "官方", "第三方" };
	private static final String[] SYSTEMS = { "Android 4.1", "Android 4.2", "Android 4.4" };
	private static final String[] SOURCES = { "rom.example", "bbs.example" };
	private static final String[] NAMES = { "MIUI", "Flyme", "CyanogenMod", "Lewa" };

	static final class Rom {
		int pid, classid, sysid, rid, day, downcount, score;
		String name;
		long length;

		String file() {
			return "/rom/" + name.replace(' ', '_') + ".zip";
		}
	}

	static final List<Rom> ROMS = new ArrayList<Rom>();

	static {
		// pid 1 holds 12 ROMs (two pages of 10), pid 2 holds 3.
		for (int i = 1; i <= 15; i++) {
			Rom rom = new Rom();
			rom.pid = i <= 12 ? 1 : 2;
			rom.classid = i % 2 + 1;
			rom.sysid = i % 3 + 1;
			rom.rid = i % 4 == 0 ? 2 : 1;
			rom.day = i;
			rom.downcount = i * 37 % 100 + 5;
			rom.score = i % 5 + 1;
			rom.name = NAMES[i % NAMES.length] + " " + SYSTEMS[rom.sysid - 1].substring(8) + "." + i;
			rom.length = (1 + i % 3) * 1024L * 1024 + i * 1000;
			ROMS.add(rom);
		}
	}

	private RomStub() {
	}

	public static void register(StubServer server) {
		server.route("/client/json/romlist.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				romList(exchange, StubServer.params(exchange));
			}
		});
		server.route("/client/json/searchlist.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				search(exchange, StubServer.params(exchange));
			}
		});
		server.route("/client/json/hometoollist.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				tools(exchange, StubServer.params(exchange));
			}
		});
		for (int i = 0; i < ROMS.size(); i++) {
			server.route(ROMS.get(i).file(), file(ROMS.get(i).length));
			server.route("/rom/" + (i + 1) + ".png", picture(new Color(0x3366cc)));
		}
		for (int i = 1; i <= 3; i++) {
			server.route("/tool/tool" + i + ".apk", file(i * 1024 * 1024 + i * 1000));
			server.route("/tool/tool" + i + ".png", picture(new Color(0x33aa55)));
		}
	}

	private static void romList(HttpExchange exchange, Map<String, String> params) throws IOException {
		int pid = number(params.get("pid"), -1);
		if (pid < 0) {
			error(exchange, "机型参数错误");
			return;
		}
		int classid = number(params.get("classid"), 0);
		int sysid = number(params.get("sysid"), 0);
		int rid = number(params.get("fromurl"), 0);
		Map<Integer, String> classes = new TreeMap<Integer, String>();
		Map<Integer, String> systems = new TreeMap<Integer, String>();
		Map<Integer, String> sources = new TreeMap<Integer, String>();
		classes.put(0, "全部");
		systems.put(0, "全部");
		sources.put(0, "");
		List<Rom> found = new ArrayList<Rom>();
		for (Rom rom : ROMS) {
			if (rom.pid != pid) {
				continue;
			}
			classes.put(rom.classid, CLASSES[rom.classid - 1]);
			systems.put(rom.sysid, SYSTEMS[rom.sysid - 1]);
			sources.put(rom.rid, SOURCES[rom.rid - 1]);
			if ((classid == 0 || rom.classid == classid) && (sysid == 0 || rom.sysid == sysid)
					&& (rid == 0 || rom.rid == rid)) {
				found.add(rom);
			}
		}
		Map<String, Object> answer = page(found, params.get("sort"), params);
		answer.put("classlist", rows(classes, "classid", "classname"));
		answer.put("sysvslist", rows(systems, "sysid", "sysvsname"));
		answer.put("fromurllist", rows(sources, "rid", "fromurl"));
		StubServer.json(exchange, new Gson().toJson(answer));
	}

	private static void search(HttpExchange exchange, Map<String, String> params) throws IOException {
		String key = params.get("key");
		if (key == null || key.trim().isEmpty()) {
			error(exchange, "请输入关键字");
			return;
		}
		int pid = number(params.get("pid"), 0);
		List<Rom> found = new ArrayList<Rom>();
		for (Rom rom : ROMS) {
			if ((pid == 0 || rom.pid == pid) && rom.name.toLowerCase().contains(key.trim().toLowerCase())) {
				found.add(rom);
			}
		}
		StubServer.json(exchange, new Gson().toJson(page(found, "1", params)));
	}

	private static void tools(HttpExchange exchange, Map<String, String> params) throws IOException {
		List<Map<String, Object>> tools = new ArrayList<Map<String, Object>>();
		String[] names = { "刷机精灵", "ROOT工具", "驱动助手" };
		for (int i = 1; i <= names.length; i++) {
			Map<String, Object> tool = new LinkedHashMap<String, Object>();
			tool.put("tool_name", names[i - 1]);
			tool.put("tool_logo", "http://img.example/tool/tool" + i + ".png");
			tool.put("downcount", i * 120);
			tool.put("filesize", i * 1024 * 1024 + i * 1000);
			tool.put("description", names[i - 1] + "，刷机必备");
			tool.put("mbdownurl", "http://down.example/tool/tool" + i + ".apk");
			tools.add(tool);
		}
		int p = Math.max(number(params.get("page"), 1), 1);
		int size = Math.max(number(params.get("pagesize"), 10), 1);
		Map<String, Object> answer = head();
		answer.put("total", tools.size());
		answer.put("hometlist", tools.subList(Math.min((p - 1) * size, tools.size()), Math.min(p * size, tools.size())));
		StubServer.json(exchange, new Gson().toJson(answer));
	}

	/** Sorts (1 newest, 2 most downloaded, 7 best scored) and cuts out page p of pagesize. */
	private static Map<String, Object> page(List<Rom> found, String sort, Map<String, String> params) {
		Comparator<Rom> order = Comparator.comparingInt(r -> -r.day);
		if ("2".equals(sort)) {
			order = Comparator.comparingInt(r -> -r.downcount);
		} else if ("7".equals(sort)) {
			order = Comparator.comparingInt(r -> -r.score);
		}
		found.sort(order);
		int p = Math.max(number(params.get("p"), 1), 1);
		int size = Math.max(number(params.get("pagesize"), 10), 1);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = (p - 1) * size; i < Math.min(p * size, found.size()); i++) {
			Rom rom = found.get(i);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("romid", ROMS.indexOf(rom) + 1);
			row.put("romname", rom.name);
			row.put("img", "http://img.example/rom/" + (ROMS.indexOf(rom) + 1) + ".png");
			row.put("filelength", rom.length);
			row.put("sysvsname", SYSTEMS[rom.sysid - 1]);
			row.put("writetime", "3/" + rom.day + "/2014 10:20:00");
			row.put("downcount", rom.downcount);
			row.put("score", rom.score);
			row.put("romurl", "http://down.example" + rom.file());
			row.put("fromurl", SOURCES[rom.rid - 1]);
			list.add(row);
		}
		Map<String, Object> answer = head();
		answer.put("total", found.size());
		answer.put("romlist", list);
		return answer;
	}

	private static List<Map<String, Object>> rows(Map<Integer, String> values, String id, String name) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, String> e : values.entrySet()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put(id, e.getKey());
			row.put(name, e.getValue());
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, Object> head() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		return answer;
	}

	private static void error(HttpExchange exchange, String msg) throws IOException {
		Map<String, Object> answer = head();
		answer.put("errortype", 1);
		answer.put("msg", msg);
		StubServer.json(exchange, new Gson().toJson(answer));
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A file of length bytes. */
	private static HttpHandler file(final long length) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = new byte[(int) length];
				for (int i = 0; i < body.length; i++) {
					body[i] = (byte) i;
				}
				StubServer.send(exchange, 200, "application/octet-stream", body);
			}
		};
	}

	/** A small solid PNG. */
	private static HttpHandler picture(final Color color) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 48; x++) {
					for (int y = 0; y < 48; y++) {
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
