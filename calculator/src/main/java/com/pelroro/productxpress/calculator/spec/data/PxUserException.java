/*
 * Unchecked exception carrying a message, a separate message stack string and a vector of message
 * parameters, all stored as passed.
 */
package com.pelroro.productxpress.calculator.spec.data;

import java.util.Vector;

public class PxUserException extends RuntimeException {
	
	private static final long serialVersionUID = 1438621509934779316L;

	private String m_stack;
	
	/**
	 * The caller's Vector is kept by reference, so later changes to it show through
	 * getMessageParameters.
	 */
	private Vector<PxMessageParameter> m_parameters;
	
	public PxUserException(String message,
			               String stack,
			               Vector<PxMessageParameter> parameters) {
		super(message);
		m_stack = stack;
		m_parameters = parameters;
	}

	public String getMessageStack() {
		return m_stack;
	}

	public Vector<PxMessageParameter> getMessageParameters() {
		return m_parameters;
	}

}
