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
 * The chart platform as ChartAppletPropertiesLoader.getChartPlatform joins it (title label,
 * legend built from the data sets) painted into an image by ChartImageExport.
 */
public class ChartPlatformTest {

    private ChartDataSetModel model() {
        return model(null);
    }

    /** the model of the values 1, 2 (2024) and 3, 4 (2025), on the value axis's filter given */
    private ChartDataSetModel model(ChartDataFilter axis) {
        ChartDefinition def = new ChartDefinition();
        def.setCategory("Country");
        def.setSeries("Year");
        List y1 = new ArrayList();
        y1.add("Sum_Sales");
        def.getY1Datasets().put("Line 2-D", y1);
        List block = new ArrayList();
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2)})));
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(3), new Double(4)})));
        List values = new ArrayList();
        values.add(block);
        ChartDataSetModel m = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"US", "UK"})),
                new ArrayList(Arrays.asList(new String[] {"2024", "2025"})), values, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        m.setPrimFilter(axis);
        m.init();
        return m;
    }

    private static boolean hasColor(BufferedImage img, Rectangle r, Color c) {
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++)
                if ((img.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF))
                    return true;
        return false;
    }

    private static boolean allWhite(BufferedImage img, Rectangle r) {
        for (int x = r.x; x < r.x + r.width; x++)
            for (int y = r.y; y < r.y + r.height; y++)
                if ((img.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF)
                    return false;
        return true;
    }

    @Test
    public void testPlatformPaintsTitleAndLegend() {
        ChartPlatformProperties pp = new ChartPlatformProperties();
        pp.setPatterns(new ChartFillPattern[] {new ChartColorPattern(Color.red), new ChartColorPattern(Color.blue)});
        ChartPlatform plat = new ChartPlatform(new ChartDefinition(), model(), pp);
        plat.setBounds(new Rectangle(0, 0, 300, 200));

        ChartLegendProperties lp = new ChartLegendProperties();
        ChartIcon icon = new ChartIcon();
        icon.setIconWidth(10);
        icon.setIconHeight(10);
        lp.getLabelStyle().setIcon(icon);
        lp.getLabelStyle().setIconTextGap(3);
        ChartLegend legend = new ChartLegend(plat, lp);
        legend.setBounds(new Rectangle(200, 50, 100, 100));
        plat.add(legend);

        ChartLabelProperties tp = new ChartLabelProperties();
        tp.setText("Sales by year");
        tp.setInstanceName("Title");
        ChartLabel title = new ChartLabel(tp);
        title.setBounds(new Rectangle(10, 5, 180, 30));
        plat.add(title, 1);

        BufferedImage img = (BufferedImage) new ChartImageExport(plat, 0).getResult();
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());

        // the legend holds one label a series, its icon filled with that series' pattern
        assertSame(legend, plat.getChartLegend());
        assertEquals(2, legend.getComponentCount());
        assertTrue(((ChartLabel) legend.getComponent(0)).getText().startsWith("2024"));
        assertEquals(1, ((ChartLabel) legend.getComponent(1)).getLegendIndex());
        assertTrue(hasColor(img, new Rectangle(200, 50, 100, 100), Color.red));
        assertTrue(hasColor(img, new Rectangle(200, 50, 100, 100), Color.blue));
        // the second row/entry sits below or right of the first, inside the legend
        Rectangle b0 = legend.getComponent(0).getBounds();
        Rectangle b1 = legend.getComponent(1).getBounds();
        assertTrue(b1.x > b0.x || b1.y > b0.y);
        assertTrue(new Rectangle(200, 50, 100, 100).contains(b1.getLocation()));

        // the title's text is drawn in its bounds, nothing outside the components
        assertFalse(allWhite(img, new Rectangle(10, 5, 180, 30)));
        assertTrue(allWhite(img, new Rectangle(10, 60, 180, 130)));
        assertEquals("Title", ((ChartLabel) plat.getComponent(1)).getProperties().getInstanceName());
    }

    @Test
    public void testNoLegendWhenHidden() {
        ChartPlatformProperties pp = new ChartPlatformProperties();
        ChartPlatform plat = new ChartPlatform(new ChartDefinition(), model(), pp);
        plat.add(new ChartLegend(plat, new ChartLegendProperties()));
        assertNotNull(plat.getChartLegend());
        pp.setShowLegend(false);
        assertNull(plat.getChartLegend());
        // without a pattern list the series still get distinct fills
        assertNotSame(plat.getFillPatternForLegend(0), plat.getFillPatternForLegend(1));
    }

    @Test
    public void testTitleAutoPosition() {
        ChartLabel label = new ChartLabel("Title");
        Rectangle source = new Rectangle(0, 0, 400, 300);
        Rectangle north = ChartRenderTools.calculateTitleAutoPos(source, label, ChartRenderTools.NORTH);
        Rectangle south = ChartRenderTools.calculateTitleAutoPos(source, label, ChartRenderTools.SOUTH);
        assertEquals(0, north.y);
        assertEquals(400 - north.width, north.x * 2, 1);
        assertEquals(300, south.y + south.height);
        assertTrue(south.width > north.width);
    }

    /** on a log scale axis the values of the legend (the origin values) stay the data's values */
    @Test
    public void logScaleKeepsTheOriginValues() {
        ChartDataFilter log = new ChartDataFilter();
        log.setLogScale(true);
        Chart1DDataSet ds = (Chart1DDataSet) model(log).getChartDataSets().get(0);
        assertEquals(Arrays.asList(new Object[] {new Double(1), new Double(2)}), Arrays.asList(ds.getOriginValues()[0]));
        assertEquals(Arrays.asList(new Object[] {new Double(3), new Double(4)}), Arrays.asList(ds.getOriginValues()[1]));
    }
}
