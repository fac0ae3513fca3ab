/*
 * Exposes an open relation as a read-only buffer data. The constructor rejects a null or closed
 * relation, builds the record model from the relation's metadata and prepares a fake record.
 * createCursor returns an EmptyDbBufferCursor over that fake record when the relation has no rows.
 * Otherwise it returns a DbBufferCursorAdapterRelation, which reads through getRd and
 * createRecordIndex. close drops the relation reference, after which getRd returns null. The add,
 * finish and writable-cursor methods only assert false.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.connect.DbDecimal;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.util.DSLog;

/**
 * Read-only JDbBufferData over a relation; adding records and finish() are not supported.
 */
public class DbBufferDataAdapterRelation implements JDbBufferData {
    private IRelationData relation;
    private RecordModel recordModel;
    /**
     * Set by close; once true, checkNotClosed throws error 6007.
     */
    private boolean closed = false;
    /**
     * Only stored here and returned by isFastPass.
     */
    private boolean fastPass;
    /**
     * Built once in the constructor and shared by every cursor handed out for an empty relation.
     */
    private RecordFake fakeRecord;
    DSLog logger = DSLog.getDSLog(DbBufferDataAdapterRelation.class.getName());
    private static String logTag = "DbBufferDataAdapterRelation";

    public DbBufferDataAdapterRelation(IRelationData relationdata, boolean fastPass, DbValue adddedCol[])
            throws DSException {
        if (logger.isDebugEnabled()) {
            logger.debug("begin adapter a Relation to a DbBufferData");
            logger.indent(logTag);
            logger.debug("the Relation MetaData:");
            logger.deIndent(logTag);
            relationdata.getMetaData().dump();
        }
        this.fastPass = fastPass;
        // Errors 6030 and 6031 reject a null relation and a closed relation.
        if (relationdata == null) {
            throw new DSException(6030);
        }
        if (relationdata.isClosed()) {
            throw new DSException(6031);
        }
        relation = relationdata;
        // Columns come from the relation's own metadata, so the cursors and the fake record use
        // the relation's column layout.
        recordModel = new RecordModel(MetaDataTool.getCols(relationdata.getMetaData()));
        if (logger.isDebugEnabled()) {
            logger.debug("end adapter a Relation to a DbBufferData");
        }
        assert adddedCol != null;
        // Must run after recordModel is built, because the fake record is created from it.
        createFakeRecord(adddedCol);
    }

    /**
     * Builds the record returned by cursors of an empty relation: the constant formula
     * columns get their values, and non-nullable numeric, decimal and date/time columns
     * are marked as not null.
     *
     * @param adddedCol
     */
    private void createFakeRecord(DbValue adddedCol[]) {
        logger.debug("create a fake record in DbBufferDataAdapterRelation");

        logger.indent(logTag);
        for (int i = 0; i < adddedCol.length; i++) {
            logger.debug("constantFormulaColumns[" + i + "] = " + adddedCol[i].toString());
        }
        logger.deIndent(logTag);

        fakeRecord = new RecordFake(recordModel);
        //set fakeRecord constantFormulaColumns;
        for (int i = 0; i < adddedCol.length; i++) {
            String cn = adddedCol[i].getColDesc().getColName();

            // Compares against every cell by name, ignoring case, so an added value sets each
            // column with a matching name; an added column with no match is ignored.
            for (int j = 0; j < fakeRecord.columnCount(); j++) {
                if (fakeRecord.getCell(j).getColDesc().getColName().equalsIgnoreCase(cn)) {
                    fakeRecord.getCell(j).set(adddedCol[i]);
                }
            }
        }
        //set fakeRecord column null is false;
        for (int i = 0; i < fakeRecord.columnCount(); i++) {

            // Only columns declared not nullable are changed; the switch decides which of them
            // lose the null flag.
            if (fakeRecord.getCell(i).getColDesc().getNullable() == ResultSetMetaData.columnNoNulls) {
                switch (fakeRecord.getCell(i).getColDesc().sqlType) {
                    case Types.BIT:
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case Types.DATE:
                    case Types.TIME:
                    // These types only have the null flag cleared; their cell value is left as
                    // created.
                    case Types.TIMESTAMP:{
                        break;
                    }
                    // A decimal cell first gets zero at the column's scale, for example scale 2
                    // gives 0.00, and then has its null flag cleared.
                    case Types.DECIMAL: {
                        ((DbDecimal) fakeRecord.getCell(i)).set(new BigDecimal(new BigInteger("0"), fakeRecord.getCell(i).getColDesc().getScale()));
                        break;
                    }
                    // continue skips the null-flag reset below, so non-nullable columns of any
                    // type not listed, such as character types, stay null.
                    default: {
                        continue;
                    }
                }
                fakeRecord.getCell(i).bNull = false;
            }
        }

        // Runs after both loops, so it sees the final cell values and null flags.
        fakeRecord.update();
    }

    public void close() throws DSException {
        closed = true;
        relation = null;
    }

    public JDbBufferCursor createCursor() throws DSException {
        // An empty relation is served from the fake record, and this branch is taken before the
        // closed check.
        if (relation.isEmpty()) {
            return new EmptyDbBufferCursor(fakeRecord);
        }
        checkNotClosed();
        DbBufferCursorAdapterRelation cur = null;
        cur = new DbBufferCursorAdapterRelation(this);
        return cur;
    }

    private void checkNotClosed() throws DSException {
        if (closed)
            throw new DSException(6007);
    }

    public void addRecord(JRecord record) {
        assert false;
    }

    public void finish() {
        assert false;
    }

    public JRecordModel getRecordModel() {
        return recordModel;
    }

    protected IRelationData getRd() {
        return relation;
    }

    protected DbBufferRecordIndex createRecordIndex() throws DSException {
        return new DbBufferRecordIndex(relation);
    }

    public void addRecord(JRecord record, int rowCount) throws DSException {
        assert false;
    }

    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    public int getType() {
        // Type code 4; the empty buffer data returns 6 and the fake buffer data returns 3.
        return 4;
    }

    public boolean isFastPass() {
        return fastPass;
    }

    /**
     * Follows the same test as createCursor: 2 when it would return the empty cursor, 3 when it
     * reads the relation.
     */
    public int isNoRecord() throws DSException {
        if (relation.isEmpty()) {
            return 2;
        } else {
            return 3;
        }
    }

    public RecordFake getFakeRecord() {
        return fakeRecord;
    }


    public DataCacheInfo getDataCacheInfo() {
        return relation.getDataCacheInfo();
    }
}
