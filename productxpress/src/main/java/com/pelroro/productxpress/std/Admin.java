package com.pelroro.productxpress.std;

import java.util.ArrayList;

// Admin is a component for application configuration data.
//
public class Admin {


	public native static String getString(String unitName, String variableName);
	
	public native static String getString(String unitName, String variableName, String defaultValue);

	
	/**
	 * Returns a raw ArrayList, so element types are not checked in Java.
	 */
	public native static ArrayList getStringList(String unitName, String variableName);
	
}
