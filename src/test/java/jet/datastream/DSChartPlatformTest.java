package jet.datastream;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import chart.ChartDefinition;
import chart.data.ChartDataSetModel;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;
import guitools.toolkit.Unit;
import jet.util.Propertiable;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A chart result as an exporter draws it: the platform result with a legend and a paper child,
 * its data set by the engine; painted at its size, with the HTML map of its bars and the applet
 * properties. Properties not set in the test take a neutral value of the type their reader casts.
 */
public class DSChartPlatformTest {

    /**
     * A template answering every property (and keeping what it answered, so the applet properties
     * list it); the test sets the ones that matter.
     */
    static class Template extends DSTemplate {
        Template(int type, int x, int y, int w, int h) {
            super(type);
            set("X", new Integer(Unit.convertPixelToUnit(x)));
            set("Y", new Integer(Unit.convertPixelToUnit(y)));
            set("Width", new Integer(Unit.convertPixelToUnit(w)));
            set("Height", new Integer(Unit.convertPixelToUnit(h)));
        }

        void set(String name, Object value) {
            PropertyValue p = new PropertyValue();
            p.setObject(value);
            addProperty(name, p);
        }

        public Propertiable getPropertyByName(String key) {
            Propertiable p = super.getPropertyByName(key);
            if (p != null)
                return p;
            PropertyValue d = new PropertyValue();
            d.setObject(neutral(key));
            addProperty(key, d);
            return d;
        }

        static final List VECTORS = Arrays.asList(new String[] {"AreaPatternList", "BindedPatterns", "BindedValues",
                "LegendFilter", "PatternList", "PercentFormat", "ValueFormat"});
        static final List BOOLEANS = Arrays.asList(new String[] {"AntiAliasing", "Contour", "FillThreshold",
                "FillThreshold2", "GaugeDialCurveIsFill", "Interactive", "RadarIsFill", "RadarIsShowColumnName",
                "ShadowContents", "SuppressZeroLabel", "VaryColorByValues", "IsBVData", "SwapGroup"});
        static final String[] BOOLEAN_ENDS = {"IsBestEffort", "LabelFontAutomaticOrientation", "Outlined", "ShowGrid",
                "ShowLabelTips", "ShowTickMarkLabels", "UseLabelStartValue", "VariabledDash", "WordWrap"};

        static Object neutral(String key) {
            if (key.endsWith("Color") || key.endsWith("Color2"))
                return Color.black;
            if (VECTORS.contains(key))
                return new Vector();
            if (key.endsWith("FontName"))
                return "Dialog";
            if (key.equals("IconStyleList") || key.equals("ValueLabelPositionList"))
                return "";
            if (BOOLEANS.contains(key) || key.startsWith("Show") || key.startsWith("Use") || key.startsWith("Auto")
                    || key.startsWith("Reverse"))
                return Boolean.FALSE;
            for (int i = 0; i < BOOLEAN_ENDS.length; i++)
                if (key.endsWith(BOOLEAN_ENDS[i]))
                    return Boolean.FALSE;
            if (key.endsWith("FontSize"))
                return new Integer(10);
            return new Integer(0);
        }
    }

    private DSChartPlatform platform() {
        DSChartPlatform plat = new DSChartPlatform();
        Template t = new Template(68, 0, 0, 400, 300);
        ChartDefinition def = new ChartDefinition();
        def.setCategory("Country");
        def.setSeries("Year");
        List y1 = new ArrayList();
        y1.add("Sum_Sales");
        def.getY1Datasets().put("Clustered Bar 2-D", y1);
        t.set("ChartDefinition", def.writeToString());
        // "c", the colour, the transparency in percent
        t.set("PatternList", new Vector(Arrays.asList(new String[] {"c0xFF00000", "c0x0000FF0"})));
        t.set("ShowLegend", Boolean.TRUE);
        t.set("HyperLink", "d.jsp?x=@INNER");
        t.set("CategoryEndOffset", new Integer(-1));
        t.set("SeriesEndOffset", new Integer(-1));
        plat.setTemplate(t);
        DSContainer paper = new DSContainer();
        Template pt = new Template(72, 10, 10, 290, 280);
        pt.set("ShowAxisX", Boolean.TRUE);
        pt.set("ShowAxisY", Boolean.TRUE);
        pt.set("ScaleX", new Integer(100));
        pt.set("ScaleY", new Integer(100));
        pt.set("ScaleZ", new Integer(100));
        pt.set("BarWidth", new Integer(80));
        paper.setTemplate(pt);
        plat.add(paper);
        DSContainer legend = new DSContainer();
        legend.setTemplate(new Template(70, 310, 20, 90, 80));
        plat.add(legend);

        List block = new ArrayList();
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(10), new Double(40)})));
        block.add(new ArrayList(Arrays.asList(new Object[] {new Double(30), new Double(20)})));
        List cube = new ArrayList();
        cube.add(block);
        plat.setChartData(Arrays.asList(new String[] {"US", "UK"}), Arrays.asList(new String[] {"2024", "2025"}), cube);
        return plat;
    }

    @Test
    public void testPaintMapAndAppletProperties() {
        DSChartPlatform plat = platform();
        plat.init();
        ChartDataSetModel model = plat.createChartDataSetModel();
        assertEquals(Arrays.asList(new String[] {"US", "UK"}), model.getCategoryNames());
        assertEquals("Country", model.getCategoryNmae());

        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        plat.paint(img.getGraphics());

        List map = plat.getHtmlDrilldownMap();
        int bars = 0;
        for (int i = 0; i < map.size(); i++) {
            HashMap area = (HashMap) map.get(i);
            String link = (String) area.get(ChartHtmlMapExport.LINK);
            if (link == null)
                continue;
            bars++;
            String[] c = ((String) area.get(ChartHtmlMapExport.COORDS)).split(",");
            int x = (int) ((Float.parseFloat(c[0]) + Float.parseFloat(c[2])) / 2);
            int y = (int) ((Float.parseFloat(c[1]) + Float.parseFloat(c[3])) / 2);
            // the 2024 bars are red, the 2025 bars blue, where the map places them
            int rgb = img.getRGB(x, y) & 0xFFFFFF;
            assertTrue(link, link.equals("d.jsp?x=US") || link.equals("d.jsp?x=UK"));
            assertTrue(rgb == 0xFF0000 || rgb == 0x0000FF);
        }
        assertEquals(4, bars);

        Map applet = plat.getAppletProperties();
        assertEquals(new Integer(400), applet.get("Width"));
        assertTrue(applet.get(ChartRenderTools.paperKey) instanceof Map);
        assertEquals(new Integer(290), ((Map) applet.get(ChartRenderTools.paperKey)).get("Width"));
        assertEquals(2, ((List) applet.get(ChartRenderTools.SeriesKey)).size());
    }

    @Test
    public void testAppletPropertiesDrawTheSameChart() {
        DSChartPlatform plat = platform();
        plat.init();
        plat.createChartDataSetModel();
        jet.viewerchart1.ChartAppletPropertiesLoader loader = new jet.viewerchart1.ChartAppletPropertiesLoader(plat.getAppletProperties());
        chart.ChartPlatform chart = loader.getChartPlatform();
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        chart.paint(img.createGraphics());
        assertEquals("d.jsp?x=@INNER", loader.getHyperLink());
        assertEquals(2, chart.getDataSetModel().getCategoryCount());
        boolean red = false;
        for (int x = 0; x < 400 && !red; x++)
            for (int y = 0; y < 300 && !red; y++)
                red = (img.getRGB(x, y) & 0xFFFFFF) == 0xFF0000;
        assertTrue(red);
    }
}
