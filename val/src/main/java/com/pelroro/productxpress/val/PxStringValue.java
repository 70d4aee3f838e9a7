/*
 * Holds a string as a string-typed value, read through the string getter. A null string prints as
 * "null".
 */
package com.pelroro.productxpress.val;

class PxStringValue extends PxCalcValue {
    private String m_value;

    public PxStringValue(String value) {
        super(PxType.stringType());
        m_value = value;
    }

    public String getStringValue() {
        return m_value;
    }
    
    public String toString() {
    	return m_value == null ? "null" : m_value;
    }
}
