/*
 * Checks that TupleBlockCache still takes two tuples after being cleared. One tuple is added and
 * the cache cleared, then two tuples from two appended rows are added, and both must be found.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.sql.Types;

import org.junit.Test;

public class TupleBlockCacheTest {

    /** after clear the cache holds as many tuples as before it */
    @Test
    public void clearKeepsTheCapacity() throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("ID", Types.INTEGER, 10, 0, 0, 1, false, false, false) };
        RelationPool pool = new RelationPool("T", new RelationMetaData("T", atts));
        try {
            for (int i = 0; i < 2; i++) {
                Record r = pool.createRecord();
                r.putInt(i);
                pool.appendRecord(r);
            }
            pool.appendFinished();
            IRowID rows = pool.createRowID();
            // Each tuple is initialized from the cursor's current row just after next, so first
            // holds the first appended row and second holds the second.
            ITuple first = pool.createTuple();
            rows.next();
            first.init(rows.getCurrentRowID());
            ITuple second = pool.createTuple();
            rows.next();
            second.init(rows.getCurrentRowID());
            TupleBlockCache cache = new TupleBlockCache();
            cache.addTuple(first);
            // Clearing after a single add is the case under test. The two adds that follow need
            // room for two tuples at once.
            cache.clear();
            cache.addTuple(first);
            cache.addTuple(second);
            // Both tuples must be reported as held after the clear, not only the one added last.
            assertTrue(cache.hasTuple(first));
            assertTrue(cache.hasTuple(second));
        } finally {
            pool.close();
        }
    }
}
