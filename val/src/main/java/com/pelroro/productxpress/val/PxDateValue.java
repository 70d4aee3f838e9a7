/*
 * Holds a Date as a date-typed value, read through the date getter. A null date prints as "null".
 */
package com.pelroro.productxpress.val;

import java.util.Date;

class PxDateValue extends PxCalcValue {
    private Date m_value;

    public PxDateValue(Date value) {
        super(PxType.dateType());
        m_value = value;
    }

    public Date getDateValue() {
        return m_value;
    }

    public String toString() {
    	return m_value == null ? "null" : m_value.toString();
    }
}
