/*
 * Runtime exception whose native methods test the identifier it was thrown under and give a longer
 * description.
 */
package com.pelroro.productxpress.std;

/**
 * A subclass of RuntimeException
 */
public class PxException extends RuntimeException {
	private long m_cptr;

	public PxException(String message) {
		super(message);
	}

	public native boolean wasThrown(String identifier);
	
	public native String getLongDescription();


	protected void finalize() {
		destruct();
	}
	
	private native void destruct();
	
}
