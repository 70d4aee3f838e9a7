/*
 * Checks the plain data classes: the text form of references and feature values, the validity of
 * PxFilteredData, and the predicates of the resource selection and identification types.
 */
package com.pelroro.productxpress.calculator.spec.data;

import static org.junit.jupiter.api.Assertions.*;

import com.pelroro.productxpress.val.PxCalcValue;
import org.junit.jupiter.api.Test;

class DataClassesTest {

    @Test
    void toStringForms() {
        PxFeatureRef ref = new PxFeatureRef("i1", "f2");
        assertEquals("PxFeatureRef[i1, f2]", ref.toString());
        // A link reference prints with the prefix PxLink rather than PxLinkRef, and a null id
        // prints as null.
        assertEquals("PxLink[i1, null]", new PxLinkRef("i1", null).toString());
        assertEquals("PxValidationRef[i1, v2]", new PxValidationRef("i1", "v2").toString());
        assertEquals("PxFeatureRef[i1, f2]=3", new PxFeatureValue(ref, PxCalcValue.createIntegerValue(3)).toString());
        // A null value prints as null after the equals sign.
        assertEquals("PxFeatureRef[i1, f2]=null", new PxFeatureValue(ref, null).toString());
    }

    @Test
    void filteredDataIsValidOnlyWhenGivenAValue() {
        // Validity depends on which constructor was used, not on the value. The no-argument form
        // is invalid, while passing null still counts as valid and yields a null value.
        assertFalse(new PxFilteredData().isValid());
        assertTrue(new PxFilteredData(null).isValid());
        assertNull(new PxFilteredData(null).getValue());
    }

    @Test
    void resourceTypePredicates() {
        assertTrue(new PxResourceSelectionType(PxResourceSelectionType.v_explicitVersion).isExplicitVersion());
        assertTrue(new PxResourceSelectionType(PxResourceSelectionType.v_latestVersion).isLatestVersion());
        assertTrue(new PxResourceSelectionType(PxResourceSelectionType.v_versionActiveOnDate).isVersionActiveOnDate());
        // A code that none of the three predicates accepts makes all of them return false.
        PxResourceSelectionType unknown = new PxResourceSelectionType(7);
        assertFalse(unknown.isExplicitVersion() || unknown.isLatestVersion() || unknown.isVersionActiveOnDate());
        assertTrue(new PxResourceIdentificationType(PxResourceIdentificationType.v_name).isName());
        assertTrue(new PxResourceIdentificationType(PxResourceIdentificationType.v_id).isId());
        // v_undefined counts as neither name nor id.
        PxResourceIdentificationType undefined = new PxResourceIdentificationType(PxResourceIdentificationType.v_undefined);
        assertFalse(undefined.isName() || undefined.isId());
    }
}
