/*
 * Checks the std value classes by their behaviour: how compareTo orders them, equality and hashing
 * that follow that ordering, copying of Date arguments, one stored value per instant in a
 * time-dependent integer, and the Quantity and Unit pair. Each test builds its own values, so no
 * state is shared between tests.
 */
package com.pelroro.productxpress.std;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class StdValuesTest {

    @Test
    void scalarsOrderAsTheirCommentsState() {
        // true is expected to rank before false, which is the reverse of Boolean.compareTo.
        assertTrue(new PxBoolean(true).compareTo(new PxBoolean(false)) < 0);
        assertTrue(new PxInteger(3).compareTo(new PxInteger(5)) < 0);
        // These extreme pairs catch a comparison done by subtraction: MAX_VALUE minus -1 wraps to
        // negative, and MIN_VALUE minus 1 wraps to positive.
        assertTrue(new PxInteger(Integer.MAX_VALUE).compareTo(new PxInteger(-1)) > 0);
        assertTrue(new PxInteger(Integer.MIN_VALUE).compareTo(new PxInteger(1)) < 0);
        // "Z" (char 90) sorts before "a" (char 97), so the comparison is case-sensitive.
        assertTrue(new PxString("Z").compareTo(new PxString("a")) < 0);
        assertTrue(new PxTime(new Date(1)).compareTo(new PxTime(new Date(2))) < 0);
        // 9 g ranks below 1 kg even though 9 exceeds 1; the next assertion checks the amounts
        // within a single unit.
        assertTrue(new PxQuantity(new BigDecimal("9"), "g").compareTo(new PxQuantity(new BigDecimal("1"), "kg")) < 0);
        assertTrue(new PxQuantity(new BigDecimal("1"), "kg").compareTo(new PxQuantity(new BigDecimal("2"), "kg")) < 0);
    }

    @Test
    void equalityFollowsCompareTo() {
        // 2.0 and 2.00 differ under BigDecimal.equals because their scales differ, but compareTo
        // treats them as equal; equality follows compareTo, and the HashSet lookup needs hashCode
        // to agree.
        assertEquals(new PxQuantity(new BigDecimal("2.0"), "m"), new PxQuantity(new BigDecimal("2.00"), "m"));
        assertEquals(new PxReal("1.0"), new PxReal("1.00"));
        assertTrue(new HashSet<Object>(List.of(new PxQuantity(new BigDecimal("2.0"), "m")))
                .contains(new PxQuantity(new BigDecimal("2.00"), "m")));
        assertNotEquals(new PxBoolean(true), new PxBoolean(false));
        // equals is expected to throw rather than return false for null and for a different value
        // class, so callers compare only values of the same kind.
        assertThrows(ClassCastException.class, () -> new PxInteger(1).equals(null));
        assertThrows(ClassCastException.class, () -> new PxString("a").equals(new PxInteger(1)));
    }

    @Test
    void datesAreCloned() {
        Date when = new Date(1000);
        PxDate date = new PxDate(when);
        // Changing the caller's Date after the constructor, and again after setValue, must not
        // reach the stored value.
        when.setTime(5000);
        assertEquals(1000, date.dateValue().getTime());
        date.setValue(when);
        when.setTime(0);
        assertEquals(5000, date.dateValue().getTime());
    }

    @Test
    void timeDependentValueKeepsOneValuePerExactInstant() {
        PxTdInteger td = new PxTdInteger();
        Date first = new Date(1000);
        td.setValue(new PxInteger(1), first);
        td.setValue(new PxInteger(2), new Date(2000));
        // A separate Date object at the same 1000 ms replaces the earlier value instead of adding
        // an entry, so dates() holds 2 entries, not 3.
        td.setValue(new PxInteger(3), new Date(1000));
        assertEquals(3, ((PxInteger) td.getValue(new Date(1000))).intValue());
        // Lookup matches instants exactly: 1001 ms lies between the stored instants and yields
        // null.
        assertNull(td.getValue(new Date(1001)));
        assertEquals(2, td.dates().size());
        assertTrue(td.isTimeDependent());
        // type() reports the contained scalar type, and isTimeDependent marks the wrapper.
        assertEquals(PxValue.INTEGER_TYPE, td.type());
    }

    @Test
    void quantitiesAndUnits() {
        Quantity q = new Quantity(new BigDecimal("12.50"), new Unit("len", "m"));
        Quantity copy = new Quantity(q);
        // asString keeps the amount's scale, so the output is 12.50 and not 12.5, and joins the
        // parts with colons.
        assertEquals("12.50:len:m", q.asString());
        assertEquals(q, copy);
        // The copy constructor makes a new Unit that is still equal to the original.
        assertNotSame(q.getUnit(), copy.getUnit());
        // Scale is ignored here as well: 12.5 equals 12.50.
        assertEquals(new Quantity(new BigDecimal("12.5"), new Unit("len", "m")), q);
        assertTrue(new Quantity(new BigDecimal("99"), new Unit("len", "cm")).compareTo(q) < 0);
        assertTrue(new Quantity(new BigDecimal("1"), new Unit("len", "m")).compareTo(q) < 0);
        // A Unit built from the int 7 equals one built from the text "7", and the set lookup below
        // expects their hashes to match.
        assertEquals(new Unit("t", 7), new Unit("t", "7"));
        assertTrue(new HashSet<Object>(List.of(q)).contains(new Quantity(new BigDecimal("12.5"), new Unit("len", "m"))));
        assertTrue(new HashSet<Object>(List.of(new Unit("t", 7))).contains(new Unit("t", "7")));
        // 10 ranks before 9, which fits a comparison of the texts "10" and "9".
        assertTrue(new Unit("t", 10).compareTo(new Unit("t", 9)) < 0);
    }
}
