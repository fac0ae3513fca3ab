/*
 * Abstract relation that adds per-column indexing and lookup to ARelation. The constructor keeps
 * the backing data and takes the row-ID list of a fresh cursor from it into tuples, so subclasses
 * start with the full row list. Subclasses build and destroy indexes by column name, report which
 * columns are indexed, and choose a default search column and index by name or position. The find*
 * methods take a value (none for findNull) and a column index and return a boolean; the getTarget*
 * methods take no arguments, so any link between the two lives in subclass state.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public abstract class IndexRelation extends ARelation {
    protected IRelationData realData = null;
    protected IntList     tuples   = null;

    protected
    IndexRelation(String relationName, IRelationData realRelationData) throws DSException {
        super(relationName, realRelationData);
        // realData holds the same reference passed to super, typed as IRelationData for subclass
        // use.
        this.realData = realRelationData;
        // The cursor serves only to obtain its list: a LazyRowID returns the data's getRowIdsCopy,
        // while an IntListRowID returns the very list it wraps.
        tuples = this.realData.createRowID().getRowIDs();
    }

    public abstract void buildSortedIndex(String keyColumn) throws DSException;

    public abstract void buildOriginalIndex(String indexName) throws DSException;

    public abstract void destroyIndex(String keyColumn);

    public abstract void destroyAllIndexes();

    public abstract boolean hasIndexed(String colName);

    public abstract boolean hasIndexed(int column);

    public abstract boolean hasIndexInDefaultCol();

    public abstract long getIndexPosition();

    public abstract void setDefaultSearchColumn(String colName) throws DSException;

    public abstract void setDefaultSearchColumn(int columnIndex) throws DSException;

    public abstract void setDefaultIndex(String keyColumn) throws DSException;

    public abstract void setDefaultIndex(int keyPosition) throws DSException;

    public abstract boolean findInt(Integer intIndex, int column) throws DSException;

    public abstract boolean findLong(Long longIndex, int column) throws DSException;
    
    public abstract boolean findFloat(Float floatIndex, int column) throws DSException;

    public abstract boolean findDouble(Double DoubleIndex, int column) throws DSException;
    
    public abstract boolean findString(String stringIndex, int column) throws DSException;
    
    public abstract boolean findObject(Object objectValue, int column) throws DSException;

    public abstract boolean findNull(int column) throws DSException;

    /**
     * Byte and short targets come back as Integer, while long, float and double keep their own
     * boxed types.
     */
    public abstract Long getTargetLong() throws DSException;

    public abstract Integer getTargetByteInt() throws DSException;

    public abstract Integer getTargetShortInt() throws DSException;

    public abstract Integer getTargetInt() throws DSException;

    public abstract Float getTargetFloat() throws DSException;

    public abstract Double getTargetDouble() throws DSException;

    public abstract Date getTargetDate() throws DSException;

    public abstract Time getTargetTime() throws DSException;

    public abstract Timestamp getTargetTimestamp() throws DSException;

    public abstract String getTargetString() throws DSException;

    public abstract Object getTargetObject() throws DSException;
}
