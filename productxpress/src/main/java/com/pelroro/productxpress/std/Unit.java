/*
 * A pair of a type id and a name, both strings. Ordering compares the type id, then the name, and
 * equals and hashCode use the same two fields.
 */
package com.pelroro.productxpress.std;

public class Unit implements java.lang.Comparable {

    private String m_typeId;
    private String m_name;

    public Unit(String type, String name) {
	m_typeId = new String(type);
	m_name = new String(name);
    }

    /**
     * The integer name is stored as its decimal text, so Unit("t", 5) equals Unit("t", "5").
     */
    public Unit(String type, int name) {
	m_typeId = new String(type);
	m_name = String.valueOf(name);
    }

    public Unit(Unit original) {
	m_typeId = new String(original.getTypeId());
	m_name = new String(original.getName());
    }

    public final String getTypeId() {
	return m_typeId;
    }

    public final String getName() {
	return m_name;
    }

    public final String asString() {
	return m_typeId + ":" + m_name;
    }

    public int compareTo(java.lang.Object o) {
	Unit target = (Unit) o;
	if (target == null)
	    throw new ClassCastException();
	// The type id decides first: ("a", "z") sorts before ("b", "a").
	int c = m_typeId.compareTo(target.m_typeId);
	if (c == 0) {
	    return m_name.compareTo(target.m_name);
	}
	return c;
    }

    public boolean equals(java.lang.Object o) {
	// A null or non-Unit argument throws ClassCastException instead of returning false.
	if (compareTo(o) == 0)
	    return true;
	return false;
    }

    public int hashCode() {
	return 31 * m_typeId.hashCode() + m_name.hashCode();
    }
}
