/*
 * Checks that a fake buffer can take its rows from another cursor while keeping an extra column of
 * its own. A RelationPool of three ORDER_ID rows is wrapped as a relation adapter, and a cursor
 * from it is handed to DbBufferDataFakeImpl together with a two-column model: ORDER_ID from the
 * source and NOTE held by the buffer. Two records of one cursor are placed on different rows, each
 * sets and stores NOTE, and both are refreshed. Each must read back its own ORDER_ID and NOTE, so
 * one record's update must not land on the other's row.
 */
package jet.dataengine8.dbbuffer;

import static org.junit.Assert.assertEquals;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

import org.junit.Test;

/**
 * Records of buffer data that takes its rows from another cursor and keeps its own columns in a
 * pool of its own.
 */
public class DbBufferRecordFakeTest {

    /** two records of one cursor each store the own column of their row: each row reads back its own value */
    @Test
    public void twoRecordsStoreTheirOwnRows() throws Exception {
        RelationPool orders = new RelationPool("orders", new RelationMetaData("orders",
            new JAttribute[] { new Attribute("ORDER_ID", Types.INTEGER, 10, 0, 0, 1, false, false, false) }));
        for (int i = 1; i <= 3; i++) {
            Record r = orders.createRecord();
            r.putInt(i);
            orders.appendRecord(r);
        }
        // appendFinished closes the pool to further appends after the third row, before any cursor
        // reads it.
        orders.appendFinished();
        DbBufferDataAdapterRelation source = new DbBufferDataAdapterRelation(orders, false, new DbValue[0]);
        DbBufferDataFakeImpl data = new DbBufferDataFakeImpl((DbBufferCursorAdapterRelation) source.createCursor(),
            new RecordModelInfo(new DbColDesc[] { new DbColDesc("ORDER_ID", Types.INTEGER, 10, 0, ResultSetMetaData.columnNullable),
                new DbColDesc("NOTE", Types.INTEGER, 10, 0, ResultSetMetaData.columnNullable) }), 3, 1);
        JDbBufferCursor cursor = data.createCursor();
        try {
            JRecord first = cursor.createRecord();
            JRecord second = cursor.createRecord();
            // Position 1 reads the row with ORDER_ID 1 (the assertion below expects it), so
            // positions here start at 1.
            first.setPosition(1);
            first.refresh();
            ((DbInteger) first.getCell(1)).set(10);
            first.update();
            second.setPosition(2);
            second.refresh();
            ((DbInteger) second.getCell(1)).set(20);
            second.update();
            // Refreshing both records after both updates rereads the stored rows, so the
            // assertions check what was kept, not values left in the cells.
            first.refresh();
            second.refresh();
            assertEquals(1, ((DbInteger) first.getCell(0)).intValue());
            assertEquals(10, ((DbInteger) first.getCell(1)).intValue());
            assertEquals(2, ((DbInteger) second.getCell(0)).intValue());
            assertEquals(20, ((DbInteger) second.getCell(1)).intValue());
        } finally {
            // Closed in reverse order of creation: the cursor, then the buffer built on the source
            // cursor, then the pool.
            cursor.close();
            data.close();
            orders.close();
        }
    }
}
