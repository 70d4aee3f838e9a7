package com.pelroro.productxpress.val;

import java.util.ArrayList;
import java.util.Iterator;

class PxTupleValue extends PxCalcValue {
    private ArrayList<PxCalcValue> m_tupleMemberValues;

    public PxTupleValue(PxType type, ArrayList<PxCalcValue> tupleMemberValues) {
        super(type);
        m_tupleMemberValues = tupleMemberValues;
    }

    /**
     * Appends to the shared type's member list and to this value's list, keeping them aligned: the
     * new member's index is the old size, e.g. a third member gets index 2. Other values sharing
     * this type see the new member too, with no value; members this value lacks are filled with null.
     */
    public void addTupleMember(String name, PxCalcValue value) {
        // add a info about the type and name to the PxType object (its member list is modified in place)
    	ArrayList<PxTupleMember> tupleMembers = getType().tupleMembers();
        tupleMembers.add(new PxTupleMember(value.getType(), name, tupleMembers.size()));
        // add a new entry in the ArrayList for the values, at the new member's index
        while (m_tupleMemberValues.size() < tupleMembers.size() - 1) m_tupleMemberValues.add(null);
        m_tupleMemberValues.add(value);
    }

    public PxCalcValue getTupleMemberValue(String name) {
    	for (PxTupleMember member : getType().tupleMembers()) {
    		// Null entries in the member list are skipped, so they match no name.
    		if (member == null) continue;
    		if (member.getName().equals(name)) {
    			return getTupleMemberValue(member);
    		}
    	}
    	return null;
    }

    public PxCalcValue getTupleMemberValue(PxTupleMember member) {
        // get the value at the specified position; null where this value has none
    	if (member.getIndex() >= m_tupleMemberValues.size()) return null;
    	return m_tupleMemberValues.get(member.getIndex());
    }
    
    public String toString() {
    	// Prints like <a=1, b=x>; a member with no value prints as null.
    	String result = "<";
    	boolean containsValue = false;
    	Iterator<PxTupleMember> iter = getType().tupleMembers().iterator();
    	while (iter.hasNext()) {
    		PxTupleMember member = iter.next();
    		if (member == null) continue;
    		if (containsValue) result += ", ";
        	result += member.getName() + "=" + String.valueOf(getTupleMemberValue(member));
        	containsValue = true;
    	}
    	result += ">";
    	return result;
    }
}
