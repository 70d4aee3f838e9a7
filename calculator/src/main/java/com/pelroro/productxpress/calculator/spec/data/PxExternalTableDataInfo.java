/*
 * Holds the settings of one external table: its name, id, documentation, a database spec string,
 * flags for database storage and preloading, and a cache size. All values are fixed at
 * construction and can only be read back through the accessors.
 */
package com.pelroro.productxpress.calculator.spec.data;

public class PxExternalTableDataInfo {
	
	private String m_name;
	
	private String m_id;
	
	private String m_documentation;
	
	private String m_dbSpec;
	
	private boolean m_inDatabase;
	
	private boolean m_preload;
	
	private int m_cacheSize;

	public PxExternalTableDataInfo(String name,
			                       String id,
			                       String documentation,
								   String dbSpec,
								   boolean inDatabase,
								   boolean preload,
								   int cacheSize) {
		m_name = name;
		m_id = id;
		m_documentation = documentation;
		m_dbSpec = dbSpec;
		m_inDatabase = inDatabase;
		m_preload = preload;
		m_cacheSize = cacheSize;
	}

	public String name() {
		return m_name;
	}

	public String id() {
		return m_id;
	}

	public String documentation() {
		return m_documentation;
	}

	public String dbSpec() {
		return m_dbSpec;
	}

	public boolean inDatabase() {
		return m_inDatabase;
	}
	
	/**
	 * Returns the preload flag given to the constructor; this accessor's name does not follow the
	 * field name the way the others do.
	 */
	public boolean isPreloaded() {
		return m_preload;
	}
	
	public int cacheSize() {
		return m_cacheSize;
	}

}
