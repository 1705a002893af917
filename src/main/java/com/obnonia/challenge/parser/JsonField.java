package com.obnonia.challenge.parser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to mark a field with a name of the json property
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
	/**
	 * Json property name; RUNTIME retention keeps it readable through reflection.
	 */
	public abstract String value();
}
