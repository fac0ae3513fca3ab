/*
 * Writes XML files, reads them with SaxParseProcess, which reads the records of one or more
 * TransformRelationModels in one pass and maps each model to a RelationPool, and checks the rows.
 * Covered are nested orders and items joined by their generated keys, a binary column whose text
 * is not decoded, date-times read in a zone with summer time through LocalConvertRelationData,
 * outer joins run by the engine's relation executor, and text split around an entity. The helpers
 * value and model build each model's fields and mapping rules from XPaths, and rows turns a pool
 * into one comma-joined string per row.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.expression.executor.RelationOpExecutorFactory;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlField;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.LocalConvertRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.io.File;
import java.io.FileWriter;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.OperatorTypes;
import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

import org.junit.Test;

/**
 * D3, data side: the records of two relation models (orders and their items) are read from an
 * XML instance in one pass; the generated keys join each item to its order.
 */
public class XMLDataFetchHandlerTest {

    private static final String XML = "<orders>"
        + "<order id=\"10\"><customer>Ann</customer>"
        + "<item sku=\"A\"><qty>2</qty></item><item sku=\"B\"><qty>1</qty></item></order>"
        + "<order id=\"20\"><customer>Bob</customer><item sku=\"C\"><qty>5</qty></item></order>"
        + "</orders>";

    private static XmlMappingRule value(String xpath, String xsdType) {
        XmlMappingSource source = new XmlMappingSource(null, xpath, "", 0,
            XSDTypes.getXSDIntTypeByStr(xsdType), "", 0, -1, 1, 0, null, false, null, null);
        return new XmlMappingRule(source, new XmlMappingTarget(xpath.substring(xpath.lastIndexOf('/') + 1).replace('@', ' ').trim().toUpperCase()));
    }

    /**
     * Each model gets an integer NPK field first, then an NFK field pointing at the element at
     * parentXpath when one is given, then one field per entry of fields, which holds an XPath, an
     * XSD type name and a java.sql.Types code. Integer fields get length 10 and the others 100,
     * and the column order NPK, NFK, fields is the order the expected rows use.
     */
    private static TransformRelationModel model(String name, String xpath, String parentXpath,
                                                Object[][] fields) throws Exception {
        TransformRelationModel model = new TransformRelationModel(name);
        XmlTransformToRelationRule rule = new XmlTransformToRelationRule(xpath);
        model.addTransformDataField(new TransformDataField("NPK", Types.INTEGER, 10, 0, 0, false, 0, true));
        rule.addXmlMappingRule(new XmlNPKMappingRule(new XmlMappingTarget("NPK")));
        if (parentXpath != null) {
            model.addTransformDataField(new TransformDataField("NFK", Types.INTEGER, 10, 0, 0, false, 1, true));
            rule.addXmlMappingRule(new XmlNFKMappingRule(parentXpath, new XmlMappingTarget("NFK"), -1));
        }
        for (int i = 0; i < fields.length; i++) {
            XmlMappingRule r = value((String) fields[i][0], (String) fields[i][1]);
            int type = ((Integer) fields[i][2]).intValue();
            // The field is named after the rule's target, so the relation field and its mapping
            // rule share one name.
            model.addTransformDataField(new TransformDataField(r.getXmlTransformTarget().getTransformDataFieldName(),
                type, type == Types.INTEGER ? 10 : 100, 0, 0, false, 2, true));
            rule.addXmlMappingRule(r);
        }
        XmlTransformToRelation relation = new XmlTransformToRelation();
        relation.addTransformRule(rule);
        model.setTransformToRelation(relation);
        return model;
    }

    /**
     * A single tuple is pointed at each row ID in turn, and columns 1 to n are joined with commas;
     * a null column shows as "null", since StringBuffer.append prints a null object that way.
     */
    private static List rows(RelationPool pool) throws Exception {
        List rows = new ArrayList();
        IRowID rowID = pool.createRowID();
        ITuple tuple = pool.createTuple();
        int n = pool.getMetaData().getColumnCount();
        // Places the cursor before the first row, so the first next lands on row 1.
        rowID.beforeFirst();
        while (rowID.next()) {
            tuple.init(rowID.getCurrentRowID());
            StringBuffer sb = new StringBuffer();
            for (int i = 1; i <= n; i++)
                sb.append(i > 1 ? "," : "").append(tuple.getObject(i));
            rows.add(sb.toString());
        }
        return rows;
    }

    @Test
    public void recordsOfNestedElementsAreJoinedByTheirKeys() throws Exception {
        File file = File.createTempFile("orders", ".xml");
        try {
            FileWriter w = new FileWriter(file);
            w.write(XML);
            w.close();
            TransformRelationModel orders = model("ORDER", "/orders/order", null, new Object[][] {
                {"/orders/order/@id", "int", new Integer(Types.INTEGER)},
                {"/orders/order/customer", "string", new Integer(Types.VARCHAR)}});
            // The third field reads the id attribute of the item's ancestor order, so each item
            // row also carries its order's ID.
            TransformRelationModel items = model("ITEM", "/orders/order/item", "/orders/order", new Object[][] {
                {"/orders/order/item/@sku", "string", new Integer(Types.VARCHAR)},
                {"/orders/order/item/qty", "int", new Integer(Types.INTEGER)},
                {"/orders/order/@id", "int", new Integer(Types.INTEGER)}});
            SaxParseProcess process = new SaxParseProcess(new TransformRelationModel[] {orders, items},
                TimeZone.getTimeZone("UTC"), Locale.US);
            Map result = process.getAllRelationData(file.getPath());

            // NPK, ID, CUSTOMER: an order's key is its element's number in document order
            List orderRows = rows((RelationPool) result.get(orders));
            assertEquals("[2,10,Ann, 8,20,Bob]", orderRows.toString());
            // NPK, NFK (the order's key), SKU, QTY, ID of the order (an ancestor's attribute)
            List itemRows = rows((RelationPool) result.get(items));
            // Counting elements from orders as 1: order 10 is 2, its items A and B are 4 and 6
            // (each followed by its qty), order 20 is 8 and its item C is 10, so the NFK column
            // holds 2, 2 and 8.
            assertEquals("[4,2,A,2,10, 6,2,B,1,10, 10,8,C,5,20]", itemRows.toString());
        } finally {
            file.delete();
        }
    }

    /** a binary column whose text is neither base64 nor hex is null, and the columns after it keep their values */
    @Test
    public void columnsAfterABinaryColumnOfOtherText() throws Exception {
        File file = File.createTempFile("bin", ".xml");
        try {
            FileWriter w = new FileWriter(file);
            // One element whose data attribute, the text x, maps to a BLOB column and whose n
            // attribute maps to an integer.
            w.write("<r><e data=\"x\" n=\"3\"/></r>");
            w.close();
            TransformRelationModel e = model("E", "/r/e", null, new Object[][] {
                {"/r/e/@data", "string", new Integer(Types.BLOB)},
                {"/r/e/@n", "int", new Integer(Types.INTEGER)}});
            Map result = new SaxParseProcess(new TransformRelationModel[] {e},
                TimeZone.getTimeZone("UTC"), Locale.US).getAllRelationData(file.getPath());
            // The root r is element 1, so e gets NPK 2; the data column is null and N still reads
            // 3.
            assertEquals("[2,null,3]", rows((RelationPool) result.get(e)).toString());
        } finally {
            file.delete();
        }
    }

    /**
     * D3, the query's view of the records: XML data read in a zone with summer time gives each
     * date-time its wall time in that zone, whether the value names its offset or not, and
     * getObject reads the value.
     */
    @Test
    public void dateTimesOfAZoneWithSummerTime() throws Exception {
        File file = File.createTempFile("times", ".xml");
        try {
            FileWriter w = new FileWriter(file);
            // The same wall time in July without an offset, in July with +02:00, and in January
            // without an offset.
            w.write("<log><e><at>2024-07-01T10:00:00</at></e><e><at>2024-07-01T10:00:00+02:00</at></e>"
                + "<e><at>2024-01-15T10:00:00</at></e></log>");
            w.close();
            TransformRelationModel events = model("E", "/log/e", null, new Object[][] {
                {"/log/e/at", "dateTime", new Integer(Types.TIMESTAMP)}});
            TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
            Map result = new SaxParseProcess(new TransformRelationModel[] {events}, berlin, Locale.US)
                .getAllRelationData(file.getPath());
            RelationPool pool = (RelationPool) result.get(events);
            LocalConvertRelationData data = new LocalConvertRelationData(berlin, pool.getMetaData(), -1, 0);
            data.setRealData(pool);
            IRowID rowID = data.createRowID();
            ITuple tuple = data.createTuple();
            // The formatter is fixed to UTC, so the printed text does not depend on the JVM's
            // default zone.
            java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            StringBuffer sb = new StringBuffer();
            rowID.beforeFirst();
            while (rowID.next()) {
                tuple.init(rowID.getCurrentRowID());
                // Column 2 because column 1 is the NPK.
                sb.append(utc.format(new java.util.Date(tuple.getTimeStamp(2).getTime()))).append(';');
            }
            // 10:00+02:00 is 10:00 in Berlin in July, where the offset is +2, so it matches the
            // value with no offset; the January value, read at Berlin's winter offset, also keeps
            // 10:00. Formatting the millis in UTC shows that wall time in each case.
            assertEquals("2024-07-01 10:00;2024-07-01 10:00;2024-01-15 10:00;", sb.toString());
            tuple.init(rowID.getRowID(1));
            // Row 1's NPK column prints the same through getObject as through getInt.
            assertEquals(String.valueOf(tuple.getInt(1)), String.valueOf(tuple.getObject(1)));

            // a query limited to 2 records has 2 rows, on every pass over them
            LocalConvertRelationData two = new LocalConvertRelationData(berlin, pool.getMetaData(), 2, 0);
            two.setRealData(pool);
            IRowID rows = two.createRowID();
            // Although the pool holds three records, the view built with 2 reports two rows.
            assertEquals(2, rows.size());
            for (int pass = 0; pass < 2; pass++) {
                int n = 0;
                // beforeFirst restarts the cursor, so each pass counts the rows again.
                for (rows.beforeFirst(); rows.next(); )
                    n++;
                assertEquals(2, n);
            }
        } finally {
            file.delete();
        }
    }

    /** D3, a join of two XML tables as the engine runs it: orders joined to their customers */
    private static String join(boolean full) throws Exception {
        File file = File.createTempFile("shop", ".xml");
        try {
            FileWriter w = new FileWriter(file);
            w.write("<shop><c id=\"1\" name=\"Ann\"/><c id=\"2\" name=\"Bob\"/>"
                + "<o cust=\"1\" amt=\"5\"/><o cust=\"1\" amt=\"7\"/><o cust=\"3\" amt=\"9\"/></shop>");
            w.close();
            TransformRelationModel customers = model("C", "/shop/c", null, new Object[][] {
                {"/shop/c/@id", "int", new Integer(Types.INTEGER)}, {"/shop/c/@name", "string", new Integer(Types.VARCHAR)}});
            TransformRelationModel orders = model("O", "/shop/o", null, new Object[][] {
                {"/shop/o/@cust", "int", new Integer(Types.INTEGER)}, {"/shop/o/@amt", "int", new Integer(Types.INTEGER)}});
            Map result = new SaxParseProcess(new TransformRelationModel[] {customers, orders},
                TimeZone.getTimeZone("UTC"), Locale.US).getAllRelationData(file.getPath());
            RelationPool c = (RelationPool) result.get(customers);
            RelationPool o = (RelationPool) result.get(orders);
            IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
            IOperatorInforFactory inf = ExpressionFactoryCreator.getIOperatorInforFactory();
            ITupleExpression on = ef.createBinaryConditionExp(of.createBinaryConditionOp(OperatorTypes.EQUALS),
                ef.createReference("CUST"), ef.createReference("ID"));
            IBinaryRelationOperator op = full ? of.createFullOuterJoinOp(inf.createFullOuterJoinInfo(on, 1))
                : of.createLeftOuterJoinOp(inf.createLeftOuterJoinInfo(on, 1));
            // The metadata of the result is built from O's metadata followed by C's, the same
            // order as the inputs.
            IRelationData joined = RelationOpExecutorFactory.getBinaryRelationOpExecutor(op, "OC", o, c,
                new RelationMetaData(o.getMetaData(), c.getMetaData()), new IExpressionExecutorEnv()).execute();
            JRelationMetaData md = joined.getMetaData();
            IRowID rowID = joined.createRowID();
            ITuple tuple = joined.createTuple();
            List rows = new ArrayList();
            for (rowID.beforeFirst(); rowID.next(); ) {
                tuple.init(rowID.getCurrentRowID());
                // Columns are found by name, so their positions in the joined metadata do not
                // matter; a side without a match reads as null and prints as "null".
                rows.add(tuple.getObject(md.findColumn("AMT")) + "-" + tuple.getObject(md.findColumn("NAME")));
            }
            // The strings sort as text, so "null-Bob" comes after those starting with a digit.
            java.util.Collections.sort(rows);
            return rows.toString();
        } finally {
            file.delete();
        }
    }

    @Test
    public void outerJoinsOfTwoXMLTables() throws Exception {
        // every order, the two of customer 1 each with Ann, the order of an unknown customer alone
        assertEquals("[5-Ann, 7-Ann, 9-null]", join(false));
        // and the customer without orders
        assertEquals("[5-Ann, 7-Ann, 9-null, null-Bob]", join(true));
    }

    /** a field of an XML relation model, matched by the last step of its XPath */
    private static class XmlField extends TransformDataField implements JXmlField {
        /**
         * The XPath is kept as given and returned by getXPathExp.
         */
        private String xpath;

        XmlField(String name, String xpath) throws DSException {
            super(name, Types.VARCHAR);
            this.xpath = xpath;
        }

        public String getXPathExp() { return xpath; }

        public void setXPathExp(String xPathExp) { xpath = xPathExp; }

        /**
         * Neither key flag is set, so the field reads only its own value.
         */
        public boolean isNPK() { return false; }

        public boolean isNFK() { return false; }
    }

    /** text the parser hands over in pieces, around an entity, keeps its inner spaces */
    @Test
    public void textAroundAnEntityKeepsItsSpaces() throws Exception {
        File file = File.createTempFile("names", ".xml");
        try {
            FileWriter w = new FileWriter(file);
            // The name element's text is a line break and spaces, Tom, the entity for &, Jerry,
            // then another line break and spaces.
            w.write("<rows>\n<row>\n  <name>\n    Tom &amp; Jerry\n  </name>\n</row>\n</rows>");
            w.close();
            XmlRelationModel model = new XmlRelationModel("R");
            model.setXPathExp("/rows/row");
            model.addContentElement(new XmlField("NAME", "/rows/row/name"));
            Vector models = new Vector();
            models.add(model);
            // A file: URL string, where the tests above pass the plain path.
            String url = file.toURI().toString();
            // Both readers take the URL and the vector of models and return an array of pools, the
            // first for model R; the row holds only NAME, since this XmlRelationModel has no key
            // fields, and both give the text trimmed at its ends with the inner spaces kept.
            assertEquals("[Tom & Jerry]", rows(SaxParseProcess.getAllResult(url, models)[0]).toString());
            assertEquals("[Tom & Jerry]", rows(SaxParseProcess.getResults(url, models)[0]).toString());
        } finally {
            file.delete();
        }
    }
}
