package com.pelroro.productxpress.oms;

/**
 * A Handle is used for accessing a persistent object in the OMS.
 * 
 * @see com.pelroro.productxpress.oms.ObjectManager
 *
 */
public interface Handle extends java.lang.Comparable
{
  /**
   * Returns the reference id of the persistent object this handle accesses.
   */
  public String getRefId();

  /**
   * Stores all modified content of the object to the persistent store.
   */
  public void saveChanges();

  public boolean equals(java.lang.Object other);
}
