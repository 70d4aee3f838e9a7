/*
 * Wraps an integer code that says how a resource version is chosen: an explicit version, the
 * latest one, or the one active on a date.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxResourceSelectionType {
	
	public static final int v_explicitVersion = 0;
	
	public static final int v_latestVersion = 1;
	
	public static final int v_versionActiveOnDate = 2;
	
	public static final int v_undefined = 3;
	
	private int m_code = v_undefined;
	
	/**
	 * Codes are not checked, so v_undefined or any unknown value makes all three predicates return
	 * false.
	 */
	public PxResourceSelectionType(int code) {
		m_code = code;
	}
	
	public boolean isExplicitVersion() {
		return m_code == v_explicitVersion;
	}
	
	public boolean isLatestVersion() {
		return m_code == v_latestVersion;
	}
	
	public boolean isVersionActiveOnDate() {
		return m_code == v_versionActiveOnDate;
	}

}
