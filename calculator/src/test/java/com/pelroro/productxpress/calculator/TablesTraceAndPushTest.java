/*
 * Covers the home's registry of external table data, the global calculator cache, trace output
 * through registered loggers, and the push calculator, which takes and returns XML text. Table
 * definitions and stylesheets are written into a JUnit temporary directory. Sessions reuse
 * SessionTest.MODEL together with a MapStore. Because the home is one shared object, the table
 * test first removes every deployed table so that its list positions start from an empty registry.
 */
package com.pelroro.productxpress.calculator;

import static org.junit.jupiter.api.Assertions.*;

import com.pelroro.productxpress.calculator.spec.PxCalculatorHome;
import com.pelroro.productxpress.calculator.spec.PxCalculatorSession;
import com.pelroro.productxpress.calculator.spec.PxLogger;
import com.pelroro.productxpress.calculator.spec.PxPushCalculator;
import com.pelroro.productxpress.calculator.spec.data.PxExternalTableDataInfo;
import com.pelroro.productxpress.calculator.spec.data.PxLogInfo;
import com.pelroro.productxpress.std.PxException;
import com.pelroro.productxpress.val.PxCalcValue;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TablesTraceAndPushTest {

    private final PxCalculatorHome home = PxCalculatorHomeJNI.instance();
    private final MapStore store = new MapStore();
    @TempDir
    Path dir;

    /**
     * Writes a one-element table definition file and returns its path. Documentation and preload
     * are fixed; only id, name and cache size vary between calls.
     */
    private String table(String file, String id, String name, String cacheSize) throws Exception {
        Path path = dir.resolve(file);
        Files.writeString(path, "<Table id='" + id + "' name='" + name + "' documentation='Rates by zone' preload='true' cacheSize='" + cacheSize + "'/>");
        return path.toString();
    }

    private PxCalculatorSession session() {
        home.loadDeploymentPackage(SessionTest.MODEL, new Date(), "s1", "ep");
        return home.createCalculatorSession("s1", "p1", new Date(), store);
    }

    @Test
    void externalTableData() throws Exception {
        // Removes tables left by other tests, so the positions checked below are 0, 1 and 2 in
        // deploy order.
        for (Object info : home.deployedExternalTableDataInfo())
            home.removeExternalTableData(((PxExternalTableDataInfo) info).id());
        home.deployExternalTableData(table("t1.xml", "t1", "Rates", "10"), false);
        home.deployExternalTableData(table("t2.xml", "t2", "Zones", "5"), false, "ZONES", 20240101);
        home.deployExternalTableData(table("t3.xml", "t3", "Ages", "5"), false, "AGES", "AGE", 20240101);
        List infos = home.deployedExternalTableDataInfo();
        PxExternalTableDataInfo first = (PxExternalTableDataInfo) infos.get(0);
        assertEquals("Rates", first.name());
        assertEquals("t1", first.id());
        assertEquals("Rates by zone", first.documentation());
        // Without a database name the spec falls back to the table id. The four-argument form uses
        // the name it is given, and the five-argument form joins its two names with a dot, giving
        // AGES.AGE.
        assertEquals("t1", first.dbSpec());
        assertTrue(first.isPreloaded() && first.inDatabase());
        assertEquals(10, first.cacheSize());
        assertEquals("ZONES", ((PxExternalTableDataInfo) infos.get(1)).dbSpec());
        assertEquals("AGES.AGE", ((PxExternalTableDataInfo) infos.get(2)).dbSpec());

        // The update matches by the id inside the file, t2, and replaces its name and cache size
        // in place, so it stays at position 1.
        home.updateExternalTableData(table("t2b.xml", "t2", "Regions", "8"));
        PxExternalTableDataInfo updated = (PxExternalTableDataInfo) home.deployedExternalTableDataInfo().get(1);
        assertEquals("Regions", updated.name());
        assertEquals(8, updated.cacheSize());
        home.removeExternalTableData("t1");
        // Removing t1 moves t2 to the front.
        assertEquals("t2", ((PxExternalTableDataInfo) home.deployedExternalTableDataInfo().get(0)).id());
        // Removing or updating an id that is not deployed fails with UnknownTable.
        assertTrue(assertThrows(PxException.class, () -> home.removeExternalTableData("t1")).wasThrown("UnknownTable"));
        String unknown = table("t9.xml", "t9", "None", "1");
        assertTrue(assertThrows(PxException.class, () -> home.updateExternalTableData(unknown)).wasThrown("UnknownTable"));
    }

    @Test
    void cacheIsClearedGloballyOrByADeploy() throws Exception {
        PxCalculatorSession session = session();
        store.values.put("p1/premium", PxCalcValue.createIntegerValue(1));
        // The first read caches 1. Deploying a table without the flag leaves that cache alone, so
        // the store's 2 is not seen until clearGlobalCalculatorCache runs.
        assertEquals(1, SessionTest.value(session, "premium").getIntegerValue());
        store.values.put("p1/premium", PxCalcValue.createIntegerValue(2));
        home.deployExternalTableData(table("t4.xml", "t4", "Rates", "1"), false);
        assertEquals(1, SessionTest.value(session, "premium").getIntegerValue());
        home.clearGlobalCalculatorCache();
        assertEquals(2, SessionTest.value(session, "premium").getIntegerValue());
        store.values.put("p1/premium", PxCalcValue.createIntegerValue(3));
        // Deploying with true clears the cache as part of the deploy, so the new value 3 is read
        // at once.
        home.deployExternalTableData(table("t4.xml", "t4", "Rates", "1"), true);
        assertEquals(3, SessionTest.value(session, "premium").getIntegerValue());
    }

    @Test
    void traceAndLoggers() throws Exception {
        PxCalculatorSession session = session();
        Vector<PxLogInfo> all = new Vector<PxLogInfo>(), mine = new Vector<PxLogInfo>();
        PxLogger toAll = all::add, toMine = mine::add;
        // The trace context set here is expected on each trace entry.
        home.setTrace("TRACE-CALC");
        home.addLogger(toAll);
        home.addLoggerForCurrentThread(toMine);
        // The calculation runs on another thread, so only the logger for all threads receives its
        // entry; the thread-local logger was registered for the test thread.
        Thread other = new Thread(() -> SessionTest.value(session, "years"));
        other.start();
        other.join();
        assertEquals(1, all.size());
        assertTrue(mine.isEmpty());
        PxLogInfo info = all.get(0);
        assertEquals("TRACE-CALC", info.getContext());
        // One calculation of years produces one trace entry, whose text is the feature and its
        // default value 1.
        assertEquals("PxFeatureRef[p1, years]=1", info.getText());
        assertEquals("TRACE", info.getSeverity());
        assertNotNull(info.getDateTime());
        assertFalse(info.getHostName().isEmpty());
        assertEquals(ProcessHandle.current().pid(), info.getProcessId());
        assertTrue(info.getThreadId() > 0);

        // After the shared logger is removed, an error raised on this thread reaches only the
        // thread-local logger. It arrives with severity ERROR and the error name as its context.
        home.removeLogger(toAll);
        assertThrows(PxException.class, () -> home.removeExternalTableData("none"));
        assertEquals(1, all.size());
        assertEquals("ERROR", mine.get(0).getSeverity());
        assertEquals("UnknownTable", mine.get(0).getContext());
        // With all loggers removed, a further calculation adds nothing.
        home.removeAllLoggers();
        SessionTest.value(session, "zone");
        assertEquals(1, mine.size());
    }

    @Test
    void pushCalculator() throws Exception {
        PxPushCalculator push = home.getPushCalculator();
        // The push calculator is one shared instance.
        assertSame(push, home.getPushCalculator());
        home.loadDeploymentPackage(SessionTest.MODEL, new Date(), "s1", "ep");
        // The request assigns holder and then asks for holder and years of p1. The expected
        // response lists both values in request order, with years taken from its default.
        String request = "<CalculateRequest deployment='s1'><ValueAssignment instance='p1' feature='holder'>Jane</ValueAssignment>"
            + "<Calculate instance='p1' feature='holder'/><Calculate instance='p1' feature='years'/></CalculateRequest>";
        String response = "<CalculateResponse><Value instance=\"p1\" feature=\"holder\">Jane</Value>"
            + "<Value instance=\"p1\" feature=\"years\">1</Value></CalculateResponse>";
        assertEquals(response, push.calculate(request));

        String xsl = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>";
        Files.writeString(dir.resolve("count.xsl"), xsl + "<xsl:output method='text'/><xsl:param name='who'/>"
            + "<xsl:template match='/'><xsl:value-of select='concat($who, \":\", count(//Value), \":\", //Value)'/></xsl:template></xsl:stylesheet>");
        // count.xsl writes the who parameter, the number of Value elements and the first Value's
        // text, separated by colons. language.xsl turns an Order element into a calculate request
        // for holder.
        Files.writeString(dir.resolve("language.xsl"), xsl + "<xsl:template match='/Order'><CalculateRequest deployment='s1'>"
            + "<ValueAssignment instance='p1' feature='holder'><xsl:value-of select='@holder'/></ValueAssignment>"
            + "<Calculate instance='p1' feature='holder'/></CalculateRequest></xsl:template></xsl:stylesheet>");
        String base = dir.toUri().toString();
        // transform resolves the stylesheet name against base and wraps the text output in
        // TransformResponse. Here there are two Value elements, and the first holds the assigned
        // holder.
        assertEquals("<TransformResponse>me:2:Jane</TransformResponse>",
            push.transform("count.xsl", response, Map.of("who", "me"), null, null, base));
        // calculateAndTransform takes a stylesheet path and places the calculate response before
        // the stylesheet result.
        assertEquals("<CalculateAndTransformResponse>" + response + "<StylesheetResult>you:2:Jane</StylesheetResult></CalculateAndTransformResponse>",
            push.calculateAndTransform(request, dir.resolve("count.xsl").toString(), Map.of("who", "you")));
        // transformCalculateAndTransform first turns the Order into a request, then calculates it,
        // then applies count.xsl. Only the stylesheet result is returned, and it counts one Value.
        assertEquals("<CalculateAndTransformResponse><StylesheetResult>us:1:Ann</StylesheetResult></CalculateAndTransformResponse>",
            push.transformCalculateAndTransform("language.xsl", "<Order holder='Ann'/>", Map.of(), "count.xsl", Map.of("who", "us"), null, null, base));
        // An unclosed request fails with BadXml.
        assertTrue(assertThrows(PxException.class, () -> push.calculate("<CalculateRequest>")).wasThrown("BadXml"));
    }
}
