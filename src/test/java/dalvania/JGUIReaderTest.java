/*
 * Writes a .jdl component stream by hand and passes it, with a properties text, to
 * JGUIReader.Reader. It checks the root component's lookup by name, its enabled flag and colour,
 * and its bounds after layout. A second test checks the key offsets that speedUp reports for a
 * properties file with CR LF line ends.
 */
package dalvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;

import guitools.DialogLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Panel;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.junit.Test;

public class JGUIReaderTest {

    /**
     * Each string is a four-byte length followed by its ISO-8859-1 bytes. That encoding uses one
     * byte per character, so the length equals the character count.
     */
    private static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes("8859_1");
        out.writeInt(b.length);
        out.write(b);
    }

    /** V6: a component is read from a .jdl stream, named, coloured and placed by the dialog layout. */
    @Test
    public void readsComponentFromJdl() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The values below follow in the order the reader consumes them: the header text, a
        // version double, the registration marker, then the class name, the component name, two
        // flags, the bounds key, and three style parts, each led by a presence flag.
        writeString(out, "@Mirevo Dialog Editor@");
        out.writeDouble(1.0);
        writeString(out, "ComponentReg");
        writeString(out, "java.awt.Button");
        writeString(out, "okButton");
        out.writeBoolean(true);   // visible
        out.writeBoolean(false);  // enabled
        writeString(out, "okBounds");
        out.writeBoolean(true);   // foreground
        out.writeInt(0xff0000);
        out.writeBoolean(false);  // background
        out.writeBoolean(false);  // font
        out.close();

        // Only keys prefixed with the dialog name TestDlg apply to this dialog. The Other_ entry
        // uses the same bounds key under another name; if it were used, the bounds would come out
        // as 1,1,1,1.
        String props = "Other_okBounds=1,1,1,1\nTestDlg_okBounds=10,20,80,24\nTestDlg_title=x\\ty\n";
        Panel owner = new Panel(new DialogLayout(200, 100));
        JGUIReg reg = JGUIReader.Reader(new ByteArrayInputStream(bytes.toByteArray()),
                new ByteArrayInputStream(props.getBytes("8859_1")), "TestDlg", owner);

        Component c = reg.getRootComponent();
        assertSame(c, reg.getComponent("okButton"));
        assertFalse(c.isEnabled());
        assertEquals(new Color(0xff0000), c.getForeground());
        owner.add(c);
        // Doubling the 200x100 design size doubles each design bound: 10,20,80,24 becomes
        // 20,40,160,48.
        owner.setSize(400, 200);
        owner.doLayout();
        // the design shape is scaled from the 200x100 design size to the 400x200 owner
        assertEquals(new Rectangle(20, 40, 160, 48), c.getBounds());
    }

    /** the offsets of a properties file with CR LF line ends are the byte positions of its keys */
    @Test
    public void offsetsOfAFileWithCrLfLineEnds() throws Exception {
        File f = File.createTempFile("dialogs", ".properties");
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.write("# dialogs\r\nFirst_title=a\r\nFirst_okBounds=1,1,1,1\r\nSecond_title=b\r\n".getBytes("8859_1"));
            out.close();
            Hashtable offsets = JGUIReader.speedUp(f.toURI().toURL());
            // "# dialogs\r\n" is 11 bytes, so First starts at 11. Adding "First_title=a\r\n" (15
            // bytes) and "First_okBounds=1,1,1,1\r\n" (24 bytes) puts Second at 50, with both CR
            // and LF counted. Each dialog name maps to the offset of its first key only.
            assertEquals(Long.valueOf(11), offsets.get("First"));
            assertEquals(Long.valueOf(50), offsets.get("Second"));
        } finally {
            f.delete();
        }
    }
}
