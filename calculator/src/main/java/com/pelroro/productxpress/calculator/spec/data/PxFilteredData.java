/*
 * Result of a filtered lookup that records whether a value was found alongside the value itself.
 */
package com.pelroro.productxpress.calculator.spec.data;

import com.pelroro.productxpress.val.PxCalcValue;

public class PxFilteredData {

	private boolean m_isValid;

	private PxCalcValue m_value;

	public PxFilteredData() {
		m_isValid = false;
		m_value = null;
	}
	
	/**
	 * Any value passed here, even null, marks the result valid, so callers must test isValid
	 * rather than checking getValue for null.
	 */
	public PxFilteredData(PxCalcValue value) {
		m_isValid = true;
		m_value = value;
	}

	public boolean isValid() {
		return m_isValid;
	}
	
	public PxCalcValue getValue() {
		return m_value;
	}
	
}
