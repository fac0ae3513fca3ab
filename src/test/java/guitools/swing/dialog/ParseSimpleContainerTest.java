/*
 * Writes an XML layout to a temporary file, builds a ParseSimpleContainer from it and checks the
 * JDialog it produces. The checks cover title and modality, nested components found by dotted id
 * paths, bounds scaled by the resolution, combo-box items, tab order, anchored resizing and
 * showing the dialog.
 */
package guitools.swing.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.Test;

public class ParseSimpleContainerTest {

    /** V6: a dialog is built from an XML layout and its components are found by their id paths. */
    @Test
    public void buildsDialogFromXml() throws Exception {
        File xml = File.createTempFile("layout", ".xml");
        FileWriter w = new FileWriter(xml);
        w.write("<dialog class=\"javax.swing.JDialog\" name=\"dlg\" title=\"Layout\" modal=\"false\""
                + " x=\"10\" y=\"10\" width=\"300\" height=\"200\">"
                + "<c id=\"main\" class=\"javax.swing.JPanel\" x=\"0\" y=\"0\" width=\"290\" height=\"150\">"
                + "<c id=\"ok\" class=\"javax.swing.JButton\" text=\"okText\" x=\"10\" y=\"100\" width=\"80\" height=\"24\"/>"
                + "<c id=\"name\" class=\"javax.swing.JTextField\" text=\"abc\" enable=\"false\" x=\"10\" y=\"10\" width=\"120\" height=\"20\"/>"
                + "<c id=\"kind\" class=\"javax.swing.JComboBox\" x=\"140\" y=\"10\" width=\"100\" height=\"20\">"
                + "<o value=\"one\"/><o value=\"two\"/></c>"
                + "</c>"
                + "<c id=\"bar\" class=\"javax.swing.JLabel\" x=\"4\" y=\"190\" width=\"100\" height=\"10\" cx=\"2\" dx=\"-5\" cw=\"1\" dw=\"-300\"/>"
                + "<c id=\"tabs\" class=\"javax.swing.JTabbedPane\" x=\"0\" y=\"150\" width=\"290\" height=\"40\">"
                + "<c id=\"second\" name=\"second\" class=\"javax.swing.JPanel\" index=\"2\"/>"
                + "<c id=\"first\" name=\"first\" class=\"javax.swing.JPanel\" index=\"1\"/>"
                + "</c>"
                + "</dialog>");
        w.close();
        try {
            ParseSimpleContainer d = new ParseSimpleContainer(xml.getPath());
            JDialog dialog = d.getDialog();
            assertNotNull(dialog);
            assertEquals("Layout", dialog.getTitle());
            assertFalse(dialog.isModal());
            // Every coordinate in the XML is multiplied by this resolution and divided by 96 with
            // integer division. At 96 they stay as written; at 120, x = 10 becomes 12.
            int res = d.getResolution();

            // Ids are joined with dots from the outer container down. The button inside main is
            // therefore main.ok, while tabs, a direct child of the dialog, is just tabs.
            JButton ok = (JButton) d.getElement("main.ok");
            assertEquals("okText", ok.getText());
            assertSame(d.getElement("main"), ok.getParent());
            assertEquals(new Rectangle(10 * res / 96, 100 * res / 96, 80 * res / 96, 24 * res / 96), ok.getBounds());
            assertFalse(((JTextField) d.getElement("main.name")).isEnabled());
            assertEquals(2, ((JComboBox) d.getElement("main.kind")).getItemCount());
            assertTrue(d.getElement("main") instanceof JPanel);

            JTabbedPane tabs = (JTabbedPane) d.getElement("tabs");
            assertEquals(2, tabs.getTabCount());
            // Tabs follow their index attribute, not document order, so first, which is written
            // second, becomes tab 0.
            assertEquals("first", tabs.getTitleAt(0));
            assertEquals("second", tabs.getTitleAt(1));

            // resize moves by a share of the new size (width / cx) plus dx, and grows the same way
            d.resize(600, 400);
            Component bar = d.getElement("bar");
            // bar has cx=2 and dx=-5, so its x is the scaled 4 plus 600/2 - 5. With cw=1 and
            // dw=-300, 600 - 300 is added to its scaled width of 100. Its y has no such attributes
            // and stays at the scaled 190.
            assertEquals(4 * res / 96 + 600 / 2 - 5, bar.getX());
            assertEquals(100 * res / 96 + 600 - 300, bar.getWidth());
            assertEquals(190 * res / 96, bar.getY());
            // ok has no anchor attributes, so resizing leaves its bounds as parsed.
            assertEquals(ok.getBounds(), new Rectangle(10 * res / 96, 100 * res / 96, 80 * res / 96, 24 * res / 96));

            // The dialog is non-modal, so showDialog returns and isShowing can be checked on this
            // thread; dispose then releases the window.
            d.showDialog();
            assertTrue(dialog.isShowing());
            dialog.dispose();
        } finally {
            xml.delete();
        }
    }
}
