/*
 * Points to a validation within an instance by instance id and validation id.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxValidationRef {

	private String m_instanceId;
	
	private String m_validationId;

	public PxValidationRef(String instanceId, String validationId) {
		m_instanceId = instanceId;
		m_validationId = validationId;
	}
	
	public String instanceId() {
		return m_instanceId;
	}
	
	public String validationId() {
		return m_validationId;
	}
	
	/**
	 * Prints both ids, showing null as "null", e.g. PxValidationRef[i1, v7].
	 */
	@Override
	public String toString() {
    	return "PxValidationRef["+m_instanceId+", "+m_validationId+"]";
	}
	
}
