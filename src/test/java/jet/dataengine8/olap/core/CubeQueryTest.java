package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Types;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.QueryManager;

import org.junit.Test;

/**
 * D2: fact rows become a cube; a view with the region on one edge and the measure on the other
 * gives, through its cursors, the sum of each region and the grand total.
 */
public class CubeQueryTest {

    private static RelationPool facts() throws Exception {
        JAttribute[] atts = new JAttribute[] {
            new Attribute("REGION", Types.VARCHAR, 20, 0, 0, 1, false, false, false),
            new Attribute("AMOUNT", Types.DOUBLE, 15, 0, 0, 1, false, false, false) };
        RelationPool pool = new RelationPool("facts", new RelationMetaData("facts", atts));
        String[] regions = { "East", "West", "East" };
        double[] amounts = { 10, 5, 20 };
        for (int i = 0; i < regions.length; i++) {
            Record r = pool.createRecord();
            r.putString(regions[i]);
            r.putDouble(amounts[i]);
            pool.appendRecord(r);
        }
        pool.appendFinished();
        return pool;
    }

    @Test
    public void sumsPerRegionThroughCursors() throws Exception {
        CubeQuery q = new CubeQuery(new QueryManager(new DataEngineOption()), 7);
        q.setDimensions(new Dimension[] { new Dimension("Region", new NormalKey("REGION"), null) });
        q.setMeasureMembers(new MeasureMember[] { new MeasureMember("Amount", "AMOUNT", AggregationType.SUM) });
        q.setOption(new CubeQueryOption());
        CubeInstanceManager manager = new CubeInstanceManager();
        manager.buildCubeInstance(facts(), q);
        // as the cube query task does: the cube is aggregated before views are made of it
        manager.getCubeInstance(7).createIfNeeded();

        CubeView view = manager.createCubeView(7);
        EdgeView rows = view.createOrdinateEdge();
        rows.addDimensionView(rows.createDimensionView("Region"));
        EdgeView cols = view.createOrdinateEdge();
        cols.addDimensionView(cols.createMeasreView());
        CubeCursor cursor = view.createCursor();
        assertFalse(cursor.isNoRecord());

        DimensionCursor region = (DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(0))
            .getDimensionCursor().get(0);
        DimensionCursor measure = (DimensionCursor) ((EdgeCursor) cursor.getOrdinateEdge().get(1))
            .getDimensionCursor().get(0);
        assertTrue(measure.first());
        region.beforeFirst();
        assertTrue(region.next());
        assertEquals("East", region.getObject(1).toString());
        assertEquals(30.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
        assertTrue(region.next());
        assertEquals("West", region.getObject(1).toString());
        assertEquals(5.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
        assertFalse(region.next());
        // every dimension at its total: the grand total over all dimensions
        region.toTotal();
        assertEquals(35.0, ((Number) cursor.getObject(1)).doubleValue(), 1e-9);
    }
}
