package com.pelroro.productxpress.std;

/**
 * PxAttributeValue contains an Attribute Value. It also contains a reference to
 * the corresponding Attribute through an AttributeRef.
 */
public class PxAttributeValue {
    private PxAttributeRef m_attributeRef;
    private PxValue m_value;

    /**
     * Pairs a value with the reference of its attribute; neither argument is copied.
     */
    public PxAttributeValue(PxAttributeRef attributeRef, PxValue value) {
        m_attributeRef = attributeRef;
        m_value = value;
    }

    public PxAttributeRef getAttributeRef() {
        return m_attributeRef;
    }

    public PxValue getValue() {
        return m_value;
    }
}
