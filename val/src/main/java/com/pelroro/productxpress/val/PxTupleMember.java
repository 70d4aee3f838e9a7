package com.pelroro.productxpress.val;

/**
 * PxTupleMembers are only to be instantiated once per tuple member declaration.
 * The same PxTupleMember instance needs to be referenced by different
 * instances of PxTupleValue that represent individual values for that type.
 */
public class PxTupleMember {
	private PxType m_type;
	private String m_name;
	private int m_index;
	
	/**
	 * The index is this member's position in every tuple value's list; getTupleMemberValue reads
	 * that slot directly.
	 */
	public PxTupleMember(PxType type, String name, int index) {
		m_type = type;
		m_name = name;
		m_index = index;
	}
	
	public PxType getType()	{
		return m_type;
	}
	
	public String getName() {
		return m_name;
	}
	
	public int getIndex() {
		return m_index;
	}
}
