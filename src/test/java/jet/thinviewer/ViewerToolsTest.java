package jet.thinviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;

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
                    return defaults(m.getReturnType());
                }
            });
    }

    static DSSection section(DSPage page, int y) {
        DSSection s = new DSSection();
        s.setBounds(0, y, 8000, 1000);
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
}
