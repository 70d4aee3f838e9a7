/*
 * Test InstanceStore backed by plain maps that tests fill directly. Feature values are keyed
 * "instance/feature", link children "instance/link", and filtered table data
 * "table/zone/entryPoint". Setting failing to an instance id or a feature id makes the matching
 * lookup throw. The filter map of the latest table lookup is kept so tests can assert on it.
 */
package com.pelroro.productxpress.calculator;

import com.pelroro.productxpress.calculator.spec.InstanceStore;
import com.pelroro.productxpress.calculator.spec.data.PxFeatureRef;
import com.pelroro.productxpress.calculator.spec.data.PxFilteredData;
import com.pelroro.productxpress.calculator.spec.data.PxLinkRef;
import com.pelroro.productxpress.val.PxCalcValue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** A test's own InstanceStore over maps: values by "instance/feature", children by "instance/link", tables by "table/zone". */
class MapStore implements InstanceStore {
    final Map<String, PxCalcValue> values = new HashMap<String, PxCalcValue>();
    final Map<String, String[]> children = new HashMap<String, String[]>();
    final Map<String, PxCalcValue> tables = new HashMap<String, PxCalcValue>();
    /**
     * Holds the filter from the most recent getFilteredData call, so tests can see which values
     * the calculator passed in.
     */
    Map<String, PxCalcValue> lastFilter;
    /**
     * Instance id that makes getDefinition throw, or feature id that makes getValues throw; null
     * turns both off.
     */
    String failing;

    public String getDefinition(String instanceId) throws Exception {
        if (instanceId.equals(failing)) throw new Exception("no definition");
        return "def-" + instanceId;
    }

    public PxLinkRef getParent(String instanceId) { return null; }

    public ArrayList getChildren(PxLinkRef link) {
        String[] found = children.get(link.instanceId() + "/" + link.linkId());
        // Returns null rather than an empty list when no children are registered for the link.
        // Otherwise it returns a new list copied from the stored array.
        return found == null ? null : new ArrayList<String>(Arrays.asList(found));
    }

    public ArrayList getLinkedResources(PxLinkRef link) { return null; }

    public ArrayList getResourceRoots(String instanceId) { return null; }

    public String getSelectedValueSource(PxFeatureRef ref) { return null; }

    public ArrayList getValues(PxFeatureRef ref) throws Exception {
        if (ref.featureId().equals(failing)) throw new Exception("store down");
        ArrayList<PxCalcValue> found = new ArrayList<PxCalcValue>();
        // Yields an empty list when no value is stored, and a list of exactly one value otherwise.
        PxCalcValue value = values.get(ref.instanceId() + "/" + ref.featureId());
        if (value != null) found.add(value);
        return found;
    }

    public PxFilteredData getFilteredData(String id, String entryPointId, Map<String, PxCalcValue> filter) {
        lastFilter = filter;
        // Only the zone entry of the filter is used. For example, table rates, zone north and
        // entry point ep read key rates/north/ep; a missing zone puts the text null into the key.
        PxCalcValue value = tables.get(id + "/" + filter.get("zone") + "/" + entryPointId);
        // An empty PxFilteredData is invalid and one built with a value is valid, as
        // DataClassesTest checks.
        return value == null ? new PxFilteredData() : new PxFilteredData(value);
    }
}
