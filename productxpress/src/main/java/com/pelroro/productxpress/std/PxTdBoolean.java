package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdBoolean is a time-dependent container
 * holding a set of PxBooleans. Specifically, the container map
 * a java.util.Date to a PxBoolean.
 */
public class PxTdBoolean extends PxTdValue {
	public PxTdBoolean() {
		super(BOOLEAN_TYPE);
	}
	
	/**
	 * Only PxBooleans reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxBoolean value, java.util.Date when) {
		set(value, when);
	}
}
