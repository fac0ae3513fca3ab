/*
 * Fills a RelationPool with 2000 two-column rows under a one-kilobyte memory budget, then reads
 * every row back through a row-ID cursor and a tuple, checking values, nulls and the count. Both
 * tests share writeAndReadBack, so they run the same append, finish, read and close sequence and
 * differ only in the cache-zip flag.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;

import org.junit.Test;

public class RelationPoolTest {

    /**
     * The relation T has two columns, an INTEGER ID and a VARCHAR NAME declared with size 400.
     */
    private static RelationPool pool(boolean zip) throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("ID", Types.INTEGER, 10, 0, 0, 1, false, false, false),
            new Attribute("NAME", Types.VARCHAR, 400, 0, 0, 1, false, false, false) };
        RelationOption option = new RelationOption();
        // 1 KB of memory: the rows below take far more, so most go to disk
        option.setLevelOneMemorySize(1);
        option.setCacheZip(zip);
        return new RelationPool("T", new RelationMetaData("T", atts), option);
    }

    /**
     * The suffix is i % 300 letters cycling through a to z. For i = 30 it is the 26 letters
     * followed by "abcd"; i = 299 gives the longest name.
     */
    private static String name(int i) {
        StringBuffer sb = new StringBuffer("row" + i + "-");
        // long enough for some names to be kept apart from the row bytes
        for (int k = 0; k < i % 300; k++)
            sb.append((char) ('a' + k % 26));
        return sb.toString();
    }

    private void writeAndReadBack(boolean zip) throws Exception {
        RelationPool pool = pool(zip);
        int n = 2000;
        for (int i = 0; i < n; i++) {
            Record r = pool.createRecord();
            r.putInt(i);
            // Every seventh row, starting with row 0, stores a null name, so 286 of the 2000 rows
            // are null.
            if (i % 7 == 0)
                r.putNull(Types.VARCHAR);
            else
                r.putString(name(i));
            pool.appendRecord(r);
        }
        // appendFinished closes the write phase before any reader is created. The used-memory
        // check then confirms the 1 KB limit held while the rows were spilled.
        pool.appendFinished();
        assertTrue(pool.getDataCache().getDataCacheInfo().getUsedMemory() <= 1);

        IRowID rowID = pool.createRowID();
        ITuple tuple = pool.createTuple();
        assertEquals(n, rowID.size());
        rowID.beforeFirst();
        int i = 0;
        while (rowID.next()) {
            tuple.init(rowID.getCurrentRowID());
            assertEquals(i, tuple.getInt(1));
            String s = tuple.getString(2);
            // wasNull is checked right after getString(2), against the null that was written for
            // every seventh row.
            if (i % 7 == 0)
                assertTrue(tuple.wasNull());
            else {
                assertFalse(tuple.wasNull());
                assertEquals(name(i), s);
            }
            i++;
        }
        assertEquals(n, i);
        pool.removeTuple(tuple);
        pool.close();
    }

    @Test
    public void rowsSwappedToDiskAreReadBack() throws Exception {
        writeAndReadBack(false);
    }

    @Test
    public void zippedRowsAreReadBack() throws Exception {
        writeAndReadBack(true);
    }
}
