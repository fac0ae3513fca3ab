package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.TOCNode;
import jet.datastream.JRObjectResult;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportField;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReportSet;
import jet.thinviewer.JetRptDrillDown;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

/**
 * The pages come from a communicator answering only what a viewer asks of one (page count,
 * pages, resolution); every other question gets the default answer.
 */
public class DesignerViewerPaneTest {
    private JFrame frame;

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
    }

    static Object defaults(Class type) {
        if (type == boolean.class) return Boolean.FALSE;
        if (type == int.class) return new Integer(0);
        if (type == short.class) return new Short((short) 0);
        if (type == long.class) return new Long(0);
        if (type == float.class) return new Float(0);
        if (type == double.class) return new Double(0);
        if (type == char.class) return new Character(' ');
        if (type == byte.class) return new Byte((byte) 0);
        return null;
    }

    static Communicator communicator(final DSPage[] pages, final int[] res) {
        return (Communicator) Proxy.newProxyInstance(Communicator.class.getClassLoader(),
            new Class[] {Communicator.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    String n = m.getName();
                    if (n.equals("getPageNum")) return new Integer(pages.length);
                    if (n.equals("getPage")) return pages[((Integer) a[0]).intValue() - 1];
                    if (n.equals("getResolution")) return new Integer(res[0]);
                    if (n.equals("setResolution")) { res[0] = ((Integer) a[0]).intValue(); return null; }
                    if (n.equals("isFinish") || n.equals("isEngineFinished")) return Boolean.TRUE;
                    if (n.equals("hashCode")) return new Integer(System.identityHashCode(p));
                    if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
                    return defaults(m.getReturnType());
                }
            });
    }

    static DSTemplatible fieldTemplate() {
        return (DSTemplatible) Proxy.newProxyInstance(DSTemplatible.class.getClassLoader(),
            new Class[] {DSTemplatible.class}, new InvocationHandler() {
                public Object invoke(Object p, Method m, Object[] a) {
                    if (m.getName().equals("getObjectType")) return new Integer(257);
                    return defaults(m.getReturnType());
                }
            });
    }

    static Component find(Container c, Class type) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                return cs[i];
            if (cs[i] instanceof Container) {
                Component f = find((Container) cs[i], type);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    static void collect(Container c, Class type, Vector found) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                found.addElement(cs[i]);
            if (cs[i] instanceof Container)
                collect((Container) cs[i], type, found);
        }
    }

    static JReportField field(Container c) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof JReportField)
                return (JReportField) cs[i];
            if (cs[i] instanceof Container) {
                JReportField f = field((Container) cs[i]);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    /**
     * V2: the designer's viewer pane shows the first page, jumps to a page, goes back and forth; a
     * click on an object is told to the listeners.
     */
    @Test
    public void jumpsToPages() throws Exception {
        int[] res = {96};
        DSPage[] pages = new DSPage[3];
        Communicator comm = communicator(pages, res);
        DataStream ds = new DataStream(comm);
        DSTemplatible tpl = fieldTemplate();
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new DSPage(ds, i + 1);
            pages[i].setPageArea(new Rectangle(0, 0, 4000, 3000));
            DSField f = new DSField();
            f.setTemplate(tpl);
            f.setText("Page " + (i + 1));
            f.setBounds(200, 200, 1600, 300);
            pages[i].add(f);
        }
        DesignerViewerPane pane = new DesignerViewerPane(comm);
        frame = new JFrame("viewer");
        frame.getContentPane().add(pane);
        frame.setSize(500, 400);
        frame.setVisible(true);

        assertEquals(1, pane.viewer.getCurrentPageNumber());
        assertEquals(3, pane.viewer.getTotalPageNumber());
        assertEquals("Page 1", field(pane.viewer).getText());
        assertEquals(3, pane.viewer.toPage(3));
        assertEquals("Page 3", field(pane.viewer).getText());
        pane.viewer.undo();
        assertEquals("Page 1", field(pane.viewer).getText());
        pane.viewer.redo();
        assertEquals(3, pane.viewer.getCurrentPageNumber());
        assertEquals("2", pane.viewer.prevPage());

        final JRObjectResult[] clicked = new JRObjectResult[1];
        pane.viewer.addClickActionListener(new ClickActionListener() {
            public void clickAction(JRObjectResult object, MouseEvent e) {
                clicked[0] = object;
            }
        });
        JReportField f = field(pane.viewer);
        Component client = f.getParent();
        client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_CLICKED, 0, 0, f.getX() + 2, f.getY() + 2, 1, false));
        assertNotNull(clicked[0]);
        assertSame(pages[1].getChildren().elementAt(0), clicked[0]);

    }

    /**
     * The table of contents of a run of JREngine (its banded object a contents anchor) opens on the
     * finished result in the viewer pane, lists the groups under the banded object, shows the style
     * of the report's contents and jumps to the page of the entry chosen.
     */
    @Test(timeout = 120000)
    public void contentsOfAnEngineRunJumpToTheirPage() throws Exception {
        Connection conn = JREngineRunReportTest.salesDb();
        File dir = JREngineRunReportTest.tempDir("toc");
        try {
            JetUUniverse u = JREngineRunReportTest.catalog(dir);
            // fields two inches high: the report takes more than one page
            JetRptReportSet rs = JREngineRunReportTest.report(u, 11520);
            JetRptSectionObject so = (JetRptSectionObject) rs.getCurReport().getRptBody().getChildren().elementAt(0);
            so.anchor.set(true);
            so.anchorDispValue.set("Sales by region");
            JREngine engine = JREngineRunReportTest.engine(u, dir, "toc.cls", rs);
            engine.runReport();
            Communicator comm = engine.getCommunicator();
            for (int i = 0; i < 200 && !comm.isEngineFinished(); i++)
                Thread.sleep(50);
            assertNull(JREngineRunReportTest.trace(engine.getThreadError()), engine.getThreadError());

            DesignerViewerPane pane = new DesignerViewerPane(comm);
            frame = new JFrame("viewer");
            frame.getContentPane().add(pane);
            frame.setSize(500, 400);
            frame.setVisible(true);
            int last = pane.viewer.getTotalPageNumber();
            assertTrue(String.valueOf(last), last > 1);
            assertEquals(last, pane.viewer.toPage(last));

            JetRptDrillDown drill = (JetRptDrillDown) Proxy.newProxyInstance(JetRptDrillDown.class.getClassLoader(),
                new Class[] {JetRptDrillDown.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        return null;
                    }
                });
            final TableContentsDesigner contents = new TableContentsDesigner(frame, pane.viewer, drill);
            // the window is a frame, or a dialog while it is always on top
            Container toc = null;
            for (int n = 0; n < 50 && toc == null; n++) {
                Window[] ws = Window.getWindows();
                for (int i = 0; i < ws.length; i++) {
                    if (!ws[i].isShowing())
                        continue;
                    if (ws[i] instanceof JFrame && "Table of Contents".equals(((JFrame) ws[i]).getTitle()))
                        toc = ((JFrame) ws[i]).getContentPane();
                    if (ws[i] instanceof JDialog && "Table of Contents".equals(((JDialog) ws[i]).getTitle()))
                        toc = ((JDialog) ws[i]).getContentPane();
                }
                Thread.sleep(100);
            }
            assertNotNull(toc);
            final JTree tree = (JTree) find(toc, JTree.class);
            Object entry = ((DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent()).getUserObject();
            assertEquals("Sales by region", ((TOCNode) entry).getNodeDisplayValue());
            // under it its groups, each on its page
            DefaultMutableTreeNode sales = (DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent();
            assertEquals(2, sales.getChildCount());
            TOCNode east = (TOCNode) ((DefaultMutableTreeNode) sales.getChildAt(0)).getUserObject();
            TOCNode west = (TOCNode) ((DefaultMutableTreeNode) sales.getChildAt(1)).getUserObject();
            assertEquals("East West", east.getNodeDisplayValue() + " " + west.getNodeDisplayValue());
            assertTrue(east.getPage() + " " + west.getPage(), west.getPage() > east.getPage());
            final Container tocPane = toc;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    tree.setSelectionRow(1);
                    Vector buttons = new Vector();
                    collect(tocPane, JButton.class, buttons);
                    for (int i = 0; i < buttons.size(); i++)
                        if ("Go".equals(((JButton) buttons.elementAt(i)).getText()))
                            ((JButton) buttons.elementAt(i)).doClick();
                }
            });
            assertEquals(1, pane.viewer.getCurrentPageNumber());
            contents.dispose();
            engine.exit();
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }
}
