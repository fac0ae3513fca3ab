/*
 * Base cursor over a buffered result table whose row index, recordIndex, is assigned by
 * subclasses. The positioning methods first reject use after close and then delegate to that
 * index, and each move calls onChangePosition so subclasses can react. A record is filled by
 * pointing it at the index's current row and refreshing it. Column metadata always comes from the
 * record model of the JDbBufferData given at construction.
 */
package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;

public abstract class DbBufferCursor implements JDbBufferCursor {

    /**
     * index Of all Record in the result table.
     */
    protected IDbBufferRecordID recordIndex;

    DSLog logger = DSLog.getDSLog(DbBufferCursor.class.getName());

    /**
     * 这个cursor是否被关闭
     */
    protected boolean isClose = false;

    /**
     * 检查cursor的状态，看是否没有被关闭。
     */
    void checkNotClosed() throws DSException {
        if (isClose) {
            throw new DSException(6001);
        }
    }

    public int size() throws DSException {
        checkNotClosed();
        return recordIndex.size();
    }

    public boolean previous() throws DSException {
        checkNotClosed();
        boolean reval = recordIndex.previous();
        // The hook runs whether or not the move succeeded, so next() past the last row still
        // notifies subclasses.
        onChangePosition();
        return reval;
    }

    public boolean next() throws DSException {
        checkNotClosed();
        boolean reval = recordIndex.next();
        onChangePosition();
        return reval;
    }

    public void beforeFirst() throws DSException {
        checkNotClosed();
        recordIndex.beforeFirst();
        onChangePosition();
    }

    public boolean isBeforeFirst() throws DSException {
        checkNotClosed();
        return recordIndex.isBeforeFirst();
    }

    public void afterLast() throws DSException {
        checkNotClosed();
        recordIndex.afterLast();
        onChangePosition();
    }

    public boolean isAfterLast() throws DSException {
        checkNotClosed();
        return recordIndex.isAfterLast();
    }

    public boolean first() throws DSException {
        checkNotClosed();
        boolean reval = recordIndex.first();
        onChangePosition();
        return reval;
    }

    public boolean isFirst() throws DSException {
        checkNotClosed();
        return recordIndex.isFirst();
    }

    public boolean last() throws DSException {
        checkNotClosed();
        boolean reval = recordIndex.last();
        onChangePosition();
        return reval;
    }

    public boolean isLast() throws DSException {
        checkNotClosed();
        return recordIndex.isLast();
    }

    private void loadRecord(JRecord aRecord) throws DSException {
        assert (aRecord instanceof DbBufferRecord);

        checkNotClosed();
        // When the index reports no available current row, the record is not touched and an
        // exception is raised instead.
        if (!recordIndex.currentIndexIsAvailable()) {
            throw new DSException(6002);
        }
        //将底层游标的指针重置
        aRecord.setPosition(recordIndex.getCurrentIndex());
        aRecord.refresh();
    }

    public void setPosition(int position) throws DSException {
        checkNotClosed();
        recordIndex.setPosition(position);
        onChangePosition();
    }

    public int getPosition() throws DSException {
        checkNotClosed();
        return (int) recordIndex.getPosition();
    }

    protected void onChangePosition() {
    }

    public void nextRecord(JRecord aRecord) throws DSException {
        // The cursor moves first and loads only when next() succeeds; at the end an exception is
        // thrown and the record keeps its previous contents.
        if (!next()) {
            throw new DSException(6003);
        }
        loadRecord(aRecord);
    }

    int rowIdAt(int cur) throws DSException {
        checkNotClosed();
        return recordIndex.getRowID(cur);
    }

    private int id;
    private JDbBufferData data;

    DbBufferCursor(JDbBufferData ddbb) {
        data = ddbb;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String toString() {
        return super.toString() + '@' + id;
    }

    public int isNoRecord() throws DSException {
        checkNotClosed();
        // Returns 3 whenever getCurrentEnd() is positive, and otherwise 1 while the index is
        // unfinished. A finished index gives 2 when the end is exactly 0 and 3 when it is
        // negative, for example -1.
        if (getCurrentEnd() > 0) {
            return 3;
        } else if (finished()) {
            if (getCurrentEnd() == 0) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 1;
        }
    }

    public boolean isFastPass() {
        return false;
    }

    public DbColDesc[] getColDescs() {
        return getRecordModel().getColDescs();
    }

    public int indexOfCell(String cellName) {
        return getRecordModel().indexOfCell(cellName);
    }

    public int countColumns() {
        return getRecordModel().getColDescs().length;
    }

    public boolean finished() {
        return recordIndex.finished();
    }

    public DbColDesc getColDesc(int index) {
        return getColDescs()[index];
    }

    public int getReadCursor() {
        int reval = 0;
        try {
            // A failure is printed and not rethrown, and the method then returns 0.
            reval = getPosition();
        } catch (DSException ex) {
            ex.printStackTrace();
        }
        return reval;
    }

    public void setReadCursor(int index) {
        try {
            // A failure, including use on a closed cursor, is logged at warn level and not
            // rethrown.
            setPosition(index);
        } catch (DSException ex) {
            logger.warn(0, ex);
        }
    }

    /**
     * 克隆的Cursor有自己的指针，但是底层数据是共享的。
     */
    public Object clone() {
        JDbBufferCursor db = null;
        try {
            // The new cursor comes from data.createCursor, so the data object decides its subtype
            // and index, and it is then moved to this cursor's position.
            db = data.createCursor();
        } catch (DSException ex2) {
            logger.error(0, ex2);
        }

        try {
            db.setPosition(getPosition());
        } catch (DSException ex1) {
            logger.error(0, ex1);
        }
        return db;
    }

    public int getCurrentRecordIndex() throws DSException {
        checkNotClosed();
        return this.recordIndex.getCurrentIndex();
    }

    public JRecordModel getRecordModel() {
        return data.getRecordModel();
    }

    public int getPosition(int rowID) throws DSException {
        checkNotClosed();
        return recordIndex.getPosition(rowID);
    }

}
