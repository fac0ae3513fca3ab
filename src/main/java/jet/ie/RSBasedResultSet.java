/*
 * Presents a chosen list of records from a FileBasedResultSet's relation data as a forward-only
 * ResultSet. Row numbers 1..recordCount map to record IDs through recordIDs, and absolute and next
 * position the inherited relation at the mapped ID. Of the navigation methods, only absolute, next
 * and getRow work; the rest throw UnsupportedOperationException.
 */
package jet.ie;

import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

public class RSBasedResultSet extends ResultSetAdapterRelationData {
    protected ResultSet basedRS;
    protected int[] recordIDs;
    protected long recordCount;

    /**
     * Maps every row to itself: a base with 3 records gives recordIDs {1, 2, 3}. Any ResultSet
     * other than a FileBasedResultSet is rejected with DSException.
     */
    public RSBasedResultSet(ResultSet rs) throws DSException {
        if(!(rs instanceof FileBasedResultSet))
            throw new DSException("FileBasedResultSet is aceptable for RSBasedResultSet!");
        FileBasedResultSet baseRs=(FileBasedResultSet)rs;
        super.init(baseRs.getBasedRelationData());
        recordCount=baseRs.getRecordCount();
        int[] recordIDs= new int[(int)recordCount];
        for(long i=0;i<recordCount;i++){
            recordIDs[(int)i]=(int)(i+1);
        }
        this.basedRS=rs;
        this.recordIDs=recordIDs;
    }
    /**
     * Current row; 0 means before the first row, and both constructors leave it there.
     */
    protected int row=0;
    /**
     * recordIDs picks and orders base records: with {5, 9}, row 1 reads record 5 and row 2 reads
     * record 9. The array reference is stored as given.
     */
    public RSBasedResultSet(ResultSet rs,int[] recordIDs) throws DSException {
        if(!(rs instanceof FileBasedResultSet))
            throw new DSException("FileBasedResultSet is aceptable for RSBasedResultSet!");
        FileBasedResultSet baseRs=(FileBasedResultSet)rs;
        super.init(baseRs.getBasedRelationData());
        this.basedRS=rs;
        this.recordIDs=recordIDs;
        recordCount=recordIDs.length;
    }
    /**
     * Row numbers are 1-based, array indexes 0-based.
     */
    protected int arrayID2RowID(int arrayID){return arrayID+1;}
    protected int rowID2ArrayID(int RowID){return RowID-1;}


    /**
     * Row 0 positions before the first row and returns false; valid rows are
     * 1..recordCount.
     */
    public boolean absolute(int row) throws SQLException {
        // The empty check comes first, so on an empty set even a negative row returns false
        // instead of throwing.
        if(recordCount==0)
            return false;
        if (row < 0 )
            throw new SQLException("Negative row number is not not supported: " + row);
        if (row == 0) {
            this.row = 0;
            return false;
        }
        // A row past the end returns false and leaves the current row unchanged.
        if(row > recordCount)
            return false;
        int arrayID=rowID2ArrayID(row);
        long recordID=recordIDs[arrayID];
        try {
            relation.setPosition(recordID);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        this.row=row;
        return true;
    }

    public boolean next() throws SQLException {
        if(recordCount==0)
            return false;
        // At the last row next() returns false and row stays at recordCount; only absolute moves
        // it back. With {5, 9}, two calls position records 5 and 9, and the third returns false.
        if(row>=recordCount) return false;
        row++;
        int arrayID=rowID2ArrayID(row);
        long recordID=recordIDs[arrayID];
        try {
            relation.setPosition(recordID);
        } catch (DSException e) {
            throw new SQLException(e.getMessage());
        }
        return true;
    }

    public int getRow() throws SQLException {
        return row;
    }

    public boolean isBeforeFirst() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean isAfterLast() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean isFirst() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean isLast() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void beforeFirst() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public void afterLast() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean first() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean last() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean previous() throws SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean relative(int rows) throws SQLException {
        throw new UnsupportedOperationException();
    }
}
