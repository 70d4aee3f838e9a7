/*
 * Set type that records its element type. It starts with the plain set code and switches to the
 * time-dependent set code when the flag is true.
 */
package com.pelroro.productxpress.val;

class PxSetType extends PxType {
    private PxType m_containedType;

    public PxSetType(PxType containedType, boolean isTimeDependent) {
        super(SET_TYPE);
        if (isTimeDependent) {
            setType(TD_SET_TYPE);
        }
        m_containedType = containedType;
    }

    // *** OVERRIDE FINAL FUNCTIONS ***
    public final PxType containedType() {
        return m_containedType;
    }
}
