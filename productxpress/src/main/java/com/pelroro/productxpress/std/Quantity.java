/*
 * Value object that pairs a BigDecimal amount with a Unit. Constructors copy both parts, and
 * ordering, equality and hashing all look at the unit first, then the amount.
 */
package com.pelroro.productxpress.std;

public class Quantity implements java.lang.Comparable {

    private java.math.BigDecimal m_amount;
    private Unit m_unit;

    public Quantity(java.math.BigDecimal amount, Unit unit) {
	// Copying through toString keeps the scale, so 2.50 stays 2.50; a null amount or unit throws
	// NullPointerException.
	m_amount = new java.math.BigDecimal(amount.toString());
	m_unit = new Unit(unit);
    }

    public Quantity(Quantity original) {
	m_amount = new java.math.BigDecimal(original.getAmount().toString());
	m_unit = new Unit(original.getUnit());
    }

    public final java.math.BigDecimal getAmount() {
	return m_amount;
    }

    public final Unit getUnit() {
	return m_unit;
    }

    public final String asString() {
	// For example, 2.50 with unit ("len", "m") gives "2.50:len:m".
	return m_amount.toString() + ":" + m_unit.asString();
    }

    public int compareTo(java.lang.Object o) {
	Quantity target = (Quantity) o;
	if (target == null)
	    throw new ClassCastException();
	int c = m_unit.compareTo(target.m_unit);
	if (c == 0) {
	    // Scale is ignored here, so 1.0 and 1.00 are equal; hashCode strips trailing zeros to
	    // match.
	    return m_amount.compareTo(target.m_amount);
	}
	return c;
    }

    public boolean equals(java.lang.Object o) {
	// A null or non-Quantity argument makes compareTo throw ClassCastException instead of
	// returning false.
	if (compareTo(o) == 0)
	    return true;
	return false;
    }

    /**
     * Agrees with equals: the amount's trailing zeros are dropped, so 1.0 and 1.00 hash alike.
     */
    public int hashCode() {
	return 31 * m_unit.hashCode() + m_amount.stripTrailingZeros().hashCode();
    }
}
