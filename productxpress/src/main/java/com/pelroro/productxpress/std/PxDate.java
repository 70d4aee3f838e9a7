package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxDate contains a single date value.
 * It is a comparable element.
 */
public class PxDate extends PxScalarValue {
	private java.util.Date m_value;

	/**
	 * Cloned so later changes to the caller's Date don't alter this value; a null argument throws
	 * NullPointerException.
	 */
	public PxDate(java.util.Date value) {
		super(DATE_TYPE);
		m_value = (java.util.Date) value.clone();
	}
	
	public final Object getValue() {
		return m_value.clone();
	}
	
	public final java.util.Date dateValue() {
		return (java.util.Date) m_value.clone();
	}
	
	public final void setValue(java.util.Date value) {
		m_value = (java.util.Date) value.clone();
	}
	
	public int compareTo(java.lang.Object o) {
		PxDate target = (PxDate) o;
		if (target == null)
			throw new ClassCastException();
		return m_value.compareTo(target.m_value);
	}

}
