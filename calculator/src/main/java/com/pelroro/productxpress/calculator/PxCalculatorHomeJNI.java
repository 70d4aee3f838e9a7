/*
 * Supplies the single PxCalculatorHome object, whose work is done in native code. The first
 * instance() call builds it, and its constructor loads the native libraries, so get the home
 * through instance() before calling any native method. Every method except instance() and
 * getPushCalculator is native and has no Java body.
 */
package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.InstanceStore;
import com.pelroro.productxpress.calculator.spec.PxCalculatorHome;
import com.pelroro.productxpress.calculator.spec.PxCalculatorSession;
import com.pelroro.productxpress.calculator.spec.PxDeployment;
import com.pelroro.productxpress.calculator.spec.PxLogger;
import com.pelroro.productxpress.calculator.spec.PxPushCalculator;
import com.pelroro.productxpress.calculator.spec.PxRecorder;
import com.pelroro.productxpress.std.PxException;

import java.util.ArrayList;
import java.util.Date;

public class PxCalculatorHomeJNI
    implements PxCalculatorHome 
{
  /**
   * Lazily created singleton, read and written only inside the synchronized instance().
   */
  private static PxCalculatorHome m_instance = null;

  /**
   * Made on the first getPushCalculator call and reused for every later call.
   */
  private PxPushCalculator m_pushCalculator;

  /**
   * Private, so instance() is the only way to build one. If any System.loadLibrary call cannot
   * find its library on java.library.path, it throws UnsatisfiedLinkError. The constructor then
   * aborts, m_instance stays null, and the next instance() call tries the loads again.
   */
  private PxCalculatorHomeJNI() {
    System.loadLibrary("iconv");
    System.loadLibrary("xml2");
    System.loadLibrary("xslt");
    System.loadLibrary("exslt");
    System.loadLibrary("CalculatorJNI");
  }

  /**
   * Locks the class, so when threads race on the first call only one of them runs the constructor,
   * and all of them get the same object.
   */
  public static synchronized PxCalculatorHome instance() {
    if (m_instance == null) {
      m_instance = new PxCalculatorHomeJNI();
    }
    return m_instance;
  }

  /** {@inheritDoc} */
  public native void initialize(String configurationXml) 
    throws PxException;

  /** {@inheritDoc} */
  public native PxCalculatorSession createCalculatorSession(
      String id, String instanceId, Date activeDate, 
      InstanceStore instanceStore) throws PxException;

  /** {@inheritDoc} */
  public native PxCalculatorSession createCalculatorSession(
      String id, String instanceId, Date activeDate, 
      InstanceStore instanceStore, PxRecorder recorder) throws PxException;

  /** {@inheritDoc} */
  public native PxRecorder createRecorder(String name) 
    throws PxException;

  /**
   * Synchronized on this object, so racing first calls still share one PxPushCalculatorImpl, and
   * none is built until it is first asked for.
   */
  public synchronized PxPushCalculator getPushCalculator() {
    if (null == m_pushCalculator)
      m_pushCalculator = new PxPushCalculatorImpl();
    return m_pushCalculator;
  }

  public native PxDeployment loadDeploymentPackage(
      String deploymentXml, Date activeDate, 
      String deploymentId, String entryPointId) 
    throws PxException;

  public native PxDeployment loadDeploymentObject(
      String url, Date activeDate, 
      String deploymentId, String entryPointId) 
    throws PxException;

  public native void unloadDeploymentPackages() throws PxException;

  public native ArrayList getDeployments() throws PxException;

  public native void deployExternalTableData(
      String url, boolean updateCache) throws PxException;

  public native void deployExternalTableData(
      String url, boolean updateCache, 
      String tableName, int activeDate) throws PxException;

  public native void deployExternalTableData(
      String url, boolean updateCache, 
      String tableName, String columnName, int activeDate) throws PxException;

  public native void updateExternalTableData(String url) throws PxException;

  public native void removeExternalTableData(String tableId) throws PxException;

  public native ArrayList deployedExternalTableDataInfo() throws PxException;

  public native void clearGlobalCalculatorCache() throws PxException;

  public native void setTrace(String traceSpec) throws PxException;

  public native void addLogger(PxLogger logger) throws PxException;

  public native void addLoggerForCurrentThread(PxLogger logger) throws PxException;

  public native void removeLogger(PxLogger logger) throws PxException;

  public native void removeAllLoggers() throws PxException;
}
