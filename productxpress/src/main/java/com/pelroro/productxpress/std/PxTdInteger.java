package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdInteger is a time-dependent container
 * holding a set of PxIntegers. Specifically, the container map
 * a java.util.Date to a PxInteger.
 */
public class PxTdInteger extends PxTdValue {
	
	public PxTdInteger() {
		super(INTEGER_TYPE);
	}
	
	/**
	 * Only PxIntegers reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxInteger value, java.util.Date when) {
		set(value, when);
	}

}
