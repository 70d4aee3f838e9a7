/*
 * Describes the type of a calculation value as an integer kind code. Scalar kinds are plain PxType
 * objects made by the static factories, and each factory call returns a new object. Set and tuple
 * kinds are the PxSetType and PxTupleType subclasses, which override the three accessors whose
 * base versions return null. Each is...Type predicate compares the code with a single constant,
 * and isTimeDependent depends on how the codes are numbered.
 */
package com.pelroro.productxpress.val;

import java.util.ArrayList;

public class PxType {
    /**
     * Codes 0 to 10 are the kinds that do not vary over time.
     */
    private static int UNDEFINED_TYPE = 0;
    private static int INTEGER_TYPE = 1;
    private static int REAL_TYPE = 2;
    private static int STRING_TYPE = 3;
    private static int BOOLEAN_TYPE = 4;
    private static int DATE_TYPE = 5;
    private static int QUANTITY_TYPE = 6;
    /**
     * Protected so subclasses can use them; PxSetType and PxTupleType pass the set and tuple codes
     * to the constructor and to setType.
     */
    protected static int TUPLE_TYPE = 7;
    protected static int SET_TYPE = 8;
    protected static int TABLEID_TYPE = 9;
    private static int INSTANCE_REFERENCE = 10;

    /**
     * Time-dependent codes run from 11 to 19. A new time-dependent kind must get a code above 10,
     * and a new plain kind must not, or isTimeDependent misclassifies it.
     */
    private static int TD_INTEGER_TYPE = 11;
    private static int TD_REAL_TYPE = 12;
    private static int TD_STRING_TYPE = 13;
    private static int TD_BOOLEAN_TYPE = 14;
    private static int TD_DATE_TYPE = 15;
    private static int TD_QUANTITY_TYPE = 16;
    protected static int TD_TUPLE_TYPE = 17;
    protected static int TD_SET_TYPE = 18;
    protected static int TD_TABLEID_TYPE = 19;

    /**
     * The kind code, set by the constructor and changed afterwards only through setType.
     */
    private int m_type;

    protected PxType(int type) {
        m_type = type;
    }

    /**
     * Subclass constructors call this after super(...) to replace the plain code with its
     * time-dependent counterpart, e.g. SET_TYPE (8) becomes TD_SET_TYPE (18).
     */
    protected void setType(int type) {
        m_type = type;
    }

    // *** STATIC CONSTRUCTOR FUNCTIONS ***
    public static PxType integerType() {
        return new PxType(INTEGER_TYPE);
    }

    public static PxType realType() {
        return new PxType(REAL_TYPE);
    }

    public static PxType stringType() {
        return new PxType(STRING_TYPE);
    }

    public static PxType booleanType() {
        return new PxType(BOOLEAN_TYPE);
    }

    public static PxType dateType() {
        return new PxType(DATE_TYPE);
    }

    public static PxType quantityType() {
        return new PxType(QUANTITY_TYPE);
    }

    /**
     * Returns the subclass that keeps the element type; the false flag leaves the plain set code.
     */
    public static PxType setType(PxType containedType) {
        return new PxSetType(containedType, false);
    }

    /**
     * The member list is stored as given. PxCalcValue.createTupleValue(name) passes a new empty
     * list, which addTupleMember fills later.
     */
    public static PxType tupleType(String typeName,
            ArrayList<PxTupleMember> tupleMembers) {
        return new PxTupleType(typeName, tupleMembers, false);
    }

    public static PxType tableIdType() {
        return new PxType(TABLEID_TYPE);
    }
    
	public static PxType instanceReferenceType() {
		return new PxType(INSTANCE_REFERENCE);
	}

    public static PxType tdIntegerType() {
        return new PxType(TD_INTEGER_TYPE);
    }

    public static PxType tdRealType() {
        return new PxType(TD_REAL_TYPE);
    }

    public static PxType tdStringType() {
        return new PxType(TD_STRING_TYPE);
    }

    public static PxType tdBooleanType() {
        return new PxType(TD_BOOLEAN_TYPE);
    }

    public static PxType tdDateType() {
        return new PxType(TD_DATE_TYPE);
    }

    public static PxType tdQuantityType() {
        return new PxType(TD_QUANTITY_TYPE);
    }

    /**
     * The same subclasses with the flag true, so their codes become TD_SET_TYPE and TD_TUPLE_TYPE.
     */
    public static PxType tdSetType(PxType containedType) {
        return new PxSetType(containedType, true);
    }

    public static PxType tdTupleType(String typeName,
            ArrayList<PxTupleMember> tupleMembers) {
        return new PxTupleType(typeName, tupleMembers, true);
    }

    public static PxType tdTableIdType() {
        return new PxType(TD_TABLEID_TYPE);
    }

    // *** FINAL FUNCTIONS ***
    public final boolean isIntegerType() {
        return m_type == INTEGER_TYPE;
    }

    public final boolean isRealType() {
        return m_type == REAL_TYPE;
    }

    /**
     * True only for integer and real. Quantity is not counted, even though its value class answers
     * getRealValue, and neither are the time-dependent numeric codes.
     */
    public final boolean isNumericType() {
        return isRealType() || isIntegerType();
    }

    public final boolean isStringType() {
        return m_type == STRING_TYPE;
    }

    public final boolean isBooleanType() {
        return m_type == BOOLEAN_TYPE;
    }

    public final boolean isDateType() {
        return m_type == DATE_TYPE;
    }

    public final boolean isQuantityType() {
        return m_type == QUANTITY_TYPE;
    }

    /**
     * Matches exactly one code, so it returns false for a time-dependent set; use isTdSetType or
     * isTimeDependent for those.
     */
    public final boolean isSetType() {
        return m_type == SET_TYPE;
    }

    public final boolean isTupleType() {
        return m_type == TUPLE_TYPE;
    }

    public final boolean isTableIdType() {
        return m_type == TABLEID_TYPE;
    }

	public final boolean isInstanceReferenceType() {
		return m_type == INSTANCE_REFERENCE;
	}

    public final boolean isTdIntegerType() {
        return m_type == TD_INTEGER_TYPE;
    }

    public final boolean isTdRealType() {
        return m_type == TD_REAL_TYPE;
    }

    public final boolean isTdStringType() {
        return m_type == TD_STRING_TYPE;
    }

    public final boolean isTdBooleanType() {
        return m_type == TD_BOOLEAN_TYPE;
    }

    public final boolean isTdDateType() {
        return m_type == TD_DATE_TYPE;
    }

    public final boolean isTdQuantityType() {
        return m_type == TD_QUANTITY_TYPE;
    }

    public final boolean isTdSetType() {
        return m_type == TD_SET_TYPE;
    }

    public final boolean isTdTupleType() {
        return m_type == TD_TUPLE_TYPE;
    }

    public final boolean isTdTableIdType() {
        return m_type == TD_TABLEID_TYPE;
    }

    /**
     * Works only because of the code ranges, e.g. TD_SET_TYPE (18) passes and INSTANCE_REFERENCE
     * (10) fails.
     */
    public final boolean isTimeDependent() {
        return m_type >= TD_INTEGER_TYPE;
    }

    // *** OVERRIDE FUNCTIONS ***
    public PxType containedType() {
        return null;
    }

    /**
     * Both tuple accessors return null here and are overridden by PxTupleType. PxTupleValue reads
     * tupleMembers from its own type, so its type has to be a tuple type for its member lookups to
     * work.
     */
    public String tupleTypeName() {
        return null;
    }

    public ArrayList<PxTupleMember> tupleMembers() {
        return null;
    }
}
