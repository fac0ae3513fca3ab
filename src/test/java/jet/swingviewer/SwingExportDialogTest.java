/*
 * Opens SwingExportDialog over an owner frame that is never shown and checks the PDF row in its
 * format table. It then types a file name into the first editable field, turns on TOC and presses
 * OK. Reading the choices back should give a PDF name with its extension, TOC on, and no HTML or
 * RST names.
 */
package jet.swingviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class SwingExportDialogTest {
    private JFrame frame;

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
    }

    /**
     * Depth-first collection of every component of the given type; matching containers are added
     * and their children searched as well.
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

    /**
     * Returns the first button in preorder whose text equals the label exactly, or null, in which
     * case the caller's doClick throws.
     */
    static AbstractButton button(Container c, String text) {
        Vector all = new Vector();
        collect(c, AbstractButton.class, all);
        for (int i = 0; i < all.size(); i++)
            if (text.equals(((AbstractButton) all.elementAt(i)).getText()))
                return (AbstractButton) all.elementAt(i);
        return null;
    }

    /** V3: the formats checked in the list and their options come back from the dialog. */
    @Test
    public void returnsChosenFormatsAndOptions() throws Exception {
        frame = new JFrame("owner");
        final JFrame owner = frame;
        // The dialog is built on a daemon thread so this thread can go on to find and drive it.
        // The thread is joined after OK, and as a daemon it cannot keep the JVM alive if the
        // dialog stays open.
        Thread t = new Thread(new Runnable() {
            public void run() {
                new SwingExportDialog(owner, false);
            }
        });
        t.setDaemon(true);
        t.start();
        SwingExportDialog d = null;
        // Polls up to 100 times, 100 ms apart, for a showing SwingExportDialog.
        for (int i = 0; i < 100 && d == null; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof SwingExportDialog && ws[j].isShowing())
                    d = (SwingExportDialog) ws[j];
            Thread.sleep(100);
        }
        assertNotNull(d);
        final SwingExportDialog dialog = d;
        final Vector tables = new Vector();
        collect(dialog.getContentPane(), JTable.class, tables);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JTable table = (JTable) tables.elementAt(0);
                for (int row = 0; row < table.getRowCount(); row++) {
                    CheckData data = (CheckData) table.getValueAt(row, 0);
                    if ("PDF".equals(data.getLabel())) {
                        // The checkbox is reached through the cell editor, so the click goes
                        // through the table's edit path as a user's would.
                        table.editCellAt(row, 0);
                        Vector boxes = new Vector();
                        collect((Container) table.getEditorComponent(), JCheckBox.class, boxes);
                        ((JCheckBox) boxes.elementAt(0)).doClick();
                    }
                }
                // the PDF options are now the enabled ones
                Vector fields = new Vector();
                collect(dialog.getContentPane(), JTextField.class, fields);
                for (int i = 0; i < fields.size(); i++) {
                    JTextField f = (JTextField) fields.elementAt(i);
                    // Takes the first showing, enabled and editable field in preorder, expected to
                    // be the PDF file name once PDF is checked. "report" is given without an
                    // extension, and the dialog is expected to return "report.pdf".
                    if (f.isShowing() && f.isEnabled() && f.isEditable()) {
                        f.setText("report");
                        break;
                    }
                }
                button(dialog.getContentPane(), "TOC").doClick();
                button(dialog.getContentPane(), "OK").doClick();
            }
        });
        // Waits at most five seconds for the dialog thread; the assertions run even if it has not
        // ended.
        t.join(5000);
        assertTrue(dialog.isOk());
        assertEquals("report.pdf", dialog.getPdfFileName());
        assertTrue(dialog.isTocPdf());
        assertNull(dialog.getHtmlFileName());
        assertNull(dialog.getRstFileName());
    }
}
