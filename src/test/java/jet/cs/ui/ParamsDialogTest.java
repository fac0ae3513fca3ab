/*
 * These tests drive a modal ParamsDialog from outside. open() builds the dialog on a daemon
 * thread, and the constructor holds that thread until the dialog closes. shown() takes a snapshot
 * of the windows before each dialog opens, and showing() polls for the new JDialog. Edits and
 * clicks run on the event dispatch thread. The test then joins the opener thread and reads the
 * dialog's result through the one-element array that open() fills.
 */
package jet.cs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jet.cs.Param;

import org.junit.Test;

public class ParamsDialogTest {

    /**
     * Searches depth-first and returns the first component of the given type, testing each child
     * before descending into it; returns null when nothing in the tree matches.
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
     * Uses the same depth-first order as find, so the first button in tree order whose text equals
     * the given text wins; text must not be null, since equals is called on it.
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

    /**
     * Polls up to 100 times, 100 ms apart (about 10 seconds), for a showing JDialog absent from
     * the snapshot. It scans the window list from the end, so a later window is tried first. On
     * timeout it returns null, which every caller checks with assertNotNull.
     */
    static JDialog showing(Vector before) throws InterruptedException {
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            for (int i = ws.length - 1; i >= 0; i--)
                if (ws[i] instanceof JDialog && ws[i].isShowing() && !before.contains(ws[i]))
                    return (JDialog) ws[i];
            Thread.sleep(100);
        }
        return null;
    }

    /** The parameters as the server's parameter engine sends them. */
    static Vector params(String reply) throws Exception {
        // parseParamDescStream returns an array of vectors; only element 0 is taken here.
        return Param.parseParamDescStream(new BufferedReader(new StringReader(reply)), null)[0];
    }

    /** Opens the dialog, which holds its thread until it closes. */
    static Thread open(final Vector params, final ParamsDialog[] d) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                d[0] = new ParamsDialog(null, "Parameters", params, null, true, Locale.US, null);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * Writes the value into the first combo box's editor and also selects it, both on the event
     * dispatch thread; invokeAndWait makes sure both are done before the test goes on.
     */
    static void type(final JDialog w, final String value) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JComboBox box = (JComboBox) find(w.getContentPane(), JComboBox.class);
                box.getEditor().setItem(value);
                box.setSelectedItem(value);
            }
        });
    }

    /** V4: the value entered comes back, keyed for the server's request. */
    @Test
    public void returnsValueEntered() throws Exception {
        ParamsDialog[] d = new ParamsDialog[1];
        Vector before = shown();
        // Each parameter is a block of name=value lines, and a blank line ends the block.
        Thread t = open(params("name=Count\ntype=Integer\nprompt=Count*\n\n"), d);
        final JDialog w = showing(before);
        assertNotNull(w);
        type(w, "42");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // With a valid value, OK closes the dialog without opening another modal window,
                // so invokeAndWait returns.
                button(w.getContentPane(), "OK").doClick();
            }
        });
        // The join is bounded at 5 seconds, so a dialog that never closes fails the assertions
        // below instead of hanging the test.
        t.join(5000);
        assertFalse(w.isShowing());
        assertTrue(d[0].isOk());
        // Values are keyed as "jrs.param$" plus the parameter name.
        assertEquals("42", d[0].getParamValuesInHashtable().get("jrs.param$Count"));
    }

    /** V4: an empty required value is refused with its message; the dialog stays until Cancel. */
    @Test
    public void refusesEmptyRequiredValue() throws Exception {
        ParamsDialog[] d = new ParamsDialog[1];
        Vector before = shown();
        Thread t = open(params("name=Name\ntype=String\nprompt=Name\nrequired=true\n\n"), d);
        final JDialog w = showing(before);
        assertNotNull(w);
        type(w, "");
        // A fresh snapshot is taken while the parameter dialog is already up, so showing() can
        // return only the message that OK opens.
        before = shown();
        // invokeLater is used here, not invokeAndWait. OK opens a modal message that blocks this
        // dispatch call until the message closes, and the test thread must stay free to close it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                button(w.getContentPane(), "OK").doClick();
            }
        });
        JDialog message = showing(before);
        assertNotNull(message);
        JOptionPane pane = (JOptionPane) find(message.getContentPane(), JOptionPane.class);
        // The check only asks that the message contain the key text, so other text around it does
        // not fail the test.
        assertTrue(pane.getMessage().toString().indexOf("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE") >= 0);
        // Closes the message with the first button found in its content pane.
        final AbstractButton close = (AbstractButton) find(message.getContentPane(), AbstractButton.class);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                close.doClick();
            }
        });
        // Closing the refusal message leaves the parameter dialog open, so the values can still be
        // corrected or the dialog cancelled.
        assertTrue(w.isShowing());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(w.getContentPane(), "Cancel").doClick();
            }
        });
        t.join(5000);
        assertTrue(d[0].isCanceled());
    }

    /** Default sends every parameter, cascading ones too. */
    @Test
    public void defaultKeepsCascadingParameters() throws Exception {
        ParamsDialog[] d = new ParamsDialog[1];
        Vector before = shown();
        // Both parameters share chain c: Country names City as its next level, and City names
        // Country as its previous level.
        Thread t = open(params("name=Country\ntype=String\nprompt=Country\ncascading=true\nchainid=c\n"
                + "nextlevel=City\n\nname=City\ntype=String\nprompt=City\ncascading=true\n"
                + "chainid=c\npreviouslevel=Country\n\n"), d);
        final JDialog w = showing(before);
        assertNotNull(w);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(w.getContentPane(), "Default").doClick();
            }
        });
        t.join(5000);
        assertTrue(d[0].isDefault());
        Hashtable values = d[0].getParamValuesInHashtable();
        assertTrue(values.containsKey("jrs.param$Country"));
        assertTrue(values.containsKey("jrs.param$City"));
    }
}
