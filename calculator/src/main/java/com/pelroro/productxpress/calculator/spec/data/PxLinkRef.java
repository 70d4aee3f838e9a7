/*
 * Names a link inside an instance by instance id and link id, with a readable toString.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxLinkRef {

	private String m_instanceId;
	
	private String m_linkId;

	public PxLinkRef(String instanceId, String linkId) {
		m_instanceId = instanceId;
		m_linkId = linkId;
	}

	public String instanceId() {
		return m_instanceId;
	}
	
	public String linkId() {
		return m_linkId;
	}
	
    /**
     * A null link id prints as "null", so ("i1", null) gives PxLink[i1, null]; note that the
     * printed prefix is PxLink.
     */
    @Override
    public String toString() {
    	return "PxLink["+m_instanceId+", "+ (m_linkId==null? "null": m_linkId)+"]";
    }
	
}
