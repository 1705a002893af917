package com.obnonia.challenge.parser;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Maps JSON text to objects and back through the fields marked with JsonField, under the
 * annotation's key. Conversion is lenient (numbers, strings and booleans convert into each
 * other); text that can't be read into the asked class gives null, never an exception.
 * Enums are written by name and java.util.Date (and subclasses) as epoch seconds.
 */
public final class JsonParser {

	/**
	 * Date text forms accepted besides numbers; read as UTC when they carry no zone
	 */
	private static final String[] DATE_FORMATS = { "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

	private JsonParser() {
	}

	/**
	 * Reads the JSON text into an instance of the class
	 * 
	 * @return the instance, or null when the text is empty or can't be read into the class
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(Class<T> clazz, String json) {
		try {
			Object value = tokenize(json);
			// Each call starts a fresh parents list, which tracks only the nesting of the current
			// call.
			return value == null ? null : (T) convert(value, clazz, clazz, new ArrayList<Object>());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads a JSON array into a list of elementClass; elements that can't be read are skipped
	 * 
	 * @return a modifiable list, empty when the text is empty or not an array
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <E> List<E> fromJson(Class<? extends List> listClass, Class<E> elementClass, String json) {
		List<E> list = new ArrayList<E>();
		try {
			Object value = tokenize(json);
			if (value instanceof JSONArray) {
				// Elements that fail or convert to null are dropped, so the list may be shorter
				// than the array.
				list = (List<E>) toList((JSONArray) value, elementClass, new ArrayList<Object>());
			}
		} catch (Exception e) {
			// the list stays empty
		}
		return list;
	}

	/**
	 * Reads the value under key of the root JSON object into an instance of the class
	 * 
	 * @return the instance, or null when the key is missing or its value can't be read
	 */
	@SuppressWarnings("unchecked")
	public static <T> T fromJson(String key, Class<T> clazz, String json) {
		try {
			Object root = tokenize(json);
			// A non-object root or a missing key gives null. A key holding JSON null also gives
			// null, through convert.
			if (!(root instanceof JSONObject) || !((JSONObject) root).has(key)) {
				return null;
			}
			Object value = ((JSONObject) root).get(key);
			return (T) convert(value, clazz, clazz, new ArrayList<Object>());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the object as JSON text
	 * 
	 * @return the text, or null for a null object
	 */
	public static String toJson(Object o) {
		if (o == null) {
			return null;
		}
		try {
			Object value = toJsonValue(o);
			if (value instanceof String) {
				// A top-level string must be quoted to be valid JSON; the plain string would lack
				// the quotes.
				return JSONObject.quote((String) value);
			}
			return value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- reading

	private static Object tokenize(String json) throws Exception {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		// Only the first value is read, and text after it is not checked.
		Object value = new JSONTokener(json).nextValue();
		// A JSON null at the root reads as null, like empty text.
		return value == JSONObject.NULL ? null : value;
	}

	/**
	 * Converts a tokenized JSON value into the type. parents holds the objects being filled,
	 * outermost first, to find the enclosing instance of inner classes.
	 */
	private static Object convert(Object value, Class<?> type, Type genericType, List<Object> parents) throws Exception {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (type == String.class || type == CharSequence.class) {
			// A number or boolean becomes its text, so 12 gives "12". An object or array gives its
			// JSON text.
			return value instanceof String ? value : value.toString();
		}
		if (type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class) {
			// Primitive targets are boxed first, so int and Integer take the same path.
			return toPrimitive(value, box(type));
		}
		if (type.isEnum()) {
			return toEnum(value, type);
		}
		if (Date.class.isAssignableFrom(type)) {
			Long millis = toMillis(value);
			return millis == null ? null : newDate(type, millis);
		}
		if (Collection.class.isAssignableFrom(type)) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			Collection<Object> collection = toList((JSONArray) value, elementType(genericType), parents);
			// An interface, an abstract type, or a type the ArrayList already fits gets the
			// ArrayList itself. Any other class is built through its no-arg constructor and
			// filled.
			if (type.isInterface() || Modifier.isAbstract(type.getModifiers()) || type.isInstance(collection)) {
				return collection;
			}
			@SuppressWarnings("unchecked")
			Collection<Object> other = (Collection<Object>) type.getDeclaredConstructor().newInstance();
			other.addAll(collection);
			return other;
		}
		if (type.isArray()) {
			if (!(value instanceof JSONArray)) {
				return null;
			}
			List<Object> items = toList((JSONArray) value, type.getComponentType(), parents);
			// Sized after unreadable elements are dropped, so the array may be shorter than the
			// JSON array.
			Object array = Array.newInstance(type.getComponentType(), items.size());
			for (int i = 0; i < items.size(); i++) {
				Array.set(array, i, items.get(i));
			}
			return array;
		}
		if (type == Object.class) {
			// An Object target gets nested objects and arrays as JSON text, and scalars as
			// tokenized.
			return value instanceof JSONObject || value instanceof JSONArray ? value.toString() : value;
		}
		// A scalar where an object is expected gives null.
		if (!(value instanceof JSONObject)) {
			return null;
		}
		return toObject((JSONObject) value, type, parents);
	}

	private static List<Object> toList(JSONArray array, Class<?> elementType, List<Object> parents) {
		List<Object> list = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			try {
				Object item = convert(array.opt(i), elementType, elementType, parents);
				if (item != null) {
					list.add(item);
				}
			} catch (Exception e) {
				// an element that can't be read is skipped
			}
		}
		return list;
	}

	private static Object toObject(JSONObject json, Class<?> type, List<Object> parents) throws Exception {
		Object instance = newInstance(type, parents);
		// The instance is pushed before its fields are read, so inner-class fields find it as
		// their outer instance. It is popped in finally, so a failure leaves the list balanced.
		parents.add(instance);
		try {
			for (Field field : jsonFields(type)) {
				String key = field.getAnnotation(JsonField.class).value();
				// An absent key leaves the field's initial value. A key holding null sets an
				// object field to null.
				if (!json.has(key)) {
					continue;
				}
				try {
					Object value = convert(json.opt(key), field.getType(), field.getGenericType(), parents);
					// Null cannot go into a primitive field, so such a field keeps its initial
					// value.
					if (value != null || !field.getType().isPrimitive()) {
						field.set(instance, value);
					}
				} catch (Exception e) {
					// a field that can't be read keeps its initial value
				}
			}
		} finally {
			parents.remove(parents.size() - 1);
		}
		return instance;
	}

	/**
	 * Builds an instance through the no-arg constructor; a non-static inner class gets the
	 * nearest enclosing-class instance up the parent chain as its outer instance
	 */
	private static Object newInstance(Class<?> type, List<Object> parents) throws Exception {
		Class<?> outer = type.getEnclosingClass();
		if (outer != null && type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
			Object outerInstance = null;
			// Searches from the innermost parent outward, so the nearest enclosing instance wins.
			for (int i = parents.size() - 1; i >= 0 && outerInstance == null; i--) {
				if (outer.isInstance(parents.get(i))) {
					outerInstance = parents.get(i);
				}
			}
			if (outerInstance == null) {
				// With no such parent, a new outer instance is built, recursively for deeper
				// nesting.
				outerInstance = newInstance(outer, parents);
			}
			// The constructor of a non-static member class takes the outer instance as its first
			// parameter.
			Constructor<?> constructor = type.getDeclaredConstructor(outer);
			constructor.setAccessible(true);
			return constructor.newInstance(outerInstance);
		}
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Object toPrimitive(Object value, Class<?> type) {
		if (type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			if (value instanceof Number) {
				// Any non-zero number is true, so 0.5 gives true.
				return ((Number) value).doubleValue() != 0;
			}
			String text = value.toString().trim();
			// Only true or false in any case, and 1 or 0, are read; other text gives null.
			if (text.equalsIgnoreCase("true") || text.equals("1")) {
				return Boolean.TRUE;
			}
			if (text.equalsIgnoreCase("false") || text.equals("0")) {
				return Boolean.FALSE;
			}
			return null;
		}
		if (type == Character.class) {
			String text = value.toString();
			// Only the first character is kept; empty text gives null.
			return text.length() == 0 ? null : Character.valueOf(text.charAt(0));
		}
		Number number = toNumber(value);
		if (number == null) {
			return null;
		}
		if (type == Integer.class) {
			// Narrowing truncates and wraps: 3.9 gives 3, and 300 read as a Byte gives 44.
			return number.intValue();
		}
		if (type == Long.class) {
			return number.longValue();
		}
		if (type == Double.class) {
			return number.doubleValue();
		}
		if (type == Float.class) {
			return number.floatValue();
		}
		if (type == Short.class) {
			return number.shortValue();
		}
		if (type == Byte.class) {
			return number.byteValue();
		}
		return null;
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number) {
			return (Number) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			try {
				// Long is tried first so large integers keep full precision. Decimal or exponent
				// forms fall back to Double.
				return Long.valueOf(text);
			} catch (NumberFormatException e) {
				try {
					return Double.valueOf(text);
				} catch (NumberFormatException e2) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * By name (exact, then ignoring case); a number through a static valueOf(int) of the enum,
	 * else as the ordinal
	 */
	private static Object toEnum(Object value, Class<?> type) throws Exception {
		Object[] constants = type.getEnumConstants();
		if (value instanceof String) {
			String text = ((String) value).trim();
			for (Object constant : constants) {
				// The exact match is tried first, so names that differ only in case resolve to the
				// exact one.
				if (((Enum<?>) constant).name().equals(text)) {
					return constant;
				}
			}
			for (Object constant : constants) {
				if (((Enum<?>) constant).name().equalsIgnoreCase(text)) {
					return constant;
				}
			}
		}
		Number number = toNumber(value);
		if (number == null) {
			return null;
		}
		try {
			// getMethod finds only a public valueOf(int). The return-type check skips one that
			// returns something else.
			Method valueOf = type.getMethod("valueOf", int.class);
			if (Modifier.isStatic(valueOf.getModifiers()) && valueOf.getReturnType() == type) {
				// Its result is used as is, null included.
				return valueOf.invoke(null, number.intValue());
			}
		} catch (NoSuchMethodException e) {
			// by ordinal below
		}
		int ordinal = number.intValue();
		// Out-of-range ordinals give null, and 2.7 gives the constant at ordinal 2.
		return ordinal >= 0 && ordinal < constants.length ? constants[ordinal] : null;
	}

	/**
	 * Epoch milliseconds of a number (seconds below 1e11, else milliseconds), a numeric or date
	 * text, or a {"sec":..,"usec":..} object
	 */
	private static Long toMillis(Object value) {
		if (value instanceof JSONObject) {
			JSONObject json = (JSONObject) value;
			Number sec = json.has("sec") ? toNumber(json.opt("sec")) : null;
			if (sec == null) {
				return null;
			}
			Number usec = json.has("usec") ? toNumber(json.opt("usec")) : null;
			// For example, sec 1700000000 and usec 250000 give 1700000000250. A usec below 1000
			// adds nothing.
			return sec.longValue() * 1000 + (usec == null ? 0 : usec.longValue() / 1000);
		}
		// Only strings and numbers are tried as numbers; a boolean never becomes a date.
		Number number = value instanceof String || value instanceof Number ? toNumber(value) : null;
		if (number != null) {
			double d = number.doubleValue();
			// Below 1e11 the number counts as seconds. 1e11 seconds is past the year 5000, while
			// 1e11 ms falls in 1973. So 1500000000 gives 1500000000000, and 1.5 gives 1500.
			return Math.abs(d) < 1e11 ? (long) (d * 1000) : (long) d;
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			for (String format : DATE_FORMATS) {
				// SimpleDateFormat is not thread-safe, so each attempt builds its own.
				SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
				// UTC applies only to the forms without XXX; a zone in the text overrides it.
				parser.setTimeZone(TimeZone.getTimeZone("UTC"));
				// Strict parsing, so a month of 13 is rejected rather than rolled into the next
				// year.
				parser.setLenient(false);
				ParsePosition position = new ParsePosition(0);
				Date date = parser.parse(text, position);
				// The whole text must be consumed; otherwise a shorter form could match only the
				// start of a longer text.
				if (date != null && position.getIndex() == text.length()) {
					return date.getTime();
				}
			}
		}
		return null;
	}

	/**
	 * Builds a Date (or subclass) through a (long) or (java.util.Date) constructor, else the
	 * no-arg one and setTime
	 */
	private static Object newDate(Class<?> type, long millis) throws Exception {
		try {
			Constructor<?> constructor = type.getDeclaredConstructor(long.class);
			constructor.setAccessible(true);
			return constructor.newInstance(millis);
		} catch (NoSuchMethodException e) {
			// next form
		}
		try {
			Constructor<?> constructor = type.getDeclaredConstructor(Date.class);
			constructor.setAccessible(true);
			return constructor.newInstance(new Date(millis));
		} catch (NoSuchMethodException e) {
			// next form
		}
		Constructor<?> constructor = type.getDeclaredConstructor();
		constructor.setAccessible(true);
		Date date = (Date) constructor.newInstance();
		date.setTime(millis);
		return date;
	}

	private static Class<?> elementType(Type genericType) {
		if (genericType instanceof ParameterizedType) {
			Type[] arguments = ((ParameterizedType) genericType).getActualTypeArguments();
			if (arguments.length == 1) {
				return rawClass(arguments[0]);
			}
		}
		// A raw collection, or one without a single type argument, reads its elements as Object.
		return Object.class;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		}
		if (type instanceof ParameterizedType) {
			return rawClass(((ParameterizedType) type).getRawType());
		}
		if (type instanceof WildcardType) {
			// A wildcard uses its upper bound, so List<? extends Foo> reads Foo elements.
			return rawClass(((WildcardType) type).getUpperBounds()[0]);
		}
		return Object.class;
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) {
			return Integer.class;
		}
		if (type == long.class) {
			return Long.class;
		}
		if (type == double.class) {
			return Double.class;
		}
		if (type == float.class) {
			return Float.class;
		}
		if (type == boolean.class) {
			return Boolean.class;
		}
		if (type == short.class) {
			return Short.class;
		}
		if (type == byte.class) {
			return Byte.class;
		}
		if (type == char.class) {
			return Character.class;
		}
		return type;
	}

	/**
	 * Instance fields marked with JsonField, superclass fields first
	 */
	private static List<Field> jsonFields(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		// Superclass fields come first, so a subclass field with the same key is handled later and
		// wins, on reading and on writing.
		if (type.getSuperclass() != null && type.getSuperclass() != Object.class) {
			fields.addAll(jsonFields(type.getSuperclass()));
		}
		for (Field field : type.getDeclaredFields()) {
			if (field.isAnnotationPresent(JsonField.class) && !Modifier.isStatic(field.getModifiers())) {
				// Made accessible so private fields can be read and written.
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	// ---------------------------------------------------------------- writing

	private static Object toJsonValue(Object o) throws Exception {
		if (o == null) {
			// Null items in collections and arrays are written as JSON null, which keeps their
			// positions.
			return JSONObject.NULL;
		}
		if (o instanceof String || o instanceof Number || o instanceof Boolean) {
			return o;
		}
		if (o instanceof Character || o instanceof CharSequence) {
			return o.toString();
		}
		if (o instanceof Enum) {
			return ((Enum<?>) o).name();
		}
		if (o instanceof Date) {
			// Milliseconds are dropped: 1500000000999 writes 1500000000, which reads back as
			// 1500000000000.
			return ((Date) o).getTime() / 1000;
		}
		if (o instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<?>) o) {
				array.put(toJsonValue(item));
			}
			return array;
		}
		if (o.getClass().isArray()) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(o); i++) {
				array.put(toJsonValue(Array.get(o, i)));
			}
			return array;
		}
		// Any other object is written through its JsonField fields only; one without them gives
		// {}.
		JSONObject json = new JSONObject();
		for (Field field : jsonFields(o.getClass())) {
			Object value = field.get(o);
			// Null fields are left out rather than written as null.
			if (value != null) {
				json.put(field.getAnnotation(JsonField.class).value(), toJsonValue(value));
			}
		}
		return json;
	}
}
