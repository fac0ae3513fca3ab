/*
 * Runs the data engine's cube query over a catalog query's rows and reads the cells back through
 * the cursors of a view. Each test builds the sales database and catalog, prepares a raw query
 * with id 1 and a cube query with id 2 based on it, and then asks for a view of query 2. That view
 * puts the Region dimension on its first ordinate edge and the measure on its second. The cursor
 * is moved to a region, and getObject or getDouble with column 1 reads that region's cell. The
 * tests check a sum, a minimum over a null value, a DECIMAL sum, and the grand total.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jet.bean.JREngineRunReportTest;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.core.GroupQueryRunTest;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import org.junit.Test;

/**
 * D2: the data engine's cube query on a catalog query's rows; a view with the region on one edge
 * and the measure on the other gives, through its cursors, the sum of each region and the grand
 * total.
 */
public class CubeQueryTest {

    /** the view is asked for at once, on several runs (it was once made before the cube task had built the cube: no record, no members) */
    @Test(timeout = 60000)
    public void sumsPerRegionThroughCursors() throws Exception {
        String url = "jdbc:hsqldb:mem:d2cube";
        java.sql.Connection conn = JREngineRunReportTest.salesDb(url);
        java.io.File dir = JREngineRunReportTest.tempDir("cube");
        try {
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            // Every pass builds a new engine and asks for the view right after prepareQuery, so a
            // view made too early would show up as no records on some pass.
            for (int i = 0; i < 10; i++) {
                JDataEngine engine = DataEngineFactory.createDataEngine();
                // The raw query gets id 1 and runs lazily, when the cube query asks for its rows.
                JQuery raw = GroupQueryRunTest.rawQuery(engine, u, u.getDatabase().getResourceName(), new String[] { "REGION", "PRODUCT", "AMOUNT" });
                JCubeQuery q = engine.createCubeQuery(2);
                // The base id ties the cube to the raw query's rows; it must match the id given to
                // rawQuery.
                q.setBaseID(1);
                // One dimension, Region, keyed by the REGION column and with no further setting.
                q.setDimensions(new Dimension[] { new Dimension("Region", new NormalKey("REGION"), null) });
                q.setMeasureMembers(new MeasureMember[] { new MeasureMember("Amount", "AMOUNT", AggregationType.SUM) });
                q.setOption(new CubeQueryOption());
                engine.prepareQuery(new JQuery[] { raw, q });

                // The view is asked for by the cube query's id, 2.
                CubeView view = engine.createCubeView(2);
                EdgeView rows = view.createOrdinateEdge();
                rows.addDimensionView(rows.createDimensionView("Region"));
                // The second edge holds the measure dimension, so one cell is one region's measure
                // value.
                EdgeView cols = view.createOrdinateEdge();
                cols.addDimensionView(cols.createMeasreView());
                CubeCursor cursor = view.createCursor();
                // The run number goes into the message, so a failure shows which pass had no
                // records.
                assertFalse("run " + i, cursor.isNoRecord());

                // Edge 0's single dimension cursor walks the regions, and edge 1's walks the
                // measures.
                DimensionCursor region = (DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(0))
                    .getDimensionCursor().get(0);
                DimensionCursor measure = (DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(1))
                    .getDimensionCursor().get(0);
                // The measure cursor has to be on its one member before a cell can be read.
                assertTrue(measure.first());
                // Regions come in ascending order, so the first next() gives East and the second
                // gives West.
                region.beforeFirst();
                assertTrue(region.next());
                assertEquals("East", region.getObject(1).toString());
                // The cell read follows the current position of both cursors: East sums to 30 and,
                // below, West to 5.
                assertEquals(30.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
                assertTrue(region.next());
                assertEquals("West", region.getObject(1).toString());
                assertEquals(5.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
                // There are only two regions, so a third next() finds none.
                assertFalse(region.next());
                // every dimension at its total: the grand total over all dimensions
                region.toTotal();
                // 30 from East plus 5 from West gives the asserted 35.
                assertEquals(35.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
                // Each pass closes its engine before the next engine is made.
                engine.close();
            }
        } finally {
            // Closes the database connection and removes the catalog's temporary directory.
            JREngineRunReportTest.close(conn, dir);
        }
    }

    /** a null fact value leaves the minimum of its cell as it was */
    @Test(timeout = 60000)
    public void minimumOfACellWithANullValue() throws Exception {
        String url = "jdbc:hsqldb:mem:d2cubemin";
        java.sql.Connection conn = JREngineRunReportTest.salesDb(url);
        java.io.File dir = JREngineRunReportTest.tempDir("cubemin");
        try {
            // This row is added before the catalog is built, so East now has a row whose AMOUNT is
            // NULL.
            conn.createStatement().execute("INSERT INTO SALES VALUES (4, 'East', 'Figs', NULL)");
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            JDataEngine engine = DataEngineFactory.createDataEngine();
            JQuery raw = GroupQueryRunTest.rawQuery(engine, u, u.getDatabase().getResourceName(), new String[] { "REGION", "PRODUCT", "AMOUNT" });
            JCubeQuery q = engine.createCubeQuery(2);
            q.setBaseID(1);
            q.setDimensions(new Dimension[] { new Dimension("Region", new NormalKey("REGION"), null) });
            // MIN is used because a null must not turn the minimum into null or zero; East must
            // stay at 10, its least non-null amount.
            q.setMeasureMembers(new MeasureMember[] { new MeasureMember("Least", "AMOUNT", AggregationType.MIN) });
            q.setOption(new CubeQueryOption());
            engine.prepareQuery(new JQuery[] { raw, q });

            assertEquals(10.0, ((Number) eastCell(engine).getObject(1)).doubleValue(), 1e-9);
            engine.close();
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }

    /** the cursor of a view with the region on one edge and the measure on the other, on the first region's cell */
    private static CubeCursor eastCell(JDataEngine engine) throws Exception {
        // Builds the same two-edge view as the first test, over the cube query with id 2.
        CubeView view = engine.createCubeView(2);
        EdgeView rows = view.createOrdinateEdge();
        rows.addDimensionView(rows.createDimensionView("Region"));
        EdgeView cols = view.createOrdinateEdge();
        cols.addDimensionView(cols.createMeasreView());
        CubeCursor cursor = view.createCursor();
        DimensionCursor region = (DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(0))
            .getDimensionCursor().get(0);
        // Puts the measure cursor on its first member so the returned cursor points at a cell and
        // not just at a row.
        assertTrue(((DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(1)).getDimensionCursor().get(0)).first());
        region.beforeFirst();
        assertTrue(region.next());
        assertEquals("East", region.getObject(1).toString());
        // The cursor is returned on the East cell, so the caller reads it with column 1.
        return cursor;
    }

    /** the sum of a DECIMAL measure read as a double gives its value */
    @Test(timeout = 60000)
    public void sumOfADecimalMeasureAsADouble() throws Exception {
        String url = "jdbc:hsqldb:mem:d2cubedec";
        java.sql.Connection conn = JREngineRunReportTest.salesDb(url);
        java.io.File dir = JREngineRunReportTest.tempDir("cubedec");
        try {
            // Existing rows take the default 1.25, and the catalog is built after this step so it
            // sees the new column.
            conn.createStatement().execute("ALTER TABLE SALES ADD COLUMN PRICE DECIMAL(8,2) DEFAULT 1.25");
            JetUUniverse u = JREngineRunReportTest.catalog(dir, url);
            RptPsqlQuery pq = new RptPsqlQuery(u);
            pq.setUniverse(u, u.getDatabase().getResourceName());
            pq.addUFieldByName("REGION");
            pq.addUFieldByName("PRICE");
            // A second catalog query with REGION and PRICE is added; addQuery must accept the new
            // name.
            assertTrue(u.getDatabase().addQuery(new JetUQuery("qPrice", pq)));
            JDataEngine engine = DataEngineFactory.createDataEngine();
            JDataSourceQuery raw = GroupQueryRunTest.rawQuery(engine, u, u.getDatabase().getResourceName(), new String[] { "REGION", "PRICE" });
            // The raw query reads qPrice in place of the qSales that rawQuery sets.
            raw.setQueryName("qPrice");
            JCubeQuery q = engine.createCubeQuery(2);
            q.setBaseID(1);
            q.setDimensions(new Dimension[] { new Dimension("Region", new NormalKey("REGION"), null) });
            q.setMeasureMembers(new MeasureMember[] { new MeasureMember("Price", "PRICE", AggregationType.SUM) });
            q.setOption(new CubeQueryOption());
            engine.prepareQuery(new JQuery[] { raw, q });

            // Two East rows at 1.25 each give 2.5, read through getDouble from a DECIMAL sum.
            assertEquals(2.5, eastCell(engine).getDouble(1), 1e-9);
            engine.close();
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }
}
