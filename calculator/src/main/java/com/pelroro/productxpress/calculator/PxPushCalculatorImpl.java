/*
 * The class is package-private, so code outside this package sees it only as the PxPushCalculator
 * returned by getPushCalculator. In the shown code that getter is the one creator, and it runs on
 * the home from instance(), after the constructor has loaded the native libraries.
 */
package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.PxPushCalculator;
import com.pelroro.productxpress.std.PxException;

import java.util.Map;

/**
 * Stateless Java shell. Every operation is native and takes or returns XML as strings.
 * PxCalculatorHomeJNI.getPushCalculator keeps one instance per home.
 */
class PxPushCalculatorImpl 
  implements PxPushCalculator 
{
  /**
   * Empty, so construction needs no native call.
   */
  public PxPushCalculatorImpl() {}

  public native String calculate(String requestXml)
    throws PxException;

  public native String calculateAndTransform(
      String requestXml, 
      String xslt, 
      Map parameters) 
    throws PxException;

  public native String transform(
      String xslStylesheetUrl, 
      String transformRequestXml, 
      Map parameters, 
      String xsltNamespace, 
      String linkInfoXml, 
      String baseUrl) 
    throws PxException;

  public native String transformCalculateAndTransform(
      String xsltBase, 
      String languageXml, 
      Map parameters1, 
      String xslStylesheetUrl, 
      Map parameters2, 
      String xsltNamespace, 
      String linkInfoXml, 
      String xsltBaseUrl) 
    throws PxException;
}
