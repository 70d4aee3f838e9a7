/*
 * Exercises the shared calculator home returned by PxCalculatorHomeJNI.instance(). The tests cover
 * configuration read back through Admin, process-wide variables in PxSystem, loading and unloading
 * deployments, resource selectors, and the ObjectManager session and cache. All tests work on the
 * same singleton, so state such as loaded deployments and configuration carries from one test to
 * the next. For that reason the deployments test unloads everything before and after it runs, and
 * the objectManager test clears the session first. Failures are checked with PxException.wasThrown
 * against an expected error name, not against message text.
 */
package com.pelroro.productxpress.calculator;

import static org.junit.jupiter.api.Assertions.*;

import com.pelroro.productxpress.calculator.spec.PxCalculatorHome;
import com.pelroro.productxpress.calculator.spec.PxDeployment;
import com.pelroro.productxpress.calculator.spec.data.PxExternalResourceRoot;
import com.pelroro.productxpress.calculator.spec.data.PxResourceSelector;
import com.pelroro.productxpress.oms.Handle;
import com.pelroro.productxpress.oms.ObjectManager;
import com.pelroro.productxpress.std.Admin;
import com.pelroro.productxpress.std.PxException;
import com.pelroro.productxpress.std.PxSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeTest {

    /**
     * Package XML for an entry-point deployment whose id is d1 and which has one external resource
     * root. Tests load it with the matching id d1; loading it under a different id is expected to
     * fail with UnknownDeployment.
     */
    static final String DEPLOYMENT = "<Deployment id='d1' name='Motor' version='3' expiryDate='2030-12-31'>"
        + "<ExternalResourceRoot id='r1' name='Rates'/></Deployment>";

    /**
     * Every test instance gets the same home object, as startAndConfigure asserts, so whatever one
     * test loads stays visible to the others.
     */
    private final PxCalculatorHome home = PxCalculatorHomeJNI.instance();

    @Test
    void startAndConfigure() {
        assertSame(home, PxCalculatorHomeJNI.instance());
        // Repeated size elements under Cache are read as an ordered list, and the single-value
        // lookup returns the first of them. The size under Other is kept apart because lookups are
        // made by section name.
        home.initialize("<Calculator><Cache><size>5</size><size>7</size></Cache><Other><size>9</size></Other></Calculator>");
        assertEquals("5", Admin.getString("Cache", "size"));
        assertNull(Admin.getString("Cache", "mode"));
        // The three-argument form returns its default only when the key is absent. For size it
        // still returns the stored 5 rather than the default 1.
        assertEquals("lru", Admin.getString("Cache", "mode", "lru"));
        assertEquals("5", Admin.getString("Cache", "size", "1"));
        assertEquals(Arrays.asList("5", "7"), Admin.getStringList("Cache", "size"));

        // Truncated XML must fail with BadXml. The later lookup still answers 5, so a failed
        // initialize leaves the earlier settings in place.
        PxException x = assertThrows(PxException.class, () -> home.initialize("<Calculator>"));
        assertTrue(x.wasThrown("BadXml"));
        assertFalse(x.wasThrown("UnknownElement"));
        assertTrue(x.getLongDescription().contains("initialize"));
        assertEquals("5", Admin.getString("Cache", "size"));
    }

    @Test
    void systemVariables() {
        // Setting a variable twice replaces its value, and a name that was never set reads as
        // null.
        PxSystem.setVariable("home", "/a");
        PxSystem.setVariable("home", "/b");
        assertEquals("/b", PxSystem.getVariable("home"));
        assertNull(PxSystem.getVariable("unknown"));
    }

    @Test
    void deployments(@TempDir Path dir) throws Exception {
        // Starts from no loaded deployments, so the list comparison below sees only the two loaded
        // here, in load order.
        home.unloadDeploymentPackages();
        Date active = new Date();
        PxDeployment motor = home.loadDeploymentPackage(DEPLOYMENT, active, "d1", "ep");
        Path file = dir.resolve("types.xml");
        // The type attribute in this file marks it as a type deployment, which types.type() is
        // checked against below. This one is loaded through a file URI rather than from a string.
        Files.writeString(file, "<Deployment id='t1' name='Types' type='2'/>");
        PxDeployment types = home.loadDeploymentObject(file.toUri().toString(), active, "t1", "ep");
        assertEquals(Arrays.asList(motor, types), home.getDeployments());
        assertEquals("d1", motor.id());
        assertEquals("Motor", motor.name());
        assertEquals("3", motor.version());
        // The active date comes back as the very object that was passed in. The expiry date is
        // parsed from the XML and compared with the same text parsed by SimpleDateFormat in the
        // default time zone.
        assertSame(active, motor.activeDate());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2030-12-31"), motor.expiryDate());
        assertEquals(PxDeployment.ENTRY_POINT_DEPLOYMENT, motor.type());
        assertEquals(PxDeployment.TYPE_DEPLOYMENT, types.type());
        PxExternalResourceRoot root = (PxExternalResourceRoot) motor.externalResourceRoots().get(0);
        assertEquals("r1", root.id());
        assertEquals("Rates", root.name());
        assertTrue(types.externalResourceRoots().isEmpty());

        // Adding and then removing the same type deployment leaves the used list empty again.
        motor.addTypeDeployment(types);
        assertEquals(List.of(types), motor.usedTypeDeployments());
        motor.removeTypeDeployment(types);
        assertTrue(motor.usedTypeDeployments().isEmpty());

        // Reloading id d1 with version 4 replaces the earlier d1 at its position instead of
        // appending, so the list is again followed by types.
        PxDeployment again = home.loadDeploymentPackage(DEPLOYMENT.replace("'3'", "'4'"), active, "d1", "ep");
        assertEquals(Arrays.asList(again, types), home.getDeployments());
        // The requested id must match the id inside the package XML; d2 does not, so the load
        // fails.
        PxException x = assertThrows(PxException.class, () -> home.loadDeploymentPackage(DEPLOYMENT, active, "d2", "ep"));
        assertTrue(x.wasThrown("UnknownDeployment"));
        // A file that does not exist is reported as BadXml, the same error as malformed content.
        x = assertThrows(PxException.class, () -> home.loadDeploymentObject(dir.resolve("none.xml").toString(), active, "d1", "ep"));
        assertTrue(x.wasThrown("BadXml"));
        home.unloadDeploymentPackages();
        assertTrue(home.getDeployments().isEmpty());
    }

    /**
     * Selection 0, 1 and 2 stand for explicit version, latest version and version active on date.
     * byId decides whether key is expected in deploymentId or in deploymentName, and the other one
     * must be null.
     */
    private static void assertSelector(PxResourceSelector s, int selection, boolean byId, String key, String version, Date date) {
        assertEquals(selection == 0, s.selectionType().isExplicitVersion());
        assertEquals(selection == 1, s.selectionType().isLatestVersion());
        assertEquals(selection == 2, s.selectionType().isVersionActiveOnDate());
        assertEquals(byId, s.identificationType().isId());
        assertEquals(!byId, s.identificationType().isName());
        assertEquals(byId ? null : key, s.deploymentName());
        assertEquals(byId ? key : null, s.deploymentId());
        assertEquals(version, s.version());
        assertEquals(date, s.date());
    }

    @Test
    void resourceSelectors() {
        // A fixed date one day after the epoch.
        Date day = new Date(86400000L);
        assertSelector(PxResourceSelector.createForName("Rates"), 1, false, "Rates", null, null);
        assertSelector(PxResourceSelector.createForId("r7"), 1, true, "r7", null, null);
        assertSelector(PxResourceSelector.createForNameAndVersion("Rates", "2"), 0, false, "Rates", "2", null);
        assertSelector(PxResourceSelector.createForIdAndVersion("r7", "3"), 0, true, "r7", "3", null);
        assertSelector(PxResourceSelector.createForNameAndDate("Rates", day), 2, false, "Rates", null, day);
        PxResourceSelector byDate = PxResourceSelector.createForIdAndDate("r7", day);
        // The copy constructor must keep the date-based, id-based selection of the original
        // selector.
        assertSelector(new PxResourceSelector(byDate), 2, true, "r7", null, day);

        PxDeployment motor = home.loadDeploymentPackage(DEPLOYMENT, new Date(), "d1", "ep");
        PxExternalResourceRoot root = (PxExternalResourceRoot) motor.externalResourceRoots().get(0);
        // A root has no selector until one is set on it.
        assertNull(motor.getResourceSelector(root));
        motor.setResourceSelector(root, byDate);
        // The lookup uses a new root object carrying only id r1 and a null name, so roots are
        // matched by id, not by identity or name.
        assertSelector(motor.getResourceSelector(new PxExternalResourceRoot("r1", null)), 2, true, "r7", null, day);
        motor.resetResourceSelector(root);
        assertNull(motor.getResourceSelector(root));
    }

    @Test
    void objectManager() {
        // Clears the session so objects created in earlier runs do not affect the name lookups
        // below.
        ObjectManager.clearSession();
        Handle saved = ObjectManager.createObjectForRefId("a");
        saved.saveChanges();
        Handle unsaved = ObjectManager.createObjectForRefId("b");
        assertEquals(unsaved, ObjectManager.getNamedObject("b"));
        assertNull(ObjectManager.getNamedObject("c"));
        // The object created first orders before the one created later.
        assertTrue(saved.compareTo(unsaved) < 0);

        // clearCache keeps the unsaved object b findable. refresh then drops the unsaved b and
        // keeps the saved a.
        ObjectManager.clearCache();
        assertEquals(unsaved, ObjectManager.getNamedObject("b"));
        ObjectManager.refresh();
        assertNull(ObjectManager.getNamedObject("b"));
        assertEquals("a", ObjectManager.getNamedObject("a").getRefId());

        ObjectManager.createObjectForRefId("b");
        // clearSession also discards unsaved objects, while the saved handle for a still compares
        // equal to a fresh lookup.
        ObjectManager.clearSession();
        assertNull(ObjectManager.getNamedObject("b"));
        assertEquals(saved, ObjectManager.getNamedObject("a"));
    }
}
