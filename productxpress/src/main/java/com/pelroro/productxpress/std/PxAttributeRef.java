/*
 * Immutable pair of an instance id and a definition id that together refer to an attribute; both
 * are stored exactly as given.
 */
package com.pelroro.productxpress.std;

/**
 * PxAttributeRef is a reference to an Attribute.
 */
public class PxAttributeRef {
    private String m_instanceId;
    private String m_definitionId;

    public PxAttributeRef(String instanceId, String definitionId) {
        m_instanceId = instanceId;
        m_definitionId = definitionId;
    }

    public String instanceId() {
        return m_instanceId;
    }

    public String definitionId() {
        return m_definitionId;
    }
}
