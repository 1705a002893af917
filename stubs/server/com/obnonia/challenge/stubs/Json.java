package com.obnonia.challenge.stubs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for a JSON library on the stub server's side (the test runtime has none of its own):
 * reads JSON text into LinkedHashMap / ArrayList / String / Long / Double / Boolean / null and
 * writes those back as JSON text.
 */
public final class Json {

	private final String text;
	private int pos;

	private Json(String text) {
		this.text = text;
	}

	/**
	 * Reads one JSON value; throws IllegalArgumentException on malformed text.
	 */
	public static Object parse(String text) {
		Json reader = new Json(text.trim());
		Object value = reader.value();
		reader.skipSpace();
		if (reader.pos != reader.text.length()) {
			throw new IllegalArgumentException("trailing text at " + reader.pos);
		}
		return value;
	}

	/**
	 * Reads a JSON object, or null when the text is not one.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Object> parseObject(String text) {
		try {
			Object value = parse(text);
			return value instanceof Map ? (Map<String, Object>) value : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private Object value() {
		skipSpace();
		if (pos >= text.length()) {
			throw new IllegalArgumentException("unexpected end");
		}
		char c = text.charAt(pos);
		switch (c) {
		case '{':
			return object();
		case '[':
			return array();
		case '"':
			return string();
		case 't':
			expect("true");
			return Boolean.TRUE;
		case 'f':
			expect("false");
			return Boolean.FALSE;
		case 'n':
			expect("null");
			return null;
		default:
			return number();
		}
	}

	private Map<String, Object> object() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		pos++;
		skipSpace();
		if (text.charAt(pos) == '}') {
			pos++;
			return map;
		}
		while (true) {
			skipSpace();
			String key = string();
			skipSpace();
			if (text.charAt(pos++) != ':') {
				throw new IllegalArgumentException("':' expected at " + (pos - 1));
			}
			map.put(key, value());
			skipSpace();
			char c = text.charAt(pos++);
			if (c == '}') {
				return map;
			}
			if (c != ',') {
				throw new IllegalArgumentException("',' expected at " + (pos - 1));
			}
		}
	}

	private List<Object> array() {
		List<Object> list = new ArrayList<Object>();
		pos++;
		skipSpace();
		if (text.charAt(pos) == ']') {
			pos++;
			return list;
		}
		while (true) {
			list.add(value());
			skipSpace();
			char c = text.charAt(pos++);
			if (c == ']') {
				return list;
			}
			if (c != ',') {
				throw new IllegalArgumentException("',' expected at " + (pos - 1));
			}
		}
	}

	private String string() {
		if (text.charAt(pos) != '"') {
			throw new IllegalArgumentException("string expected at " + pos);
		}
		pos++;
		StringBuilder sb = new StringBuilder();
		while (true) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			// Raw control characters such as a tab are kept as they stand, although strict JSON
			// requires them to be escaped inside a string.
			if (c != '\\') {
				sb.append(c);
				continue;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'r': sb.append('\r'); break;
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			// An escape that strict JSON does not define, such as \x, gives the bare character
			// after the backslash here, whereas a conforming parser rejects the text.
			default: sb.append(e);
			}
		}
	}

	private Object number() {
		int start = pos;
		// Any run of sign, digit, dot and exponent characters is passed to Long.valueOf or
		// Double.valueOf. Forms that strict JSON forbids are therefore read instead of rejected,
		// for example +5 as 5, 01 as 1 and 1. as 1.0.
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String n = text.substring(start, pos);
		if (n.isEmpty()) {
			throw new IllegalArgumentException("value expected at " + start);
		}
		if (n.indexOf('.') < 0 && n.indexOf('e') < 0 && n.indexOf('E') < 0) {
			return Long.valueOf(n);
		}
		return Double.valueOf(n);
	}

	private void expect(String word) {
		if (!text.startsWith(word, pos)) {
			throw new IllegalArgumentException(word + " expected at " + pos);
		}
		pos += word.length();
	}

	private void skipSpace() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	/**
	 * Writes maps, iterables, strings, numbers, booleans and null as JSON text; other objects are
	 * written as their toString() in quotes.
	 */
	public static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(value, sb);
		return sb.toString();
	}

	private static void write(Object value, StringBuilder sb) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<?, ?> entry = it.next();
				quote(String.valueOf(entry.getKey()), sb);
				sb.append(':');
				write(entry.getValue(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof Iterable) {
			sb.append('[');
			Iterator<?> it = ((Iterable<?>) value).iterator();
			while (it.hasNext()) {
				write(it.next(), sb);
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append(']');
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (d == Math.rint(d) && Math.abs(d) < 1e15) {
				sb.append((long) d).append(".0");
			} else {
				sb.append(d);
			}
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(value.toString(), sb);
		}
	}

	private static void quote(String s, StringBuilder sb) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	/**
	 * Builds a map from key/value pairs: map("a", 1, "b", 2).
	 */
	public static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Reads a member as text: numbers without a fraction lose their ".0"; null stays null.
	 */
	public static String str(Map<String, ?> map, String key) {
		if (map == null) {
			return null;
		}
		Object value = map.get(key);
		if (value == null) {
			return null;
		}
		if (value instanceof Double && ((Double) value) == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return value.toString();
	}

	/**
	 * Reads a member as a number (number or numeric text); the default when absent or not numeric.
	 */
	public static double num(Map<String, ?> map, String key, double def) {
		String s = str(map, key);
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int integer(Map<String, ?> map, String key, int def) {
		return (int) num(map, key, def);
	}

	public static boolean bool(Map<String, ?> map, String key) {
		String s = str(map, key);
		return s != null && (s.equalsIgnoreCase("true") || s.equals("1"));
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> obj(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value instanceof Map ? (Map<String, Object>) value : null;
	}

	@SuppressWarnings("unchecked")
	public static List<Object> list(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
	}

	/**
	 * The elements of a list that are objects.
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> objects(Map<String, Object> map, String key) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Object o : list(map, key)) {
			if (o instanceof Map) {
				result.add((Map<String, Object>) o);
			}
		}
		return result;
	}
}
