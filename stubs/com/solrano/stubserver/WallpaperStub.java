/*
 * Stand-in for the wallpaper server (client.picserver.example/launcher/PicClass.aspx and
 * PicList.aspx, and the picture files on pic.picserver.example that prevurl names). It holds a few
 * picture classes and pictures and answers from them: paging (p, pagesize), the class filter
 * (classid, 0 for all), the order (1 newest first, 2 most downloaded first), and errortype/msg for
 * a bad request. The pictures are small solid PNGs drawn here, landscape for typeid 1 and portrait
 * for typeid 2.
 */
package com.solrano.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class WallpaperStub {
	static final String[] CLASSES = { "风景", "动漫", "汽车" };
	/** Pictures: {id, classid, downloads}; a higher id is newer. */
	static final int[][] PICS = { { 1, 1, 40 }, { 2, 2, 5 }, { 3, 3, 12 }, { 4, 1, 33 }, { 5, 2, 27 }, { 6, 3, 8 },
			{ 7, 1, 19 }, { 8, 2, 51 }, { 9, 3, 2 }, { 10, 1, 14 }, { 11, 2, 36 }, { 12, 3, 23 }, { 13, 1, 9 },
			{ 14, 2, 45 } };

	public static void register(StubServer server) {
		server.route("/launcher/PicClass.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StubServer.params(exchange);
				List<int[]> classes = new ArrayList<int[]>();
				for (int i = 0; i < CLASSES.length; i++) {
					classes.add(new int[] { i + 1 });
				}
				StringBuilder json = page(params, classes, "picclass");
				if (json == null) {
					error(exchange, "p, pagesize and typeid must be numbers from 1");
					return;
				}
				for (int[] c : pageOf(params, classes)) {
					json.append("{\"classid\":\"").append(c[0]).append("\",\"classname\":\"").append(CLASSES[c[0] - 1]).append("\"},");
				}
				StubServer.json(exchange, close(json));
			}
		});
		server.route("/launcher/PicList.aspx", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = StubServer.params(exchange);
				int classid = number(params.get("classid"));
				String order = params.get("order");
				List<int[]> pics = new ArrayList<int[]>();
				for (int[] pic : PICS) {
					if (classid == 0 || pic[1] == classid) {
						pics.add(pic);
					}
				}
				pics.sort("2".equals(order) ? Comparator.comparingInt((int[] pic) -> -pic[2])
						: Comparator.comparingInt((int[] pic) -> -pic[0]));
				StringBuilder json = page(params, pics, "pic");
				if (json == null || classid < 0 || classid > CLASSES.length || !("1".equals(order) || "2".equals(order))) {
					error(exchange, "p, pagesize and typeid must be numbers from 1, classid 0 to " + CLASSES.length + ", order 1 or 2");
					return;
				}
				for (int[] pic : pageOf(params, pics)) {
					String file = "/wallpaper/" + pic[0] + "_" + params.get("typeid") + ".png";
					json.append("{\"title\":\"").append(CLASSES[pic[1] - 1]).append(' ')
							.append(pic[0]).append("\",\"prevurl\":\"http://pic.picserver.example").append(file).append("\"},");
				}
				StubServer.json(exchange, close(json));
			}
		});
		for (final int[] pic : PICS) {
			for (final int type : new int[] { 1, 2 }) {
				server.route("/wallpaper/" + pic[0] + "_" + type + ".png", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						BufferedImage image = type == 1 ? new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
								: new BufferedImage(48, 80, BufferedImage.TYPE_INT_RGB);
						int rgb = Color.HSBtoRGB(pic[0] / (float) PICS.length, 0.5f, 0.8f);
						for (int x = 0; x < image.getWidth(); x++) {
							for (int y = 0; y < image.getHeight(); y++) {
								image.setRGB(x, y, rgb);
							}
						}
						ByteArrayOutputStream png = new ByteArrayOutputStream();
						ImageIO.write(image, "png", png);
						StubServer.send(exchange, 200, "image/png", png.toByteArray());
					}
				});
			}
		}
	}

	/** The answer's head with the total, or null when p, pagesize or typeid is not a number from 1. */
	private static StringBuilder page(Map<String, String> params, List<int[]> all, String list) {
		if (number(params.get("p")) < 1 || number(params.get("pagesize")) < 1 || number(params.get("typeid")) < 1) {
			return null;
		}
		return new StringBuilder("{\"errortype\":0,\"msg\":\"\",\"total\":" + all.size() + ",\"" + list + "\":[");
	}

	private static List<int[]> pageOf(Map<String, String> params, List<int[]> all) {
		int size = number(params.get("pagesize"));
		int from = Math.min(all.size(), (number(params.get("p")) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static String close(StringBuilder json) {
		if (json.charAt(json.length() - 1) == ',') {
			json.setLength(json.length() - 1);
		}
		return json.append("]}").toString();
	}

	private static void error(HttpExchange exchange, String msg) throws IOException {
		StubServer.json(exchange, "{\"errortype\":1,\"msg\":\"" + msg + "\"}");
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
