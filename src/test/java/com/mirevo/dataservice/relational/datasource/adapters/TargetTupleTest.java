/*
 * Builds a TargetTuple over three columns, ID and QTY as integers and NAME as varchar, fills it by
 * successive put calls in column order, and reads the values back by index counted from 1.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;

import java.sql.Types;

import org.junit.Test;

public class TargetTupleTest {

    private static TargetTuple tuple() throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("ID", Types.INTEGER, 10, 0, 0, 1, false, false, false),
            new Attribute("QTY", Types.INTEGER, 10, 0, 0, 1, false, false, false),
            new Attribute("NAME", Types.VARCHAR, 40, 0, 0, 1, false, false, false) };
        return new TargetTuple(new RelationMetaData("T", atts));
    }

    /** a column filled by putNull reads as null, its int as 0 */
    @Test
    public void nullColumnReadsAsNull() throws Exception {
        TargetTuple t = tuple();
        // Each put fills the next column: 7 goes to ID, the null to QTY and "a" to NAME.
        t.putInt(7);
        t.putNull(Types.INTEGER);
        t.putString("a");
        assertFalse(t.isNull(1));
        assertTrue(t.isNull(2));
        // As with JDBC, a null column reads as 0 from getInt and wasNull then reports true; the
        // next read, of column 1, sets it back to false.
        assertEquals(0, t.getInt(2));
        assertTrue(t.wasNull());
        assertNull(t.getObject(2));
        assertEquals(7, t.getInt(1));
        assertFalse(t.wasNull());
    }

    /** the data type of a column is its declared type, whatever value it holds */
    @Test
    public void dataTypeIsTheColumnType() throws Exception {
        TargetTuple t = tuple();
        t.putInt(7);
        // QTY holds 3 and NAME holds "a", but only the declared column types are asserted.
        t.putInt(3);
        t.putString("a");
        assertEquals(Types.INTEGER, t.dataType(1));
        assertEquals(Types.VARCHAR, t.dataType(3));
    }
}
