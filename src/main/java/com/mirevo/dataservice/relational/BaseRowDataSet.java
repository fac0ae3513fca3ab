/*
 * Abstract base for row data sets that gives each cursor-movement, fetch-setting, warning and
 * calendar, stream or map getter in this class a default that throws
 * UnsupportedOperationException, so subclasses override only what they support. It keeps an
 * aggregation flag and its own metadata in protected fields for subclasses to fill, and reports
 * its kind from getType using the codes in the nested Type class. The base class itself returns
 * the code BaseRowDataSet.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JBaseRowDataSet;

import java.io.InputStream;
import java.io.Reader;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public abstract class BaseRowDataSet implements JBaseRowDataSet {

    /**
     * Each code shares its high byte with the entry whose low byte is zero, and the others under
     * it differ by one low-byte bit, so code & 0xFF00 gives that entry; for example
     * PooledRowDataSet 0x0102 & 0xFF00 = 0x0100, which is ASwapRowDataSet.
     */
    public class Type {

        public static final int BaseRowDataSet = 0x0000;
        public static final int ASwapRowDataSet = 0x0100;
        public static final int LocalBuffer = 0x0101;
        public static final int PooledRowDataSet = 0x0102;
        public static final int RecordBuffer = 0x0104;
        public static final int SwapRowDataImpl = 0x0108;
        public static final int AConneactionRowDataSet = 0x0200;
        public static final int HDSRowDataSet = 0x0201;
        public static final int RDBRowDataSet = 0x0202;
        public static final int RecordRowDataSet = 0x0204;
        public static final int UDSRowDataSet = 0x0208;
        public static final int XMLRowDataSet = 0x0210;
        public static final int ACursorRowDataSet = 0x0500;
        public static final int RecordIndex = 0x0501;
        public static final int Adapter = 0x0800;
        public static final int RowDataAdapter = 0x0801;
        public static final int RowDataAdapter4ResultSet = 0x0802;

    }

    /**
     * Starts false and is only read in this class; a subclass sets it.
     */
    protected boolean isAggreation = false;
    /**
     * Stays null until a subclass assigns it.
     */
    protected ARowDataMetaData metaData = null;

    public boolean isAggreation() {
        return isAggreation;
    }

    /**
     * @return the meta data the row data set keeps of its own
     */
    public ARowDataMetaData getInnerMetaData() throws DSException {
        // Returned as stored, so the result is null if no subclass set it.
        return metaData;
    }

    public void afterLast() throws DSException {
        // UnsupportedOperationException is unchecked and not a DSException, so callers that only
        // catch DSException will not catch it; the same holds for every throwing method below.
        throw new UnsupportedOperationException();
    }

    public int getType() throws DSException {
        // Subclasses return their own code from Type; zero identifies this base class.
        return Type.BaseRowDataSet;
    }

    public boolean isAfterLast() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean isBeforeFirst() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean isFirst() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean isLast() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean last() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean previous() throws DSException {
        throw new UnsupportedOperationException();
    }

    public boolean relative(int rows) throws DSException {
        throw new UnsupportedOperationException();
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

    /**
     * Unlike JDBC this returns nothing, so warnings can't be read back through it.
     */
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

    /**
     * Both the column-number and attribute-name forms of the stream, calendar and map getters
     * throw, so a subclass wanting one must override both.
     */
    public InputStream getAsciiStream(int columnNumber) throws DSException {
        throw new UnsupportedOperationException();
    }

    public InputStream getAsciiStream(String attributeName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public InputStream getBinaryStream(int columnnumber) throws DSException {
        throw new UnsupportedOperationException();
    }

    public InputStream getBinaryStream(String attributeName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(int columnNumber) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(String attributeName) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Date getDate(int columnNumber, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Date getDate(String attributeName, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getObject(int columnNumber, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getObject(String attributeName, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Time getTime(int columnNumber, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Time getTime(String attributeName, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp(int columnNumber, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Timestamp getTimestamp(String attributeName, Calendar cal) throws DSException {
        throw new UnsupportedOperationException();
    }

}
