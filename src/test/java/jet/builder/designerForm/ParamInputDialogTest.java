/*
 * Drives the modal ParamInputDialog as a user would. Each test snapshots the showing windows,
 * builds the dialog on a daemon thread, whose constructor stays blocked while the dialog is open,
 * and then finds the new window by its name. It sets values and clicks buttons on the event
 * dispatch thread through invokeAndWait. It then joins the opener thread and checks isOk and the
 * value left in the ParamDesc. The snapshot has to be taken before the dialog opens, or the new
 * dialog would not be told apart from ones already showing.
 */
package jet.builder.designerForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import jet.formula.ParamDesc;

import org.junit.Test;

public class ParamInputDialogTest {

    /**
     * Depth-first search: a child's descendants are searched before its later siblings, and the
     * first match in that order is returned, or null if none. The container c itself is never
     * tested.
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
     * Finds by exact button text, in the same depth-first order as find, returning null when no
     * button has that text.
     */
    static AbstractButton button(Container c, String text) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
                return (AbstractButton) cs[i];
            if (cs[i] instanceof Container) {
                AbstractButton b = button((Container) cs[i], text);
                if (b != null)
                    return b;
            }
        }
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

    /** The window of the dialog, which its layout names, once it shows. */
    static JDialog window(Vector before) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart (about 10 seconds), and returns null on timeout,
        // which the tests' assertNotNull turns into a failure.
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i] instanceof JDialog && "ParamInputDialog".equals(ws[i].getName())
                        && ws[i].isShowing() && !before.contains(ws[i]))
                    return (JDialog) ws[i];
            Thread.sleep(100);
        }
        return null;
    }

    /** Opens the modal dialog from another thread; the dialog holds it until it closes. */
    static Thread open(ParamDesc p, final ParamInputDialog[] d) {
        final Hashtable params = new Hashtable();
        // The dialog's parameter table is keyed by the ParamDesc's own name.
        params.put(p.name, p);
        Thread t = new Thread(new Runnable() {
            public void run() {
                d[0] = new ParamInputDialog(null, params, true, null);
            }
        });
        // Daemon, so a dialog that never closes cannot keep the JVM alive after the test ends.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** V4: the value typed for a parameter is taken on OK. */
    @Test
    public void returnsValueEntered() throws Exception {
        final ParamDesc p = new ParamDesc("Count", "Integer", "Count*", new Vector(), new Vector(), "", 0, 0);
        ParamInputDialog[] d = new ParamInputDialog[1];
        Vector before = shown();
        Thread t = open(p, d);
        final JDialog w = window(before);
        assertNotNull(w);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JComboBox) find(w.getContentPane(), JComboBox.class)).setSelectedItem("42");
                button(w.getContentPane(), "OK").doClick();
            }
        });
        // The constructor returns once OK closes the modal dialog; the join waits for that, so
        // d[0] is set before it is read.
        t.join(5000);
        assertFalse(w.isShowing());
        assertTrue(d[0].isOk());
        assertEquals("42", p.getDisplayValue(p.getValue(), java.util.Locale.getDefault()));
    }

    /** V4: an empty value of a required parameter is refused with a message, and OK is not taken. */
    @Test
    public void refusesEmptyRequiredValue() throws Exception {
        final ParamDesc p = new ParamDesc("Name", "String", "Name*", new Vector(), new Vector(), "", 0, 0);
        // as JetUParameter.toParamDesc hands a String parameter on
        p.stringFormat = "";
        ParamInputDialog[] d = new ParamInputDialog[1];
        Vector before = shown();
        Thread opener = open(p, d);
        final JDialog w = window(before);
        assertNotNull(w);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JComboBox) find(w.getContentPane(), JComboBox.class)).setSelectedItem("");
            }
        });
        // A fresh snapshot including the parameter dialog, so the error message box is the only
        // new showing dialog.
        before = shown();
        // invokeLater rather than invokeAndWait: the click opens a modal message that blocks the
        // handler, so waiting on it would stall the test thread until the message closed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(w.getContentPane(), "OK").doClick();
            }
        });
        JDialog message = null;
        // Any new showing JDialog counts as the message, polled for up to about 10 seconds.
        for (int i = 0; i < 100 && message == null; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof JDialog && ws[j].isShowing() && !before.contains(ws[j]))
                    message = (JDialog) ws[j];
            Thread.sleep(100);
        }
        assertNotNull(message);
        JOptionPane pane = (JOptionPane) find(message.getContentPane(), JOptionPane.class);
        assertTrue(pane.getMessage().toString().indexOf("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE") >= 0);
        // The first button in the message's content pane is taken as the one that closes it.
        final AbstractButton close = (AbstractButton) find(message.getContentPane(), AbstractButton.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                close.doClick();
            }
        });
        // the dialog stays open for another value; Cancel then closes it, not taken
        assertTrue(w.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(w.getContentPane(), "Cancel").doClick();
            }
        });
        opener.join(5000);
        assertFalse(w.isShowing());
        assertFalse(d[0].isOk());
    }

    /**
     * V4: a value chosen for a parameter that another one depends on rebuilds the pages; in a
     * dialog with no name order the parameter keeps its tab and is taken on OK.
     */
    @Test
    public void keepsTabOfChangedReferredParameter() throws Exception {
        // City imports Region, and the link is resolved through a table keyed by the upper-case
        // name "REGION", which makes Region a parameter referred to by another.
        final ParamDesc p = new ParamDesc("Region", "Integer", "Region*", new Vector(), new Vector(), "", 0, 0);
        ParamDesc city = new ParamDesc("City", "Integer", "City*", new Vector(), new Vector(), "", 0, 0);
        Vector imports = new Vector();
        imports.addElement("Region");
        city.setImportParams(imports);
        Hashtable byName = new Hashtable();
        byName.put("REGION", p);
        city.addReferParamToVsortParams(byName, new Hashtable(), new Vector());
        assertTrue(p.isReferedBy());
        ParamInputDialog[] d = new ParamInputDialog[1];
        Vector before = shown();
        Thread t = open(p, d);
        final JDialog w = window(before);
        assertNotNull(w);
        // One-element array to carry the tab count out of the EDT task.
        final int[] tabs = new int[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JComboBox) find(w.getContentPane(), JComboBox.class)).setSelectedItem("7");
                // Counted after the selection change that rebuilds the pages; 1 means the rebuilt
                // dialog still shows the parameter on a single tab.
                tabs[0] = ((JTabbedPane) find(w.getContentPane(), JTabbedPane.class)).getTabCount();
                button(w.getContentPane(), "OK").doClick();
            }
        });
        t.join(5000);
        assertFalse(w.isShowing());
        assertEquals(1, tabs[0]);
        assertTrue(d[0].isOk());
        // The dialog's returned table is looked up by the upper-case name and must still hold the
        // same ParamDesc object.
        assertEquals(p, d[0].getParamDescs().get("REGION"));
        assertEquals("7", p.getDisplayValue(p.getValue(), java.util.Locale.getDefault()));
    }

    /** V4: a current value that is not among the listed ones is shown and taken on OK. */
    @Test
    public void keepsCurrentValueNotListed() throws Exception {
        // Listed values are 1 and 2; the current value is then copied from a ParamDesc whose list
        // holds 5, so the current value is not among the listed ones.
        Vector values = new Vector();
        values.addElement("1");
        values.addElement("2");
        final ParamDesc p = new ParamDesc("Count", "Integer", "Count", new Vector(), values, "", 0, 0);
        Vector other = new Vector();
        other.addElement("5");
        p.set(new ParamDesc("Count", "Integer", "Count", new Vector(), other, "", 0, 0).getValue());
        ParamInputDialog[] d = new ParamInputDialog[1];
        Vector before = shown();
        Thread t = open(p, d);
        final JDialog w = window(before);
        assertNotNull(w);
        final Object[] item = new Object[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Read before OK, so it shows what the dialog displayed on opening.
                item[0] = ((JComboBox) find(w.getContentPane(), JComboBox.class)).getSelectedItem();
                button(w.getContentPane(), "OK").doClick();
            }
        });
        t.join(5000);
        assertEquals("5", item[0]);
        assertTrue(d[0].isOk());
        // The value shown on opening was accepted unchanged, so the dialog reports nothing
        // modified.
        assertFalse(d[0].isModified());
        assertEquals("5", p.getDisplayValue(p.getValue(), java.util.Locale.getDefault()));
    }
}
