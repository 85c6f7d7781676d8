/*
 * Stand-in for the login server's account calls (wap.portal.example/waplogin/api/): password
 * recovery (a code sent to the bound phone, its check, the new password), binding a phone to the
 * logged-in account, and the profile (read it, change nick or signature). It works on LoginStub's
 * accounts. SMS is a device service: the codes it would send are kept here, and codeSentTo tells a
 * test the last one sent to a phone.
 */
package com.solrano.stubserver;

import com.google.gson.Gson;
import com.solrano.stubserver.LoginStub.Account;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountStub {
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private AccountStub() {
	}

	static void register(StubServer server) {
		for (final String call : new String[] { "findpwdcode", "findpwdcheck", "resetpwd", "bindcode", "bindcheck", "userinfo", "editinfo" }) {
			server.route("/waplogin/api/" + call + ".aspx", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					Map<String, String> p = StubServer.params(exchange);
					String answer;
					synchronized (LoginStub.class) {
						answer = answer(call, p);
					}
					StubServer.json(exchange, answer);
				}
			});
		}
	}

	/** The last code "sent by SMS" to a phone (null when none is pending). */
	public static String codeSentTo(String phone) {
		synchronized (LoginStub.class) {
			return CODES.get(phone);
		}
	}

	/** A new account (a test's own fixture); its user id. */
	public static int newAccount(String nick, String password, String phone) {
		synchronized (LoginStub.class) {
			return LoginStub.add(nick, password, phone).userid;
		}
	}

	private static String answer(String call, Map<String, String> p) {
		String phone = p.getOrDefault("phone", "").trim();
		String code = p.getOrDefault("code", "");
		Account me = LoginStub.byToken(p.getOrDefault("lxt", ""));
		switch (call) {
		case "findpwdcode": {
			List<Account> owners = owners(phone);
			if (owners.isEmpty()) {
				return LoginStub.error(1, "该手机号或帐号没有绑定手机");
			}
			return send(owners.get(0).phone);
		}
		case "findpwdcheck": {
			List<Account> owners = owners(phone);
			if (owners.isEmpty() || !code.equals(CODES.get(owners.get(0).phone))) {
				return LoginStub.error(5, "验证码错误");
			}
			List<Map<String, Object>> ulist = new ArrayList<Map<String, Object>>();
			for (Account a : owners) {
				Map<String, Object> u = new LinkedHashMap<String, Object>();
				u.put("userid", a.userid);
				u.put("nick", a.nick);
				ulist.add(u);
			}
			Map<String, Object> answer = ok("");
			answer.put("ulist", ulist);
			return new Gson().toJson(answer);
		}
		case "resetpwd": {
			Account a = LoginStub.ACCOUNTS.get(toInt(p.get("userid")));
			String pwd = p.getOrDefault("pwd", "");
			if (a == null || a.phone.isEmpty() || !code.equals(CODES.get(a.phone))) {
				return LoginStub.error(5, "验证码错误或已失效");
			}
			if (pwd.length() < 6) {
				return LoginStub.error(6, "密码至少6位");
			}
			a.password = pwd;
			CODES.remove(a.phone);
			return new Gson().toJson(ok("密码已修改"));
		}
		case "bindcode":
			if (me == null) {
				return LoginStub.error(208, "请先登录");
			}
			if (!phone.matches("1\\d{10}")) {
				return LoginStub.error(1, "手机号码格式不对");
			}
			return send(phone);
		case "bindcheck":
			if (me == null) {
				return LoginStub.error(208, "请先登录");
			}
			if (phone.isEmpty() || !code.equals(CODES.get(phone))) {
				return LoginStub.error(5, "验证码错误");
			}
			me.phone = phone;
			CODES.remove(phone);
			return new Gson().toJson(ok(phone));
		case "userinfo": {
			Account a = LoginStub.ACCOUNTS.get(toInt(p.get("userid")));
			if (me == null || a == null) {
				return LoginStub.error(208, "请先登录");
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("userid", a.userid);
			info.put("nick", a.nick);
			info.put("userface", a.userface);
			info.put("memo", a.memo);
			info.put("phone", a.phone.isEmpty() ? "未绑定" : a.phone);
			info.put("password", "******");
			Map<String, Object> answer = ok("");
			answer.put("info", info);
			return new Gson().toJson(answer);
		}
		default: // editinfo
			if (me == null) {
				return LoginStub.error(208, "请先登录");
			}
			if (p.containsKey("nick")) {
				if (p.get("nick").trim().isEmpty()) {
					return LoginStub.error(1, "昵称不能为空");
				}
				me.nick = p.get("nick").trim();
			}
			if (p.containsKey("memo")) {
				me.memo = p.get("memo");
			}
			return new Gson().toJson(ok(""));
		}
	}

	/** The accounts of a phone, or the one account of a user id that has a phone bound. */
	private static List<Account> owners(String phoneOrUserId) {
		List<Account> owners = new ArrayList<Account>();
		Account byId = LoginStub.ACCOUNTS.get(toInt(phoneOrUserId));
		if (byId != null && !byId.phone.isEmpty()) {
			owners.add(byId);
			return owners;
		}
		for (Account a : LoginStub.ACCOUNTS.values()) {
			if (!phoneOrUserId.isEmpty() && phoneOrUserId.equals(a.phone)) {
				owners.add(a);
			}
		}
		return owners;
	}

	private static String send(String phone) {
		CODES.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
		return new Gson().toJson(ok(phone));
	}

	private static Map<String, Object> ok(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("errortype", 0);
		answer.put("msg", msg);
		return answer;
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
