/*
 * Maps the java.sql.Types code of a join column to a typer whose getTargetObject reads that
 * column's target value from an IndexLocalRelation through the matching typed getter. getInstance
 * chooses the subclass from the code. Most subclasses override getTargetObject with one typed
 * getter. The base version calls the generic getTargetObject and is kept as is by the DECIMAL
 * typer.
 */
package com.mirevo.dataservice.relational.localrelation.join.data;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import java.sql.Types;

import jet.dataengine.api.DSException;

public abstract class DataTyper {
    /**
     * The Types code given to getInstance; IntTyper reads it to pick between the byte, short and
     * int getters.
     */
    protected final int dataType;

    protected DataTyper(int dataType) {
        this.dataType = dataType;
    }

    /**
     * TINYINT, SMALLINT and INTEGER all get an IntTyper, which switches on the stored code later.
     * Any code not listed, such as CHAR or NUMERIC, leaves dataTyper null and ends in
     * IllegalArgumentException, so callers never get null back.
     */
    public static DataTyper getInstance(int colDataType) {
        DataTyper dataTyper = null;
        switch (colDataType) {
            case Types.TINYINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                dataTyper = new IntTyper(colDataType);
                break;
            case Types.VARCHAR:
                dataTyper = new StringTyper(colDataType);
                break;
            case Types.FLOAT:
                dataTyper = new FloatTyper(colDataType);
                break;
            case Types.DOUBLE:
                dataTyper = new DoubleTyper(colDataType);
                break;
            case Types.DECIMAL:
                dataTyper = new BigDecimalTyper(colDataType);
                break;
            case Types.DATE:
                dataTyper = new DateTyper(colDataType);
                break;
            case Types.TIME:
                dataTyper = new TimeTyper(colDataType);
                break;
            case Types.TIMESTAMP:
                dataTyper = new TimestampTyper(colDataType);
                break;
            case Types.BIGINT:
                dataTyper = new LongTyper(colDataType);
                break;
        }
        if (null != dataTyper) {
            return dataTyper;
        }
        throw new IllegalArgumentException("join column data type not supported");
    }

    public int getDataType() {
        return dataType;
    }

    /**
     * Fallback read for subclasses that do not override it, as with the DECIMAL typer.
     */
    public Object getTargetObject(IndexLocalRelation localRelation) throws DSException {
        return localRelation.getTargetObject();
    }
}
