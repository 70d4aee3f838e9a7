/*
 * Identifies a feature within an instance by pairing an instance id with a feature id, and renders
 * both through toString.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxFeatureRef {

	private String m_instanceId;
	
	private String m_featureId;
	
	public PxFeatureRef(String instanceId, String featureId) {
		m_instanceId = instanceId;
		m_featureId = featureId;
	}
	
	public String instanceId() {
		return m_instanceId;
	}
	
	public String featureId() {
		return m_featureId;
	}
	
	/**
	 * String concatenation prints a null id as "null", so ("i1", null) gives PxFeatureRef[i1,
	 * null].
	 */
	@Override
	public String toString() {
		return "PxFeatureRef["+m_instanceId+", "+m_featureId+"]";
	}

}
