/*
 * Builds a chart platform by hand, with a legend and a 2-D or 3-D paper over a model of two
 * series. It renders the platform with ChartImageExport and checks pixels, using the areas of the
 * HTML image map from ChartHtmlMapExport to find where points were drawn. One test paints a filled
 * radar twice and expects identical images. The other finds the two red scatter points and checks
 * the line between them.
 */
package chart.util;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import chart.ChartDefinition;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSetModel;
import chart.data.ChartDefaultValueMap;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartIcon;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Drawing rules of the chart types on a platform with a paper and a legend, rendered by
 * ChartImageExport (the engine's chart runs are in jet.bean.JREngineChartTest).
 */
public class ChartHtmlMapExportTest {

    private ChartPlatform platform(String type, boolean threeD) {
        ChartDefinition def = new ChartDefinition();
        def.setCategory("Country");
        def.setSeries("Year");
        List y1 = new ArrayList();
        y1.add("Sum_Sales");
        def.getY1Datasets().put(type, y1);
        List block = new ArrayList();
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(10), new Double(40)})));
        // The second row holds a null, so the second series has one value missing.
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(30), null})));
        List values = new ArrayList();
        values.add(block);
        ChartDataSetModel m = new ChartDataSetModel(new ArrayList(Arrays.asList(new String[] {"US", "UK"})),
                new ArrayList(Arrays.asList(new String[] {"2024", "2025"})), values, new ChartDefaultValueMap(),
                def.getChartDataSetInfos(), def.getSeparatingIndex());
        m.init();
        ChartPlatformProperties pp = new ChartPlatformProperties();
        // The first series is painted red and the second blue; the scatter test picks out its
        // points by that red.
        pp.setPatterns(new ChartFillPattern[] {new ChartColorPattern(Color.red), new ChartColorPattern(Color.blue)});
        ChartPlatform plat = new ChartPlatform(def, m, pp);
        plat.setBounds(new Rectangle(0, 0, 400, 300));
        ChartLegendProperties lp = new ChartLegendProperties();
        lp.setShowTips(true);
        lp.getLabelStyle().setIcon(new ChartIcon());
        ChartLegend legend = new ChartLegend(plat, lp);
        legend.setBounds(new Rectangle(310, 20, 90, 80));
        // The legend is added first, so the paper added below is component 1, the index that the
        // bounds call and the tests rely on.
        plat.add(legend);
        ChartCoordinatePaperProperties cp = new ChartCoordinatePaperProperties();
        cp.setAngleX(20);
        cp.setAngleY(-25);
        if (threeD)
            plat.add(new Chart3DPaper(plat, cp));
        else
            plat.add(new Chart2DPaper(plat, cp));
        plat.getComponent(1).setBounds(new Rectangle(10, 10, 290, 280));
        return plat;
    }

    private static Rectangle rect(HashMap area) {
        // The coordinates are read as x1,y1,x2,y2 floats and truncated, so 10.7,20.2,30.9,40.5
        // gives x 10, y 20, width 20, height 20.
        String[] c = ((String) area.get(ChartHtmlMapExport.COORDS)).split(",");
        int x1 = (int) Float.parseFloat(c[0].trim());
        int y1 = (int) Float.parseFloat(c[1].trim());
        return new Rectangle(x1, y1, (int) Float.parseFloat(c[2].trim()) - x1, (int) Float.parseFloat(c[3].trim()) - y1);
    }

    private static int rgb(BufferedImage img, Rectangle r) {
        // The top byte is masked off so the colour compares with plain RGB values such as
        // 0xFF0000.
        return img.getRGB((int) r.getCenterX(), (int) r.getCenterY()) & 0xFFFFFF;
    }

    /** a filled radar is painted the same on a later paint (its series lines keep their colour) */
    @Test
    public void testFilledRadarPaintsAgainTheSame() {
        ChartPlatform plat = platform("Radar 2-D", false);
        ((Chart2DPaper) plat.getComponent(1)).getProperties().getGraphProperties().setRadarIsFill(true);
        BufferedImage first = (BufferedImage) new ChartImageExport(plat, 0).getResult();
        BufferedImage again = (BufferedImage) new ChartImageExport(plat, 0).getResult();
        // Every pixel that differs between the two exports is counted, and none may differ.
        int differ = 0;
        for (int x = 0; x < first.getWidth(); x++)
            for (int y = 0; y < first.getHeight(); y++)
                if (first.getRGB(x, y) != again.getRGB(x, y))
                    differ++;
        assertEquals(0, differ);
    }

    /** a scatter of the first type (a line through each series' points) draws the line between its points */
    @Test
    public void testScatterLineJoinsThePoints() {
        ChartPlatform plat = platform("Scatter 2-D", false);
        BufferedImage img = (BufferedImage) new ChartImageExport(plat, 0).getResult();
        ChartHtmlMapExport map = new ChartHtmlMapExport(plat);
        // The map is exported here so that getResultMap holds the areas, each a HashMap whose
        // COORDS entry rect reads.
        map.exportHTML("s=@OUTER&c=@INNER", null, null);
        // the points of 2024 (10 and 40, in red), in the order of the map
        List points = new ArrayList();
        List areas = map.getResultMap();
        for (int i = 0; i < areas.size(); i++) {
            Rectangle r = rect((HashMap) areas.get(i));
            // Areas under 20 pixels wide with pure red at their centre are taken as the points of
            // the first series.
            if (r.width < 20 && rgb(img, r) == 0xFF0000)
                points.add(r);
        }
        assertEquals(2, points.size());
        Rectangle a = (Rectangle) points.get(0), b = (Rectangle) points.get(1);
        // half way between them the line is red
        Rectangle middle = new Rectangle((int) (a.getCenterX() + b.getCenterX()) / 2 - 1, (int) (a.getCenterY() + b.getCenterY()) / 2 - 1, 3, 3);
        boolean red = false;
        for (int x = middle.x; x < middle.x + middle.width; x++)
            for (int y = middle.y; y < middle.y + middle.height; y++)
                red |= (img.getRGB(x, y) & 0xFFFFFF) == 0xFF0000;
        // Any single red pixel among the nine passes.
        assertTrue(red);
    }
}
