/*
 * Immutable pair of an identifier and a name, set once by the constructor and exposed only through
 * read-only accessors.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxExternalResourceRoot {

	private String m_id;
	
	private String m_name;

	public PxExternalResourceRoot(String id, String name) {
		m_id = id;
		m_name = name;
	}

	public String id() {
		return m_id;
	}

	public String name() {
		return m_name;
	}

}
