/*
 * Covers three kinds of work on one session: calculation, where feature references and their
 * values travel as two raw ArrayLists; invalidation, which targets an instance id, a feature
 * reference, a link reference or all filtered data; and metadata lookups that answer with strings,
 * booleans or raw lists. The recorder passed to the five-argument createCalculatorSession overload
 * is the one getRecorder returns. Every method except getId and getRecorder declares PxException,
 * and the two calculate methods also declare PxUserException, so callers must handle both.
 */
package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureValue;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.calculator.spec.data.PxUserException;
import com.pelroro.productxpress.calculator.spec.data.PxValidationRef;
import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;

/**
 * Session bound to the deployment id, root instance id and active date given to
 * createCalculatorSession. Most methods are metadata lookups keyed by a string id.
 */
public interface PxCalculatorSession 
{
  /**
   * Both lists are raw ArrayLists, so element types are not checked at compile time.
   */
  public ArrayList calculateValues(
      ArrayList featureRefs, ArrayList values)
      throws PxException, PxUserException;
  /**
   * Besides PxException, calculation can fail with PxUserException.
   */
  public PxFeatureValue calculateValue(
      PxFeatureRef featureRef, ArrayList featureRefs, ArrayList values)
      throws PxException, PxUserException;
  /**
   * Like the other ArrayList results (calculateValues, evaluatePath, instantiable, instantiables,
   * navigationList, subtypesOf), the returned list is raw, so callers cast its elements.
   */
  public ArrayList validate(PxValidationRef validationRef)
      throws PxException;
  /**
   * Takes a plain instance id string, while invalidateFeature and invalidateLink take typed
   * references.
   */
  public void invalidateInstance(String instanceId)
      throws PxException;
  public void invalidateFeature(PxFeatureRef featureRef)
      throws PxException;
  public void invalidateLink(PxLinkRef linkRef)
      throws PxException;
  /**
   * The only invalidation call with no argument, so it cannot be narrowed to one instance, feature
   * or link.
   */
  public void invalidateAllFilteredData()
      throws PxException;
  public void endInvalidation()
      throws PxException;
  /**
   * Declares PxException, so a failed close reaches the caller as a checked exception.
   */
  public void closeSession()
      throws PxException;

  /**
   * The only lookup that declares no checked exception, so callers are not made to handle
   * PxException here.
   */
  public String getId(String iid);
  public String aggregatedLink(String id)
      throws PxException;
  public String aggregationType(String id)
      throws PxException;
  public boolean allowsSubtypes(String id)
      throws PxException;
  public String componentID(String id)
      throws PxException;
  public String componentType(String id)
      throws PxException;
  public String creationDate(String id)
      throws PxException;
  public String dataType(String id)
      throws PxException;
  public String defaultValue(String id)
      throws PxException;
  public String documentation(String id)
      throws PxException;
  /**
   * Takes an instance id and a path, both strings, in that order; swapping them still compiles.
   */
  public ArrayList evaluatePath(String instanceId, String path)
      throws PxException;
  /**
   * Takes one type id, whereas instantiables takes none.
   */
  public ArrayList instantiable(String typeId)
      throws PxException;
  public ArrayList instantiables()
      throws PxException;
  public boolean isAbstract(String id)
      throws PxException;
  public boolean isDeferred(String id)
      throws PxException;
  /**
   * Takes a deployment id, not a model element id.
   */
  public boolean isEntryPoint(String deploymentId)
      throws PxException;
  public boolean isExternal(String id)
      throws PxException;
  public boolean isFinal(String id)
      throws PxException;
  /**
   * Both arguments are type id strings, so their order is not checked by the compiler; tid comes
   * first and stid second.
   */
  public boolean isInherited(String tid, String stid)
      throws PxException;
  public boolean isInstantiable(String tid)
      throws PxException;
  public boolean isMandatory(String id)
      throws PxException;
  public boolean isMappedHere(String id)
      throws PxException;
  public boolean isPartial(String id)
      throws PxException;
  public boolean isResourceRootCandidate(String tid)
      throws PxException;
  public boolean isTimeDependent(String id)
      throws PxException;
  public boolean isEntered(String id)
      throws PxException;
  public String linkMultiplicity(String id)
      throws PxException;
  public String linkType(String id)
      throws PxException;
  public String mappingPath(String id)
      throws PxException;
  public String mapResultParameterName(String id)
      throws PxException;
  /**
   * navigationId comes before instanceId; as both are strings, a swapped call still compiles.
   */
  public ArrayList navigationList(String navigationId, String instanceId)
      throws PxException;
  public String navigationName(String id)
      throws PxException;
  /**
   * Like getId, takes an iid rather than an id, yet unlike getId it declares PxException.
   */
  public String name(String iid)
      throws PxException;
  public boolean overrides(String id)
      throws PxException;
  public String reduceResultParameterName(String id)
      throws PxException;
  public String remoteMappingMode(String id)
      throws PxException;
  public String shortName(String id)
      throws PxException;
  public ArrayList subtypesOf(String id)
      throws PxException;
  public String symbol(String id)
      throws PxException;
  public String table(String id)
      throws PxException;
  /**
   * The element id comes first and the table property id second; both are strings, so keeping the
   * order is up to the caller.
   */
  public String tablePropertyValue(String id, String tablePropertyId)
      throws PxException;
  public String tagValue(String id)
      throws PxException;
  public String text(String id)
      throws PxException;
  public String typeExtension(String id)
      throws PxException;
  public String valueDomain(String id)
      throws PxException;
  public String valueSourceType(String id)
      throws PxException;
  public String versionNumber(String id)
      throws PxException;
  public String visibility(String id)
      throws PxException;
  /**
   * The only lookup that takes no id argument.
   */
  public String entryPoint()
      throws PxException;
  public void recordMarker(String marker)
      throws PxException;
  /**
   * Returns null when the session was created without a recorder.
   */
  public PxRecorder getRecorder();
}
