/*
 * Builds a relation expression for table ORDERS in schema PUBLIC, whose RdbConnection wraps a live
 * JDBC connection. It checks that RexpTool.getConnection returns that same connection object, and
 * that a RelationExpressionParser over the table reports that it can be pushed down.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.expression.variable.RDBRelationModelExpressionImpl;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbSchema;

import org.junit.Test;

public class RelationExpressionParserTest {

    /** the table ORDERS of a schema whose connection is c */
    private static RDBRelationModelExpressionImpl orders(Connection c) throws Exception {
        RdbConnection connection = new RdbConnection("conn");
        // The test's own connection is attached here; assertSame below checks it comes back as the
        // identical object, not just an equal one.
        connection.setUserConnection(c);
        RdbSchema schema = new RdbSchema("PUBLIC");
        schema.setDSConnection(connection);
        return new RDBRelationModelExpressionImpl("ORDERS", "ORDERS", schema, new RdbRelationModel("ORDERS"));
    }

    @Test
    public void aTableGivesTheConnectionOfItsSchema() throws Exception {
        // Both tests open the same in-memory database name but create nothing in it, and each
        // closes its connection in finally.
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:rexpparser", "SA", "");
        try {
            IRelationExpression table = orders(c);
            assertSame(c, RexpTool.getConnection(table));
        } finally {
            c.close();
        }
    }

    @Test
    public void aTableOfTheDatabaseIsPushedDown() throws Exception {
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:rexpparser", "SA", "");
        try {
            assertTrue(new RelationExpressionParser(orders(c)).isPushDown());
        } finally {
            c.close();
        }
    }
}
