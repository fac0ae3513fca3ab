/*
 * These tests drive the multi-valued parameter dialog from outside. The dialog is built on a
 * daemon thread that stays blocked until the dialog closes, and the new window is found by
 * comparing against a snapshot of the windows shown before it. Components are gathered by collect
 * in tree order and then picked by index or by vertical position, because two buttons share the
 * text ">". The ParamDesc passed in is the state the dialog changes: the tests check it after OK
 * and after Cancel.
 */
package jet.cs.ui.param;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jet.formula.ParamDesc;

import org.junit.Test;

public class ChooseMVParameterValueDialogTest {

    /**
     * Appends every match in depth-first order, each parent before its children. A matching
     * component is still searched, since it may itself contain further matches.
     */
    static void collect(Container c, Class type, Vector found) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                found.addElement(cs[i]);
            if (cs[i] instanceof Container)
                collect((Container) cs[i], type, found);
        }
    }

    /** The button with the text, the upper one when several have it. */
    static AbstractButton button(Container c, String text) {
        Vector all = new Vector();
        collect(c, AbstractButton.class, all);
        AbstractButton found = null;
        for (int i = 0; i < all.size(); i++) {
            AbstractButton b = (AbstractButton) all.elementAt(i);
            if (text.equals(b.getText()) && (found == null || b.getY() < found.getY()))
                found = b;
        }
        return found;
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
     * Polls up to 100 times, 100 ms apart, for a showing JDialog absent from the snapshot, trying
     * the most recent windows first; returns null on timeout.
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

    /** V4: a value chosen from the list and one typed in join the current one on OK. */
    @Test
    public void returnsValuesChosenAndTyped() throws Exception {
        Vector values = new Vector();
        values.addElement("red");
        values.addElement("green");
        values.addElement("blue");
        // Three values are listed. The expected result on OK begins with "red", which was never
        // chosen here, followed by "green" and "violet" in the order they were added.
        final ParamDesc p = new ParamDesc("Colors", "String", "Colors", new Vector(), values, "",
                0, 0, true);
        p.stringFormat = "";
        final ChooseMVParameterValueDialog[] d = new ChooseMVParameterValueDialog[1];
        Vector before = shown();
        // The constructor returns only once the dialog closes, so d[0] is filled only after that.
        Thread t = new Thread(new Runnable() {
            public void run() {
                d[0] = new ChooseMVParameterValueDialog(null, p, Locale.US);
            }
        });
        t.setDaemon(true);
        t.start();
        final JDialog w = showing(before);
        assertNotNull(w);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector lists = new Vector();
                collect(w.getContentPane(), JList.class, lists);
                // The first JList in tree order is the list of values to choose from.
                JList available = (JList) lists.elementAt(0);
                available.setSelectedValue("green", false);
                button(w.getContentPane(), ">").doClick();
                Vector fields = new Vector();
                collect(w.getContentPane(), JTextField.class, fields);
                ((JTextField) fields.elementAt(0)).setText(" violet");
                Vector arrows = new Vector();
                collect(w.getContentPane(), AbstractButton.class, arrows);
                // the lower ">" takes the typed value
                AbstractButton enter = null;
                for (int i = 0; i < arrows.size(); i++) {
                    AbstractButton b = (AbstractButton) arrows.elementAt(i);
                    if (">".equals(b.getText()) && (enter == null || b.getY() > enter.getY()))
                        enter = b;
                }
                enter.doClick();
                // All of these steps run in one invokeAndWait, because with valid input none of
                // these clicks opens a modal message that would block it.
                button(w.getContentPane(), "OK").doClick();
            }
        });
        t.join(5000);
        assertFalse(w.isShowing());
        assertTrue(d[0].isOk());
        assertArrayEquals(new String[] {"red", "green", "violet"}, d[0].getValues());
        // The same values are also written back into the ParamDesc, not only kept by the dialog.
        assertArrayEquals(new String[] {"red", "green", "violet"}, p.getMultiStrValue());
    }

    /** A typed value that its type does not read is refused with a message and not added. */
    @Test
    public void refusesValueOfWrongType() throws Exception {
        // An Integer parameter with no listed values, so "many" can only come in through the text
        // field.
        final ParamDesc p = new ParamDesc("Counts", "Integer", "Counts", new Vector(), new Vector(), "",
                0, 0, true);
        final ChooseMVParameterValueDialog[] d = new ChooseMVParameterValueDialog[1];
        Vector before = shown();
        Thread t = new Thread(new Runnable() {
            public void run() {
                d[0] = new ChooseMVParameterValueDialog(null, p, Locale.US);
            }
        });
        t.setDaemon(true);
        t.start();
        final JDialog w = showing(before);
        assertNotNull(w);
        final Vector lists = new Vector();
        collect(w.getContentPane(), JList.class, lists);
        // The second JList is the selected list, and its size before typing is the baseline for
        // the check below.
        final JList selected = (JList) lists.elementAt(1);
        final int count = selected.getModel().getSize();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector fields = new Vector();
                collect(w.getContentPane(), JTextField.class, fields);
                ((JTextField) fields.elementAt(0)).setText("many");
            }
        });
        // The snapshot is taken after the dialog is showing, so the next window found is the
        // refusal message.
        before = shown();
        // invokeLater is used because the refusal message is modal and would hold a waiting
        // dispatch call until it closes.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Vector arrows = new Vector();
                collect(w.getContentPane(), AbstractButton.class, arrows);
                AbstractButton enter = null;
                for (int i = 0; i < arrows.size(); i++) {
                    AbstractButton b = (AbstractButton) arrows.elementAt(i);
                    if (">".equals(b.getText()) && (enter == null || b.getY() > enter.getY()))
                        enter = b;
                }
                enter.doClick();
            }
        });
        final JDialog message = showing(before);
        assertNotNull(message);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector buttons = new Vector();
                collect(message.getContentPane(), AbstractButton.class, buttons);
                ((AbstractButton) buttons.elementAt(0)).doClick();
            }
        });
        // An unchanged size shows that "many" was not added to the selected values.
        assertEquals(count, selected.getModel().getSize());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button(w.getContentPane(), "Cancel").doClick();
            }
        });
        t.join(5000);
        assertFalse(d[0].isOk());
    }

    /** "all values" changed and then cancelled leaves the parameter as it was */
    @Test
    public void cancelKeepsTheAllValuesChoice() throws Exception {
        Vector values = new Vector();
        values.addElement("red");
        final ParamDesc p = new ParamDesc("Colors", "String", "Colors", new Vector(), values, "", 0, 0, true);
        p.stringFormat = "";
        // Allowing "all values" is turned on, and the state it leaves is recorded before the
        // dialog can change it.
        p.setAllowAll(true);
        final boolean all = p.isAllSelected();
        Vector before = shown();
        Thread t = new Thread(new Runnable() {
            public void run() {
                // No reference to the dialog is kept, because only the ParamDesc's state is
                // checked afterwards.
                new ChooseMVParameterValueDialog(null, p, Locale.US);
            }
        });
        t.setDaemon(true);
        t.start();
        final JDialog w = showing(before);
        assertNotNull(w);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector boxes = new Vector();
                collect(w.getContentPane(), JCheckBox.class, boxes);
                ((JCheckBox) boxes.elementAt(0)).doClick();
                button(w.getContentPane(), "Cancel").doClick();
            }
        });
        t.join(5000);
        assertFalse(w.isShowing());
        // Cancel must restore the recorded state, even though the check box was flipped.
        assertEquals(all, p.isAllSelected());
    }
}
