/*
 * Holds one row of function output as boxed values in a 1-based array, with each column's type
 * code copied from the relation metadata at construction. Producers fill a row with put calls in
 * column order: each put writes at a shared cursor and advances it, and reset rewinds the cursor
 * for the next row. Readers fetch by 1-based column index, and each typed getter first checks the
 * requested type against the column's declared code. Each getter also records in lastWasNull
 * whether the slot holds the null marker, which wasNull reports, and getObject dispatches on the
 * metadata type code to the matching getter.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import jet.dataengine8.util.JBoolean;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class FunctionTuple extends AAdditionTuple {
    /**
     * Sentinel stored by putNull and compared by identity, so no real value can match it; it lets
     * isNull tell a SQL null apart from a slot that was never written, which holds Java null.
     */
    private static final Object nullMarker = new Object();

    private Object[] values = null;
    private int[] types = null;
    private boolean lastWasNull = false;
    private JRelationMetaData metaData=null;
    
    int position=1;// from 1

    public FunctionTuple(JRelationMetaData metaData) throws DSException {
        this.metaData=metaData;
        // Column numbers index the array directly and slot 0 stays unused: for 3 columns the array
        // has length 4 and a row uses slots 1 to 3.
        values = new Object[metaData.getColumnCount()+1]; // 1 ~ the last one
        types = new int[values.length];
        // The cached codes are what checkDataType and dataType read.
        for(int i=1;i<types.length;i++){
            types[i]=metaData.getColumnType(i);
        }
    }

    /**
     * Every put ignores column numbers and writes at the cursor, so a row's puts must follow
     * column order and must not outnumber the columns, or the next write runs past the array.
     */
    public void putByte(byte value) {
        values[position++] = new Byte(value);
    }

    public byte getByte(int fieldOrder) {
        // checkDataType throws IllegalStateException before the slot is read when the declared
        // code differs, for example getByte on an INTEGER column.
        checkDataType(-6,fieldOrder);// byte == TINYINT
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Byte) values[fieldOrder];
    }

    public void putBoolean(boolean value) {
        values[position++] = new Boolean(value);
    }

    public boolean getBoolean(int fieldOrder) {
        checkDataType(-7,fieldOrder);// boolean == BIT
        lastWasNull = (values[fieldOrder] == nullMarker);
        return ((Boolean) values[fieldOrder]).booleanValue();
    }

    public void putShort(short value) {
        values[position++] = new Short(value);
    }

    public short getShort(int fieldOrder) {
        checkDataType(5,fieldOrder);// short == SMALLINT
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Short) values[fieldOrder];
    }

    public void putInt(int value) {
        values[position++] = new Integer(value);
    }

    public int getInt(int fieldOrder) {
        checkDataType(4,fieldOrder);// int == INTEGER
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Integer) values[fieldOrder];
    }

    public void putFloat(float value) {
        values[position++] = new Float(value);
    }

    public float getFloat(int fieldOrder) {
        checkDataType(6, fieldOrder);// float == FLOAT
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Float) values[fieldOrder];
    }

    public void putLong(long value) {
        values[position++] = new Long(value);
    }

    public long getLong(int fieldOrder) {
        checkDataType(-5, fieldOrder);// long == BIGINT
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Long) values[fieldOrder];
    }

    public void putDouble(double value) {
        values[position++] = new Double(value);
    }

    public double getDouble(int fieldOrder) {
        // 8 is the JDBC DOUBLE code, and getObject routes type 8 here.
        checkDataType(8, fieldOrder);
        lastWasNull = (values[fieldOrder] == nullMarker);
        return (java.lang.Double) values[fieldOrder];
    }

    public void putBigInteger(BigInteger value) {
        values[position++] = value;
    }

    public void putBigDecimal(BigDecimal value) {
        values[position++] = value;
    }

    public java.math.BigDecimal getBigDecimal(int fieldOrder) {
        checkDataType(3,fieldOrder);// BigDecimal == DECIMAL
        lastWasNull = (values[fieldOrder] == nullMarker);
        // Object-valued getters return null for the marker instead of casting it.
        return lastWasNull ? null : ((java.math.BigDecimal) values[fieldOrder]);
    }

    public void putDate(Date value) {
        values[position++] = value;
    }

    public Date getDate(int fieldOrder) {
        checkDataType(91, fieldOrder);// date == DATE;
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (Date) values[fieldOrder];
    }

    public void putTimeStamp(Timestamp value) {
        values[position++] = value;
    }

    public Timestamp getTimeStamp(int fieldOrder) {
        checkDataType(93,fieldOrder);// timestamp == TIMESTAMP
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (Timestamp) values[fieldOrder];
    }

    public void putTime(Time value) {
        values[position++] = value;
    }

    public Time getTime(int fieldOrder) {
        checkDataType(92,fieldOrder);// time == TIME
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (Time) values[fieldOrder];
    }

    public void putString(String value) {
        values[position++] = value;
    }

    public String getString(int fieldOrder) {
        checkDataType(12,fieldOrder);// String == VARCHAR
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (String) values[fieldOrder];
    }
    
    /**
     * Large-object columns are not handled by this tuple: both put and get throw
     * UnsupportedOperationException, and getObject reaches the getters for codes 2004 and 2005.
     */
    public void putBlob(Blob blob){
           throw new UnsupportedOperationException();
       }
       
       public Blob getBlob(int fieldOrder){
           throw new UnsupportedOperationException();
       }
       
       public void putClob(Clob clob){
           throw new UnsupportedOperationException();
       }
       
       public Clob getClob(int fieldOrder){
           throw new UnsupportedOperationException();
       }

    public void putBytes(byte[] value) {
        values[position++] = value;
    }

    public byte[] getBytes(int fieldOrder) {
        checkDataType(-2,fieldOrder);// byte[] == BINARY
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (byte[]) values[fieldOrder];
    }

    public void pubRelationData(IRelationData value) throws DSException {
        values[position++] = value;
    }

    public IRelationData getRelationData(int fieldOrder) throws DSException {
        // Passes only for a column whose declared code is Integer.MAX_VALUE.
        checkDataType(Integer.MAX_VALUE,fieldOrder);
        lastWasNull = (values[fieldOrder] == nullMarker);
        return lastWasNull ? null : (IRelationData) values[fieldOrder];
    }

    public JRelationMetaData getMetaData() {
        return this.metaData;
    }

    /**
     * Only the cursor and the null flag are reset; the previous row's values stay in their slots
     * until they are overwritten.
     */
    public void reset() {
        this.position = 1;
        this.lastWasNull = false;
    }

    public void init(int fieldCount) {
       throw new UnsupportedOperationException();
    }

    /**
     * fieldOrder is not used: the marker goes to the cursor slot, so putNull must be called at
     * that column's turn in the sequence.
     */
    public void putNull(int fieldOrder) {
        values[position++] = nullMarker;
    }

    public boolean wasNull() {
        return lastWasNull;
    }

    /**
     * Returns the cached code, without the type check or the null tracking that the getters do.
     */
    public int dataType(int fieldOrder) throws DSException {
        return types[fieldOrder];
    }

    public Object getObject(int fieldOrder) throws DSException {
        int type=metaData.getColumnType(fieldOrder);
        // Null is tested before the switch, so a null column of any listed type returns null
        // without reaching a cast.
        lastWasNull = isNull(fieldOrder);
        if(lastWasNull){
            return null;
        }
        // Each case calls the getter whose check expects the same code, so that check passes;
        // primitive results are boxed, so type 4 holding 7 gives Integer 7, and BIT comes back as
        // JBoolean.
        switch(type){
        case -5:
            return new Long(getLong(fieldOrder));
        case -2:
            return getBytes(fieldOrder);
        case -7:
            return new JBoolean(getBoolean(fieldOrder));
        case 12:
            return getString(fieldOrder);
        case 91:
            return getDate(fieldOrder);
        case 92:
            return getTime(fieldOrder);
        case 93:
            return getTimeStamp(fieldOrder);
        case 3:
            return getBigDecimal(fieldOrder);
        case 8:
            return new Double(getDouble(fieldOrder));
        case 6:
            return new Float(getFloat(fieldOrder));
        case 4:
            return new Integer(getInt(fieldOrder));
        case 5:
            return new Short(getShort(fieldOrder));
        case -6:
            return new Byte(getByte(fieldOrder));
        case 2004:
                return getBlob(fieldOrder);
        case 2005:
                return getClob(fieldOrder);
        // Codes that are not listed, such as 1 (CHAR) or 2 (NUMERIC), raise a DSException that
        // names the column index and the type code.
        default:
            throw new DSException(metaData.getClass().getName()+" Unkonw dataType in getObject(). ColumnIndex: "+fieldOrder+"; data type: "+type);
        } 
    }

    /**
     * An unwritten slot holds Java null and reports false here.
     */
    public boolean isNull(int fieldOrder) {
        return values[fieldOrder] == nullMarker;
    }

    private void checkDataType(int type,int fieldOrder){
        if(type!=types[fieldOrder]){
            throw new IllegalStateException("violation data type. indicate "+Types.getDataTypeName(type)+", but "+Types.getDataTypeName(types[fieldOrder]));
        }
    }

    
    /**
     * After close, any put, typed get, isNull or dataType call throws NullPointerException.
     */
    public void close() {
        values=null;
        types=null;
    }

    public Array getArray(int fieldOrder) throws DSException {
        return null;
    }

    public void putArray(Array obj) throws DSException {
        
    }}
