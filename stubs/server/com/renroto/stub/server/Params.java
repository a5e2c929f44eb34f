// Part of the stand-in of the app's backend (it can't be had here): Params.
package com.renroto.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The form fields of one request (url-encoded or multipart, UTF-8). */
public class Params {
	private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private final Map<String, String> fields = new HashMap<>();
	/** Uploaded files of a multipart request: field name to content. */
	public final Map<String, byte[]> files = new LinkedHashMap<>();

	Params(byte[] body, String contentType) {
		String type = contentType == null ? "" : contentType;
		if (type.startsWith("multipart/form-data")) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) continue;
				byte[] v = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) files.put(m.group(1), v);
				else fields.put(m.group(1), new String(v, StandardCharsets.UTF_8));
			}
		} else for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	/** The field's text, trimmed; "" when missing or "null". */
	public String s(String name) {
		String v = fields.get(name);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	public int i(String name, int def) {
		try {
			return Integer.parseInt(s(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double d(String name) {
		try {
			return Double.parseDouble(s(name));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
