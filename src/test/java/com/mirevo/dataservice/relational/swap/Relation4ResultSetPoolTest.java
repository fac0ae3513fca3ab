/*
 * Builds a five-row table in an in-memory HSQLDB database and wraps an ordered query over it in a
 * Relation4ResultSetPool with a row limit of three. It checks that fetching has called the
 * registered close-resource listener and that a row-ID cursor and a tuple read back exactly those
 * three rows in query order. A second pool, built over a result set closed beforehand, must fail
 * its fetch with a DSException.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCloseResoueceListener;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import org.junit.Test;

/**
 * D1 (the JDBC step): the rows of a query's result set are copied into the swap pool, up to the
 * maximum number of records, and read back; an SQL error comes back as a DSException.
 */
public class Relation4ResultSetPoolTest {

    /**
     * Builds the field description the pool reads a column by. The alias is the column name, the
     * index is the 1-based JDBC column position, and the SQL type is converted to the engine's own
     * type through Types.sqlTypeToType.
     */
    private static RdbDataField field(String name, int index, int sqlType) throws Exception {
        RdbDataField f = new RdbDataField(name);
        f.setAliasName(name);
        f.setFieldIndex(index);
        f.setDataType(Types.sqlTypeToType(sqlType));
        f.setPrecision(40);
        return f;
    }

    @Test
    public void copiesResultSetRowsUpToMaxRecords() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:d1pool", "SA", "");
        try {
            Statement st = c.createStatement();
            st.execute("CREATE TABLE ITEMS (ID INTEGER, NAME VARCHAR(20))");
            for (int i = 1; i <= 5; i++)
                st.execute("INSERT INTO ITEMS VALUES (" + i + ", 'item" + i + "')");
            AttributeContainer container = new AttributeContainer();
            container.add(field("ID", 1, java.sql.Types.INTEGER));
            container.add(field("NAME", 2, java.sql.Types.VARCHAR));
            RelationOption option = new RelationOption();
            // Three of the five inserted rows, so a size of 3 below shows the limit was applied
            // and not all rows were copied.
            option.setMaxRecords(3);

            ResultSet rs = st.executeQuery("SELECT ID, NAME FROM ITEMS ORDER BY ID");
            Relation4ResultSetPool pool = new Relation4ResultSetPool(rs, null, null, container, option,
                null, false, null);
            // A one-element array lets the anonymous listener record the callback, since a local
            // variable captured by an inner class must be final.
            final boolean[] closed = new boolean[1];
            pool.addCloseResourceListener(new JCloseResoueceListener() {
                public void closeResource() {
                    closed[0] = true;
                }
            });
            pool.fetchData();
            pool.fetchData(); // a second fetch adds nothing
            assertTrue(closed[0]);

            // ORDER BY ID fixes the order, so the n-th row read has ID n and name "item" + n, for
            // n from 1 to 3.
            IRowID rowID = pool.createRowID();
            assertEquals(3, rowID.size());
            ITuple tuple = pool.createTuple();
            rowID.beforeFirst();
            int n = 0;
            while (rowID.next()) {
                tuple.init(rowID.getCurrentRowID());
                n++;
                assertEquals(n, tuple.getInt(1));
                assertEquals("item" + n, tuple.getString(2));
            }
            pool.removeTuple(tuple);
            pool.close();

            // This result set is closed before the pool is built, so reading it during fetchData
            // fails.
            ResultSet closedRs = st.executeQuery("SELECT ID, NAME FROM ITEMS");
            closedRs.close();
            try {
                new Relation4ResultSetPool(closedRs, null, null, container, new RelationOption(), null,
                    false, null).fetchData();
                fail("reading a closed result set");
            } catch (DSException expected) {
            }
        } finally {
            // SHUTDOWN drops the named in-memory database d1pool. Without it the ITEMS table would
            // remain and a later CREATE TABLE in the same JVM would fail.
            c.createStatement().execute("SHUTDOWN");
            c.close();
        }
    }
}
