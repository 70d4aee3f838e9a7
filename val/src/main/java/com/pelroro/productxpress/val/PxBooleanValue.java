/*
 * Wraps a primitive boolean as a boolean-typed calculation value. It answers only the boolean
 * getter and the string form.
 */
package com.pelroro.productxpress.val;

class PxBooleanValue extends PxCalcValue {
    private boolean m_value;

    public PxBooleanValue(boolean value) {
        super(PxType.booleanType());
        m_value = value;
    }

    public Boolean getBooleanValue() {
        return new Boolean(m_value);
    }

    public String toString() {
    	return Boolean.toString(m_value);
    }
}
