package com.pelroro.productxpress.std;

/**
 * A subclass of PxValue, PxString contains a single string value.
 * It is a comparable element.
 */
public class PxString extends PxScalarValue {

	private String m_value;

	/**
	 * The text is copied into a new String; a null argument throws NullPointerException.
	 */
	public PxString(String value) {
		super(STRING_TYPE);
		m_value = new String(value);
	}
	
	public final Object getValue() {
		return m_value;
	}
	
	public final String stringValue() {
		return m_value;
	}
	
	public final void setValue(String value) {
		m_value = new String(value);
	}

	/**
	 * Compares by UTF-16 code unit, so "Z" sorts before "a".
	 */
	public int compareTo(java.lang.Object o) {
		PxString target = (PxString) o;
		if (target == null)
			throw new ClassCastException();
		return m_value.compareTo(target.m_value);
	}
}
