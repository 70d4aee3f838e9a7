/*
 * Java side of one native calculator session. Nearly every method is native, and the Java object
 * only holds the instance store, an optional recorder and the m_cptr handle. The methods fall into
 * groups: calculation (calculateValues, calculateValue, validate), invalidation of instances,
 * features, links and filtered data plus endInvalidation, model queries that take id strings and
 * return a string, boolean or raw ArrayList, and closeSession. getRecorder is the only public
 * method with a Java body. When the object is garbage-collected, finalize calls the native
 * destruct.
 */
package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.InstanceStore;
import com.pelroro.productxpress.calculator.spec.PxCalculatorSession;
import com.pelroro.productxpress.calculator.spec.PxRecorder;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureValue;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.calculator.spec.data.PxUserException;
import com.pelroro.productxpress.calculator.spec.data.PxValidationRef;
import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;

/**
 * The class is package-private although its constructors are public, so code outside this package
 * can hold a session only through the PxCalculatorSession interface, as returned by
 * PxCalculatorHome.createCalculatorSession.
 */
class PxCalculatorSessionImpl 
  implements PxCalculatorSession 
{

  /**
   * Stays null when the one-argument constructor is used, and getRecorder then returns null.
   */
  private PxRecorder m_recorder = null;
  /**
   * Holds a strong reference to the store passed in, so the store stays reachable for as long as
   * this session object is.
   */
  private InstanceStore m_instanceStore;
  // native handle, read and written by the JNI layer
  private long m_cptr = 0;

  /**
   * Neither constructor touches m_cptr, so a newly built session has handle 0 until native code
   * sets it.
   */
  public PxCalculatorSessionImpl(InstanceStore instanceStore) {
    m_instanceStore = instanceStore;
  }

  /**
   * Works like the one-argument form but also stores the recorder. Passing null as the recorder
   * gives the same state as the one-argument constructor.
   */
  public PxCalculatorSessionImpl(InstanceStore instanceStore, PxRecorder recorder) {
    m_instanceStore = instanceStore;
    m_recorder = recorder;
  }
   
  /** {@inheritDoc} */
  public native ArrayList calculateValues(
      ArrayList featureRefs, 
      ArrayList values) 
    throws PxException, PxUserException;

  /** {@inheritDoc} */
  public native PxFeatureValue calculateValue(
      PxFeatureRef featureRef, 
      ArrayList featureRefs, 
      ArrayList values) 
    throws PxException, PxUserException;

  /** {@inheritDoc} */
  public native ArrayList validate(PxValidationRef validationRef) 
    throws PxException;

  /** {@inheritDoc} */
  public native void invalidateInstance(String instanceId) 
    throws PxException;

  /** {@inheritDoc} */
  public native void invalidateFeature(PxFeatureRef featureRef) 
    throws PxException;

  /** {@inheritDoc} */
  public native void invalidateLink(PxLinkRef linkRef) 
    throws PxException;

  /** {@inheritDoc} */
  public native void invalidateAllFilteredData() 
    throws PxException;

  /** {@inheritDoc} */
  public native void endInvalidation() 
    throws PxException;

  /** {@inheritDoc} */
  public native void closeSession() 
    throws PxException;

  /** {@inheritDoc} */
  public native String getId(String iid);

  /** {@inheritDoc} */
  public native String aggregatedLink(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String aggregationType(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean allowsSubtypes(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String componentID(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String componentType(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String creationDate(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String dataType(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String defaultValue(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String documentation(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native ArrayList evaluatePath(
      String instanceId, 
      String path) 
      throws PxException;

  /** {@inheritDoc} */
  public native ArrayList instantiable(String typeId) 
    throws PxException;

  /** {@inheritDoc} */
  public native ArrayList instantiables() 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isAbstract(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isDeferred(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isEntryPoint(String deploymentId) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isExternal(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isFinal(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isInherited(String tid, String stid) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isInstantiable(String tid) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isMandatory(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isMappedHere(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isPartial(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isResourceRootCandidate(String tid) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isTimeDependent(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean isEntered(String id)
    throws PxException;
  
  /** {@inheritDoc} */
  public native String linkMultiplicity(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String linkType(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String mappingPath(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String mapResultParameterName(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native ArrayList navigationList(
      String navigationId, 
      String instanceId) 
      throws PxException;

  /** {@inheritDoc} */
  public native String navigationName(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String name(String iid) 
    throws PxException;

  /** {@inheritDoc} */
  public native boolean overrides(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String reduceResultParameterName(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String remoteMappingMode(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String shortName(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native ArrayList subtypesOf(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String symbol(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String table(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String tablePropertyValue(
      String id, 
      String tablePropertyId) 
      throws PxException;

  /** {@inheritDoc} */
  public native String tagValue(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String text(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String typeExtension(String id)
    throws PxException;
  
  /** {@inheritDoc} */
  public native String valueDomain(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String valueSourceType(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String versionNumber(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String visibility(String id) 
    throws PxException;

  /** {@inheritDoc} */
  public native String entryPoint() 
  throws PxException;

  /** {@inheritDoc} */
  public native void recordMarker(String marker)
    throws PxException;

  /** {@inheritDoc} */
  public PxRecorder getRecorder() 
  {
    // Returns the very object given to the constructor, not a copy, or null if none was given.
    return m_recorder;
  }
  
  /**
   * The JVM calls finalize at most once per object, on a finalizer thread, at an unspecified time
   * after the session becomes unreachable. The native release in destruct is therefore tied to
   * garbage collection rather than to closeSession, and it runs whether or not closeSession was
   * called.
   */
  protected void finalize() {
    destruct();
  }

  /**
   * Private, so within Java only finalize calls it. It takes no arguments, so the native side
   * receives nothing but this object.
   */
  private native void destruct();
}
