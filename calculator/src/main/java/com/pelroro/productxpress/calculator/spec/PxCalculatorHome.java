package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;
import java.util.Date;

/**
 * Entry point to the Calculator, obtained through PxCalculatorHomeJNI.instance(). Call initialize
 * first, then load deployments, then open sessions with createCalculatorSession. For a recorded
 * session, make the recorder with createRecorder and pass it to the five-argument overload, and
 * the session returns it from getRecorder. The int last parameter of the longer
 * deployExternalTableData overloads is documented as an active date, unlike the Date used
 * elsewhere.
 * unloadDeploymentPackages removes every loaded deployment at once. addLogger registers a logger
 * for the whole thread pool, and addLoggerForCurrentThread registers one for the calling thread
 * only. Only getPushCalculator declares no PxException.
 */
public interface PxCalculatorHome 
{
  /**
   * Initalizes the Calculator.
   * @param calculatorCacheConfigXml content of calculator.xml
   * @throws PxException 
   */
  public void initialize(String calculatorCacheConfigXml)
    throws PxException;
  /** 
   * Creates a new Calculator session.
   * @param id corresponds to deployment->id() 
   * @param instanceId corresponds to iid
   * @param activeDate effectivity date of data
   * @param instanceStore List of calculator callback functions and data
   * @throws PxException 
   */
  public PxCalculatorSession createCalculatorSession(
      String id, String instanceId, Date activeDate, 
      InstanceStore instanceStore)
      throws PxException;
  /** 
   * Creates a new Calculator session with a recorder.
   * @param id corresponds to deployment->id() 
   * @param instanceId corresponds to iid
   * @param activeDate effectivity date of data
   * @param instanceStore List of calculator callback functions and data
   * @param recorder the recorder
   * @throws PxException 
   * @see #createRecorder(String) 
   * @see com.pelroro.productxpress.calculator.spec.PxCalculatorSession#getRecorder()
   */
  public PxCalculatorSession createCalculatorSession(
      String id, String instanceId, Date activeDate, 
      InstanceStore instanceStore, PxRecorder recorder)
      throws PxException;
  /** 
   * Creates a recorder used to record performance data.
   * @param name The name for the recorder. Must not contain path separators.
   * @throws PxException 
   * @see #createCalculatorSession(String, String, Date, InstanceStore, PxRecorder) 
   */
  public PxRecorder createRecorder(String name)
    throws PxException;
  /**
   * @return PxPushCalculator interface 
   */
  public PxPushCalculator getPushCalculator();
  /** 
   * @param deploymentXml OBSOLETE
   * @param activeDate effectivity date of data
   * @param deploymentId id of deployment package
   * @param entryPointId entry point id
   * @throws PxException
   */
  public PxDeployment loadDeploymentPackage(
      String deploymentXml, Date activeDate, 
      String deploymentId, String entryPointId)
      throws PxException;
  /** 
   * @param url DB url
   * @param activeDate effectivity date of data
   * @param deploymentId id of deployment package
   * @param entryPointId entry point id
   * @throws PxException
   */
  public PxDeployment loadDeploymentObject(
      String url, Date activeDate, 
      String deploymentId, String entryPointId)
      throws PxException;
  /** 
   * Unloads all deployment packages
   * @throws PxException
   */
  public void unloadDeploymentPackages()
      throws PxException;
  /** 
   * @return List of loaded deployments
   * @throws PxException
   */
  public ArrayList getDeployments()
      throws PxException;
  /** 
   * Loads data directly into the database.
   * @param url of external data file
   * @param updateCache if true all cache entries bases on the changes data are deleted
   * @throws PxException
   */
  public void deployExternalTableData(
      String url, boolean updateCache)
      throws PxException;
  /** 
   * @param url of external data file
   * @param updateCache if true all cache entries bases on the changes data are deleted
   * @param tableName of deployed table
   * @param activeDate effectivity date of data
   * @throws PxException
   */
  public void deployExternalTableData(
      String url, boolean updateCache, String tableName, int activeDate)
      throws PxException;
  /** 
   * Allows the use a different DB table and columns for a data table
   * @param url of external data file
   * @param updateCache if true all cache entries bases on the changes data are deleted
   * @param tableName of deployed table
   * @param columnName column in the data table
   * @param activeDate effectivity date of data
   * @throws PxException
   */
  public void deployExternalTableData(
      String url, boolean updateCache, 
      String tableName, String columnName, int activeDate)
      throws PxException;
  /** 
   * Updates portions of a data table
   * @param url of external data file
   * @throws PxException
   */
  public void updateExternalTableData(String url)
      throws PxException;
  /** 
   * Deletes a data table
   * @param tableName of deployed table
   * @throws PxException
   */
  public void removeExternalTableData(String tableName)
      throws PxException;
  /**
   * @return List of mappings of the different deployed "columns" into the DB
   */
  public ArrayList deployedExternalTableDataInfo()
      throws PxException;
  /** 
   * Clears the Calculator's cache.
   * @throws PxException
   */
  public void clearGlobalCalculatorCache()
      throws PxException;
  /** 
   * Adds the xcp spec to the calculator trace configuration
   * @param traceSpec e.g. "TRACE-CALC"
   * @throws PxException
   */
  public void setTrace(String traceSpec)
      throws PxException;
  /** 
   * Adds user logger to Calculator thread pool
   * @param logger
   * @throws PxException
   */
  public void addLogger(PxLogger logger)
      throws PxException;
  /** 
   * Adds user logger to current Calculator thread
   * @param logger
   * @throws PxException
   */
  public void addLoggerForCurrentThread(PxLogger logger)
      throws PxException;
  /** 
   * Removes user logger
   * @param logger
   * @throws PxException
   */
  public void removeLogger(PxLogger logger)
      throws PxException;
  /** 
   * Removes all user loggers
   * @throws PxException
   */
  public void removeAllLoggers()
      throws PxException;
}
