/*
 * Checks how RelationMetaDataFactory.create pairs the fields of an AttributeContainer with
 * columns. From a JDBC result set of an in-memory HSQLDB table, each field gets the index of its
 * named column, or -1 when no column has its name; from a list of names, a parameter mapping
 * yields no column.
 */
package com.mirevo.dataservice.relational;

import static org.junit.Assert.assertEquals;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.dataengine8.core.queryengine.transform.AttributeContainer;

import org.junit.Test;

public class RelationMetaDataFactoryTest {

    /** a field that no column of the result set matches gets no column, not the one before it */
    @Test
    public void unmatchedFieldReadsNoColumn() throws Exception {
        // An in-memory HSQLDB database named rmdf, shut down in finally so table T does not
        // outlive the test.
        Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:rmdf", "SA", "");
        try {
            Statement st = c.createStatement();
            st.execute("CREATE TABLE T (A INT, B INT)");
            ResultSet rs = st.executeQuery("SELECT A, B FROM T");
            AttributeContainer attributes = new AttributeContainer();
            attributes.addAliasRelationModelFromParse("T", new RdbRelationModel("T"));
            RdbDataField b = new RdbDataField("B", Types.INTEGER);
            RdbDataField z = new RdbDataField("Z", Types.INTEGER);
            attributes.add(b);
            attributes.add(z);
            RelationMetaDataFactory.create("", rs, attributes);
            // B is the second column of SELECT A, B, so its index is 2, counted from 1 as in JDBC;
            // Z matches no column and stays at -1.
            assertEquals(2, b.getFieldIndex());
            assertEquals(-1, z.getFieldIndex());
        } finally {
            c.createStatement().execute("SHUTDOWN");
            c.close();
        }
    }

    /** a mapping name that is a parameter takes no column of the metadata */
    @Test
    public void parameterNameTakesNoColumn() throws Exception {
        AttributeContainer attributes = new AttributeContainer();
        attributes.add(new RdbDataField("A", Types.INTEGER));
        attributes.add(new ParameterMapping("P", new NormalParameter("P", false, Types.INTEGER, null, null)));
        // Of the names A and P, P belongs to a ParameterMapping, so only A becomes a column, at
        // position 1.
        RelationMetaData md = RelationMetaDataFactory.create("", new String[] { "A", "P" }, attributes);
        assertEquals(1, md.getColumnCount());
        assertEquals("A", md.getAttribute(1).getAliasName());
    }
}
