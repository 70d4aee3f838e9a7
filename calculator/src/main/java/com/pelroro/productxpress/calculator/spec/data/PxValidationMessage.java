/*
 * Describes one validation result: its id, version, name, integer severity, message text and
 * parameters. The values are fixed at construction and are only read through getters.
 */
package com.pelroro.productxpress.calculator.spec.data;

import java.util.Vector;

public class PxValidationMessage {

	private String m_id;

	private String m_version;

	private String m_name;

	/**
	 * Severity is a plain int and no range is checked here.
	 */
	private int m_severity;

	private String m_message;

	/**
	 * The parameter Vector is held by reference rather than copied.
	 */
	private Vector<PxMessageParameter> m_messageParameters;

	public PxValidationMessage(String id, String version, String name,
			                   int severity, String message,
			                   Vector<PxMessageParameter> messageParameters) {
		m_id = id;
		m_version = version;
		m_name = name;
		m_severity = severity;
		m_message = message;
		m_messageParameters = messageParameters;
	}

	public String getId() {
		return m_id;
	}

	public String getVersion() {
		return m_version;
	}

	public String getName() {
		return m_name;
	}

	public int getSeverity() {
		return m_severity;
	}

	public String getMessage() {
		return m_message;
	}

	public Vector<PxMessageParameter> getMessageParameters() {
		return m_messageParameters;
	}

}
