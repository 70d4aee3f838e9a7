/*
 * Tuple type holding a type name and a list of member descriptors, with the plain or
 * time-dependent tuple code. The list is kept by reference, so PxTupleValue.addTupleMember grows
 * it in place for every value that shares this type.
 */
package com.pelroro.productxpress.val;

import java.util.ArrayList;

class PxTupleType extends PxType {
    private String m_name;
    private ArrayList<PxTupleMember> m_tupleMembers;

    public PxTupleType(String name, ArrayList<PxTupleMember> tupleMembers,
            boolean isTimeDependent) {
        super(TUPLE_TYPE);
        if (isTimeDependent) {
            setType(TD_TUPLE_TYPE);
        }
        m_name = name;
        m_tupleMembers = tupleMembers;
    }

    // *** OVERRIDE FINAL FUNCTIONS ***
    public final String tupleTypeName() {
        return m_name;
    }

    public final ArrayList<PxTupleMember> tupleMembers() {
        return m_tupleMembers;
    }
}
