package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxInteger contains a single integer value.
 * It is a comparable element.
 */
public class PxInteger extends PxScalarValue {
	private int m_value;

	public PxInteger(int value) {
		super(INTEGER_TYPE);
		m_value = value;
	}

	public final Object getValue() {
		return new Integer(m_value);
	}
	
	public final int intValue() {
		return m_value;
	}
	
	public final void setValue(int value) {
		m_value = value;
	}
	
	/**
	 * A null argument throws ClassCastException.
	 */
	public int compareTo(java.lang.Object o) {
		PxInteger target = (PxInteger) o;
		if (target == null)
			throw new ClassCastException();
		// Only the sign is meaningful: 3 compared with 5 gives a negative number.
		return Integer.compare(m_value, target.m_value);
	}

}
