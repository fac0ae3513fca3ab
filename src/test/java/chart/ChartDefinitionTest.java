/*
 * Checks that a chart definition written with writeToString reads back the same through
 * readFromString, and that text lacking the Magic prefix leaves a definition unchanged. It also
 * checks how the chart type names that key the Y1 and Y2 maps become data set infos and type
 * codes. A percent filter formats numbers and passes category text through.
 */
package chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * The chart definition as a report keeps it (text starting with Magic) and the chart types its
 * data sets name.
 */
public class ChartDefinitionTest {

    /**
     * Two data sets: the Y1 map holds a bar type with two value names, and the Y2 map holds a line
     * type with one.
     */
    private ChartDefinition sample() {
        ChartDefinition def = new ChartDefinition();
        def.setCategory("Country");
        def.setSeries("Year");
        List y1 = new ArrayList();
        y1.add("Sum_Sales");
        y1.add("Sum_Cost");
        def.getY1Datasets().put("Stacked Bar 3-D", y1);
        List y2 = new ArrayList();
        y2.add("Count_Orders");
        def.getY2Datasets().put("Line 2-D", y2);
        return def;
    }

    @Test
    public void testTextRoundTrip() {
        String text = sample().writeToString();
        assertTrue(text.startsWith(ChartDefinition.Magic));

        ChartDefinition read = new ChartDefinition();
        read.readFromString(text);
        assertEquals("Country", read.getCategory());
        assertEquals("Year", read.getSeries());
        assertFalse(read.isDetail());
        // Value names come back Y1 first, then Y2, and the separating index 2 is the count of Y1
        // names, where the Y2 names start.
        assertEquals(Arrays.asList(new String[] {"Sum_Sales", "Sum_Cost", "Count_Orders"}),
                Arrays.asList(read.getIndexedValueNames()));
        assertEquals(2, read.getSeparatingIndex());
        assertEquals(text, read.writeToString());
    }

    @Test
    public void testNullNamesAndOtherTextIgnored() {
        ChartDefinition def = new ChartDefinition();
        List values = new ArrayList();
        values.add(null);
        values.add("Total");
        def.getY1Datasets().put("Clustered Pie", values);
        def.setBVData(true);

        ChartDefinition read = new ChartDefinition();
        read.readFromString(def.writeToString());
        assertNull(read.getCategory());
        assertTrue(read.isBVData());
        // A null value name survives the round trip in its place.
        assertEquals(values, read.getY1Datasets().get("Clustered Pie"));

        // Text without the Magic prefix is ignored, so the BV data flag read before stays true.
        read.readFromString("not a definition");
        assertTrue(read.isBVData());
    }

    @Test
    public void testDataSetInfosFromTypeNames() {
        ChartDataSetInfo[] infos = sample().getChartDataSetInfos();
        // There is one info per entry of the Y1 and Y2 maps; the Y1 set is on axis 0 and the Y2
        // set on axis 1.
        assertEquals(2, infos.length);
        int bar = infos[0].getChartType();
        assertEquals(ChartTypeInfo.BUILTINTYPES[0][4], bar);
        assertEquals(0, ChartTypeInfo.getPrimType(bar));
        assertEquals(4096, ChartTypeInfo.getEffect(bar));
        assertEquals(0, infos[0].getAxisInfo());
        assertEquals(2, ChartTypeInfo.getPrimType(infos[1].getChartType()));
        assertEquals(1, infos[1].getAxisInfo());
        assertTrue(sample().is3DEffect());
        assertEquals(4, ChartTypeInfo.getIndexOfBuildInTypes(
                ChartPropertyValues.mapTypeFromStrToInt("Clustered Pie"))[0]);
        // An unknown type name maps to -1.
        assertEquals(-1, ChartPropertyValues.mapTypeFromStrToInt("No Such Chart"));
        assertEquals(65536, ChartTypeInfo.getSeriesType(ChartPropertyValues.mapTypeFromStrToInt("Scatter 2-D")));
    }

    @Test
    public void testPercentFilter() {
        ChartDataFilter filter = new ChartDataFilter();
        ChartPropertyValues.addFilter(filter, 1, "0.00\u0025");
        // The pattern 0.00% multiplies by 100, so 0.125 prints as 12.50%.
        assertEquals("12.50%", filter.filter(new Double(0.125)));
        assertEquals("East", filter.filter("East", 0));
    }
}
