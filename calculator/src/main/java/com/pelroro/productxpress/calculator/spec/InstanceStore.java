package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFilteredData;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.val.PxCalcValue;

import java.util.ArrayList;
import java.util.Map;

/**
 * The InstanceStore interface is supposed to be implemented in Java by software
 * that calls the Calculator. This interface provides the glue between the Java
 * code and the C++ code of the Calculator. The Calculator will call the methods
 * of the InstanceStore when it needs additional information.
 */
public interface InstanceStore 
{
  /**
   * Every callback declares plain Exception, so implementations may throw checked exceptions of
   * any type.
   */
  public String getDefinition(String instanceId) 
    throws Exception;
  public PxLinkRef getParent(String instanceId) 
    throws Exception;
  /**
   * The raw ArrayList results carry no declared element type, so the compiler checks nothing about
   * what is put in them.
   */
  public ArrayList getChildren(PxLinkRef linkRef) 
    throws Exception;
  public ArrayList getLinkedResources(PxLinkRef linkRef) 
    throws Exception;
  public ArrayList getResourceRoots(String instanceId) 
    throws Exception;
  public String getSelectedValueSource(PxFeatureRef featureRef) 
    throws Exception;
  public ArrayList getValues(PxFeatureRef featureRef) 
    throws Exception;
  /**
   * The only callback with a typed Map: String keys mapped to PxCalcValue. entryPointId names the
   * entry point, in the way loadDeploymentPackage does.
   */
  public PxFilteredData getFilteredData(
      String id, 
      String entryPointId, 
      Map<String, PxCalcValue> map)
  throws Exception;
}
