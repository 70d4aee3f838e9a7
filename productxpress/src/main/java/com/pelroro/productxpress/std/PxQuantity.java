/*
 * Scalar value that keeps its decimal amount as text beside a unit name. amount() and getValue()
 * rebuild a new BigDecimal on each call, and compareTo orders by unit first, then by amount.
 */
package com.pelroro.productxpress.std;

import java.math.BigDecimal;

/**
 * A subclass of PxValue, PxQuantity contains a single quantity value.
 * It is a comparable element.
 */
public class PxQuantity extends PxScalarValue {

	private String m_amount;
	private String m_unit;
	
	public PxQuantity(BigDecimal amount, String unit) {
		super(QUANTITY_TYPE);
		setValue(amount, unit);
	}
	
	public final Object getValue() {
		return new BigDecimal(m_amount);
	}

	public final BigDecimal amount() {
		return new BigDecimal(m_amount);
	}

	public final String unit() {
		return new String(m_unit);
	}
	
	public final void setValue(BigDecimal amount, String unit) {
		// Storing the text keeps the scale, so 1.50 is rebuilt as 1.50; a null amount throws
		// NullPointerException here.
		m_amount = amount.toString();
		m_unit = unit;
	}
	
	public int compareTo(java.lang.Object o) {
		PxQuantity target = (PxQuantity) o;
		if (target == null)
			throw new ClassCastException();
		// When units differ, the unit strings alone decide the order, so 5 "kg" sorts before 1 "m"
		// whatever the amounts.
		int c = m_unit.compareTo(target.m_unit);
		if (c == 0) {
			return new BigDecimal(m_amount).compareTo(new BigDecimal(target.m_amount));
		}
		return c;
	}

}
