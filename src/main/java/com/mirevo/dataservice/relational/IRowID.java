/*
 * Cursor over a sequence of row IDs, with JDBC-style navigation (first, last, next, previous,
 * relative, before-first, after-last) and position queries. getRowID maps a position to a row ID,
 * getCurrentRowID reads the one under the cursor, and getPosition(int) maps a row ID back to a
 * position.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public interface IRowID extends Cloneable {
    /**
     * Passed as the first constructor argument by IntListRowID and by
     * FakeRelationData.createRowID.
     */
    int UnknowSize = -1;

    int getRowID(int position) throws DSException;

    int getCurrentRowID() throws DSException;

    IntList getRowIDs() throws DSException;

    boolean currentRowIDIsAvailable() throws DSException;

    int size() throws DSException;

    boolean next() throws DSException;

    void beforeFirst() throws DSException;

    void afterLast() throws DSException;

    boolean first() throws DSException;

    boolean isAfterLast() throws DSException;

    boolean isBeforeFirst() throws DSException;

    boolean isFirst() throws DSException;

    boolean isLast() throws DSException;

    boolean last() throws DSException;

    boolean previous() throws DSException;

    boolean relative(int rows) throws DSException;

    void setFetchDirection(int direction) throws DSException;

    void setFetchSize(int rows) throws DSException;

    void clearWarnings() throws DSException;

    void getWarnings() throws DSException;

    int getFetchDirection() throws DSException;

    int getFetchSize() throws DSException;

    long getExtent() throws DSException;

    /**
     * LazyRowID treats this pair as 1-based: setPosition(1) puts the cursor on the first row, and
     * getPosition returns 0 before it.
     */
    void setPosition(long row) throws DSException;

    long getPosition() throws DSException;

    boolean isFinished();

    int getPosition(int rowid);
}
