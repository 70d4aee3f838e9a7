package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTdQuantity is a time-dependent container
 * holding a set of PxQuantities. Specifically, the container map
 * a java.util.Date to a PxQuantity.
 */
public class PxTdQuantity extends PxTdValue {
	
	public PxTdQuantity() {
		super(QUANTITY_TYPE);
	}
	
	/**
	 * Only PxQuantities reach the map here; reusing a date replaces its value.
	 */
	public final void setValue(PxQuantity value, java.util.Date when) {
		set(value, when);
	}

}
