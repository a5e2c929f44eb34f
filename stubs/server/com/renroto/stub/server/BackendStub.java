// Part of the stand-in of the app's backend (it can't be had here): BackendStub.
package com.renroto.stub.server;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renroto.yonhu.bean.JsonBean;
import com.renroto.yonhu.bean.User;
import com.renroto.yonhu.config.Constants;
import com.renroto.yonhu.net.ServiceApi;
import com.renroto.yonhu.util.Dao;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the app's backend: an HTTP server on 127.0.0.1 (port of the yonhu.server setting, i.e.
 * Constants.SERVER_URL) that reads each POSTed form and hands it to the handler registered for the
 * method name at the end of the path. Handlers answer the app's beans, which go back as Gson JSON.
 * A path dir/name whose dir has a file handler (images, downloads, pages) gets that file.
 */
public class BackendStub {
	public interface Handler {
		Object answer(Params p) throws Exception;
	}

	/** The content of the named file, or null when there is none. */
	public interface Content {
		byte[] answer(String name) throws Exception;
	}

	public static final Gson GSON = new Gson();
	private static final Map<String, Handler> HANDLERS = new HashMap<>();
	private static final Map<String, Content> FILES = new HashMap<>();
	private static HttpServer server;

	public static void handle(String method, Handler h) {
		HANDLERS.put(method, h);
	}

	public static void content(String dir, Content f) {
		FILES.put(dir, f);
	}

	/** Seeds the store, registers every endpoint and starts listening; later calls do nothing. */
	public static synchronized void start() {
		if (server != null) return;
		if (HANDLERS.isEmpty()) {
			Store.load();
			content("img", n -> { // the placeholder pictures of stubs/server/img
				File i = new File(Store.DIR, "img/" + n);
				return i.isFile() ? Files.readAllBytes(i.toPath()) : null;
			});
			AccountEndpoints.register();
			OrderEndpoints.register();
			NewsEndpoints.register();
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(Constants.SERVER_URL).getPort()), 0);
		} catch (BindException e) {
			if (Constants.SERVER_URL.equals(System.getProperty("yonhu.stub"))) return; // this JVM serves it already,
			throw new IllegalStateException("port of " + Constants.SERVER_URL + " in use", e); // from another class loader
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", BackendStub::serve);
		server.start();
		System.setProperty("yonhu.stub", Constants.SERVER_URL);
	}

	/** Stops listening (the store is kept), so that calls meet a network failure until start(). */
	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
		System.clearProperty("yonhu.stub");
	}

	private static void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1),
				dir = path.substring(0, path.length() - name.length() - 1);
		Handler h = HANDLERS.get(name);
		Content f = FILES.get(dir.substring(dir.lastIndexOf('/') + 1));
		String type = f == null ? "application/json; charset=UTF-8" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
		int code = 200;
		byte[] b;
		try {
			Params p = new Params(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type"));
			synchronized (Store.class) {
				OrderEndpoints.pass();
				b = f != null ? f.answer(name) : h != null ? GSON.toJson(h.answer(p)).getBytes(StandardCharsets.UTF_8) : null;
			}
			if (b == null) {
				code = 404;
				b = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			b = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", code == 200 ? type : "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	// ---- answers ----

	/** A JsonBean-shaped status: errorcode ("00" = success) and msg. */
	public static JsonObject status(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errorcode", code);
		o.addProperty("msg", msg);
		return o;
	}

	/** A "00" JsonBean whose response is the text. */
	public static JsonBean response(String text) {
		JsonObject o = status("00", "成功");
		o.addProperty("response", text);
		return GSON.fromJson(o, JsonBean.class);
	}

	public static JsonBean ok(String msg) {
		return GSON.fromJson(status("00", msg), JsonBean.class);
	}

	public static JsonBean err(String code, String msg) {
		return GSON.fromJson(status(code, msg), JsonBean.class);
	}

	/** The row as a bean of class c whose jsonBean says "00". */
	public static <T> T bean(Class<T> c, JsonObject row) {
		return GSON.fromJson(with(row.deepCopy(), "jsonBean", status("00", "成功")), c);
	}

	/** A bean of class c that holds only a failed status. */
	public static <T> T fail(Class<T> c, String code, String msg) {
		return GSON.fromJson(obj("jsonBean", status(code, msg)), c);
	}

	/** Page pageNum (from 1) of pageSize rows, all rows without pageSize; each bean says "00". */
	public static <T> List<T> page(Class<T> c, List<JsonObject> rows, Params p) {
		int size = p.i("pageSize", 0), from = size <= 0 ? 0 : (Math.max(1, p.i("pageNum", 1)) - 1) * size;
		List<T> out = new ArrayList<>();
		for (int i = from; i < rows.size() && (size <= 0 || i < from + size); i++) out.add(bean(c, rows.get(i)));
		return out;
	}

	/** The one-element list that marks a failed or empty list: its id key is -11 and it carries the status. */
	public static <T> List<T> dummy(Class<T> c, String idKey, String code, String msg) {
		return List.of(GSON.fromJson(obj(idKey, -11, "jsonBean", status(code, msg)), c));
	}

	// ---- helpers of the endpoint classes ----

	/** Whether the request's field is empty (no filter) or equals the row's key (the same name unless named). */
	public static boolean is(Params p, String field, JsonObject row, String... key) {
		return p.s(field).isEmpty() || p.s(field).equals(Store.str(row, key.length > 0 ? key[0] : field));
	}

	/** Whether the key word is empty or in one of the keys' values. */
	public static boolean has(JsonObject o, String keyWord, String... keys) {
		if (keyWord.isEmpty()) return true;
		for (String k : keys) if (Store.str(o, k).contains(keyWord)) return true;
		return false;
	}

	public static int n(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsInt() : 0;
	}

	public static JsonObject obj(Object... kv) {
		return with(new JsonObject(), kv);
	}

	public static JsonObject with(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A plain web page: the title as heading above the HTML body. */
	public static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** For tests: logs in through ServiceApi and keeps userId/sessionkey where the app keeps them. */
	public static User logIn(Context context, String userName, String passWord) {
		User u = new ServiceApi(context).apiLoginUser(userName, passWord, "");
		Dao dao = Dao.getInstance("user");
		dao.save(context, "userId", u.getUserId() + "");
		dao.save(context, "sessionkey", u.getSessionkey());
		dao.save(context, "mobileNo", u.getMobileNo());
		dao.save(context, "login_state", "true");
		return u;
	}
}
