/*
 * Fills a DbBuffer with one two-column record and reads it back through RstExtAdptBuff as a
 * JDBC-style result set, checking one-based column access and lookup by column name.
 */
package jet.dataengine.groupengine.group;

import static org.junit.Assert.assertEquals;

import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

import org.junit.Test;

public class RstExtAdptBuffTest {

    /** columns are read by one-based index, and findColumn gives that index */
    @Test
    public void readsColumnsByOneBasedIndex() throws Exception {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] {
            new DbColDesc("ID", Types.INTEGER, 10, 0, 1),
            new DbColDesc("NAME", Types.VARCHAR, 20, 0, 1) }, (Groupable) null);
        DbBuffer buffer = new DbBuffer(model);
        buffer.setNeedWaitFetch(false);
        // The model's current record is filled cell by cell, with zero-based cells (0 is ID, 1 is
        // NAME), while the result set below counts columns from 1.
        DbRecord rec = model.currentRecord;
        ((DbInteger) rec.getCell(0)).set(7);
        ((DbChar) rec.getCell(1)).set("Oslo");
        buffer.addRecord(rec);
        buffer.finish();

        RstExtAdptBuff rs = new RstExtAdptBuff(buffer);
        // next() moves onto the single record and must come before any getter.
        rs.next();
        assertEquals(7, rs.getInt(1));
        assertEquals("Oslo", rs.getString(2));
        assertEquals(1, rs.findColumn("ID"));
        assertEquals("Oslo", rs.getString(rs.findColumn("NAME")));
        // Frees the adapter's hold on the buffer once reading is done.
        rs.release();
    }
}
