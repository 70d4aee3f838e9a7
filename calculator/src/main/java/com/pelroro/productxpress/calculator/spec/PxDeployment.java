/*
 * Describes one loaded deployment: its identity, validity dates and kind, the type deployments it
 * uses, and per-root resource selectors that can be read, set or reset.
 */
package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.calculator.spec.data.PxExternalResourceRoot;
import com.pelroro.productxpress.calculator.spec.data.PxResourceSelector;
import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;
import java.util.Date;

public interface PxDeployment 
{
  /**
   * Possible values of type(). PxDeploymentImpl stores whatever int its constructor receives.
   */
  public static final int ENTRY_POINT_DEPLOYMENT = 1;
  public static final int TYPE_DEPLOYMENT = 2;
  public static final int FUNCTION_DEPLOYMENT = 3;
  
  public String id();
  public String name();
  public String version();
  public Date activeDate();
  public Date expiryDate();
  public int type();
  public ArrayList usedTypeDeployments();
  /**
   * Returns a raw ArrayList whose element type is not fixed by the signature.
   */
  public ArrayList externalResourceRoots();
  public PxResourceSelector getResourceSelector(PxExternalResourceRoot root)
    throws PxException;
  public void setResourceSelector(
      PxExternalResourceRoot root, 
      PxResourceSelector selector)
    throws PxException;
  public void resetResourceSelector(
      PxExternalResourceRoot root)
    throws PxException;
  public void addTypeDeployment(PxDeployment typeDeployment)
    throws PxException;
  public void removeTypeDeployment(PxDeployment typeDeployment)
    throws PxException;
  public void optimize()
    throws PxException;
}
