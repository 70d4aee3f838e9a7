/*
 * Value holder for one loaded deployment. The constructor fixes the id, name, version, dates and
 * type, and the matching accessors return them as stored. The lists of used type deployments and
 * resource roots, the resource selectors and optimize are all handled in native code.
 */
package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.PxDeployment;
import com.pelroro.productxpress.calculator.spec.data.PxExternalResourceRoot;
import com.pelroro.productxpress.calculator.spec.data.PxResourceSelector;
import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;
import java.util.Date;

class PxDeploymentImpl implements PxDeployment {

  private String m_id;
  private String m_name;
  private String m_version;
  private Date m_activeDate;
  private Date m_expiryDate;

  /**
   * Package-private and non-final, unlike the fields above. type() returns it as given, and the
   * constructor does not check it against the PxDeployment constants 1 to 3.
   */
  int m_type;
  /**
   * The constructor does not set this list or the next one, so both start null. The
   * usedTypeDeployments and externalResourceRoots methods are native and do not read these fields
   * in Java.
   */
  ArrayList m_usedTypeDeployments;
  ArrayList m_externalResourceRoots;

  public PxDeploymentImpl(
      String id, 
      String name, 
      String version, 
      Date activeDate, 
      Date expiryDate, 
      int type) 
  {
    m_id = id;
    m_name = name;
    m_version = version;
    m_activeDate = activeDate;
    m_expiryDate = expiryDate;
    m_type = type;      
  }

  /** {@inheritDoc} */
  public String id() {
    return m_id;
  }

  /** {@inheritDoc} */
  public String name() {
    return m_name;
  }

  /** {@inheritDoc} */
  public String version() {
    return m_version;
  }

  /** {@inheritDoc} */
  public Date activeDate() {
    // Returns the stored Date itself, so a caller that mutates it changes this deployment's active
    // date. expiryDate works the same way.
    return m_activeDate;
  }

  /** {@inheritDoc} */
  public Date expiryDate() {
    return m_expiryDate;
  }

  /** {@inheritDoc} */
  public int type() {
    return m_type;
  }

  /** {@inheritDoc} */
  public native ArrayList usedTypeDeployments();

  /** {@inheritDoc} */
  public native ArrayList externalResourceRoots();

  /** {@inheritDoc} */
  public native PxResourceSelector getResourceSelector(PxExternalResourceRoot root)
    throws PxException;

  /** {@inheritDoc} */
  public native void setResourceSelector(
      PxExternalResourceRoot root, 
      PxResourceSelector selector)
    throws PxException;

  /** {@inheritDoc} */
  public native void resetResourceSelector(PxExternalResourceRoot root)
    throws PxException;

  /** {@inheritDoc} */
  public native void addTypeDeployment(PxDeployment deployment)
    throws PxException;

  /** {@inheritDoc} */
  public native void removeTypeDeployment(PxDeployment deployment)
    throws PxException;

  /** {@inheritDoc} */
  public native void optimize()
    throws PxException;
}
