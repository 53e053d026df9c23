/*
 * Stand-in for the app's server, which can't be had here: a small in-memory server on the JDK's
 * com.sun.net.httpserver, on a free loopback port. It answers what the app asks of
 * App.getPostUrl() + "server/?r=..." with one line of JSON ("statu" 1, or 0 and a "msg"), and knows
 * the user by the session cookie that login sets. It sends no mail (it prints what it would send)
 * and takes no money (an order it makes stays unpaid).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppServer {
	private static final int[][] PLANS = { { 1, 10 }, { 3, 28 }, { 6, 50 }, { 12, 90 } }; // months, price
	private static final String PID = "2088000000000001";
	private static final String ACCOUNT = "pay@aplayer.example";

	private static class User {
		final int id;
		String password;
		final long viptime = System.currentTimeMillis() / 1000;
		final List<JSONObject> favourites = new ArrayList<JSONObject>();

		User(int id, String password) {
			this.id = id;
			this.password = password;
		}
	}

	private final HttpServer http;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>(); // cookie -> user name
	private String version = "1.0";
	private int lastId;

	public AppServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/server/", this::handle);
		http.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public synchronized void addUser(String name, String password) {
		users.put(name, new User(++lastId, password));
	}

	/** Adds a favourite to the user's store and gives its id. */
	public synchronized String addFavourite(String user, String name, String hash, String index, String engineID)
			throws JSONException {
		String id = "" + ++lastId;
		users.get(user).favourites.add(new JSONObject().put("name", name).put("hash", hash).put("index", index)
				.put("ct", System.currentTimeMillis() / 1000).put("engineID", engineID).put("id", id));
		return id;
	}

	public synchronized int countFavourites(String user) {
		return users.get(user).favourites.size();
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> f = form(ex.getRequestURI().getRawQuery());
		f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim()));
		String name = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie")));
		JSONObject answer;
		try {
			answer = answer(ex, f, name, users.get(name));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = (answer + "\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JSONObject answer(HttpExchange ex, Map<String, String> f, String name, User user) throws JSONException {
		String r = f.get("r") + "/" + f.get("do");
		if (r.startsWith("www/user/login/")) {
			User u = users.get(f.get("f[username]"));
			if (u == null || !u.password.equals(f.get("f[password]"))) {
				return refuse("用户名或密码错误");
			}
			String session = UUID.randomUUID().toString();
			sessions.put(session, f.get("f[username]"));
			ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; path=/");
			return ok().put("data", new JSONObject().put("username", f.get("f[username]"))
					.put("viptime", u.viptime).put("isvip", 0));
		} else if (r.startsWith("www/user/register/")) {
			if (users.containsKey(f.get("f[username]"))) {
				return refuse("该用户名已被注册");
			} else if (!f.get("f[password]").equals(f.get("f[repassword]"))) {
				return refuse("两次密码输入不一致");
			}
			addUser(f.get("f[username]"), f.get("f[password]"));
			return ok();
		} else if (r.startsWith("www/user/forgetpwd/")) {
			if (!users.containsKey(f.get("f[username]"))) {
				return refuse("该用户不存在");
			}
			System.out.println("AppServer: would mail " + f.get("f[username]") + " a link to reset the password");
			return ok();
		} else if (r.equals("www/default/pc/appversion")) {
			return ok().put("app", new JSONObject().put("version", version)
					.put("apk", getUrl() + "apk/aplayer-" + version + ".apk"));
		} else if (r.equals("www/default/pc/getRecharge")) {
			JSONArray datas = new JSONArray();
			for (int[] plan : PLANS) {
				datas.put(new JSONObject().put("time", plan[0]).put("price", plan[1]));
			}
			return ok().put("datas", datas);
		} else if (user == null) {
			return refuse("请先登录");
		} else if (r.startsWith("www/user/pwd/")) {
			if (!user.password.equals(f.get("f[password]"))) {
				return refuse("原密码错误");
			} else if (!f.get("f[newpassword]").equals(f.get("f[repassword]"))) {
				return refuse("两次密码输入不一致");
			}
			user.password = f.get("f[newpassword]");
			return ok();
		} else if (r.equals("www/default/pc/fav") && "get".equals(f.get("method"))) {
			return ok().put("datas", new JSONArray(user.favourites));
		} else if (r.equals("www/default/pc/fav") && "del".equals(f.get("method"))) {
			for (JSONObject favourite : user.favourites) {
				if (favourite.getString("id").equals(f.get("id"))) {
					user.favourites.remove(favourite);
					return ok();
				}
			}
			return refuse("该收藏不存在");
		} else if (r.equals("www/user/recharge/recharge")) {
			for (int[] plan : PLANS) {
				if (("" + plan[0]).equals(f.get("f[time]"))) {
					return ok().put("data", order(f, name, user, plan));
				}
			}
			return refuse("没有该充值套餐");
		} else if (r.equals("www/default/pc/getAlipay")) {
			return ok().put("data", new JSONObject().put("pid", PID).put("account", ACCOUNT));
		}
		return refuse("未知请求");
	}

	/** An unpaid order for the plan; payInfo is the order string that the app hands to the payment SDK. */
	private JSONObject order(Map<String, String> f, String name, User user, int[] plan) throws JSONException {
		int id = ++lastId;
		long now = System.currentTimeMillis() / 1000;
		String sn = now + "" + id;
		String payInfo = "partner=\"" + PID + "\"&seller_id=\"" + ACCOUNT + "\"&out_trade_no=\"" + sn
				+ "\"&subject=\"" + f.get("alipay[subject]") + "\"&body=\"" + f.get("alipay[body]")
				+ "\"&total_fee=\"" + plan[1] + "\"";
		System.out.println("AppServer: order " + sn + " of " + name + " for " + plan[0] + " months");
		return new JSONObject().put("money", plan[1]).put("rechargetime", plan[0]).put("createtime", now)
				.put("finishtime", 0).put("uid", user.id).put("step", 0).put("id", id).put("sn", sn)
				.put("payInfo", payInfo);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("statu", 1);
	}

	private static JSONObject refuse(String msg) throws JSONException {
		return new JSONObject().put("statu", 0).put("msg", msg);
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				if (part.trim().startsWith("session=")) {
					return part.trim().substring("session=".length());
				}
			}
		}
		return null;
	}

	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}
}
