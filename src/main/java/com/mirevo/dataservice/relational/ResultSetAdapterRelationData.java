/*
 * Presents an IRelationData as a read-only JDBC ResultSet. init asks the data for a fresh relation
 * cursor and its JRelationMetaData, then wraps that metadata once in a
 * ResultSetMetaDataAdapterRelationMetaData. From then on every cursor move and every read goes to
 * that one relation, and any DSException it throws is rethrown as an SQLException carrying only
 * the message. Reads by column index are mostly checked against the metadata's column count first,
 * while reads by label leave the lookup to the relation. Data-layer dates, times, timestamps,
 * blobs, clobs and arrays are rebuilt or wrapped as java.sql types, and the writing, row-changing
 * and several other methods throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoSqlArray;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public class ResultSetAdapterRelationData implements ResultSet{
    /**
     * Cursor that holds the current row. It is created in init and shared by all navigation and
     * getter methods, so moving it through any method changes what every getter reads next.
     */
    protected ARelation relation;
    /**
     * Metadata of the source data. Each bounds-checked getter reads the column count from it, and
     * init uses it to build metaData.
     */
    protected JRelationMetaData relationMetaData;
    /**
     * JDBC view of relationMetaData, built once in init and handed out unchanged by getMetaData.
     */
    protected ResultSetMetaData metaData;
    /**
     * The source passed to init, kept only so getBasedRelationData can return it.
     */
    protected IRelationData relationData;

    /**
     * Leaves every field null, so a subclass using it must call init before any other method.
     * Otherwise the first navigation or getter fails with a NullPointerException on the null
     * relation.
     */
    protected ResultSetAdapterRelationData(){}

    public ResultSetAdapterRelationData(IRelationData relationData) throws DSException{
        this.init(relationData);
    }

    /**
     * A subclass can call this again; each call replaces all four fields, including the cursor,
     * with new ones taken from the given data.
     */
    protected void init(IRelationData relationData) throws DSException{
        this.relationData=relationData;
        this.relation = relationData.createRelation();
        this.relationMetaData=relationData.getMetaData();
        // Must follow the metadata read above, since the adapter is built from relationMetaData.
        // Building it here once means getMetaData does no work and cannot fail.
        this.metaData=new ResultSetMetaDataAdapterRelationMetaData(this.relationMetaData);
    }

    public IRelationData getBasedRelationData(){
        return this.relationData;
    }
    /**
     * Unsupported features throw the unchecked UnsupportedOperationException rather than
     * SQLException, so a caller that only catches SQLException will not catch them. The same holds
     * for every update, insert, delete and refresh method below.
     */
    public int getConcurrency() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public int getFetchDirection() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public int getFetchSize() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Reports the relation's position cast to int. The adapter keeps no row counter of its own, so
     * the number reflects every move made through the relation.
     */
    public int getRow() throws SQLException {
        int position = 0;
        try {
            position = (int) relation.getPosition();
        } catch (DSException e) {
            // Only the message of the DSException is kept; its cause, stack and type are not
            // passed on, and the SQLException has no SQL state. Every wrapped call in this class
            // converts errors the same way.
            throw new SQLException(e.getMessage());
        }
        return position;
    }

    /**
     * The type code comes straight from the relation; nothing here maps it or checks it against
     * the ResultSet TYPE_ constants.
     */
    public int getType() throws SQLException {
        int type = 0;
        try {
            type = relation.getType();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return type;
    }

    /**
     * This and the other cursor moves below only forward to the relation. None of them checks the
     * closed flag first, so after close the outcome depends on the relation.
     */
    public void afterLast() throws SQLException {
        try {
            relation.afterLast();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public void beforeFirst() throws SQLException {
        try {
            relation.beforeFirst();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public void cancelRowUpdates() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Warnings are cleared in the relation, while getWarnings below throws instead of reading
     * them.
     */
    public void clearWarnings() throws SQLException {
        try {
            relation.clearWarnings();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Closes the relation but not the source relationData, which stays reachable through
     * getBasedRelationData.
     */
    public void close() throws SQLException {
        try {
            relation.close();
            // Set only after the relation closed without error; if relation.close throws, isClosed
            // keeps returning false.
            closed = true;
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    /**
     * Tracks only closes made through this adapter. No getter or move consults it.
     */
    private boolean closed = false;

    public void deleteRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void insertRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void moveToCurrentRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void moveToInsertRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void refreshRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateRow() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The result is the relation's own answer. The local start value never reaches the caller,
     * because the call either assigns it or throws.
     */
    public boolean first() throws SQLException {
        boolean success = true;
        try {
            success =   relation.first();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return success;
    }

    /**
     * Forwarded unchanged. absolute relies on this same relation call to decide its result.
     */
    public boolean isAfterLast() throws SQLException {
        boolean value = true;
        try {
            value =   relation.isAfterLast();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public boolean isBeforeFirst() throws SQLException {
        boolean value = false;
        try {
            value =  relation.isBeforeFirst();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public boolean isFirst() throws SQLException {
        boolean value = false;
        try{
        value = relation.isFirst();
    }catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

     public boolean isLast() throws SQLException {
         boolean value = false;
         try {
            value = relation.isLast();
          } catch (DSException e) {
            throw new SQLException(e.getMessage());
         }
        return value;
    }

    public boolean last() throws SQLException {
        boolean value=false;
        try {
            value = relation.last();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    /**
     * Works in the usual while(next()) loop. The relation decides when the rows run out, and no
     * state here is updated.
     */
    public boolean next() throws SQLException {
        boolean value=false;
        try {
            value = relation.next();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public boolean previous() throws SQLException {
        boolean value=false;
        try {
            value = relation.previous();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public boolean rowDeleted() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean rowInserted() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean rowUpdated() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Answers from the relation, not from state kept here. A getter that throws on a bad index
     * does so before reaching the relation, so it leaves this answer unchanged.
     */
    public boolean wasNull() throws SQLException {
        boolean value=false;
        try {
            value = relation.wasNull();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    /**
     * Index getters accept 1 to getColumnCount() inclusive. With three columns, 0 and 4 throw "The
     * index is out of bound" without touching the relation, while 3 is read. The count is fetched
     * from the metadata on each call.
     */
    public byte getByte(int columnIndex) throws SQLException {
        byte value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount())
            try {
                value = relation.getByte(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        else
            throw new SQLException("The index is out of bound");
        return value;
    }

    public double getDouble(int columnIndex) throws SQLException {
        double value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try {
                value = relation.getDouble(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public float getFloat(int columnIndex) throws SQLException {
        float value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getFloat(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public int getInt(int columnIndex) throws SQLException {
        int value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getInt(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public long getLong(int columnIndex) throws SQLException {
        long value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getLong(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
         else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public short getShort(int columnIndex) throws SQLException {
        short value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getShort(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public void setFetchDirection(int direction) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void setFetchSize(int rows) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNull(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only row numbers of zero or more are allowed; a negative row, which JDBC reads as counting
     * from the end, throws SQLException. Returns false when the cursor ends up after the last
     * row.
     */
    public boolean absolute(int row) throws SQLException {
        // A negative row is rejected before the relation is touched, so the cursor stays where it
        // was.
        if (row < 0){
            throw new SQLException("Negative row number is not not supported: " + row);
        }
        boolean success = false;
        try {
            // The row number goes to the relation unchanged, so what zero and rows past the end
            // mean is whatever setPosition makes of them. Success is then judged only by whether
            // the cursor ended after the last row.
            relation.setPosition(row);
            success = !relation.isAfterLast();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return success;
    }

    /**
     * Same range rule as the other index getters. The false start value is never returned for a
     * bad index, because that case throws.
     */
    public boolean getBoolean(int columnIndex) throws SQLException {
        boolean value = false;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getBoolean(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    /**
     * Unlike absolute, this makes no sign check: negative counts are passed to the relation as
     * they are.
     */
    public boolean relative(int rows) throws SQLException {
        boolean success = false;
        try{
            success = relation.relative(rows);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return success;
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        byte[] value;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getBytes(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public void updateByte(int columnIndex, byte value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateDouble(int columnIndex, double value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateFloat(int columnIndex, float value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateInt(int columnIndex, int value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateLong(int columnIndex, long value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateShort(int columnIndex, short value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBoolean(int columnIndex, boolean value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBytes(int columnIndex, byte[] value) throws SQLException {
         throw new UnsupportedOperationException();
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        InputStream inStream;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                inStream = relation.getAsciiStream(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return inStream;
    }

    /**
     * Unlike the label overload, this builds the stream here from the column's full byte array, so
     * the whole value is held in memory. A null value gives a null stream rather than an empty
     * one.
     */
    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        ByteArrayInputStream inputStream=null;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                byte[] bytes = relation.getBytes(columnIndex);
                // Without this test a null column would make the ByteArrayInputStream constructor
                // throw NullPointerException.
                if(bytes!=null)
                    inputStream=new ByteArrayInputStream(bytes);
            } catch (DSException e) {
               throw new SQLException(e.getMessage());
            }
        }
         else
            throw new SQLException("The index is out of bound");
        return inputStream;
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(int columnIndex, InputStream inputStream, int length) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The reader comes from the relation unchanged, with no wrapping and no null test here.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        Reader inputReader;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                inputReader = relation.getCharacterStream(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return inputReader;
    }

    public void updateCharacterStream(int columnIndex, Reader reader, int length) throws SQLException {
         throw new UnsupportedOperationException();
    }

    /**
     * No conversion is done here; the object is whatever the relation returns for the column. The
     * typed getObject overloads below rely on this.
     */
    public Object getObject(int columnIndex) throws SQLException {
        Object obj;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                obj = relation.getObject(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return obj;
    }

    public void updateObject(int columnIndex, Object value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateObject(int columnIndex, Object value, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public String getCursorName() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * getNString by index reuses this method, so it gets the same bounds check.
     */
    public String getString(int columnIndex) throws SQLException {
        String value;
         if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                value = relation.getString(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return value;
    }

    public void updateString(int columnIndex, String value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Label getters skip the range check, so an unknown label is left for the relation to reject
     * through a DSException, which comes out as SQLException. The zero start value is never
     * returned on failure, since errors throw.
     */
    public byte getByte(String columnLabel) throws SQLException {
        byte value = 0;
        try{
            value = relation.getByte(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public double getDouble(String columnLabel) throws SQLException {
        double value = 0;
        try{
                value = relation.getDouble(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public float getFloat(String columnLabel) throws SQLException {
        float value = 0;
        try{
                value = relation.getFloat(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    /**
     * The column number comes from the relation, and no range check is applied to it here.
     */
    public int findColumn(String columnLabel) throws SQLException {
        int value = 0;
        try{
            value = relation.findColumn(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public int getInt(String columnLabel) throws SQLException {
        int value = 0;
        try{
                value = relation.getInt(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public long getLong(String columnLabel) throws SQLException {
        long value = 0;
        try{
                value = relation.getLong(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public short getShort(String columnLabel) throws SQLException {
        short value = 0;
        try{
                value = relation.getShort(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public void updateNull(String columnLabel) throws SQLException {
            throw new UnsupportedOperationException();
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        boolean value = false;
        try{
                value = relation.getBoolean(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    /**
     * Label form with no range check; a null column gives null.
     */
    public byte[] getBytes(String columnLabel) throws SQLException {
        byte[] bytes = null;
        try{
                bytes = relation.getBytes(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return bytes;
    }

    public void updateByte(String columnLabel, byte value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateDouble(String columnLabel, double value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateFloat(String columnLabel, float value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateInt(String columnLabel, int value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateLong(String columnLabel, long value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateShort(String columnLabel, short value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBoolean(String columnLabel, boolean value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBytes(String columnLabel, byte[] value) throws SQLException {
         throw new UnsupportedOperationException();
    }

    /**
     * Same range rule as the other index getters. The value is returned with the scale the
     * relation gives it.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        BigDecimal bigDecimal;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try{
                bigDecimal = relation.getBigDecimal(columnIndex);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
        else
            throw new SQLException("The index is out of bound");

        return bigDecimal;
    }
    /**
     * Delegates to the one-argument overload, so the scale argument has no effect on the result.
     */
    public BigDecimal getBigDecimal(int columnIndex,int scale) throws SQLException {
       return getBigDecimal(columnIndex);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public URL getURL(int columnIndex) throws SQLException {
       throw new UnsupportedOperationException();
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new UnsupportedOperationException();
}

     /**
      * No range check is made on the index here, unlike getDate and getTime by index; the index
      * goes straight to the relation.
      */
     public Blob getBlob(int columnIndex) throws SQLException {
         MirevoSqlBlob sqlBlob=null;
        try {
            com.mirevo.api.datatypes.Blob dataBlob = relation.getBlob(columnIndex);
               if(dataBlob!=null){
                   // A null blob from the relation stays null instead of becoming a wrapper around
                   // null.
                   sqlBlob=new MirevoSqlBlob(dataBlob);
               }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlBlob;
    }

    public void updateBlob(int columnIndex,Blob value) throws SQLException {
            throw new UnsupportedOperationException();
    }

    /**
     * Follows the same pattern as getBlob: no range check, and a null clob returns null.
     */
    public Clob getClob(int columnIndex) throws SQLException {
       MirevoSqlClob sqlClob=null;
        try {
            com.mirevo.api.datatypes.Clob dataClob = relation.getClob(columnIndex);
            if(dataClob!=null){
                sqlClob=new MirevoSqlClob(dataClob);
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlClob;
    }

     public void updateClob(int columnIndex, Clob  x) throws SQLException {
         throw new UnsupportedOperationException();
    }

  public Date getDate(int columnIndex) throws SQLException {
        Date date = null;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try {
                com.mirevo.api.datatypes.Date dataDate = relation.getDate(columnIndex);
                if(dataDate!=null){
                    // Rebuilt from the millisecond value of the data-layer date, so only that
                    // instant is carried over. A null value returns null.
                    date = new Date(dataDate.getTime());
                }
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
            else
                throw new SQLException("The index is out of bound");
        return date;
    }

    public void updateDate(int columnIndex,Date x) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public Ref getRef(int columnIndex) throws SQLException {
       throw new UnsupportedOperationException();
    }

   public void updateRef(int columnIndex, Ref x) throws SQLException {
       throw new UnsupportedOperationException();
   }

    /**
     * Returns the same instance on every call, the one built in init. It never fails and does not
     * check the closed flag.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        return metaData;
    }

     /**
      * Throws even though clearWarnings forwards to the relation, so warnings cannot be read
      * through this adapter.
      */
     public SQLWarning getWarnings() throws SQLException {
       throw new UnsupportedOperationException();
    }

    public Statement getStatement() throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Works like getDate by index: range-checked, rebuilt from milliseconds, and null in gives
     * null out.
     */
    public Time getTime(int columnIndex) throws SQLException {
        Time time = null;
        if(columnIndex>0&&columnIndex<=this.getColumnCount()){
            try {
                com.mirevo.api.datatypes.Time dataTime = relation.getTime(columnIndex);
                if(dataTime!=null){
                    time = new Time(dataTime.getTime());
                }
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
            else
                throw new SQLException("The index is out of bound");
        return time;
    }

    public void updateTime(int columnIndex,Time x) throws SQLException {
        throw new UnsupportedOperationException();
}

   /**
    * Not bounds-checked, unlike getDate and getTime by index. The value keeps the nanoseconds of
    * the data-layer type.
    */
   public Timestamp getTimestamp(int columnIndex) throws SQLException{
       Timestamp sqlDate = null;
        try {
            com.mirevo.api.datatypes.Timestamp dataDate = relation.getTimestamp(columnIndex);
            if(dataDate!=null){
                // The Timestamp constructor sets the time from milliseconds, so its fractional
                // second holds only the millisecond part.
                sqlDate = new Timestamp(dataDate.getTime());
                // setNanos replaces the whole fractional second, so it must come after the
                // constructor. With 123 ms and 123456789 nanos the result has fraction .123456789;
                // without this step it would stay .123000000.
                sqlDate.setNanos(dataDate.getNanos());
                                }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlDate;
    }


    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
       throw new UnsupportedOperationException();
}

    /**
     * Label stream getters pass the relation's stream through unchanged, with no range check and
     * no null handling here.
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        InputStream inputStream;
        try{
            inputStream=relation.getAsciiStream(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return inputStream;
    }

    /**
     * Unlike getBinaryStream by index, this takes the stream straight from the relation instead of
     * building one from getBytes.
     */
    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        InputStream inputStream;
        try{
            inputStream=relation.getBinaryStream(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return inputStream;
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
       throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(String columnLabel, InputStream inputStream, int length) throws SQLException {
         throw new UnsupportedOperationException();
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        Reader reader;
        try{
            reader=relation.getCharacterStream(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return reader;
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
       throw new UnsupportedOperationException();
    }

    /**
     * Same as the index form but without the range check; getObject(String, Class) relies on it.
     */
    public Object getObject(String columnLabel) throws SQLException {
        Object obj;
        try{
            obj = relation.getObject(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return obj;
    }

    public void updateObject(String columnLabel, Object value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateObject(String columnLabel, Object value, int scale) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * The type map goes to the relation unchanged, and no range check is made on the index.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> stringClassMap) throws SQLException {
        Object obj;
        try{
            obj = relation.getObject(columnIndex,stringClassMap);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return obj;
    }

    /**
     * getNString by label reuses this, so labels there are also left to the relation to resolve.
     */
    public String getString(String columnLabel) throws SQLException {
        String value;
        try{
            value=relation.getString(columnLabel);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return value;
    }

    public void updateString(String columnLabel, String value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Makes no range check, and the scale is whatever the relation gives.
     */
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        BigDecimal bigDecimal;
            try{
                bigDecimal = relation.getBigDecimal(columnLabel);
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }

        return bigDecimal;
    }

    /**
     * Like the index form, this ignores the scale argument.
     */
    public BigDecimal getBigDecimal(String columnLabel,int scale) throws SQLException {
       return getBigDecimal(columnLabel);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public URL getURL(String columnLabel) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * A null array from the relation is null, as with getBlob and getClob.
     */
    public Array getArray(String columnLabel) throws SQLException {
        try {
            if (relation.getArray(columnLabel) == null)
                return null;
            java.sql.Array array=new MirevoSqlArray(relation.getArray(columnLabel));
            return array;
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    public void updateArray(String columnLabel, Array value) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Does the same as getBlob by index, but looks the column up by label.
     */
    public Blob getBlob(String columnLabel) throws SQLException {
       MirevoSqlBlob sqlBlob=null;
        try {
            com.mirevo.api.datatypes.Blob dataBlob = relation.getBlob(columnLabel);
            if(dataBlob!=null){
                sqlBlob=new MirevoSqlBlob(dataBlob);
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlBlob;
    }

    public void updateBlob(String columnLabel, Blob value) throws SQLException {
         throw new UnsupportedOperationException();
    }

    /**
     * The parameter is a column label. A null clob returns null.
     */
    public Clob getClob(String s) throws SQLException {
       MirevoSqlClob sqlClob=null;
        try {
            com.mirevo.api.datatypes.Clob dataClob = relation.getClob(s);
            if(dataClob!=null){
                sqlClob=new MirevoSqlClob(dataClob);
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlClob;
    }

    public void updateClob(String columnLabel, Clob value) throws SQLException {
        throw new UnsupportedOperationException();
    }

   /**
    * Label form of getDate: no range check, null stays null, and the value is rebuilt from
    * milliseconds.
    */
   public Date getDate(String columnLabel) throws SQLException{
       Date date = null;
       try {
           com.mirevo.api.datatypes.Date dataDate = relation.getDate(columnLabel);
           if(dataDate!=null){
               date = new Date(dataDate.getTime());
           }
       } catch (DSException e) {
           throw new SQLException(e.getMessage());
       }
       return date;
    }

  public void updateDate(String columnLabel,Date value) throws SQLException {
      throw new UnsupportedOperationException();
}

    /**
     * The calendar goes to the relation, which produces the data-layer date from it. This method
     * only copies the resulting milliseconds and makes no range check.
     */
    public Date getDate(int columnIndex, Calendar calendar) throws SQLException {
        Date date;
        try {
            com.mirevo.api.datatypes.Date dataDate = relation.getDate(columnIndex,calendar);
            if(dataDate!=null){
                date = new Date(dataDate.getTime());
            }
            else
                date=null;
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return date;
    }

   public Ref getRef(String columnLabel) throws SQLException {
       throw new UnsupportedOperationException();
    }

    public void updateRef(String columnLabel, Ref value) throws SQLException {
         throw new UnsupportedOperationException();
    }

   public Time getTime(String columnLabel) throws SQLException {
       Time time = null;
       try {
           com.mirevo.api.datatypes.Time dataTime = relation.getTime(columnLabel);
           if(dataTime!=null){
               time = new Time(dataTime.getTime());
           }
       } catch (DSException e) {
           throw new SQLException(e.getMessage());
       }
       return time;
    }

   public void updateTime(String columnLabel,Time value) throws SQLException {
       throw new UnsupportedOperationException();
}

    /**
     * Same as getDate with a calendar: the relation applies the calendar, and only milliseconds
     * are copied here.
     */
    public Time getTime(int columnIndex, Calendar calendar) throws SQLException {
        Time time = null;
        try {
            com.mirevo.api.datatypes.Time dataTime = relation.getTime(columnIndex,calendar);
            if(dataTime!=null){
                time = new Time(dataTime.getTime());
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return time;
    }

  /**
   * Label form of getTimestamp, with the same nanosecond handling and no range check.
   */
  public Timestamp getTimestamp(String columnLabel) throws SQLException {
      Timestamp sqlDate = null;
      try {
          com.mirevo.api.datatypes.Timestamp dataDate = relation.getTimestamp(columnLabel);
          if(dataDate!=null){
              sqlDate = new Timestamp(dataDate.getTime());
              sqlDate.setNanos(dataDate.getNanos());
          }
      } catch (DSException e) {
          throw new SQLException(e.getMessage());
      }
      return sqlDate;
    }

  public void updateTimestamp(String columnLabel,Timestamp value) throws SQLException {
      throw new UnsupportedOperationException();
}

    /**
     * Calendar form of getTimestamp: the relation applies the calendar, and the nanoseconds are
     * restored the same way as in the other timestamp getters.
     */
    public Timestamp getTimestamp(int columnIndex, Calendar calendar) throws SQLException {
        Timestamp sqlDate = null;
        try {
            com.mirevo.api.datatypes.Timestamp dataDate = relation.getTimestamp(columnIndex,calendar);
            if(dataDate!=null){
                sqlDate = new Timestamp(dataDate.getTime());
                sqlDate.setNanos(dataDate.getNanos());
            }
         } catch (DSException e) {
            throw new SQLException(e.getMessage());
         }
        return sqlDate;
    }

    /**
     * Both the label lookup and the type map are left to the relation.
     */
    public Object getObject(String columnLabel, Map<String, Class<?>> stringClassMap) throws SQLException {
        Object obj;
        try{
            obj = relation.getObject(columnLabel,stringClassMap);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return obj;
    }

   public Date getDate(String columnLabel,Calendar calendar) throws SQLException {
       Date date = null;
       try {
           com.mirevo.api.datatypes.Date dataDate = relation.getDate(columnLabel,calendar);
           if(dataDate!=null){
               date = new Date(dataDate.getTime());
           }
       } catch (DSException e) {
           throw new SQLException(e.getMessage());
       }
       return date;
    }

    public Time getTime(String columnLabel, Calendar calendar) throws SQLException {
        Time time = null;
        try {
            com.mirevo.api.datatypes.Time dataTime = relation.getTime(columnLabel,calendar);
            if(dataTime!=null){
                time = new Time(dataTime.getTime());
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return time;
    }

    public Timestamp getTimestamp(String columnLabel, Calendar calendar) throws SQLException {
        Timestamp sqlDate = null;
        try {
            com.mirevo.api.datatypes.Timestamp dataDate = relation.getTimestamp(columnLabel,calendar);
            if(dataDate!=null){
                sqlDate = new Timestamp(dataDate.getTime());
                sqlDate.setNanos(dataDate.getNanos());
            }
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return sqlDate;
    }

    /**
     * Bounds-checked, unlike getArray by label; a null array is null, as with the label overload.
     */
    public Array getArray(int columnIndex) throws SQLException {
         // Checks the range first. The null test and the wrapping each read the column from the
         // relation.
         if(columnIndex>0&&columnIndex<=this.getColumnCount()){
           try {
            if (relation.getArray(columnIndex) == null)
                return null;
            return new MirevoSqlArray(relation.getArray(columnIndex));
                 } catch (DSException e) {
                    throw new SQLException(e.getMessage());
          }
        }
        else
            throw new SQLException("The index is out of bound");
    }

    /**
     * Shared by every range check. It reads the metadata on each call rather than caching the
     * count, and turns a metadata DSException into SQLException so a failed count surfaces as the
     * getter's own error.
     */
    private int getColumnCount() throws SQLException {
        try {
            return relationMetaData.getColumnCount();
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
    }

    // JDBC 4 methods: the data is read only, and the newer types are not supported.

    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.RowId getRowId(String columnLabel) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateRowId(int columnIndex, java.sql.RowId x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateRowId(String columnLabel, java.sql.RowId x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a fixed answer; no transaction or relation is consulted.
     */
    public int getHoldability() throws SQLException {
        return ResultSet.CLOSE_CURSORS_AT_COMMIT;
    }

    /**
     * Reports the flag set by close; see the field for when it stays false.
     */
    public boolean isClosed() throws SQLException {
        return closed;
    }

    public void updateNString(int columnIndex, String x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNString(String columnLabel, String x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(int columnIndex, java.sql.NClob x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(String columnLabel, java.sql.NClob x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.NClob getNClob(String columnLabel) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateSQLXML(String columnLabel, java.sql.SQLXML x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * National-character reads reuse the plain ones, so they return the same values and follow the
     * same checks.
     */
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(columnLabel);
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBlob(int columnIndex, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateClob(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateClob(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(int columnIndex, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(String columnLabel, java.io.Reader x1, long x2) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBlob(int columnIndex, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateClob(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateClob(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(int columnIndex, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void updateNClob(String columnLabel, java.io.Reader x1) throws SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Class.cast does no conversion: a null value stays null, and a value of another type, such as
     * an Integer asked for as Long.class, throws ClassCastException rather than SQLException.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        return type.cast(getObject(columnIndex));
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return type.cast(getObject(columnLabel));
    }

    /**
     * Only the adapter itself can be unwrapped: unwrap(ResultSet.class) returns this, while an
     * interface this class does not implement throws SQLException. The underlying relation is
     * never exposed this way.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    /**
     * Agrees with unwrap, so a true answer here means unwrap with the same class succeeds.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
