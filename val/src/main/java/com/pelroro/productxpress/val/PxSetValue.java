/*
 * Holds a list of member values under a set type built from the given element type. The set getter
 * returns that same list.
 */
package com.pelroro.productxpress.val;

import java.util.ArrayList;

class PxSetValue extends PxCalcValue {
    private ArrayList<PxCalcValue> m_value;

    public PxSetValue(PxType containedType, ArrayList<PxCalcValue> value) {
        super(PxType.setType(containedType));
        m_value = value;
    }

    public ArrayList<PxCalcValue> getSetValue() {
        return m_value;
    }
}
