/*
 * Turns an object into an URL-encoded form body by reflection.
 */
package com.obnonia.challenge.app.utils;

import android.annotation.SuppressLint;

import com.obnonia.challenge.parser.JsonField;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;

public class JsonConverter {

	@SuppressLint("DefaultLocale")
	private static String capitalize(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	private static String getter(String s, Type type) {
		// Only a primitive boolean gets an "is" getter; a Boolean wrapper field still uses "get".
		return type.toString().equals("boolean") ? "is" + s : "get" + s;
	}

	/**
	 * Only fields declared on the object's own class count, not inherited ones. A field userName
	 * annotated with the name "user_name" is read through getUserName() and written as
	 * user_name=value. Fields are joined with "&". A field whose getter is missing or fails is
	 * printed and skipped.
	 */
	public static String toHttpPostFields(Object obj) {

		StringBuilder sb = new StringBuilder();

		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field f : fields) {

			boolean annotated = f.isAnnotationPresent(JsonField.class);
			try {
				if (annotated) {
					JsonField jf = f.getAnnotation(JsonField.class);
					if (jf != null) {

						String fieldName = f.getName();
						fieldName = capitalize(fieldName);
						String getter = getter(fieldName, f.getType());
						Method m = obj.getClass().getMethod(getter);

						if (m != null) {
							String jsonName = jf.value();
							// The value's toString() is sent, encoded as UTF-8.
							String value = m.invoke(obj).toString();
							// value is encoded (prevents invalid URL
							// characters)
							String encodedValue = URLEncoder.encode(value, "UTF-8");

							// The separator goes before every field but the first one written.
							if (sb.length() > 0) {
								sb.append("&");
							}
							sb.append(jsonName + "=" + encodedValue);
						}
					}
				}
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
		return sb.toString();
	}

}
