package com.pelroro.productxpress.val;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Base of all calculation values. Every accessor returns null unless a subclass overrides it, so
 * callers test for null or check getType first.
 */
public class PxCalcValue {
    private PxType m_type;

    /**
     * Protected so values are built by subclasses or through the static factories below.
     */
    protected PxCalcValue(PxType type) {
        m_type = type;
    }

    public final PxType getType() {
        return m_type;
    }

    /**
     * @return the integer value in case of an integer value, null otherwise
     */
    public Integer getIntegerValue() {
        return null;
    }

    /**
     * @return the numeric value in case of a real or integer type value, null
     *         otherwise
     */
    public BigDecimal getRealValue() {
        return null;
    }

    /**
     * @return the string value in case of a string type (or similar) value, null
     *         otherwise
     */
    public String getStringValue() {
        return null;
    }

    /**
     * @return the boolean value in case of a boolean value, null otherwise
     */
    public Boolean getBooleanValue() {
        return null;
    }

    /**
     * @return the date value in case of a date value, null otherwise
     */
    public Date getDateValue() {
        return null;
    }

    /**
     * @return the contained set value in case of a set value, null otherwise
     */
    public ArrayList<PxCalcValue> getSetValue() {
        return null;
    }

    /**
     * Does nothing here; only tuple values record members.
     */
    public void addTupleMember(String name, PxCalcValue value) {
    }

    /**
     * @return the tuple member in case of a tuple type value, null otherwise
     */
    public PxCalcValue getTupleMemberValue(String name) {
        return null;
    }

    /**
     * @return the value of the tuple member within a tuple type value, null
     *         otherwise
     */
    public PxCalcValue getTupleMemberValue(PxTupleMember member) {
        return null;
    }

    /**
     * @return the map of time-dependent values, null if not time-dependent type
     */
    public Map<Date, PxCalcValue> getValueHistory() {
        return null;
    }

    /**
     * @return the measurement unit for a value of quantity type, null otherwise
     */
    public String getUnit() {
        return null;
    }

    /**
     * @return the instance ID for a value of instance reference type, null
     *         otherwise
     */
    public String getInstanceId() {
        return null;
    }

    /**
     * Most value classes are package-private, so code outside this package creates values through
     * these factories.
     */
    public static PxCalcValue createIntegerValue(int n) {
        return new PxIntegerValue(n);
    }

    public static PxCalcValue createRealValue(BigDecimal x) {
        return new PxRealValue(x);
    }

    public static PxCalcValue createStringValue(String str) {
        return new PxStringValue(str);
    }

    public static PxCalcValue createBooleanValue(boolean flag) {
        return new PxBooleanValue(flag);
    }

    public static PxCalcValue createDateValue(Date date) {
        return new PxDateValue(date);
    }

    public static PxCalcValue createQuantityValue(BigDecimal x, String unit) {
        return new PxQuantityValue(x, unit);
    }

    /**
     * Pass the element type, not a set type; PxSetValue wraps it in a set type itself.
     */
    public static PxCalcValue createSetValue(PxType type, ArrayList<PxCalcValue> values) {
        return new PxSetValue(type, values);
    }

    /**
     * The type is used as given; values must be ordered by member index, since lookups read the
     * list by position.
     */
    public static PxCalcValue createTupleValue(PxType type, ArrayList<PxCalcValue> values) {
        return new PxTupleValue(type, values);
    }

    /**
     * Starts with empty, growable member and value lists so addTupleMember can extend the type and
     * the values together.
     */
    public static PxCalcValue createTupleValue(String name) {
        PxType type = PxType.tupleType(name, new ArrayList<PxTupleMember>());
        ArrayList<PxCalcValue> values = new ArrayList<PxCalcValue>();
        return new PxTupleValue(type, values);
    }

    public static PxCalcValue createTableIdValue(String tableId) {
        return new PxTableIdValue(tableId);
    }

    public static PxCalcValue createInstanceReferenceValue(String instanceId) {
        return new PxInstanceReference(instanceId);
    }

    /**
     * The time-dependent factories pass a fixed td type code; the map is stored as passed and its
     * entries are not checked against that type.
     */
    public static PxCalcValue createTdIntegerValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdIntegerType(), values);
    }

    public static PxCalcValue createTdRealValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdRealType(), values);
    }

    public static PxCalcValue createTdStringValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdStringType(), values);
    }

    public static PxCalcValue createTdBooleanValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdBooleanType(), values);
    }

    public static PxCalcValue createTdDateValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdDateType(), values);
    }

    public static PxCalcValue createTdQuantityValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdQuantityType(), values);
    }

    /**
     * Pass the element type; it is wrapped in a time-dependent set type.
     */
    public static PxCalcValue createTdSetValue(PxType type, Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdSetType(type), values);
    }

    public static PxCalcValue createTdTableIdValue(Map<Date, PxCalcValue> values) {
        return new PxTimeDependentValue(PxType.tdTableIdType(), values);
    }
}
