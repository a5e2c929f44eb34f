// Part of the stand-in of the app's backend (it can't be had here): Store.
package com.renroto.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renroto.yonhu.config.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory store of the backend stand-in: named tables of JSON rows, seeded from the *.json files of
 * stubs/server (seed.json and one file a domain; a table found in several files gets all their rows).
 * Row keys are the bean field names (so a row maps onto its bean) plus stand-in keys such as cityId.
 * "{server}" in a seed file stands for the stand-in's own address (Constants.SERVER_URL).
 */
public class Store {
	public static final File DIR = new File("stubs/server");
	private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
	/** SMS codes issued, by phone + "/" + type; captcha texts by imei */
	public static final Map<String, String> CODES = new HashMap<>();
	private static int nextId = 100000;

	/** (Re)reads the seed files: every table back to its seeded rows, no codes. */
	public static synchronized void load() {
		TABLES.clear();
		CODES.clear();
		File[] files = DIR.listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(files);
		for (File f : files) {
			try {
				String text = Files.readString(f.toPath()).replace("{server}", Constants.SERVER_URL);
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
					for (JsonElement x : e.getValue().getAsJsonArray()) rows(e.getKey()).add(x.getAsJsonObject());
			} catch (Exception e) {
				throw new IllegalStateException("cannot read " + f, e);
			}
		}
	}

	/**
	 * The user of a request (its userId field), or null; a sessionkey, when sent, must be the user's current
	 * one (right after registering the app keeps the userId but no sessionkey); without a userId, the sessionkey's user.
	 */
	public static synchronized JsonObject user(Params p) {
		JsonObject u = p.s("userId").isEmpty() && !p.s("sessionkey").isEmpty() ? find("users", "sessionkey", p.s("sessionkey"))
				: find("users", "userId", p.s("userId"));
		return u != null && (p.s("sessionkey").isEmpty() || p.s("sessionkey").equals(str(u, "sessionkey"))) ? u : null;
	}

	/** The user's rows of a table (by userId), oldest first; none without a user. */
	public static synchronized List<JsonObject> own(JsonObject u, String table) {
		return u == null ? new ArrayList<>() : where(table, "userId", str(u, "userId"));
	}

	/** The live rows of a table (created empty when missing). */
	public static synchronized List<JsonObject> rows(String table) {
		return TABLES.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Rows whose key (a dotted path like "hospital.hospitalId" reaches into objects) equals value. */
	public static synchronized List<JsonObject> where(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows(table)) if (str(o, key).equals(value)) out.add(o);
		return out;
	}

	public static synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> l = where(table, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	public static synchronized JsonObject add(String table, JsonObject row) {
		rows(table).add(row);
		return row;
	}

	public static synchronized int nextId() {
		return nextId++;
	}

	/** The value at a dotted path as text; "" when missing or null. */
	public static String str(JsonObject o, String path) {
		JsonElement e = o;
		for (String k : path.split("\\.")) e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) a.add(o);
		return a;
	}
}
