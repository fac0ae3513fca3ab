/*
 * Base class for a column index belonging to a ColumnIndexedRelationImpl; it extends ARowID and
 * implements both JIndexedColumn and IRowID. It keeps a list of relation row indices and a map
 * from a relation row index to a position, both built from the owner's row count at creation, and
 * a position that updateCurrentRelationIndex sets from that map. The owner relation holds one
 * active column, which isActive checks by identity. Every typed find and getter here throws
 * UnsupportedOperationException, so a concrete column supports only the value types whose methods
 * it overrides.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.index.JIndexedColumn;
import com.mirevo.dataservice.relational.ARowID;
import com.mirevo.dataservice.relational.IRowID;
import jet.export.util.IntHashtable;
import com.mirevo.dataservice.util.IntList;
import jet.dataengine8.util.OneDimensionIntArrayList;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

abstract public class AIndexedColumn extends ARowID implements JIndexedColumn, IRowID {

    /**
     * Static and not final, starting at -1, so any assignment changes it for every column of every
     * relation.
     */
    static protected int POSBeforeFirst = -1;
    /**
     * Not assigned in this class; it stays 0 until a subclass sets it.
     */
    protected int POSAfterLast;

    final protected String name;
    final protected ColumnIndexedRelationImpl ownerRelation;

    /**
     * Set only through updateCurrentRelationIndex in this class; starts at 0.
     */
    protected int position;

    /**
     * Built from ownerRelation.size() taken at construction, so rows added to the owner afterwards
     * are not reflected in that size.
     */
    final protected IntList relationIndex;
    /**
     * Maps a relation row index to this column's position; updateCurrentRelationIndex reads it, so
     * it must hold an entry for any index passed there.
     */
    final protected IntHashtable relationIdnex2Position;

    /**
     * Reads ownerRelation.size() once, so both index structures reflect the row count at that
     * moment; the ARowID base starts at (0, 0).
     */
    protected AIndexedColumn(String name, ColumnIndexedRelationImpl ownerRelation) throws DSException {
        super(0, 0);
        this.name = name;
        this.ownerRelation = ownerRelation;
        int rsize = ownerRelation.size();
        this.relationIndex = new OneDimensionIntArrayList(rsize);
        this.relationIdnex2Position = new IntHashtable(rsize);
    }

    @Override
    public String getName() throws DSException {
        return name;
    }

    /**
     * Translates a relation row index into a position through relationIdnex2Position; for example,
     * if row 7 was stored at position 2, passing 7 sets position to 2.
     */
    protected void updateCurrentRelationIndex(int newPosition) throws DSException {
        position = relationIdnex2Position.get(newPosition);
    }

    /**
     * Compares by reference with the owner's activeColumn field, so an equal but distinct column
     * object counts as inactive.
     */
    protected boolean isActive() throws DSException {
        return ownerRelation.activeColumn == this;
    }

    /**
     * The int group (findFirst, findNext, findPrevious, findLast and getInt) throws
     * UnsupportedOperationException, not DSException, so callers catching only DSException will
     * see it propagate.
     */
    @Override
    public boolean findFirst(int value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(int value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(int value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(int value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The long group follows the same pattern: each method throws until a subclass indexing long
     * values overrides it.
     */
    @Override
    public boolean findFirst(long value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(long value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(long value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(long value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Float searches take the value and a collation usage flag like every other type, though the
     * flag is ignored here.
     */
    @Override
    public boolean findFirst(float value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(float value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(float value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(float value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Double lookups also throw; this class does no widening from int, long or float to double, so
     * each numeric type must be overridden separately.
     */
    @Override
    public boolean findFirst(double value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(double value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(double value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(double value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The BigDecimal and BigInteger groups use the java.math types for arbitrary-precision values,
     * and both throw here.
     */
    @Override
    public boolean findFirst(BigDecimal value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(BigDecimal value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(BigDecimal value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(BigDecimal value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigDecimal getBigDecimal() throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findFirst(BigInteger value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(BigInteger value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(BigInteger value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(BigInteger value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public BigInteger getBigInteger() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * String lookups throw as well; any collation handling signalled by collationUsageFlag belongs
     * to the overriding subclass.
     */
    @Override
    public boolean findFirst(String value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(String value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(String value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(String value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Date, Time and Timestamp here are the com.mirevo.api.datatypes types imported above, not the
     * java.util or java.sql classes, so a subclass must use the same parameter types to override
     * rather than overload.
     */
    @Override
    public boolean findFirst(Date value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(Date value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(Date value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(Date value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The Time group is unsupported like the rest.
     */
    @Override
    public boolean findFirst(Time value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(Time value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(Time value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(Time value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * The last group; getTimestamp, like every getter here, throws instead of reading a value at
     * the current position.
     */
    @Override
    public boolean findFirst(Timestamp value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findNext(Timestamp value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findPrevious(Timestamp value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean findLast(Timestamp value, int collationUsageFlag) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp() throws DSException {
        throw new UnsupportedOperationException();
    }
}
