/*
 * Stand-in for the login server (wap.portal.example/waplogin/api/): keeps the accounts it knows
 * and registers, checks passwords, and answers the app's login calls (password, QQ openid, device
 * auto-registration) in the server's JSON (errortype, msg, userlist).
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class LoginStub {
	static final class Account {
		int userid;
		String nick, password, phone = "", openid = "", xdid = "", lxt = "", memo = "", userface = "";
		boolean sessionEnded;
	}

	static final Map<Integer, Account> ACCOUNTS = new LinkedHashMap<Integer, Account>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static int nextId = 10001;

	private LoginStub() {
	}

	static synchronized void register(StubServer server) {
		if (ACCOUNTS.isEmpty()) {
			add("小明", "abc123", "13800000001");
			add("阿花", "pass88", "13900000002");
			add("阿草", "pass88", "13900000002");
		}
		server.route("/waplogin/api/login.aspx", handler("login"));
		server.route("/waplogin/api/openidlogin.aspx", handler("openid"));
		server.route("/waplogin/api/autoregister.aspx", handler("auto"));
		server.route("/images/face/default.png", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubServer.send(exchange, 200, "image/png", defaultFace());
			}
		});
	}

	/** The server ends an account's session (as when it logs in elsewhere): its next login gets 208. */
	public static synchronized void endSession(int userid) {
		ACCOUNTS.get(userid).sessionEnded = true;
	}

	public static synchronized int accountCount() {
		return ACCOUNTS.size();
	}

	static Account add(String nick, String password, String phone) {
		Account a = new Account();
		a.userid = nextId++;
		a.nick = nick == null ? "用户" + a.userid : nick;
		a.password = password;
		a.phone = phone;
		ACCOUNTS.put(a.userid, a);
		return a;
	}

	private static HttpHandler handler(final String kind) {
		return new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> p = StubServer.params(exchange);
				String answer;
				synchronized (LoginStub.class) {
					answer = "login".equals(kind) ? login(p) : byKey(kind, p);
				}
				StubServer.json(exchange, answer);
			}
		};
	}

	/** The default avatar: a grey 48x48 square. */
	private static byte[] defaultFace() throws IOException {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x9E9E9E));
		g.fillRect(0, 0, 48, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String login(Map<String, String> p) {
		String account = p.getOrDefault("account", "").trim();
		String pwd = p.getOrDefault("pwd", "");
		if (account.isEmpty() || pwd.isEmpty()) {
			return error(3, "帐号或密码为空");
		}
		List<Account> known = new ArrayList<Account>();
		List<Account> matched = new ArrayList<Account>();
		for (Account a : ACCOUNTS.values()) {
			if (account.equals(String.valueOf(a.userid)) || account.equals(a.phone)) {
				known.add(a);
				if (a.password.equals(pwd)) {
					matched.add(a);
				}
			}
		}
		if (known.isEmpty()) {
			return error(1, "帐号不存在");
		}
		if (matched.isEmpty()) {
			return error(2, "密码错误");
		}
		for (Account a : matched) {
			if (a.sessionEnded) {
				a.sessionEnded = false;
				return error(208, "登录已失效，请重新登录");
			}
		}
		return users(matched, false);
	}

	/** openid or device (xdid) login: the bound account, made on the first visit. */
	private static String byKey(String kind, Map<String, String> p) {
		boolean openid = "openid".equals(kind);
		String key = p.getOrDefault(openid ? "openid" : "xdid", "");
		if (key.isEmpty()) {
			return error(4, openid ? "openid 为空" : "设备号为空");
		}
		for (Account a : ACCOUNTS.values()) {
			if (key.equals(openid ? a.openid : a.xdid)) {
				return users(List.of(a), false);
			}
		}
		Account a = add(null, String.valueOf(100000 + RANDOM.nextInt(900000)), "");
		if (openid) {
			a.openid = key;
		} else {
			a.xdid = key;
		}
		return users(List.of(a), true);
	}

	static String users(List<Account> accounts, boolean withPassword) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Account a : accounts) {
			a.lxt = Long.toHexString(RANDOM.nextLong());
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("userid", a.userid);
			u.put("nick", a.nick);
			u.put("lxt", a.lxt);
			u.put("userface", a.userface);
			u.put("stone", 10);
			if (withPassword) {
				u.put("password", a.password);
			}
			list.add(u);
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", "");
		answer.put("userlist", list);
		return new Gson().toJson(answer);
	}

	/** The signed-in account whose lxt token is given, or null. */
	static synchronized Account byToken(String lxt) {
		for (Account a : ACCOUNTS.values()) {
			if (!lxt.isEmpty() && lxt.equals(a.lxt)) {
				return a;
			}
		}
		return null;
	}

	static String error(int type, String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", type);
		answer.put("msg", msg);
		return new Gson().toJson(answer);
	}
}
