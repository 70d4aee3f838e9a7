package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxBoolean contains a single boolean value.
 * It is a comparable element.
 */
public class PxBoolean extends PxScalarValue {
    private boolean m_value;

    public PxBoolean(boolean value) {
	super(BOOLEAN_TYPE);
	m_value = value;
    }

    public final Object getValue() {
	return new Boolean(m_value);
    }

    public final boolean booleanValue() {
	return m_value;
    }

    public final void setValue(boolean value) {
	m_value = value;
    }

    /**
     * Orders true before false, so true compared with false gives -1. A null argument throws
     * ClassCastException.
     */
    public int compareTo(java.lang.Object o) {
	PxBoolean target = (PxBoolean) o;
	if (target == null)
	    throw new ClassCastException();
	if (m_value == target.m_value) {
	    return 0;
	}
	if (m_value == false)
	    return 1;
	else
	    return -1;
    }
}
