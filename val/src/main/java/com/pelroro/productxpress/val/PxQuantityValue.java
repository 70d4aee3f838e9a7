/*
 * Pairs a BigDecimal amount with a unit string as a quantity-typed value. The amount is read
 * through the real getter.
 */
package com.pelroro.productxpress.val;

import java.math.BigDecimal;

class PxQuantityValue extends PxCalcValue {
    private BigDecimal m_value;
    private String m_unit;

    public PxQuantityValue(BigDecimal value, String unit) {
        super(PxType.quantityType());
        m_value = value;
        m_unit = unit;
    }

    public BigDecimal getRealValue() {
        return m_value;
    }

    public String getUnit() {
        return m_unit;
    }

    public String toString() {
    	// Prints the amount, a space and the unit, e.g. "3.5 kg". A null amount throws
    	// NullPointerException here; a null unit prints as null.
    	return m_value.toString() + " " + m_unit;
    }
}
