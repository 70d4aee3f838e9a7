/*
 * Holds an int as an integer-typed value that also answers the real getter, so numeric callers can
 * read it as a BigDecimal.
 */
package com.pelroro.productxpress.val;

import java.math.BigDecimal;

class PxIntegerValue extends PxCalcValue {
    private int m_value;

    public PxIntegerValue(int value) {
        super(PxType.integerType());
        m_value = value;
    }

    public Integer getIntegerValue() {
        return new Integer(m_value);
    }

    public BigDecimal getRealValue() {
        // Conversion from int is exact with scale 0, e.g. 7 becomes 7.
        return new BigDecimal(m_value);
    }

    public String toString() {
    	return Integer.toString(m_value);
    }
}
