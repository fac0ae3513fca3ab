/*
 * Tests two readers of one small XML file that holds two order records. FetchXMLStruct.fetch gives
 * the shape of the document, with repeated elements merged into one node and attributes kept.
 * FetchXMLData.fetch gives that shape with each node holding the values of every record in
 * document order. A text whose tags do not match gives null.
 */
package jet.xml.model;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;

public class FetchXMLTest {
    /**
     * Writes the text to a temporary file that is deleted when the JVM exits, and returns that
     * file.
     */
    private static File write(String xml) throws Exception {
        File f = File.createTempFile("fetch", ".xml");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write(xml);
        w.close();
        return f;
    }

    private static final String ORDERS = "<?xml version=\"1.0\"?>"
            + "<orders><order id=\"1\"><item>apple</item><qty>3</qty></order>"
            + "<order id=\"2\"><item>pear</item><qty>5</qty></order></orders>";

    @Test
    public void structureMergesRepeatedElementsAndKeepsAttributes() throws Exception {
        ElementNode root = FetchXMLStruct.fetch(write(ORDERS).getPath());
        assertEquals("orders", root.getName());
        assertEquals(1, root.getChildren().size());
        ElementNode order = root.findChildByName("order");
        assertNotNull(order.getAttNode("id"));
        assertNotNull(order.findChildByName("item"));
        assertNotNull(order.findChildByName("qty"));
        // The full path joins the element names from the root down with dots.
        assertEquals("orders.order.item", order.findChildByName("item").getFullPath());
    }

    @Test
    public void dataCollectsOneValueARecord() throws Exception {
        ElementNode root = FetchXMLData.fetch(write(ORDERS).getPath());
        ElementNode order = root.findChildByName("order");
        // The values of the two orders come in document order, apple then pear, and the id
        // attribute likewise gives 1 then 2.
        assertEquals("[apple, pear]", order.findChildByName("item").getValue().toString());
        assertEquals("[3, 5]", order.findChildByName("qty").getValue().toString());
        assertEquals("[1, 2]", order.getAttValue("id").toString());
    }

    @Test
    public void malformedFileGivesNothing() throws Exception {
        // The order element is never closed, so the data reader returns null rather than a partial
        // tree.
        assertNull(FetchXMLData.fetch(write("<orders><order></orders>").getPath(), null, new Vector()));
    }
}
