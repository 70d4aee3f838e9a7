/*
 * Scalar value that wraps a BigDecimal. getValue and bigDecimalValue both return the held object
 * itself, and the three constructors all route through setValue.
 */
package com.pelroro.productxpress.std;

import java.math.BigDecimal;

/**
 * A subclass of PxValue, PxReal contains a single real value.
 * It is a comparable element.
 */
public class PxReal extends PxScalarValue {
	private BigDecimal m_value;

	public PxReal(BigDecimal value) {
		super(REAL_TYPE);
		setValue(value);
	}
	
	/**
	 * new BigDecimal(double) takes the exact binary value, so 0.1 arrives with many extra digits;
	 * the String constructor keeps "0.1" exact.
	 */
	public PxReal(double value) {
		super(REAL_TYPE);
		setValue(new BigDecimal(value));
	}
	
	public PxReal(String value) {
		super(REAL_TYPE);
		setValue(new BigDecimal(value));
	}
	
	public final Object getValue() {
		return m_value;
	}
	
	public final BigDecimal bigDecimalValue() {
		return m_value;
	}
	
	public final void setValue(BigDecimal value) {
		m_value = value;
	}
	
	public int compareTo(java.lang.Object o) {
		PxReal target = (PxReal) o;
		if (target == null)
			throw new ClassCastException();
		// BigDecimal compareTo ignores scale, so 2.0 and 2.00 compare equal.
		return m_value.compareTo(target.m_value);
	}

}
