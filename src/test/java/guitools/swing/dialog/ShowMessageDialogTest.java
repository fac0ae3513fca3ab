/*
 * Calls ShowMessageDialog's blocking methods from a daemon thread, finds the dialog among the open
 * windows and inspects its components. Each dialog is closed by clicking a button on the event
 * thread. The tests check that a short message uses a plain option pane, a long one a wrapped text
 * area, and that cancelling the input dialog returns null.
 */
package guitools.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.Test;

public class ShowMessageDialogTest {

    /** Runs a blocking dialog call on another thread and returns the dialog that shows up. */
    static JDialog openDialog(Runnable show) throws Exception {
        // The dialog call blocks until the dialog closes, so it runs on its own thread. Marking
        // that thread a daemon keeps a dialog left open from holding the JVM alive.
        Thread t = new Thread(show, "dialog");
        t.setDaemon(true);
        t.start();
        // Polls every 100 ms, up to 100 times, and returns the first JDialog that is showing. Null
        // means no dialog appeared in about ten seconds.
        for (int i = 0; i < 100; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof JDialog && ws[j].isShowing())
                    return (JDialog) ws[j];
            Thread.sleep(100);
        }
        return null;
    }

    /**
     * Depth-first search that returns the first component of the given type, testing each child
     * before descending into it.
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

    /** The dialog's first button that is not a scroll bar's arrow. */
    static AbstractButton button(Container c) {
        // Arrow buttons are AbstractButtons too. Without the BasicArrowButton check, a scroll
        // bar's arrow could be returned before the dialog's own button.
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof AbstractButton && !(cs[i] instanceof BasicArrowButton))
                return (AbstractButton) cs[i];
            if (cs[i] instanceof Container) {
                AbstractButton f = button((Container) cs[i]);
                if (f != null)
                    return f;
            }
        }
        return null;
    }

    static void press(final JDialog d) throws Exception {
        final AbstractButton b = button(d.getContentPane());
        // doClick runs on the event thread, as Swing components require. The loop that follows
        // waits up to five seconds for the dialog to hide.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        for (int i = 0; i < 50 && d.isShowing(); i++)
            Thread.sleep(100);
    }

    /** V7: a short message shows in a plain option pane, a long one in a scrolling text area. */
    @Test
    public void showsShortAndLongMessages() throws Exception {
        JDialog d = openDialog(new Runnable() {
            public void run() {
                ShowMessageDialog.showMessageDialog(null, "Short note", "Title");
            }
        });
        assertNotNull(d);
        assertEquals("Title", d.getTitle());
        JOptionPane pane = (JOptionPane) find(d.getContentPane(), JOptionPane.class);
        assertEquals("Short note", pane.getMessage().toString());
        assertNull(find(d.getContentPane(), JTextArea.class));
        press(d);
        assertTrue(!d.isShowing());

        StringBuffer sb = new StringBuffer();
        // Each of the 60 items is "item ", its number and ", ". That is 8 characters for 0 to 9
        // and 9 for 10 to 59, so 530 characters in all, well past the 120 at which wrapping
        // starts.
        for (int i = 0; i < 60; i++)
            sb.append("item ").append(i).append(", ");
        final String longText = sb.toString();
        d = openDialog(new Runnable() {
            public void run() {
                ShowMessageDialog.showMessageDialog(null, longText, "Long");
            }
        });
        assertNotNull(d);
        JTextArea area = (JTextArea) find(d.getContentPane(), JTextArea.class);
        assertNotNull(area);
        // the text is wrapped after a ", " once a line passes 120 characters, losing nothing
        assertTrue(area.getText().indexOf('\n') > 120);
        assertEquals(longText, area.getText().replace("\n", ""));
        press(d);
        assertTrue(!d.isShowing());
    }

    /** a value typed into the input dialog and then cancelled gives null */
    @Test
    public void cancelledInputGivesNull() throws Exception {
        // Starts as a non-null marker, so a null afterwards can only come from the dialog's return
        // value.
        final Object[] result = new Object[] {"not returned"};
        JDialog d = openDialog(new Runnable() {
            public void run() {
                result[0] = ShowMessageDialog.showInputDialog(null, "Name", "Input",
                        ShowMessageDialog.QUESTION_MESSAGE, null, null, null);
            }
        });
        assertNotNull(d);
        final JTextField field = (JTextField) find(d.getContentPane(), JTextField.class);
        final JOptionPane pane = (JOptionPane) find(d.getContentPane(), JOptionPane.class);
        // Cancel is taken as the second child of the panel holding the first button found. Its
        // label is checked against the pane's second option to confirm which choice it is.
        final AbstractButton cancel = (AbstractButton) find(d.getContentPane(), AbstractButton.class)
                .getParent().getComponent(1);
        assertEquals(pane.getOptions()[1], cancel.getText());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Text is typed before cancelling, so a null result shows the typed value is not
                // returned.
                field.setText("typed");
                cancel.doClick();
            }
        });
        // Waits up to five seconds for the dialog thread to store its result, stopping as soon as
        // result[0] becomes null.
        for (int i = 0; i < 50 && result[0] != null; i++)
            Thread.sleep(100);
        assertTrue(!d.isShowing());
        assertNull(result[0]);
    }
}
