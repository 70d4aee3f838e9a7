/*
 * Holds an instance ID string as an instance-reference value, read through the instance-ID getter.
 * A null ID prints as "null".
 */
package com.pelroro.productxpress.val;

public class PxInstanceReference extends PxCalcValue {
	private String m_instanceId;
	
	public PxInstanceReference(String instanceId) {
		super(PxType.instanceReferenceType());
		m_instanceId = instanceId;
	}
	
	public String getInstanceId() {
		return m_instanceId;
	}
	
	public String toString() {
    	return m_instanceId == null ? "null" : m_instanceId;
    }
}
