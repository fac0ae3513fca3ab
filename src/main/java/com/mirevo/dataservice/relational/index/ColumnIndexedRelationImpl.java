/*
 * Wraps relation data in a relation that can build per-column indexes and search through one of
 * them. createIndex asks the factory for an index on a named column and caches it in an array
 * keyed by column number, so a second call for the same column returns the existing index's name.
 * setActiveIndex makes one cached index the search target and replaces the inherited row ID source
 * with one built from that index's row IDs, so moving the cursor follows the index order. Each
 * find and typed getter checks that the relation is open and that an index is active, then
 * delegates to the active index, and each find then reports its result to updatePositionAfterFind.
 * A position change marks the cached tuple stale and passes the new position to the active index,
 * and the tuple is reloaded from the current row ID only when a value is next read.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.index.JColumnIndexedRelation;
import com.mirevo.dataservice.api.schema.relational.index.JIndexedColumn;
import com.mirevo.dataservice.relational.AGeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IntListRowID;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Fills in the superclass hooks for reading, moving and closing; rowID, tuple, checkClose and
 * findColumn used below come from AGeneralRelation.
 */
public class ColumnIndexedRelationImpl extends AGeneralRelation implements JColumnIndexedRelation
{
    /**
     * getClass() runs on the runtime object, so a subclass logs under its own class name.
     */
    protected final DSLog dslog = DSLog.getDSLog(getClass().getName());

    /**
     * Kept alongside the copy handed to the superclass so the metadata can be read from it during
     * construction.
     */
    protected final IRelationData relationData;
    protected final JRelationMetaData metaData;

    protected final AIndexedColumn[] indexedColumns;
    protected final AIndexedColumnFactory indexedColumnFactory;


    protected boolean isClose = false;
    /**
     * Index that every find call and typed getter delegates to. It is null until setActiveIndex
     * succeeds and is reset to null when discardIndex drops that same index; it is
     * package-private, so code in this package can read it directly.
     */
    AIndexedColumn activeColumn = null;

    /**
     * Starts true so the first value read loads the tuple; onChangePosition sets it again and
     * onGetValueBefore clears it after a successful load.
     */
    protected boolean needRefreshTuple = true;


    /**
     * Only stores its arguments and sizes the cache; no index is built and none is active until
     * createIndex and setActiveIndex are called.
     */
    protected ColumnIndexedRelationImpl(String relationName,
                                        final IRelationData relationData,
                                        final AIndexedColumnFactory indexedColumnFactory)
            throws DSException
    {
        // init super data
        super(relationName, relationData);

        this.relationData = relationData;
        this.indexedColumnFactory = indexedColumnFactory;

        // Read before the array is allocated because the array length depends on the column count:
        // a relation with 3 columns gets an array of length 4.
        this.metaData = relationData.getMetaData();
        // One slot per column of the metadata, indexed by the 1-based column number findColumn
        // gives, so slot 0 stays empty; a null slot means that column has no index.
        this.indexedColumns = new AIndexedColumn[metaData.getColumnCount() + 1];
    }

    @Override
    protected void onGetValueBefore() throws DSException
    {
        // Reloading only after a move means repeated value reads on the same row initialise the
        // tuple once.
        if (needRefreshTuple)
        {
            // When the row ID source has no current row, the read fails with the position in the
            // message instead of loading some other row.
            if(rowID.currentRowIDIsAvailable())
            {
                tuple.init(rowID.getCurrentRowID());
                // Cleared only after init returns, so if the load throws, the flag stays true and
                // the next read tries again.
                needRefreshTuple = false;
            }
            else
            {
                throw new DSException("position out of bound: " + rowID.getPosition());
            }
        }
    }

    @Override
    protected void onChangePosition() throws DSException
    {
        // Only marks the tuple stale; the actual load waits for the next value read, so moving
        // over many rows without reading costs no tuple loads.
        needRefreshTuple = true;
        if (activeColumn != null)
        {
            // Keeps the active index's own position in step with the relation's, so typed getters
            // that read through the index see the row the relation is on; the position is narrowed
            // to int for the index.
            activeColumn.setPosition((int) rowID.getPosition());
        }
    }

    /**
     * Nothing of its own to release: the index cache and active index are left as they are.
     */
    @Override
    protected void onClose() throws DSException
    {
    }

    @Override
    protected boolean canClose() throws DSException
    {
        // This class never vetoes a close.
        return true ;
    }

    @Override
    public int getType() throws DSException
    {
        // type code of a column indexed relation
        return 201326599;
    }

    // methods for work with indexes
    public String createIndex(String columnName) throws DSException
    {
        checkClose();
        // Resolves the name to the array slot used for this column.
        int columnIndex = findColumn(columnName);
        // Builds only when the slot is empty; for an already indexed column the existing index is
        // kept and its name returned. The name given to the factory is Indexed_ followed by the
        // column name, e.g. Indexed_price for a column called price.
        if(indexedColumns[columnIndex] == null)
        {
            indexedColumns[columnIndex] = indexedColumnFactory.create(this, columnIndex, "Indexed_"+ columnName);
        }
        // The returned name is what a caller passes to setActiveIndex to make this index the
        // active one.
        return indexedColumns[columnIndex].getName();
    }


    /**
     * Same flow as the single-argument overload, with a radix passed to the factory; if the column
     * already has an index, the radix is not used and the existing index is kept.
     */
    public String createIndex(String columnName, double radix) throws DSException
    {
        checkClose();
        int columnIndex = findColumn(columnName);
        if(indexedColumns[columnIndex] == null)
        {
            // This overload passes the radix through to the factory; like the one above, it leaves
            // the row ID source untouched.
            indexedColumns[columnIndex] = indexedColumnFactory.create(this, columnIndex, "Indexed_"+ columnName, radix);
        }
        return indexedColumns[columnIndex].getName();
    }

    /**
     * Empties every slot of the cache; afterwards setActiveIndex matches no name until createIndex
     * builds indexes again.
     */
    public void discardALLIndexes() throws DSException
    {
        checkClose();
        for (int i = 0, n = indexedColumns.length; i < n; i++)
        {
            if( indexedColumns[i] != null )
            {
                indexedColumns[i] = null;
            }
        }
    }

    /**
     * Drops an index by object identity, not by name. The parameter shadows the field, so
     * this.activeColumn is the active index and the bare name is the argument.
     */
    public void discardIndex(JIndexedColumn activeColumn) throws DSException
    {
        checkClose();
        if(this.activeColumn == activeColumn)
        {
            this.activeColumn = null;
        }
        // Scans every slot rather than stopping at the first match; an index that is not in the
        // cache leaves the array unchanged.
        for (int i = 0, n = indexedColumns.length; i < n; i++)
        {
            if( indexedColumns[i] == activeColumn )
            {
                indexedColumns[i] = null;
            }
        }
    }

    /**
     * Yields null rather than throwing when no index is active.
     */
    public String getActiveIndex() throws DSException
    {
        checkClose();
        if(activeColumn == null) return null;
        return activeColumn.getName();
    }

    /**
     * Returns the active index object itself, possibly null, and unlike the other accessors it
     * makes no open check.
     */
    public AIndexedColumn getActiveIndexedColumn()
    {
        return activeColumn;
    }

    /**
     * Matches by exact, case-sensitive equals on the index name; slots are scanned in column order
     * and the first match wins.
     */
    public void setActiveIndex(String indexName) throws DSException
    {
        checkClose();
        for (int i = 0, n = indexedColumns.length; i < n; i++)
        {
            AIndexedColumn column =  indexedColumns[i];
            if( column != null && column.getName().equals(indexName) )
            {
                activeColumn = column;
                // Rows are then visited in the order of the index's row IDs instead of the
                // previous order, which makes the index drive cursor movement.
                this.rowID = new IntListRowID(column.getRowIDs());
                return;
            }
        }
        // Reached only when no slot matched, so the active index and row ID source stay as they
        // were.
        throw new DSException("Index "+ indexName +" not found. ");
    }

    // Hook called after every find with its result; subclasses may adjust the position
    public void updatePositionAfterFind(boolean isFinded) throws DSException
    {
        // do nothing
    }


    /**
     * Every find overload has this shape: check the relation is open, require an active index,
     * pass the value and options unchanged to the active index, then hand the result to
     * updatePositionAfterFind and return it.
     */
    public boolean findFirst(int val, int options) throws DSException
    {
        checkClose();
        // With no active index there is nothing to search, so this throws instead of scanning the
        // data.
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        // Runs before returning so that any position change a subclass makes is already in place
        // when the caller sees the result.
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Same checks as findFirst; only the search call on the active index differs.
     */
    public boolean findNext(int val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( int val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast(int val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Reads through the active index rather than the tuple, so it needs an active index and throws
     * without one.
     */
    public int getInt() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getInt();
    }


    /**
     * The long overloads follow the int ones exactly; overload resolution picks them for a long
     * argument.
     */
    public boolean findFirst(long val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(long val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( long val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast(long val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Like getInt, this goes through the active index and needs one to be set.
     */
    public long getLong() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getLong();
    }



    /**
     * The float overloads repeat the same open check, active-index check and result hook.
     */
    public boolean findFirst(float val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(float val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( float val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( float val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Delegates to the active index; throws when none is active.
     */
    public float getFloat() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getFloat();
    }



    /**
     * A double argument selects this group; an int or long literal still picks its own exact
     * overload above.
     */
    public boolean findFirst(double val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(double val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( double val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( double val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Read through the active index, same precondition as the other typed getters.
     */
    public double getDouble() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getDouble();
    }


    /**
     * Object overloads pass the reference straight to the index; what a null value does is up to
     * the index.
     */
    public boolean findFirst(BigDecimal val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(BigDecimal val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( BigDecimal val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( BigDecimal val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Throws when no index is active, like every other typed getter.
     */
    public BigDecimal getBigDecimal() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getBigDecimal();
    }


    /**
     * The BigInteger group repeats the same three steps as the numeric groups.
     */
    public boolean findFirst(BigInteger val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(BigInteger val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( BigInteger val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( BigInteger val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Delegates to the active index after the open and active-index checks.
     */
    public BigInteger getBigInteger() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getBigInteger();
    }

    /**
     * A null argument would match several object overloads at once, so callers must pass a typed
     * value or cast.
     */
    public boolean findFirst(String val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(String val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( String val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( String val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Returns the active index's string view of its current value.
     */
    public String getString() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getString();
    }


    /**
     * Date here is the project's own type from the imports, not java.util.Date.
     */
    public boolean findFirst(Date val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(Date val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( Date val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( Date val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Delegates to the active index; throws when none is active.
     */
    public Date getDate() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getDate();
    }


    /**
     * Time is likewise the project's own type; same flow as the other find overloads.
     */
    public boolean findFirst(Time val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(Time val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( Time val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( Time val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Read through the active index, requiring one to be set.
     */
    public Time getTime() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getTime();
    }

    /**
     * Timestamp overloads complete the set; each find still reports its result to
     * updatePositionAfterFind.
     */
    public boolean findFirst(Timestamp val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findFirst(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findNext(Timestamp val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findNext( val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findPrevious( Timestamp val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findPrevious(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    public boolean findLast( Timestamp val, int options) throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        boolean finded = activeColumn.findLast(val, options);
        updatePositionAfterFind(finded);
        return finded;
    }

    /**
     * Last typed getter; like the others, it checks that the relation is open and needs an active
     * index.
     */
    public Timestamp getTimestamp() throws DSException
    {
        checkClose();
        if( activeColumn == null ) throw new DSException("Cannot find, the relation have not active index.");

        return activeColumn.getTimestamp();
    }

}
