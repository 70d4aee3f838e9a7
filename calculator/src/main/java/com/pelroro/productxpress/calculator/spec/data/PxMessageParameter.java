/*
 * Name and value string pair, stored as given, that the exception and validation message types
 * hold in vectors as message parameters.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxMessageParameter {

	private String m_name;
	
	private String m_value;
	
	public PxMessageParameter(String name, String value) {
		m_name = name;
		m_value = value;
	}
	
	public String getName() {
		return m_name;
	}
	
	public String getValue() {
		return m_value;
	}

}
