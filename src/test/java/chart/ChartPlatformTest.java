package chart;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartImageExport;
import chart.util.ChartRenderTools;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The chart data model's rules (the engine's chart runs are in jet.bean.JREngineChartTest).
 */
public class ChartPlatformTest {

    /** the model of the values 1, 2 (2024) and 3, 4 (2025), on the value axis's filter given */
    private ChartDataSetModel model(ChartDataFilter axis) {
        ChartDefinition def = new ChartDefinition();
        def.setCategory("Country");
        def.setSeries("Year");
        List y1 = new ArrayList();
        y1.add("Sum_Sales");
        def.getY1Datasets().put("Line 2-D", y1);
        List block = new ArrayList();
        // Each inner list is one series row, with one value per category.
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2)})));
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(3), new Double(4)})));
        List values = new ArrayList();
        values.add(block);
        ChartDataSetModel m = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"US", "UK"})),
                new ArrayList(Arrays.asList(new String[] {"2024", "2025"})), values, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        // The filter is set before init, the call after which the data sets are read.
        m.setPrimFilter(axis);
        m.init();
        return m;
    }

    /** on a log scale axis the values of the legend (the origin values) stay the data's values */
    @Test
    public void logScaleKeepsTheOriginValues() {
        ChartDataFilter log = new ChartDataFilter();
        log.setLogScale(true);
        Chart1DDataSet ds = (Chart1DDataSet) model(log).getChartDataSets().get(0);
        // Each row of the origin values matches one inner list of the block, in the same order.
        assertEquals(Arrays.asList(new Object[] {new Double(1), new Double(2)}), Arrays.asList(ds.getOriginValues()[0]));
        assertEquals(Arrays.asList(new Object[] {new Double(3), new Double(4)}), Arrays.asList(ds.getOriginValues()[1]));
    }
}
