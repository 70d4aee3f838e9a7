/*
 * Runs calculator sessions against a small model and a MapStore that supplies instance values and
 * table rows. Before each test the model is reloaded as s1 and a fresh session is opened on
 * instance p1 with entry point ep and a new store. The tests cover calculating given, stored and
 * defaulted features; deferred cache invalidation; validation messages; model lookups such as
 * inheritance and path navigation; recording; and closing. MODEL and the value helper are also
 * used by TablesTraceAndPushTest.
 */
package com.pelroro.productxpress.calculator;

import static org.junit.jupiter.api.Assertions.*;

import com.pelroro.productxpress.calculator.spec.PxCalculatorHome;
import com.pelroro.productxpress.calculator.spec.PxCalculatorSession;
import com.pelroro.productxpress.calculator.spec.PxDeployment;
import com.pelroro.productxpress.calculator.spec.PxRecorder;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureValue;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.calculator.spec.data.PxMessageParameter;
import com.pelroro.productxpress.calculator.spec.data.PxUserException;
import com.pelroro.productxpress.calculator.spec.data.PxValidationMessage;
import com.pelroro.productxpress.calculator.spec.data.PxValidationRef;
import com.pelroro.productxpress.std.PxException;
import com.pelroro.productxpress.val.PxCalcValue;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class SessionTest {

    /**
     * Model used by every test. premium and holder have no default and come from the store or from
     * given values. zone defaults to north and filters the rates table for rate, and years
     * defaults to 1. check validates holder; Vehicle, Car, Bus and Mini form a type hierarchy; nav
     * follows cars and then wheels.
     */
    static final String MODEL = "<Deployment id='s1' name='Motor' version='7'>"
        + "<Element id='premium' dataType='Real'/>"
        + "<Element id='holder' dataType='String'/>"
        + "<Element id='zone' dataType='String' defaultValue='north'/>"
        + "<Element id='rate' table='rates' filter='zone'/>"
        + "<Element id='years' dataType='Integer' defaultValue='1'/>"
        + "<Element id='check' feature='holder' name='HolderCheck' severity='2'>Holder missing</Element>"
        + "<Element id='Vehicle' componentType='class' isAbstract='true' isInstantiable='true'/>"
        + "<Element id='Car' supertype='Vehicle' isInstantiable='true'/>"
        + "<Element id='Bus' supertype='Vehicle'/>"
        + "<Element id='Mini' supertype='Car' isInstantiable='true' colour='red'/>"
        + "<Element id='nav' path='cars/wheels'/></Deployment>";

    private final PxCalculatorHome home = PxCalculatorHomeJNI.instance();
    private final MapStore store = new MapStore();
    private PxDeployment deployment;
    private PxCalculatorSession session;

    static PxFeatureRef ref(String feature) {
        return new PxFeatureRef("p1", feature);
    }

    /**
     * Calculates one feature of p1 with no given values and returns just the value, or null when
     * nothing supplies one.
     */
    static PxCalcValue value(PxCalculatorSession session, String feature) {
        return session.calculateValue(ref(feature), null, null).getValue();
    }

    @BeforeEach
    void open() {
        deployment = home.loadDeploymentPackage(MODEL, new Date(), "s1", "ep");
        // The session reads from this test's store, so values put into the store are what the
        // calculator sees.
        session = home.createCalculatorSession("s1", "p1", new Date(), store);
    }

    @Test
    void calculate() {
        store.values.put("p1/premium", PxCalcValue.createRealValue(new BigDecimal("100")));
        store.tables.put("rates/north/ep", PxCalcValue.createRealValue(new BigDecimal("0.5")));
        // holder is supplied as a given value, so the store is not consulted for it.
        ArrayList given = new ArrayList(List.of(new PxFeatureValue(ref("holder"), PxCalcValue.createStringValue("Jane"))));
        ArrayList refs = new ArrayList(List.of(ref("holder"), ref("premium"), ref("rate"), ref("years")));
        // Results come back in request order, one per reference.
        ArrayList results = session.calculateValues(refs, given);
        assertEquals(4, results.size());
        assertEquals("PxFeatureRef[p1, holder]=Jane", results.get(0).toString());
        assertEquals("PxFeatureRef[p1, premium]=100", results.get(1).toString());
        assertEquals("PxFeatureRef[p1, rate]=0.5", results.get(2).toString());
        // The rate lookup passed zone's default north as its filter, which forms table key
        // rates/north/ep and yields 0.5.
        assertEquals("north", store.lastFilter.get("zone").getStringValue());
        assertEquals(1, ((PxFeatureValue) results.get(3)).getValue().getIntegerValue());
        // Each result carries the very reference object that was requested.
        assertSame(refs.get(3), ((PxFeatureValue) results.get(3)).getFeatureRef());
        assertEquals(new BigDecimal("100"), value(session, "premium").getRealValue());
        // The given holder value applied only to that call. A later call without given values sees
        // null, because the store holds no holder.
        assertNull(value(session, "holder"));

        // An id that is absent from the model throws PxException with UnknownElement. A store
        // failure instead surfaces as PxUserException, carrying the store's message, the feature
        // reference as message stack, and a feature parameter.
        PxException x = assertThrows(PxException.class, () -> value(session, "unknown"));
        assertTrue(x.wasThrown("UnknownElement"));
        store.failing = "holder";
        PxUserException u = assertThrows(PxUserException.class, () -> value(session, "holder"));
        assertEquals("store down", u.getMessage());
        assertEquals("PxFeatureRef[p1, holder]", u.getMessageStack());
        PxMessageParameter parameter = u.getMessageParameters().get(0);
        assertEquals("feature", parameter.getName());
        assertEquals("holder", parameter.getValue());
    }

    /**
     * Counter for the values written by assertSeenAfter, so each check stores a number that
     * differs from every earlier one.
     */
    private int version;

    /**
     * Checks that invalidation is deferred. After the store changes and the invalidating call
     * runs, the old cached value is still returned; only after endInvalidation is the new value
     * read. The new value is written to both maps under the same key, so the helper works for a
     * stored value and for a table row alike.
     */
    private void assertSeenAfter(String feature, String key, Executable invalidate) throws Throwable {
        String before = value(session, feature).toString();
        store.tables.put(key, PxCalcValue.createIntegerValue(++version));
        store.values.put(key, PxCalcValue.createIntegerValue(version));
        invalidate.execute();
        assertEquals(before, value(session, feature).toString());
        session.endInvalidation();
        assertEquals(version, value(session, feature).getIntegerValue());
    }

    @Test
    void invalidate() throws Throwable {
        store.values.put("p1/premium", PxCalcValue.createIntegerValue(0));
        // The starting values of 0 are cached by the first read in each check.
        store.tables.put("rates/north/ep", PxCalcValue.createIntegerValue(0));
        assertSeenAfter("premium", "p1/premium", () -> session.invalidateFeature(ref("premium")));
        assertSeenAfter("premium", "p1/premium", () -> session.invalidateInstance("p1"));
        // Invalidating link cars of p1 is also expected to make premium of p1 be read again.
        assertSeenAfter("premium", "p1/premium", () -> session.invalidateLink(new PxLinkRef("p1", "cars")));
        assertSeenAfter("rate", "rates/north/ep", () -> session.invalidateAllFilteredData());
        // The three premium checks wrote 1, 2 and 3, and the rate check wrote 4 to the table.
        // Invalidating only table data, an unrelated instance and another feature must leave
        // premium alone, so it stays at the cached 3 rather than 99.
        store.values.put("p1/premium", PxCalcValue.createIntegerValue(99));
        session.invalidateAllFilteredData();
        session.invalidateInstance("p2");
        session.invalidateFeature(ref("rate"));
        session.endInvalidation();
        assertEquals(3, value(session, "premium").getIntegerValue());
    }

    @Test
    void validate() {
        // With no holder in the store the check fails and yields one message. The message carries
        // the validation id, the deployment version, and the name, severity and text from the
        // model, with the instance and the checked feature as parameters.
        List messages = session.validate(new PxValidationRef("p1", "check"));
        assertEquals(1, messages.size());
        PxValidationMessage message = (PxValidationMessage) messages.get(0);
        assertEquals("check", message.getId());
        assertEquals("7", message.getVersion());
        assertEquals("HolderCheck", message.getName());
        assertEquals(2, message.getSeverity());
        assertEquals("Holder missing", message.getMessage());
        assertEquals("instance", message.getMessageParameters().get(0).getName());
        assertEquals("p1", message.getMessageParameters().get(0).getValue());
        assertEquals("holder", message.getMessageParameters().get(1).getValue());
        store.values.put("p1/holder", PxCalcValue.createStringValue("Jane"));
        // Once holder has a value the check passes and returns an empty list.
        assertTrue(session.validate(new PxValidationRef("p1", "check")).isEmpty());
    }

    @Test
    void modelLookups() {
        assertEquals("class", session.componentType("Vehicle"));
        // Car declares no componentType, so the lookup returns null.
        assertNull(session.componentType("Car"));
        assertTrue(session.isAbstract("Vehicle"));
        assertFalse(session.isAbstract("Car"));
        PxDeployment types = home.loadDeploymentPackage(
            "<Deployment id='types' type='2'><Element id='Truck' shortName='lorry' isFinal='true'/></Deployment>", new Date(), "types", "ep");
        // Truck exists only in a type deployment, so the session does not know it until that
        // deployment is added to the session's deployment.
        assertThrows(PxException.class, () -> session.shortName("Truck"));
        deployment.addTypeDeployment(types);
        assertEquals("lorry", session.shortName("Truck"));
        assertTrue(session.isFinal("Truck"));

        assertTrue(session.isInherited("Mini", "Vehicle"));
        assertFalse(session.isInherited("Vehicle", "Mini"));
        // subtypesOf lists only direct subtypes, in model order, so Mini under Car is absent.
        // instantiables lists the elements that set isInstantiable, which leaves out Bus.
        // instantiable of Car gives Car together with its instantiable subtype Mini.
        assertEquals(Arrays.asList("Car", "Bus"), session.subtypesOf("Vehicle"));
        assertEquals(Arrays.asList("Vehicle", "Car", "Mini"), session.instantiables());
        assertEquals(Arrays.asList("Car", "Mini"), session.instantiable("Car"));
        assertEquals("red", session.tablePropertyValue("Mini", "colour"));
        // getId returns the store's definition, and a store exception becomes null here rather
        // than an error.
        assertEquals("def-p1", session.getId("p1"));
        store.failing = "p9";
        assertNull(session.getId("p9"));
        store.children.put("p1/cars", new String[] {"c1", "c2"});
        store.children.put("c1/wheels", new String[] {"w1"});
        store.children.put("c2/wheels", new String[] {"w2", "w3"});
        // The path is followed link by link through the store. p1 has cars c1 and c2, and their
        // wheels give w1, then w2 and w3, concatenated in that order. nav names the same path in
        // the model, so navigationList gives the same result.
        assertEquals(Arrays.asList("w1", "w2", "w3"), session.evaluatePath("p1", "cars/wheels"));
        assertEquals(Arrays.asList("w1", "w2", "w3"), session.navigationList("nav", "p1"));
        // s1 is the entry-point deployment the session was opened on; types is a type deployment.
        assertTrue(session.isEntryPoint("s1"));
        assertFalse(session.isEntryPoint("types"));
        assertEquals("ep", session.entryPoint());
        PxException x = assertThrows(PxException.class, () -> session.isInherited("Plane", "Vehicle"));
        assertTrue(x.wasThrown("UnknownElement"));
    }

    @Test
    void record() throws Exception {
        // A session created without a recorder reports none.
        assertNull(session.getRecorder());
        PxRecorder recorder = home.createRecorder("session-test");
        PxCalculatorSession recorded = home.createCalculatorSession("s1", "p1", new Date(), store, recorder);
        assertSame(recorder, recorded.getRecorder());
        // The file is expected to hold one marker line and one calculate line counting two
        // references. The calculation on the unrecorded session adds nothing to it.
        recorded.recordMarker("start");
        recorded.calculateValues(new ArrayList(List.of(ref("zone"), ref("years"))), null);
        session.calculateValues(new ArrayList(List.of(ref("zone"))), null);
        recorder.stop();
        // The recorder wrote to its name plus .rec, in the working directory.
        File file = new File("session-test.rec");
        assertEquals(List.of("marker start", "calculate 2"), Files.readAllLines(file.toPath()));
        file.delete();
        // A name that contains a path separator is rejected with BadName.
        PxException x = assertThrows(PxException.class, () -> home.createRecorder("logs/run"));
        assertTrue(x.wasThrown("BadName"));
    }

    @Test
    void close() {
        session.closeSession();
        // After closeSession any calculation throws SessionClosed.
        PxException x = assertThrows(PxException.class, () -> value(session, "years"));
        assertTrue(x.wasThrown("SessionClosed"));
        x = assertThrows(PxException.class, () -> home.createCalculatorSession("nope", "p1", new Date(), store));
        assertTrue(x.wasThrown("UnknownDeployment"));
    }
}
