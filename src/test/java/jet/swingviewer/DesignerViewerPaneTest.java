/*
 * Drives DesignerViewerPane in a real Swing frame over engine results. One test pages through a
 * two-page run, undoes and redoes a jump, and checks that a synthetic click reaches a
 * ClickActionListener. The other test marks the report's first body object as a contents anchor,
 * opens TableContentsDesigner, reads its tree and presses Go to jump back to page 1. The static
 * helpers search component trees depth first and read tree rows on the event dispatch thread.
 */
package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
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
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.datastream.Communicator;
import jet.datastream.TOCNode;
import jet.export.ExportResults;
import jet.datastream.JRObjectResult;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportBody;
import jet.thinviewer.JReportField;
import jet.report.JetRptSectionObject;
import jet.reportset.JetRptReportSet;
import jet.thinviewer.JetRptDrillDown;
import jet.universe.JetUUniverse;

import org.junit.After;
import org.junit.Test;

/**
 * The designer's viewer pane on the pages of JREngine runs of the sales report.
 */
public class DesignerViewerPaneTest {
    /**
     * Held in a field so tearDown disposes the window even when an assertion fails midway.
     */
    private JFrame frame;

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
    }

    /** the texts of the fields the viewer shows */
    static String texts(Container c) {
        // The buffer starts with "|" and each text is followed by one, so "|East|" matches only a
        // field whose whole text is East; with no fields the result is just "|".
        Vector fields = new Vector();
        collect(c, JReportField.class, fields);
        StringBuffer b = new StringBuffer("|");
        for (int i = 0; i < fields.size(); i++)
            b.append(((JReportField) fields.elementAt(i)).getText()).append('|');
        return b.toString();
    }

    /**
     * Preorder search: each child is tested before its own children, so the first match in
     * component order is returned, or null when there is none.
     */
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

    /**
     * Unlike find, it goes on after a match, including into the children of a matching container,
     * and appends in preorder to the caller's vector.
     */
    public static void collect(Container c, Class type, Vector found) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                found.addElement(cs[i]);
            if (cs[i] instanceof Container)
                collect((Container) cs[i], type, found);
        }
    }

    /** the text the tree shows on the row */
    static String shown(final JTree tree, final int row) throws Exception {
        // A one-element array carries the label text out of the Runnable, which runs on the event
        // dispatch thread; invokeAndWait returns only after it has run.
        final String[] text = new String[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // getPathForRow returns null for a row that is not displayed, so the row's parents
                // must already be expanded.
                Object node = tree.getPathForRow(row).getLastPathComponent();
                // The renderer is asked for an unselected, expanded, unfocused cell, and its
                // component is expected to be a JLabel.
                text[0] = ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, true,
                    tree.getModel().isLeaf(node), row, false)).getText();
            }
        });
        return text[0];
    }

    /**
     * V2: the designer's viewer pane shows the first page of a run of two pages (ExportResults),
     * jumps to a page, goes back and forth; a click on an object is told to the listeners.
     */
    @Test(timeout = 60000)
    public void jumpsToPages() throws Exception {
        // ExportResults supplies an engine run of two pages; closing it in the finally releases it
        // whether or not the assertions pass.
        ExportResults run = new ExportResults("pane", 9000);
        try {
            DesignerViewerPane pane = new DesignerViewerPane(run.engine.getCommunicator());
            frame = new JFrame("viewer");
            frame.getContentPane().add(pane);
            frame.setSize(500, 400);
            frame.setVisible(true);

            assertEquals(1, pane.viewer.getCurrentPageNumber());
            assertEquals(2, pane.viewer.getTotalPageNumber());
            assertTrue(texts(pane.viewer), texts(pane.viewer).indexOf("|East|") >= 0);
            // toPage returns the page it moved to; in this run region East is on page 1 and West
            // on page 2.
            assertEquals(2, pane.viewer.toPage(2));
            assertTrue(texts(pane.viewer), texts(pane.viewer).indexOf("|West|") >= 0);
            // undo goes back to the page before the jump and redo repeats the jump, so the viewer
            // is on page 2 again before prevPage reports its new page as text.
            pane.viewer.undo();
            assertTrue(texts(pane.viewer).indexOf("|East|") >= 0);
            pane.viewer.redo();
            assertEquals(2, pane.viewer.getCurrentPageNumber());
            assertEquals("1", pane.viewer.prevPage());

            final JRObjectResult[] clicked = new JRObjectResult[1];
            pane.viewer.addClickActionListener(new ClickActionListener() {
                public void clickAction(JRObjectResult object, MouseEvent e) {
                    clicked[0] = object;
                }
            });
            JReportField f = (JReportField) find(pane.viewer, JReportField.class);
            Component client = find(pane.viewer, JReportBody.class);
            // The click lands two pixels inside the field. The point is converted into the report
            // body's coordinates because the event goes to the body, not to the field.
            Point at = SwingUtilities.convertPoint(f, 2, 2, client);
            client.dispatchEvent(new MouseEvent(client, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false));
            // The result is compared by its string form, so a click that reaches no listener
            // yields "null" and fails.
            assertEquals(f.getText(), String.valueOf(clicked[0]));
        } finally {
            run.close();
        }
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
            // The first child of the report body is expected to be a section object; marking it as
            // an anchor with a display value makes it the top entry of the contents.
            JetRptSectionObject so = (JetRptSectionObject) rs.getCurReport().getRptBody().getChildren().elementAt(0);
            so.anchor.set(true);
            so.anchorDispValue.set("Sales by region");
            JREngine engine = JREngineRunReportTest.engine(u, dir, "toc.cls", rs);
            engine.runReport();
            Communicator comm = engine.getCommunicator();
            // Waits at most 200 × 50 ms, ten seconds, for the engine to finish so the contents are
            // complete; the error check below catches a failed run.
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
            // Moving to the last page first lets the later Go on the first entry show a real jump
            // back to page 1.
            assertEquals(last, pane.viewer.toPage(last));

            // A dynamic proxy whose every method returns null gives the contents window a
            // drill-down object with no behaviour.
            JetRptDrillDown drill = (JetRptDrillDown) Proxy.newProxyInstance(JetRptDrillDown.class.getClassLoader(),
                new Class[] {JetRptDrillDown.class}, new InvocationHandler() {
                    public Object invoke(Object p, Method m, Object[] a) {
                        return null;
                    }
                });
            final TableContentsDesigner contents = new TableContentsDesigner(frame, pane.viewer, drill);
            // the window is a frame, or a dialog while it is always on top
            Container toc = null;
            // Polls up to 50 times, 100 ms apart, because the window may show after the
            // constructor returns; only showing windows with the exact title count.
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
            // Row 1, not row 0, holds the banded object's entry, and while it is expanded the rows
            // after it hold its groups.
            Object entry = ((DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent()).getUserObject();
            assertEquals("Sales by region", ((TOCNode) entry).getNodeDisplayValue());
            // under it its groups, each on its page
            DefaultMutableTreeNode sales = (DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent();
            assertEquals(2, sales.getChildCount());
            TOCNode east = (TOCNode) ((DefaultMutableTreeNode) sales.getChildAt(0)).getUserObject();
            TOCNode west = (TOCNode) ((DefaultMutableTreeNode) sales.getChildAt(1)).getUserObject();
            assertEquals("East West", east.getNodeDisplayValue() + " " + west.getNodeDisplayValue());
            // The groups come in East, West order, so West's page must lie after East's.
            assertTrue(east.getPage() + " " + west.getPage(), west.getPage() > east.getPage());
            // the entries read as their values (rows 1 to 3: the banded object and its groups)
            assertEquals("Sales by region|East|West|", shown(tree, 1) + "|" + shown(tree, 2) + "|" + shown(tree, 3) + "|");
            final Container tocPane = toc;
            // Selecting the row and pressing Go both happen on the event dispatch thread. Every
            // button labelled Go is clicked, and invokeAndWait returns only after the clicks have
            // run.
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
            // The viewer was on the last page, so reaching page 1 shows that Go jumped to the
            // chosen entry's page.
            assertEquals(1, pane.viewer.getCurrentPageNumber());
            contents.dispose();
            engine.exit();
        } finally {
            JREngineRunReportTest.close(conn, dir);
        }
    }
}
