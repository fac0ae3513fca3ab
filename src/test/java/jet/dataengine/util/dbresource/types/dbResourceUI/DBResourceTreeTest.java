package jet.dataengine.util.dbresource.types.dbResourceUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jet.dataengine.util.dbresource.types.DBResourceFactory;
import jet.dataengine.util.dbresource.types.DBVersion;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DBResourceTreeTest {
    private static File home;
    private JFrame frame;
    private static Vector before;

    /** The resources live under the engine's home, one in the temporary folder if none is set. */
    @BeforeClass
    public static void setHome() throws Exception {
        if (jet.Env.checkRptHome(null) == null)
            System.setProperty("reporthome",
                    new File(System.getProperty("java.io.tmpdir"), "rh-dbres").getPath());
        home = new File(jet.dataengine.api.EnvironmentPropertiesFactory.getEnviromentProperties()
                .getHomePath(), "DatabaseResource");
        delete(home);
    }

    @AfterClass
    public static void removeHome() {
        delete(home);
    }

    static void delete(File f) {
        File[] fs = f.listFiles();
        for (int i = 0; fs != null && i < fs.length; i++)
            delete(fs[i]);
        f.delete();
    }

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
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

    static AbstractButton button(Container c, String text) {
        Vector all = new Vector();
        collect(c, AbstractButton.class, all);
        for (int i = 0; i < all.size(); i++)
            if (text.equals(((AbstractButton) all.elementAt(i)).getText()))
                return (AbstractButton) all.elementAt(i);
        return null;
    }

    /** The windows showing now; a dialog that opens later is not among them. */
    static Vector shown() {
        Vector v = new Vector();
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i].isShowing())
                v.addElement(ws[i]);
        return v;
    }

    static JDialog waitDialog(Vector before) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof JDialog && ws[j].isShowing() && !before.contains(ws[j]))
                    return (JDialog) ws[j];
            Thread.sleep(100);
        }
        return null;
    }

    /** Selects the node with a left press, then right-clicks for the popup and picks an item. */
    void choose(final DBResourceTree t, final DefaultMutableTreeNode node, final String item)
            throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TreePath path = new TreePath(node.getPath());
                t.getTree().setSelectionPath(path);
                java.awt.Rectangle r = t.getTree().getPathBounds(path);
                t.getTree().dispatchEvent(new MouseEvent(t.getTree(), MouseEvent.MOUSE_PRESSED,
                        0, MouseEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
                t.getTree().dispatchEvent(new MouseEvent(t.getTree(), MouseEvent.MOUSE_CLICKED,
                        0, 0, r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
            }
        });
        final JMenuItem[] found = new JMenuItem[1];
        for (int i = 0; i < 50 && found[0] == null; i++) {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Window[] ws = Window.getWindows();
                    for (int j = 0; j < ws.length; j++) {
                        if (!ws[j].isShowing())
                            continue;
                        Vector items = new Vector();
                        collect(ws[j], JMenuItem.class, items);
                        for (int k = 0; k < items.size(); k++) {
                            JMenuItem m = (JMenuItem) items.elementAt(k);
                            if (item.equals(m.getText()) && m.isShowing())
                                found[0] = m;
                        }
                    }
                }
            });
            Thread.sleep(100);
        }
        assertNotNull(item, found[0]);
        before = shown();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                found[0].doClick();
            }
        });
    }

    /** Types the values in the dialog's text fields, in order, and presses OK. */
    static void answer(final String[] values) throws Exception {
        final JDialog d = waitDialog(before);
        assertNotNull(d);

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector fields = new Vector();
                collect(d.getContentPane(), JTextField.class, fields);
                for (int i = 0; values != null && i < values.length; i++)
                    if (values[i] != null)
                        ((JTextField) fields.elementAt(i)).setText(values[i]);
                button(d.getContentPane(), "OK").doClick();
            }
        });
        for (int i = 0; i < 50 && d.isShowing(); i++)
            Thread.sleep(100);
        // the menu action goes on once its dialog returns
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    /** V9: an entry added, modified and removed through the tree's popup menu. */
    @Test
    public void addsModifiesAndRemovesEntry() throws Exception {
        // the tree opens on the resources already listed
        DBResourceFactory.createDBResource(
                DBResourceFactory.getDBVersion("hsqldb", "2.7", "jdbcDriver", "2.7.4")).save();
        final DBResourceTree[] tree = new DBResourceTree[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    tree[0] = new DBResourceTree();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                frame = new JFrame("DBResource");
                frame.getContentPane().add(new JScrollPane(tree[0].getTree()));
                frame.setSize(400, 300);
                frame.setVisible(true);
            }
        });
        DBResourceTree t = tree[0];
        assertEquals(1, t.rootNode.getChildCount());

        choose(t, t.rootNode, "Add");
        answer(new String[] {"h2", "2.2", "org.h2.Driver", "2.2.224"});
        DBVersion[] versions = DBResourceFactory.getDatabaseResource("h2");
        assertEquals(1, versions.length);
        assertEquals("org.h2.Driver", versions[0].getDriver());
        assertEquals(2, t.rootNode.getChildCount());
        DefaultMutableTreeNode added = (DefaultMutableTreeNode) t.rootNode.getChildAt(1);
        DefaultMutableTreeNode leaf = (DefaultMutableTreeNode) added.getFirstChild();
        assertEquals("h2---2.2---org.h2.Driver---2.2.224", leaf.getUserObject());

        choose(t, leaf, "Modify");
        answer(new String[] {null, "2.3", null, "2.3.232"});
        versions = DBResourceFactory.getDatabaseResource("h2");
        assertEquals(1, versions.length);
        assertEquals("2.3.232", versions[0].getDriverVersion());
        assertEquals("2.3", versions[0].getDatabaseVersion());

        DefaultMutableTreeNode hsql = (DefaultMutableTreeNode) t.rootNode.getFirstChild();
        choose(t, (DefaultMutableTreeNode) hsql.getFirstChild(), "Remove");
        answer(null);
        assertEquals(0, hsql.getChildCount());
        assertEquals(1, DBResourceFactory.getAllDatabaseResource().size());
        assertNull(DBResourceFactory.getDBResource(
                DBResourceFactory.getDBVersion("hsqldb", "2.7", "jdbcDriver", "2.7.4")));
    }
}
