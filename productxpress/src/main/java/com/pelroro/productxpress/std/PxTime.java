package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxTime contains a single time value.
 * It is a comparable element.
 */
public class PxTime extends PxScalarValue {
	private java.util.Date m_value;

	/**
	 * Cloned so the caller's Date can change without affecting this value; a null argument throws
	 * NullPointerException.
	 */
	public PxTime(java.util.Date value) {
		super(TIME_TYPE);
		m_value = (java.util.Date) value.clone();
	}
	
	public final Object getValue() {
		return m_value.clone();
	}
	
	public final java.util.Date timeValue() {
		return (java.util.Date) m_value.clone();
	}
	
	public final void setValue(java.util.Date value) {
		m_value = (java.util.Date) value.clone();
	}
	
	/**
	 * Orders chronologically by the full instant; a null argument throws ClassCastException.
	 */
	public int compareTo(java.lang.Object o) {
		PxTime target = (PxTime) o;
		if (target == null)
			throw new ClassCastException();
		return m_value.compareTo(target.m_value);
	}

}
