/*
 * Binds a calculated value to the feature reference it belongs to, storing both exactly as given.
 */
package com.pelroro.productxpress.calculator.spec.data;

import com.pelroro.productxpress.val.PxCalcValue;

public class PxFeatureValue {

	private PxFeatureRef m_featureRef;

	private PxCalcValue m_value;

	public PxFeatureValue(PxFeatureRef featureRef, PxCalcValue value) {
		m_featureRef = featureRef;
		m_value = value;
	}

	public PxFeatureRef getFeatureRef() {
		return m_featureRef;
	}
	
	public PxCalcValue getValue() {
		return m_value;
	}
	
	/**
	 * Needs a non-null feature ref because it calls toString on it, while a null value is printed
	 * as "null", e.g. PxFeatureRef[i1, f2]=null.
	 */
	@Override
	public String toString() {
		return m_featureRef.toString() + "=" + (m_value == null? "null": m_value.toString());
	}
	
}
