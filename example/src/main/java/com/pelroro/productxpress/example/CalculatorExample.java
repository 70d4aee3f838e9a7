/*
 * Command-line example that reads a configuration file, loads a deployment file, and then
 * calculates and validates one policy instance through a session. The configuration's Example
 * section supplies the deployment id, the entry point, the features to calculate and the
 * validation id, while PolicyStore supplies the instance's stored values. The Admin lookups read
 * the configuration that initialize loaded, so initialize runs first. The session is closed at the
 * end.
 */
package com.pelroro.productxpress.example;

import com.pelroro.productxpress.calculator.PxCalculatorHomeJNI;
import com.pelroro.productxpress.calculator.spec.InstanceStore;
import com.pelroro.productxpress.calculator.spec.PxCalculatorHome;
import com.pelroro.productxpress.calculator.spec.PxCalculatorSession;
import com.pelroro.productxpress.calculator.spec.PxDeployment;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFilteredData;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.calculator.spec.data.PxValidationMessage;
import com.pelroro.productxpress.calculator.spec.data.PxValidationRef;
import com.pelroro.productxpress.std.Admin;
import com.pelroro.productxpress.val.PxCalcValue;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A caller's short program: its own InstanceStore holding one policy, a session on a deployment
 * file, the features that the configuration names calculated, and one validation.
 * Arguments: [configuration file] [deployment file].
 */
public class CalculatorExample
{
  private static final String INSTANCE = "policy1";

  /**
   * The caller's own store: the values it holds for the policy, by feature id.
   */
  static class PolicyStore implements InstanceStore
  {
    /**
     * Maps feature id to value; only premium and holder are present.
     */
    private Map m_values = new HashMap();

    PolicyStore()
    {
      m_values.put("premium", PxCalcValue.createRealValue(new BigDecimal("120.5")));
      m_values.put("holder", PxCalcValue.createStringValue("Jane"));
    }

    public String getDefinition(String instanceId) { return "Policy"; }
    public PxLinkRef getParent(String instanceId) { return null; }
    /**
     * Returns empty lists rather than null, so this store reports no children, linked resources or
     * resource roots.
     */
    public ArrayList getChildren(PxLinkRef linkRef) { return new ArrayList(); }
    public ArrayList getLinkedResources(PxLinkRef linkRef) { return new ArrayList(); }
    public ArrayList getResourceRoots(String instanceId) { return new ArrayList(); }
    public String getSelectedValueSource(PxFeatureRef featureRef) { return null; }

    /**
     * Ignores the instance id and answers by feature id alone; an unknown feature gives an empty
     * list.
     */
    public ArrayList getValues(PxFeatureRef featureRef)
    {
      ArrayList values = new ArrayList();
      if (m_values.containsKey(featureRef.featureId()))
        values.add(m_values.get(featureRef.featureId()));
      return values;
    }

    public PxFilteredData getFilteredData(String id, String entryPointId, Map<String, PxCalcValue> map)
    {
      // Always an invalid result, because this store holds no table data.
      return new PxFilteredData();
    }
  }

  public static void main(String[] args) throws Exception
  {
    // The default paths are relative to the working directory.
    String configuration = args.length > 0 ? args[0] : "example/configuration.xml";
    String deploymentFile = args.length > 1 ? args[1] : "example/deployment.xml";

    PxCalculatorHome home = PxCalculatorHomeJNI.instance();
    // The file's bytes are decoded as UTF-8 and passed in as XML text.
    home.initialize(new String(Files.readAllBytes(Paths.get(configuration)), "UTF-8"));
    PxDeployment deployment = home.loadDeploymentObject(deploymentFile, new Date(),
        Admin.getString("Example", "deployment"), Admin.getString("Example", "entryPoint"));
    System.out.println("deployment: " + deployment.name() + " " + deployment.version());

    // Uses the id of the loaded deployment, so the session opens on the deployment loaded above.
    PxCalculatorSession session = home.createCalculatorSession(deployment.id(), INSTANCE, new Date(), new PolicyStore());
    ArrayList refs = new ArrayList();
    for (Object feature : Admin.getStringList("Example", "feature"))
      refs.add(new PxFeatureRef(INSTANCE, (String) feature));
    // Passes an empty list of given values. Each result prints through its toString as
    // reference=value.
    for (Object value : session.calculateValues(refs, new ArrayList()))
      System.out.println(value);

    String validation = Admin.getString("Example", "validation");
    ArrayList messages = session.validate(new PxValidationRef(INSTANCE, validation));
    // An empty list means the validation passed; otherwise each message is printed with its
    // severity.
    if (messages.isEmpty())
      System.out.println("validation " + validation + ": passed");
    for (Object item : messages) {
      PxValidationMessage message = (PxValidationMessage) item;
      System.out.println("validation " + validation + ": " + message.getMessage() + " (severity " + message.getSeverity() + ")");
    }
    session.closeSession();
  }
}
