package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdString is a time-dependent container
 * holding a set of PxStrings. Specifically, the container map
 * a java.util.Date to a PxString.
 */
public class PxTdString extends PxTdValue {
	
	public PxTdString() {
		super(STRING_TYPE);
	}
	
	/**
	 * Only PxStrings reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxString value, java.util.Date when) {
		set(value, when);
	}

}
