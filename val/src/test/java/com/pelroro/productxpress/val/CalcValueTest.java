/*
 * Exercises the PxCalcValue factories and the PxType predicates. Each factory sets one kind of
 * payload, and accessors for other kinds return null instead of converting; the one exception is
 * that an integer also answers getRealValue. The tests also pin toString formats, including null
 * payloads that print "null". They check tuple values, whose PxType is shared: a member added
 * through one tuple extends the type seen by every tuple built on that type, while member values
 * stay with each instance.
 */
package com.pelroro.productxpress.val;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class CalcValueTest {

    @Test
    void factoryValuesAnswerThroughTheirOwnAccessorOnly() {
        Date now = new Date();
        PxCalcValue i = PxCalcValue.createIntegerValue(5);
        assertEquals(5, i.getIntegerValue());
        // This is the single widening in the test: an integer answers getRealValue with BigDecimal
        // 5, but a real answers getIntegerValue with null.
        assertEquals(new BigDecimal(5), i.getRealValue());
        assertNull(i.getStringValue());
        PxCalcValue r = PxCalcValue.createRealValue(new BigDecimal("1.5"));
        assertEquals(new BigDecimal("1.5"), r.getRealValue());
        assertNull(r.getIntegerValue());
        PxCalcValue s = PxCalcValue.createStringValue("x");
        assertEquals("x", s.getStringValue());
        assertNull(s.getBooleanValue());
        assertEquals(Boolean.TRUE, PxCalcValue.createBooleanValue(true).getBooleanValue());
        assertEquals(now, PxCalcValue.createDateValue(now).getDateValue());
        PxCalcValue q = PxCalcValue.createQuantityValue(new BigDecimal("12.5"), "kg");
        assertEquals("kg", q.getUnit());
        assertNull(q.getDateValue());
        // A table id is read back through getStringValue, while an instance reference has its own
        // accessor, getInstanceId.
        assertEquals("t1", PxCalcValue.createTableIdValue("t1").getStringValue());
        assertEquals("i1", PxCalcValue.createInstanceReferenceValue("i1").getInstanceId());
        // Accessors for sets, histories and tuple members also return null on a scalar.
        assertNull(s.getSetValue());
        assertNull(s.getValueHistory());
        assertNull(s.getTupleMemberValue("a"));
    }

    @Test
    void toStringForms() {
        // A quantity prints as its amount, a space and its unit, and a table id prints as PxTable@
        // followed by the id.
        assertEquals("12.5 kg", PxCalcValue.createQuantityValue(new BigDecimal("12.5"), "kg").toString());
        assertEquals("PxTable@t1", PxCalcValue.createTableIdValue("t1").toString());
        assertEquals("false", PxCalcValue.createBooleanValue(false).toString());
        // Each null payload prints the literal text "null" instead of throwing.
        assertEquals("null", PxCalcValue.createStringValue(null).toString());
        assertEquals("null", PxCalcValue.createRealValue(null).toString());
        assertEquals("null", PxCalcValue.createDateValue(null).toString());
        assertEquals("null", PxCalcValue.createInstanceReferenceValue(null).toString());
    }

    @Test
    void typePredicates() {
        // containedType gives the element type of set and time-dependent set types; a scalar type
        // returns null for it and for tupleMembers.
        PxType set = PxCalcValue.createSetValue(PxType.integerType(), new ArrayList<PxCalcValue>()).getType();
        assertTrue(set.isSetType());
        assertTrue(set.containedType().isIntegerType());
        assertFalse(set.isTimeDependent());
        PxType tdSet = PxCalcValue.createTdSetValue(PxType.stringType(), new HashMap<Date, PxCalcValue>()).getType();
        assertTrue(tdSet.isTdSetType());
        // A time-dependent set is its own kind, so isSetType is false for it.
        assertFalse(tdSet.isSetType());
        assertTrue(tdSet.containedType().isStringType());
        PxType tdInteger = PxCalcValue.createTdIntegerValue(new HashMap<Date, PxCalcValue>()).getType();
        assertTrue(tdInteger.isTdIntegerType() && tdInteger.isTimeDependent());
        // In the same way, a time-dependent integer is not an integer type, even though
        // isTimeDependent is true.
        assertFalse(tdInteger.isIntegerType());
        assertTrue(PxCalcValue.createTdTableIdValue(null).getType().isTdTableIdType());
        assertFalse(PxType.instanceReferenceType().isTimeDependent());
        assertTrue(PxType.integerType().isNumericType() && PxType.realType().isNumericType());
        // A quantity is not numeric even though it carries an amount.
        assertFalse(PxType.quantityType().isNumericType());
        assertNull(PxType.integerType().containedType());
        assertNull(PxType.integerType().tupleMembers());
    }

    @Test
    void tupleGrowsItsSharedTypeMemberByMember() {
        // createTupleValue(name) starts with an empty type named T. Each addTupleMember appends a
        // member to that type with the next index (a=0, b=1, c=2) and takes the member's type from
        // the value.
        PxCalcValue tuple = PxCalcValue.createTupleValue("T");
        tuple.addTupleMember("a", PxCalcValue.createIntegerValue(1));
        tuple.addTupleMember("b", PxCalcValue.createStringValue("x"));
        tuple.addTupleMember("c", PxCalcValue.createBooleanValue(true));
        List<PxTupleMember> members = tuple.getType().tupleMembers();
        assertEquals(3, members.size());
        assertEquals(2, members.get(2).getIndex());
        assertTrue(members.get(1).getType().isStringType());
        assertEquals("T", tuple.getType().tupleTypeName());
        assertEquals("x", tuple.getTupleMemberValue("b").getStringValue());
        // Members can be looked up by name or by member object, and an unknown name yields null.
        assertEquals(Boolean.TRUE, tuple.getTupleMemberValue(members.get(2)).getBooleanValue());
        assertNull(tuple.getTupleMemberValue("z"));
        assertEquals("<a=1, b=x, c=true>", tuple.toString());

        ArrayList<PxCalcValue> values = new ArrayList<PxCalcValue>();
        values.add(PxCalcValue.createIntegerValue(7));
        values.add(PxCalcValue.createIntegerValue(8));
        // Positional construction pairs the values with members by index: 7 goes to a and 8 to b,
        // while c gets no value and prints null.
        PxCalcValue byPosition = PxCalcValue.createTupleValue(tuple.getType(), values);
        assertEquals(8, byPosition.getTupleMemberValue("b").getIntegerValue());
        // Adding d through the first tuple extends the type that byPosition shares, so byPosition
        // now lists d too, but with no value.
        tuple.addTupleMember("d", PxCalcValue.createIntegerValue(4));
        assertNull(byPosition.getTupleMemberValue("d"));
        assertEquals("<a=7, b=8, c=null, d=null>", byPosition.toString());
        // Adding e through byPosition extends the same shared type, but the value 5 is stored only
        // in byPosition, so tuple answers null for e.
        byPosition.addTupleMember("e", PxCalcValue.createIntegerValue(5));
        assertEquals(5, byPosition.getTupleMemberValue("e").getIntegerValue());
        assertNull(tuple.getTupleMemberValue("e"));
    }

}
