/*
 * Fills a relation pool with five one-column rows whose IDs run from 1 to 5, wraps it in a
 * FilterRelationData whose condition is ID less than 4, and checks cursors over the result. The
 * row IDs of a fresh cursor list every match, and stepping back from the first match returns
 * false.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.sql.Types;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import org.junit.Test;

public class FilterRelationDataTest {

    /** the rows 1 to 5, filtered to ID below 4 */
    private static FilterRelationData idBelow4() throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("ID", Types.INTEGER, 10, 0, 0, 1, false, false, false) };
        // The pool and its metadata are both named T, the name also given to the
        // FilterRelationData below.
        RelationPool pool = new RelationPool("T", new RelationMetaData("T", atts));
        for (int i = 1; i <= 5; i++) {
            Record r = pool.createRecord();
            r.putInt(i);
            pool.appendRecord(r);
        }
        // Called after the last append and before the pool is read through the filter.
        pool.appendFinished();
        IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
        IConstant four = ef.createConstant("4");
        // The constant is built from the text "4" and given INTEGER, the type of the ID column it
        // is compared with.
        four.setDataType(Types.INTEGER);
        ITupleExpression idBelow4 = ef.createBinaryConditionExp(ExpressionFactoryCreator.getIOperatorFactory()
            .createBinaryConditionOp(OperatorTypes.LESS_THAN), ef.createReference("ID"), four);
        // No second condition is given, and the cursor is built on a new, empty
        // AttributeContainer.
        return new FilterRelationData("T", pool, idBelow4, null,
            new AttributeContainer(), DSLog.getDSLog("FilterRelationDataTest"), false);
    }

    /** the row IDs of a fresh cursor are all the rows that pass the filter */
    @Test
    public void rowIDsOfAFreshCursorAreAllMatches() throws Exception {
        FilterRelationData filtered = idBelow4();
        // IDs 1, 2 and 3 pass the filter, so three row IDs.
        assertEquals(3, filtered.createRowID().getRowIDs().size());
        filtered.close();
    }

    /** stepping back from the first row, before the scan is done, leaves no row and says so */
    @Test
    public void previousFromTheFirstRowIsFalse() throws Exception {
        FilterRelationData filtered = idBelow4();
        IRowID rows = filtered.createRowID();
        rows.next();
        rows.next();
        // Two next calls put the cursor on the second match; one previous reaches the first match
        // and returns true, and a second has no row before it and returns false.
        assertTrue(rows.previous());
        assertFalse(rows.previous());
        filtered.close();
    }
}
