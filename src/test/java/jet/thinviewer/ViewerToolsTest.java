package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.util.Propertiable;

import org.junit.Test;

public class ViewerToolsTest {

    static Object defaults(Class type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return new Integer(0);
        if (type == short.class) return new Short((short) 0);
        if (type == long.class) return new Long(0);
        if (type == float.class) return new Float(0);
        if (type == double.class) return new Double(0);
        return null;
    }

    /** A line whose ends stand at the given offsets in the sections it is attached to. */
    static DSTemplatible line(final int[] ends) {
        return (DSTemplatible) Proxy.newProxyInstance(DSTemplatible.class.getClassLoader(),
            new Class[] {DSTemplatible.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getObjectType")) return new Integer(22);
                    if (n.equals("getTopAttachPosX")) return new Integer(ends[0]);
                    if (n.equals("getTopAttachPosY")) return new Integer(ends[1]);
                    if (n.equals("getBottomAttachPosX")) return new Integer(ends[2]);
                    if (n.equals("getBottomAttachPosY")) return new Integer(ends[3]);
                    return defaults(m.getReturnType());
                }
            });
    }

    /** The report's communicator, at 1200 units an inch. */
    static Communicator communicator() {
        return (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
            new Class[] {Communicator.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getResolution")) return new Integer(1200);
                    // no conversion between Chinese encodings
                    if (m.getName().endsWith("Encoding")) return new Integer(-1);
                    return defaults(m.getReturnType());
                }
            });
    }

    static DSSection section(DSPage page, int y) {
        DSSection s = new DSSection();
        s.setBounds(0, y, 8000, 1000);
        s.setDataStream(page.getDataStream());
        page.add(s);
        s.setParent(page);
        return s;
    }

    /** A line drawn from one section into a later one is placed by both sections' positions. */
    @Test
    public void placesLineBetweenItsSections() {
        DSPage page = new DSPage(new DataStream(communicator()), 1);
        section(page, 0);
        section(page, 5000);
        DSShape shape = new DSShape();
        shape.setTemplate(line(new int[] {1000, 200, 3000, 400}));
        shape.setParent(page);
        shape.setTopAttachIndex(0);
        shape.setBottomAttachIndex(1);

        JReportLine view = (JReportLine) ViewerTools.getShapeViewObject(shape, 72);
        int x1 = Unit.convertUnitToPixel(1000, 72);
        int y1 = Unit.convertUnitToPixel(200, 72);
        int x2 = Unit.convertUnitToPixel(3000, 72);
        int y2 = Unit.convertUnitToPixel(5400, 72);
        assertEquals(new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1), view.getBounds());

        // a shape attached to nothing is not shown
        DSShape loose = new DSShape();
        loose.setTemplate(line(new int[] {0, 0, 10, 10}));
        loose.setParent(page);
        assertNull(ViewerTools.getShapeViewObject(loose, 72));
    }

    /** A property holding a value. */
    static Propertiable property(final Object value) {
        return (Propertiable) Proxy.newProxyInstance(Propertiable.class.getClassLoader(),
            new Class[] {Propertiable.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getObject")) return value;
                    return defaults(m.getReturnType());
                }
            });
    }

    /** A Code 39 barcode of the field's value, 2 by 1 inches, on white. */
    static DSTemplatible barcode() {
        final java.util.Hashtable props = new java.util.Hashtable();
        Object[] kv = {"Orientation", new Integer(0), "Bar128Type", new Integer(0),
                "CheckEnable", Boolean.FALSE, "NarrowWidth", new Integer(1),
                "UseDefaultMessage", Boolean.FALSE, "Message", "", "QuietZone", new Integer(10),
                "Ratio", new Float(2.5f), "ScaleMode", new Integer(0), "Supplement", "",
                "Symbology", new Integer(4), "BarHeight", new Integer(50), "HRDisplay", Boolean.FALSE,
                "Width", new Integer(2400), "Height", new Integer(1200),
                "Background", Color.white, "Foreground", Color.black, "Invisible", Boolean.FALSE,
                "Format", "null"};
        for (int i = 0; i < kv.length; i += 2)
            props.put(kv[i], kv[i + 1]);
        return (DSTemplatible) Proxy.newProxyInstance(DSTemplatible.class.getClassLoader(),
            new Class[] {DSTemplatible.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getObjectType")) return new Integer(264);
                    if (n.equals("getPropertyByName")) return property(props.get(a[0]));
                    Object v = props.get(n.startsWith("get") ? n.substring(3) : n);
                    if (v != null && (m.getReturnType() == Color.class || !m.getReturnType().isPrimitive()))
                        return v;
                    return defaults(m.getReturnType());
                }
            });
    }

    /** A barcode result is shown by the barcode view, which draws its value as bars. */
    @Test
    public void drawsBarcode() {
        DSPage page = new DSPage(new DataStream(communicator()), 1);
        DSBarcode code = new DSBarcode();
        code.setTemplate(barcode());
        code.setValue(new jet.connect.DbChar("JREPORT"));
        code.setBounds(0, 0, 2400, 1200);
        DSSection detail = section(page, 0);
        detail.add(code);
        code.setParent(detail);

        JReportBarcode view = (JReportBarcode) ViewerTools.createRenderer(code, false);
        view.setProperty(code);
        BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 100);
        view.paint(g);
        g.dispose();
        // the bars alternate: a row across them changes colour many times
        int row = 0, changes = 0;
        for (int y = 0; y < 100 && changes < 20; y++) {
            changes = 0;
            for (int x = 1; x < 200; x++)
                if (img.getRGB(x, y) != img.getRGB(x - 1, y))
                    changes++;
        }
        assertTrue(changes >= 20);
    }
}
