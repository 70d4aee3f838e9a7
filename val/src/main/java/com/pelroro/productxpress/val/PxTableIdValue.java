/*
 * Holds a table ID string as a table-ID-typed value. It is read through the string getter and
 * prints with a "PxTable@" prefix.
 */
package com.pelroro.productxpress.val;

class PxTableIdValue extends PxCalcValue {
    private String m_value;

    public PxTableIdValue(String value) {
        super(PxType.tableIdType());
        m_value = value;
    }

    public String getStringValue() {
        return m_value;
    }

    public String toString() {
    	return "PxTable@" + m_value;
    }
}
