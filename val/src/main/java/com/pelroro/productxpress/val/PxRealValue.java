/*
 * Holds a BigDecimal as a real-typed value, read through the real getter. A null number prints as
 * "null".
 */
package com.pelroro.productxpress.val;

import java.math.BigDecimal;

class PxRealValue extends PxCalcValue {
    private BigDecimal m_value;

    public PxRealValue(BigDecimal value) {
        super(PxType.realType());
        m_value = value;
    }

    public BigDecimal getRealValue() {
        return m_value;
    }

    public String toString() {
    	return m_value == null ? "null" : m_value.toString();
    }
}
