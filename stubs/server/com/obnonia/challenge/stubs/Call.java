package com.obnonia.challenge.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the stub server standing in for the app's outside servers: one incoming HTTP request,
 * read the way those servers read it (query string, form fields, a JSON body, multipart parts).
 */
public class Call {

	/**
	 * One multipart part: its name, file name (null for a text part) and bytes.
	 */
	public static class Part {
		public String name;
		public String fileName;
		public byte[] data;

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	public final HttpExchange exchange;
	public final String method;
	public final String path;
	public final Map<String, String> query;
	public final Map<String, String> form = new LinkedHashMap<String, String>();
	public final Map<String, Part> parts = new LinkedHashMap<String, Part>();
	public final byte[] body;
	public final String contentType;

	public Call(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		this.method = exchange.getRequestMethod().toUpperCase();
		this.path = exchange.getRequestURI().getRawPath();
		this.query = decodeForm(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		this.contentType = type == null ? "" : type.toLowerCase();
		this.body = readAll(exchange.getRequestBody());
		if (!method.equals("GET")) {
			if (contentType.startsWith("multipart/")) {
				readMultipart(type);
				for (Part part : parts.values()) {
					if (part.fileName == null) {
						form.put(part.name, part.text());
					}
				}
			} else if (contentType.contains("x-www-form-urlencoded")) {
				form.putAll(decodeForm(bodyText()));
			}
		}
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/**
	 * The body read as a JSON object (null when it is not one).
	 */
	public Map<String, Object> json() {
		return Json.parseObject(bodyText());
	}

	/**
	 * A form field, else a query parameter of that name.
	 */
	public String param(String name) {
		String value = form.get(name);
		return value != null ? value : query.get(name);
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/**
	 * The segments of the path: "/api/posts/5/comments" gives ["api","posts","5","comments"].
	 */
	public String[] segments() {
		String p = path;
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		String[] segments = p.isEmpty() ? new String[0] : p.split("/+");
		for (int i = 0; i < segments.length; i++) {
			segments[i] = decode(segments[i]);
		}
		return segments;
	}

	static Map<String, String> decodeForm(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			map.put(key, value);
		}
		return map;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Splits a multipart/form-data body on its boundary. Two parts may share a name (Kaltura's
	 * fileData): a part with a file name is kept over a text part of the same name.
	 */
	private void readMultipart(String type) {
		String boundary = null;
		for (String piece : type.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				boundary = piece.substring("boundary=".length()).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length;
			if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
				break;
			}
			headerStart += 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			if (headerEnd < 0) {
				break;
			}
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
			if (next < 0) {
				break;
			}
			Part part = new Part();
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			for (String line : headers.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-disposition")) {
					part.name = attribute(line, "name");
					part.fileName = attribute(line, "filename");
				}
			}
			int dataStart = headerEnd + 4;
			part.data = new byte[next - dataStart];
			System.arraycopy(body, dataStart, part.data, 0, part.data.length);
			if (part.name != null) {
				Part old = parts.get(part.name);
				if (old == null || old.fileName == null) {
					parts.put(part.name, part);
				}
			}
			start = next + 2;
		}
	}

	private static String attribute(String line, String name) {
		for (String piece : line.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(name + "=")) {
				String value = piece.substring(name.length() + 1);
				if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
