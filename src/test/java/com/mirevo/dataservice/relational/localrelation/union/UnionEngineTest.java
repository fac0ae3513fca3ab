/*
 * Tests UnionEngine on two one-column pools, {1, 2} and {2}, by counting the rows of its result.
 * Both cases expect 3 rows, so the duplicate 2 is kept: once with union information passed in and
 * once with null. The timeouts turn a result that cannot be read to its end into a failure instead
 * of a hang.
 */
package com.mirevo.dataservice.relational.localrelation.union;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.api.expression.relational.IUnionInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.relational.LocalUnionInformation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.sql.Types;

import org.junit.Test;

public class UnionEngineTest {

    /**
     * Builds a pool with one INTEGER column, ID, appends one row per value in array order, and
     * finishes it so it can be read.
     */
    private static RelationPool pool(int[] ids) throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("ID", Types.INTEGER, 10, 0, 0, 1, false, false, false) };
        RelationPool pool = new RelationPool("T", new RelationMetaData("T", atts));
        for (int i = 0; i < ids.length; i++) {
            Record r = pool.createRecord();
            r.putInt(ids[i]);
            pool.appendRecord(r);
        }
        pool.appendFinished();
        return pool;
    }

    /** the number of rows of the union of {1, 2} and {2} */
    private static int unionSize(IUnionInformation info) throws Exception {
        RelationPool a = pool(new int[] {1, 2});
        RelationPool b = pool(new int[] {2});
        UnionEngine engine = new UnionEngine(a, b, info, "U");
        // getResult is read only after runEngine has run.
        engine.runEngine();
        RelationPool result = (RelationPool) engine.getResult();
        try {
            // The row cursor's size is the count. The finally closes the result and both inputs
            // even when counting throws.
            return result.createRowID().size();
        } finally {
            result.close();
            a.close();
            b.close();
        }
    }

    /** the result of a union all can be read to its end */
    @Test(timeout = 60000)
    public void unionAllIsReadToItsEnd() throws Exception {
        // With this information the union keeps both 2s: 2 rows plus 1 row gives 3.
        assertEquals(3, unionSize(new LocalUnionInformation(IUnionInformation.EQUALS_NULL, IUnionInformation.CLEVEL1, 0)));
    }

    /** without union information the engine makes a union all too */
    @Test(timeout = 60000)
    public void noUnionInformationGivesUnionAll() throws Exception {
        // A null union information takes the same path and also keeps all 2 + 1 = 3 rows.
        assertEquals(3, unionSize(null));
    }
}
