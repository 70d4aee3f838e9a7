/*
 * Selects a deployed resource by name or id, optionally narrowed by a version or a date, and keeps
 * all of its state in native code. Each static factory builds an empty wrapper and then calls the
 * matching native construct method, while the copy constructor has native code duplicate another
 * selector. The native accessors report the selection and identification kind and the stored name,
 * id, version and date. Native state is released through destruct, which only finalize calls, so
 * it lives until garbage collection.
 */
package com.pelroro.productxpress.calculator.spec.data;

import java.util.Date;

public class PxResourceSelector {

	/**
	 * Native-side handle; the private constructor sets it to zero, and no Java code here reads it,
	 * leaving its use to the native methods.
	 */
	private long m_cptr;

	/**
	 * Private so that creation goes through the factories, which always follow this empty state
	 * with a native construct call.
	 */
	private PxResourceSelector() {
		m_cptr = 0;
	}

	/**
	 * Duplication happens entirely in native code; the field is not assigned in Java on this path.
	 */
	public PxResourceSelector(PxResourceSelector other) {
		construct(other);
	}

	/**
	 * Ties native cleanup to garbage collection, because there is no public method for releasing a
	 * selector explicitly.
	 */
	@Override
	protected void finalize() {
		destruct();
	}

	/**
	 * Every factory below follows the same two steps, an empty wrapper then one native construct
	 * call, passing its arguments through unchanged.
	 */
	public static PxResourceSelector createForName(String name) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForName(name);
		return result;
	}

	public static PxResourceSelector createForId(String id) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForId(id);
		return result;
	}

	public static PxResourceSelector createForNameAndVersion(String name,
			                                                 String version) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForNameAndVersion(name, version);
		return result;
	}

	public static PxResourceSelector createForIdAndVersion(String id,
			                                               String version) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForIdAndVersion(id, version);
		return result;
	}

	public static PxResourceSelector createForNameAndDate(String name,
			                                              Date date) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForNameAndDate(name, date);
		return result;
	}

	public static PxResourceSelector createForIdAndDate(String id,
			                                             Date date) {
		PxResourceSelector result = new PxResourceSelector();
		result.constructForIdAndDate(id, date);
		return result;
	}

	/**
	 * These accessors read native state; selectionType and identificationType tell which of the
	 * name, id, version or date values the selector was built from.
	 */
	public native PxResourceSelectionType selectionType();

	public native PxResourceIdentificationType identificationType();

	public native String deploymentName();

	public native String deploymentId();

	public native String version();

	public native Date date();

	private native void constructForName(String name);

	private native void constructForId(String id);

	private native void constructForNameAndVersion(String name, 
			                                       String version);

	private native void constructForIdAndVersion(String id, 
			                                     String version);

	private native void constructForNameAndDate(String name, 
			                                    Date date);

	private native void constructForIdAndDate(String id, 
			                                  Date date);

	private native void construct(PxResourceSelector other);

	private native void destruct();

}
