/*
 * Runs the SQL text that SqlBuilder builds from a SQLBuilderInfo against an in-memory HSQLDB
 * database. One test selects one column of one table with an order by; the other selects over two
 * joined tables with a free-text where condition. Each test creates its tables, counts or reads
 * the rows, and drops the tables in finally, since both open the same database name.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

import org.junit.Test;

public class SqlBuilderTest {

    @Test
    public void orderByFieldsSortTheRows() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:sqlbuilder", "SA", "");
        Statement st = c.createStatement();
        try {
            st.execute("CREATE TABLE ITEMS (REGION VARCHAR(10), AMOUNT INTEGER)");
            st.execute("INSERT INTO ITEMS VALUES ('East', 10), ('West', 20), ('East', 30)");
            RdbRelationModel items = new RdbRelationModel("ITEMS");
            RdbDataField region = new RdbDataField("REGION");
            region.setRelationModel(items);
            RdbDataField amount = new RdbDataField("AMOUNT");
            amount.setRelationModel(items);
            // The builder's resources: a new universe, the name db and an empty parameter list.
            ResourceContainer rc = new ResourceContainer(new JetUUniverse(), "db", new ParameterValueList());
            // REGION ascending, then AMOUNT descending
            SQLBuilderInfo info = new SQLBuilderInfo(new RdbConnection("conn"), rc, new RdbDataField[] { amount },
                new RdbRelationModel[] { items }, null, null, null, new RdbDataField[] { region, amount },
                new int[] { 1, 2 }, null, false);
            // Rows sorted by REGION and then by AMOUNT descending are East 30, East 10 and West
            // 20.
            ResultSet rs = st.executeQuery(new SqlBuilder(info).getSqlStatement());
            StringBuffer amounts = new StringBuffer();
            // AMOUNT is the only selected field, so column 1 of each row is the amount.
            while (rs.next())
                amounts.append(rs.getInt(1)).append(' ');
            assertEquals("30 10 20 ", amounts.toString());
        } finally {
            st.execute("DROP TABLE ITEMS IF EXISTS");
            c.close();
        }
    }

    @Test
    public void anOrInTheWhereStringStaysWithinTheJoinedRows() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:sqlbuilder", "SA", "");
        Statement st = c.createStatement();
        try {
            st.execute("CREATE TABLE ORDERS (ID INTEGER, REGION VARCHAR(10))");
            st.execute("INSERT INTO ORDERS VALUES (1, 'East'), (2, 'West')");
            st.execute("CREATE TABLE LINES (ORDER_ID INTEGER, AMOUNT INTEGER)");
            st.execute("INSERT INTO LINES VALUES (1, 10), (2, 30)");
            RdbRelationModel orders = new RdbRelationModel("ORDERS");
            RdbDataField id = new RdbDataField("ID");
            id.setRelationModel(orders);
            RdbRelationModel lines = new RdbRelationModel("LINES");
            RdbDataField orderId = new RdbDataField("ORDER_ID");
            orderId.setRelationModel(lines);
            RdbDataField amount = new RdbDataField("AMOUNT");
            amount.setRelationModel(lines);
            ResourceContainer rc = new ResourceContainer(new JetUUniverse(), "db", new ParameterValueList());
            // The where condition goes in as plain text, and the join of ORDERS.ID to
            // LINES.ORDER_ID as an RDBJoin with the operator "=".
            SQLBuilderInfo info = new SQLBuilderInfo(new RdbConnection("conn"), rc, new RdbDataField[] { amount },
                new RdbRelationModel[] { orders, lines }, "REGION = 'East' OR AMOUNT > 25", null,
                new JRDBJoin[] { new RDBJoin("", "", "=", id, orderId, true, null) }, null, null, null, false);
            ResultSet rs = st.executeQuery(new SqlBuilder(info).getSqlStatement());
            int rows = 0;
            while (rs.next())
                rows++;
            // both joined rows match, and no row pairs an order with another order's line
            assertEquals(2, rows);
        } finally {
            st.execute("DROP TABLE ORDERS IF EXISTS");
            st.execute("DROP TABLE LINES IF EXISTS");
            c.close();
        }
    }
}
