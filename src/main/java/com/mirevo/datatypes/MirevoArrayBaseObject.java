/*
 * Holds a base type code and an array object in memory, implementing the Mirevo array interface
 * with no database behind it. The type name is looked up from the code through
 * Types.getDataTypeName, the whole array is returned as stored, and the map and slice variants
 * throw UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;

public class MirevoArrayBaseObject implements com.mirevo.api.datatypes.Array {

    /**
     * Package-private, so other classes in this package can read or change them directly.
     */
    int baseType;
    Object array;

    public MirevoArrayBaseObject(int baseType, Object array) {
        this.baseType = baseType;
        this.array = array;
    }


    public String getBaseTypeName() throws DSException {
        return Types.getDataTypeName(getBaseType());
    }

    public int getBaseType() throws DSException {
        return this.baseType;
    }


    /**
     * Returns the stored reference itself, which is null if the constructor was given null.
     */
    public Object getArray() throws DSException {
        return array;
    }

    public Object getArray(java.util.Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count, java.util.Map map) throws DSException {
        throw new UnsupportedOperationException();
    }
}
