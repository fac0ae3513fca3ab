/*
 * Presents a lazily filtered view of another relation: source rows are tested against a tuple
 * filter only as cursors need them, and the source row IDs that pass are appended to one shared
 * list. Every LazyRowID handed out by createRowID shares that list, the single source cursor and
 * the fullyScanned flag, so advancing any cursor past the known matches pulls more rows for all of
 * them. filterOneRow scans up to the next match and filterAllRows to the end, both under the lock.
 * cancel sets a flag that halts scanning and makes most cursor calls throw.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.util.IntList;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.util.Int2DimensionArrayList;

public final class FilterRelationData extends ARelationData implements
        JCancelListener {

    private DSLog log;
    private IRelationData relation;
    /**
     * Cursor over the source relation, shared by all LazyRowIDs; how far it has advanced marks how
     * much of the source has been filtered.
     */
    private IRowID rowCursor;
    /**
     * One reusable tuple, pointed at each scanned row by init before the filter tests it.
     */
    private ITuple tuple;
    private RelationMetaData metaData;

    /**
     * Source row IDs that passed the filter, in source order; a cursor position p refers to entry
     * p - 1.
     */
    private IntList matchedRowIDs;

    /**
     * True once a scan has exhausted the source cursor; a cancel during a scan leaves it false.
     */
    private boolean fullyScanned;
    private boolean canceled;
    /**
     * When true, closing this view also closes the source relation.
     */
    private boolean ownsRelation;

    private TupleFilterTool filterTool;

    /**
     * Guards matchedRowIDs and the scans that grow it, since several cursors and onClose may touch
     * them.
     */
    private Object lock = new Object();

    public FilterRelationData(String dataName, IRelationData relation,
            ITupleExpression filter, IFormulaExecutor formulaEngine,
            AttributeContainer container, DSLog log, boolean ownsRelation)
            throws DSException {
        super(dataName);

        this.ownsRelation = ownsRelation;
        this.log = log;
        this.relation = relation;
        this.metaData = (RelationMetaData) relation.getMetaData();
        this.rowCursor = relation.createRowID();

        // to filter and store data
        this.tuple = relation.createTuple();
        this.matchedRowIDs = new Int2DimensionArrayList();

        // The filter is built once against the source metadata and reused for every row tested.
        this.filterTool = TupleFilterTool.createFilter(filter, this.metaData,
                formulaEngine, container);

        this.fullyScanned = false;
        this.canceled = false;
        // Places the source cursor before its first row so the first scan starts with row one.
        this.rowCursor.beforeFirst();

    }

    public void cancel(CancelEvent event) throws DSException {
        assert (event != null) : "Cancel Event was null";
        // Only sets the flag; a running scan sees it at its next row and stops, and later cursor
        // calls throw.
        this.canceled = true;
    }

    protected ITuple createTupleReal() throws DSException {
        return this.relation.createTuple();
    }

    protected void onClose() throws DSException {
        // Releases the shared tuple, empties the match list under the lock, and closes the source
        // only when this view owns it.
        this.rowCursor = null;
        this.tuple.close();
        this.relation.removeTuple(tuple);

        synchronized (lock) {
            this.matchedRowIDs.clear();
            this.matchedRowIDs.close();
        }

        if (ownsRelation) {
            relation.close();
        }
    }

    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    public IRowID createRowID() throws DSException {
        if (this.canceled)
            throw new DSException(
                    5103,
                    new Object[] { "action has been canceled, calling error" });
        // Each cursor starts before the first match but sees every match already found by other
        // cursors.
        return new LazyRowID();
    }

    public int getType() throws DSException {
        return 67108876;
    }

    public boolean isEmpty() throws DSException {
        // A non-empty source may still have no matching row, so first() is tried, which scans only
        // up to the first match; the probe cursor is then reset.
        if (!this.relation.isEmpty()) {
            LazyRowID solidRowID = new LazyRowID();
            if (solidRowID.first()) {
                solidRowID.beforeFirst();
                return false;
            }
        }
        return true;
    }

    public long getIOTime() {
        return 0;
    }

    private class LazyRowID implements IRowID {

        private int position;

        public LazyRowID() throws DSException {
            // Clears the shared fullyScanned flag without rewinding rowCursor, so any later scan
            // continues from wherever the source cursor stands.
            fullyScanned = false;
            position = 0;
        }

        public int getCurrentRowID() throws DSException {
            // Positions are 1-based; only 1 through matchedRowIDs.size() name a row.
            return matchedRowIDs.get(position - 1);
        }

        public boolean currentRowIDIsAvailable() throws DSException {

            if (canceled)
                return false;

            // Position 0 or below counts as before the first row and is normalized to 0.
            if (position <= 0) {
                beforeFirst();
                return false;
            } else {
                synchronized (lock) {
                    // Past the known matches, the rest of the source is filtered and the cursor
                    // moved to the after-last slot, so the answer is false even if that scan found
                    // more matches.
                    if (position > matchedRowIDs.size()) {

                        if (!fullyScanned) {
                            filterAllRows();
                            afterLast();
                        }

                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }

        public IntList getRowIDs() throws DSException {
            if (canceled)
                throw new DSException(
                        5104,
                        new Object[] { "action has been canceled, calling error" });

            // if scanning has not been done...
            if (!fullyScanned) {
                filterAllRows();
            }
            // Returns the shared list itself, complete once the full scan has run.
            return matchedRowIDs;
        }

        public int size() throws DSException {
            if (canceled)
                throw new DSException(
                        5105,
                        new Object[] { "action has been canceled, calling error" });
            // if scanning has not been done...
            if (!fullyScanned) {
                filterAllRows();
            }
            // tell how many results are in the filtered data
            return matchedRowIDs.size();
        }

        /*
         * For Forward use only
         */
        public boolean next() throws DSException {
            if (canceled)
                throw new DSException(
                        5106,
                        new Object[] { "action has been canceled, calling error" });
            synchronized (lock) {
                // If the filtered data has this row inside, just move...
                if (this.position < matchedRowIDs.size()) {
                    this.position += 1;
                    return true;
                }
                // if it does not, check if all data have been filtered
                if (!fullyScanned) {
                    if (filterOneRow()) {
                        this.position += 1;
                        return true;
                    }
                }
                return false;
            }
        }

        public void beforeFirst() throws DSException {
            if (canceled)
                throw new DSException(
                        5107,
                        new Object[] { "action has been canceled, calling error" });
            position = 0;
        }

        public void afterLast() throws DSException {
            if (canceled)
                throw new DSException(
                        5108,
                        new Object[] { "action has been canceled, calling error" });
            if (!fullyScanned) {
                filterAllRows();
            }
            // Position size + 1 is the after-last slot; with 3 matches it becomes 4.
            position = matchedRowIDs.size() + 1;
        }

        public boolean first() throws DSException {
            if (canceled)
                throw new DSException(
                        5109,
                        new Object[] { "action has been canceled, calling error" });

            synchronized (lock) {
                // A known match is used if one exists; otherwise only enough of the source is
                // scanned to find the first match.
                if (matchedRowIDs.size() >= 1) {
                    position = 1;
                    return true;
                } else {
                    if (!fullyScanned) {
                        if (filterOneRow()) {
                            position = 1;
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        public boolean isAfterLast() throws DSException {
            if (canceled)
                throw new DSException(
                        5120,
                        new Object[] { "action has been canceled, calling error" });

            synchronized (lock) {

                // Compares with the current count, so before a full scan this is true when the
                // position sits just past the matches found so far.
                if (position == matchedRowIDs.size() + 1) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public boolean isBeforeFirst() throws DSException {
            if (canceled)
                throw new DSException(
                        5121,
                        new Object[] { "action has been canceled, calling error" });
            if (position == 0) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isFirst() throws DSException {
            if (canceled)
                throw new DSException(
                        5122,
                        new Object[] { "action has been canceled, calling error" });
            if (position == 1) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isLast() throws DSException {
            if (canceled)
                throw new DSException(
                        5123,
                        new Object[] { "action has been canceled, calling error" });
            // The whole source is filtered first so that last means the last match overall, not
            // the last found so far.
            if (!fullyScanned)
                filterAllRows();
            synchronized (lock) {
                if (position == matchedRowIDs.size()) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        public boolean last() throws DSException {
            if (canceled)
                throw new DSException(
                        5124,
                        new Object[] { "action has been canceled, calling error" });
            if (!fullyScanned) {
                filterAllRows();
            }
            synchronized (lock) {
                if (matchedRowIDs.size() > 0) {
                    position = matchedRowIDs.size();
                    return true;
                } else {
                    return false;
                }
            }
        }

        public boolean previous() throws DSException {
            if (canceled)
                throw new DSException(
                        5125,
                        new Object[] { "action has been canceled, calling error" });
            // It returns false once the position reaches 0 or below, but the decrement has already
            // happened; before the full scan the position stops at -1.
            if (!fullyScanned) {
                if (position >= 0) {
                    position--;
                    return position > 0;
                } else {
                    return false;
                }

            } else {
                // After the full scan each call decrements; from position 1 it reaches 0 and
                // returns false, and from 0 it reaches -1.
                if (--position <= 0)
                    return false;
                return true;
            }
        }

        public boolean relative(int rows) throws DSException {
            if (canceled)
                throw new DSException(
                        5126,
                        new Object[] { "action has been canceled, calling error" });
            if (rows < 0) {
                // ignore the > 0 case, because it is down the following.
                if (position + rows >= 0) {
                    // A negative step may land exactly on 0, before the first row, and still
                    // return true; position 3 with rows -3 gives 0.
                    position += rows;
                    return true;
                } else {
                    return false;
                }
            } else if (rows > 0) {
                synchronized (lock) {
                    // A forward step must stay within the matches and cannot reach the after-last
                    // slot; position 1 with rows 2 and two known matches fails 3 < 3, so the
                    // source is filtered fully and, with four matches, 3 < 5 moves to 3.
                    if (position + rows < matchedRowIDs.size() + 1) {
                        position += rows;
                        return true;
                    } else {

                        if (!fullyScanned) {
                            filterAllRows();
                        }
                        if (position + rows < matchedRowIDs.size() + 1) {
                            position += rows;
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } else {
                // rows = 0
                return true;
            }
        }

        public void setFetchDirection(int direction) throws DSException {
            throw new UnsupportedOperationException();
        }

        public void setFetchSize(int rows) throws DSException {
            throw new UnsupportedOperationException();
        }

        public void clearWarnings() throws DSException {
            throw new UnsupportedOperationException();
        }

        public void getWarnings() throws DSException {
            throw new UnsupportedOperationException();
        }

        public int getFetchDirection() throws DSException {
            throw new UnsupportedOperationException();
        }

        public int getFetchSize() throws DSException {
            throw new UnsupportedOperationException();
        }

        public long getExtent() throws DSException {
            throw new UnsupportedOperationException();
        }

        public void setPosition(long position) throws DSException {
            if (canceled)
                throw new DSException(
                        5127,
                        new Object[] { "action has been canceled, calling error" });
            synchronized (lock) {
                // A position beyond the known matches forces a full scan; if still beyond, the
                // cursor goes after the last match, while negatives go before the first; the long
                // is then cast to int.
                if (position > matchedRowIDs.size()) {

                    if (!fullyScanned) {
                        filterAllRows();
                    }
                    if (position > matchedRowIDs.size()) {
                        afterLast();
                    } else {
                        this.position = (int) position;
                    }
                } else if (position < 0) {
                    this.beforeFirst();
                } else {
                    this.position = (int) position;
                }

            }
        }

        public long getPosition() throws DSException {
            if (canceled)
                throw new DSException(
                        5128,
                        new Object[] { "action has been canceled, calling error" });
            return position;
        }

        public int getRowID(int position) throws DSException {
            if (canceled)
                throw new DSException(
                        5129,
                        new Object[] { "action has been canceled, calling error" });
            synchronized (lock) {
                // A position past every match yields the last match's row ID, and a negative one
                // yields the first match's.
                if (position > matchedRowIDs.size()) {
                    if (!fullyScanned) {
                        filterAllRows();
                    }
                    if (position > matchedRowIDs.size()) {
                        return matchedRowIDs.get(matchedRowIDs.size() - 1);
                    } else {
                        return matchedRowIDs.get(position - 1);
                    }
                } else if (position < 0) {
                    return matchedRowIDs.get(0);
                } else {
                    return matchedRowIDs.get(position - 1);
                }
            }
        }

        public boolean isFinished() {
            throw new UnsupportedOperationException();
        }

        public int getPosition(int rowID) {
            if (canceled)
                throw new RuntimeException("5030 cancel happened, calling error");
            // Looks up rowID in the list of source row IDs and returns its 1-based position.
            int index = matchedRowIDs.indexOf(rowID);
            // Only matches found so far are searched; -1 means the row ID is not among them.
            return index < 0 ? -1 : index + 1;
        }

        private void filterAllRows() throws DSException {
            if (!fullyScanned) {
                synchronized (lock) {
                    // Reads the rest of the source, keeping each passing row ID; a cancel returns
                    // early with fullyScanned still false and the partial list kept.
                    while (rowCursor.next()) {
                        if (canceled) {
                            log.info(5120,
                                new Object[]{"cancel happend, filter stop at " + new Date(System.currentTimeMillis())});
                            return;
                        }
                        // The source cursor's current position is turned back into a source row
                        // ID, which is what the list stores.
                        int rowID = rowCursor
                                .getRowID((int) rowCursor.getPosition());
                        tuple.init(rowID);
                        boolean ifSatisfy = filterTool.filteTuple(tuple);
                        if (ifSatisfy) {
                            matchedRowIDs.add(rowID);
                        }
                    }
                    fullyScanned = true;
                }
                // after scanning all the data
                log.debug("filteAllData() Filtered record size: "
                        + matchedRowIDs.size());
            }
        }

        private boolean filterOneRow() throws DSException {
            if (!fullyScanned) {
                synchronized (lock) {
                    // Same loop as filterAllRows but stops at the first passing row; running off
                    // the end of the source sets fullyScanned and returns false.
                    while (rowCursor.next()) {
                        if (canceled) {
                            log.info(
                                    5121,
                                    new Object[] { "cancel happend, filter stop at "
                                            + new Date(System.currentTimeMillis()) });
                            return false;
                        }
                        int rowID = rowCursor
                                .getRowID((int) rowCursor.getPosition());
                        tuple.init(rowID);
                        boolean ifSatisfy = filterTool.filteTuple(tuple);
                        if (ifSatisfy) {
                            matchedRowIDs.add(rowID);
                            return true;
                        }
                    }
                    fullyScanned = true;
                }
                // after scanning all the data
                log.debug("filterOneData() Filtered record size: "
                        + matchedRowIDs.size());
                return false;
            }
            // The source is already exhausted, so no further match can appear.
            return false;
        }
    }
}
