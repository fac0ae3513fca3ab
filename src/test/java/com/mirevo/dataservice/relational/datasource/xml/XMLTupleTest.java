/*
 * Checks that a list column whose text delimiter is "+" is split into an int array. One text value
 * goes through an XMLTuple into a record, the record is appended to a relation pool, and the list
 * is read back through a row cursor.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertArrayEquals;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class XMLTupleTest {

    /** a list column of integers split by a plus sign, as a text node's mapping gives it */
    @Test
    public void aListIsSplitByADelimiterThatIsARegexCharacter() throws Exception {
        JAttribute[] atts = new JAttribute[] { new Attribute("L", 2003, 0, 0, 0, 1, false, false, 4) };
        RelationPool pool = new RelationPool("T", new RelationMetaData("T", atts));
        try {
            XmlTupleDesc desc = new XmlTupleDesc("L", null, -1, 0, 7, -1, 1);
            // The plus sign is a regular-expression quantifier, and the assert still expects
            // "1+22+3" to give three elements: 1, 22 and 3.
            desc.setArrayDelim("+");
            XMLTuple tuple = new XMLTuple(pool.getMetaData(), new XmlTupleDesc[] {desc},
                    TimeZone.getDefault(), Locale.getDefault());
            tuple.setValue("L", "1+22+3");
            Record record = pool.createRecord();
            tuple.convertToRecord(record);
            pool.appendRecord(record);
            // The pool is finished before a row cursor is made from it, the same order that every
            // pool test in this document follows.
            pool.appendFinished();
            IRowID rows = pool.createRowID();
            rows.next();
            ITuple row = pool.createTuple();
            row.init(rows.getCurrentRowID());
            // Column 1 is L, the only attribute, and its cells come back as an int[] in the order
            // they were written.
            assertArrayEquals(new int[] {1, 22, 3}, (int[]) row.getArray(1).getArray());
        } finally {
            pool.close();
        }
    }
}
