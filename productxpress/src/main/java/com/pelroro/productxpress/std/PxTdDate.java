package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdDate is a time-dependent container
 * holding a set of PxDates. Specifically, the container map
 * a java.util.Date to a PxDate.
 */
public class PxTdDate extends PxTdValue {
	
	public PxTdDate() {
		super(DATE_TYPE);
	}
	
	/**
	 * Only PxDates reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxDate value, java.util.Date when) {
		set(value, when);
	}

}
