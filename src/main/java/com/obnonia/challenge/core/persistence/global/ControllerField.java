package com.obnonia.challenge.core.persistence.global;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is used to bind the controller variable
 * to the adapter.
 * In the corresponding part, this will be a optimized way
 * to get the data from the controller to the adapter, putting
 * together the client (adapter) and the data source (controller)
 * in only one point.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ControllerField {
	/**
	 * Id of the variable to be used
	 */
	public abstract int value();
}
