package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdReal is a time-dependent container
 * holding a set of PxReals. Specifically, the container map
 * a java.util.Date to a PxReal.
 */
public class PxTdReal extends PxTdValue {
	public PxTdReal() {
		super(REAL_TYPE);
	}

	/**
	 * Only PxReals reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxReal value, java.util.Date when) {
		set(value, when);
	}
}
