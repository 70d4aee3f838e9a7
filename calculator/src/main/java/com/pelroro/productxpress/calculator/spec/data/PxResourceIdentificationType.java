/*
 * Wraps an integer code that says whether a resource is identified by name or by id.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxResourceIdentificationType {

	public static final int v_name = 0;
	
	public static final int v_id = 1;
	
	public static final int v_undefined = 2;
	
	private int m_code = v_undefined;
	
	/**
	 * The code is not range-checked, so v_undefined or any other unknown value makes both isName
	 * and isId return false.
	 */
	public PxResourceIdentificationType(int code) {
		m_code = code;
	}
	
	public boolean isName() {
		return m_code == v_name;
	}
	
	public boolean isId() {
		return m_code == v_id;
	}

}
