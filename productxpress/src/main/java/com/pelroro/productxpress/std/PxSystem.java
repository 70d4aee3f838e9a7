/*
 * Native static reading and writing of process-wide variables by string key.
 */
package com.pelroro.productxpress.std;

/**
 * Global process configuration.
 */
public class PxSystem {

	public native static String getVariable(String key);

	public native static void setVariable(String key, String value);
}
