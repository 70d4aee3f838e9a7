package com.pelroro.productxpress.calculator.spec;

import com.pelroro.productxpress.std.PxException;

import java.util.Map;

/**
 * Obtained from PxCalculatorHome.getPushCalculator. Requests and responses are XML strings, and
 * the parameter Maps are raw, so their entry types are not checked at compile time. In
 * transformCalculateAndTransform, parameters1 follows the language arguments and parameters2
 * follows xslStylesheetUrl. Keep that order when calling, because both arguments are Maps and
 * swapping them still compiles. transform and transformCalculateAndTransform both take an XSLT
 * namespace, link info XML and a base URL.
 */
public interface PxPushCalculator 
{
  /**
   * If all configuration and containment information is sent with the calculate
   * request and no store callbacks are used, the request is handled by the 
   * pushCalculator.
   * @param requestXml 
   * @throws PxException 
   */
  public String calculate(String requestXml)
    throws PxException;
  /** 
   * Calculates and transforms the request with a single XSLT stylesheet
   * Input: <CalculateAndTransformRequest expandInstances=boolean>
   *      [<StylesheetUrl>,<Deployments>,<InstanceAdditions>,
   *       <InstanceDeletions>,<ValueAssignment>]
   *    </CalculateAndTransformRequest>
   * Output: <CalculateAndTransformResponse>
   *      [<CalculateResponse>]<StylesheetResult>
   *    </CalculateAndTransformResponse>
   * @param xslt 
   * @param requestXml 
   * @throws PxException 
   */
  public String calculateAndTransform(
      String requestXml, 
      String xslt, 
      Map parameters)
      throws PxException;
	/**
   * Transforms either the calculation result or the input language
	 * Input: <TransformRequest 
	 * 					[writeResultToFile=boolean]
	 * 					[applyType=[Calculate|Language|ShallowLanguage|
	 * 										  CalculateAndLanguage|FlatTypes])]
	 *        <CalculateResponse>
	 *      </TransformRequest>
	 * Output: <TransformResponse>
	 * 	      	[fileName=string]
	 * 					[fileSize=long] <stylesheetResult>
	 * 				</TransformResponse>
	 *
   * @param xslStylesheetUrl 
   * @param transformRequestXml 
   * @throws PxException 
   */
	public String transform(
	    String xslStylesheetUrl, String transformRequestXml, 
	    Map parameters, String xsltNamespace, 
	    String linkInfoXml, String baseUrl)
	    throws PxException;
  /** 
   * Calculates, adds Link info, and transforms the request in two stages; the 
   * first stage transforms the input language; the second stage transforms the
   * calculation result
   * Input: <CalculateAndTransformRequest entryPoint=name [linkFile=fileName]>
   *      <ValueAssignment>
   * 		<LanguageStylesheetUrl>
   *        [<StylesheetParameter]
   *      [<AddLinkInfo include-id=boolean</AddLinkInfo>]
   * 		<CalculateStylesheetUrl>
   *    </CalculateAndTransformRequest>
   * Output: <CalculateAndTransformResponse>
   *      <StylesheetResult>
   *     </CalculateAndTransformResponse>
   * @param xsltBase 
   * @param languageXml 
   * @param xslStylesheetUrl 
   * @param xsltNamespace 
   * @param linkInfoXml 
   * @param xsltBaseUrl 
   * @throws PxException 
   */
  public String transformCalculateAndTransform(
      String xsltBase, String languageXml, 
      Map parameters1, String xslStylesheetUrl,
      Map parameters2, String xsltNamespace,
      String linkInfoXml, String xsltBaseUrl)
  throws PxException;
}
