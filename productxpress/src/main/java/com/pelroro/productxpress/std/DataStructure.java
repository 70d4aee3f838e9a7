/*
 * A fixed set of five shared instances, each carrying an integer code from 0 to 4. fromInt maps a
 * code back to its instance by indexing _values, and getCode goes the other way.
 */
package com.pelroro.productxpress.std;

/**
 * DataStructure describes the structure of some data.
 *
 */
public class DataStructure {
    public final static int v_undefined = 0;
    public final static int v_scalar = 1;
    public final static int v_tuple = 2;
    public final static int v_set = 3;
    public final static int v_join = 4;

    public final static DataStructure undefined = new DataStructure(v_undefined);
    public final static DataStructure scalar = new DataStructure(v_scalar);
    public final static DataStructure tuple = new DataStructure(v_tuple);
    public final static DataStructure set = new DataStructure(v_set);
    public final static DataStructure join = new DataStructure(v_join);

    /**
     * Declared after the five constants, so the array is filled with instances that already exist;
     * placed above them it would hold nulls. The order must match the codes, since fromInt(3)
     * returns set.
     */
    private final static DataStructure[] _values = {
        undefined,
        scalar,
        tuple,
        set,
        join
    };

    private int m_code;

    public int getCode() {
        return m_code;
    }

    /**
     * Codes outside 0 to 4 throw ArrayIndexOutOfBoundsException.
     */
    protected static DataStructure fromInt(int code) {
        return _values[code];
    }

    /**
     * A private constructor means only the five constants above ever exist.
     */
    private DataStructure(int code) {
        m_code = code;
    }
}
