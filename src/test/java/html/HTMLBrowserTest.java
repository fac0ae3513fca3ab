/*
 * Writes HTML pages to a temporary directory and drives HTMLBrowser and the JHelp help frame on
 * the event thread. The tests check rendered text, list and table components, link following, back
 * and forward history, text search and table alignment. Components are inspected by collecting
 * every GUIText, GUICell or GUIListLabel under the browser's page container. tearDown disposes any
 * frame or help window a test opened, deletes the directory's files and, when the help test
 * changed the home directory, restores it.
 */
package html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTMLBrowserTest {
    /**
     * One load of this page exercises a heading, an entity, a relative link to b.html, a two-item
     * list and a 2x2 table. The link resolves against the temporary directory where b.html is
     * written.
     */
    private static final String A_PAGE = "<html><head><title>First</title></head><body bgcolor=\"#ffffee\">"
        + "<h1>Heading</h1><p>Some &amp; text with a <a href=\"b.html\">link</a> in it.</p>"
        + "<ul><li>one</li><li>two</li></ul>"
        + "<table border=1><tr><th>Name</th><th>Value</th></tr><tr><td>x</td><td>42</td></tr></table>"
        + "<hr><p>End</p></body></html>";
    private File dir;
    /**
     * Set only by the help test: it holds what useHome returned and is handed back to leaveHome in
     * tearDown.
     */
    private String[] saved;
    private Frame frame;
    private HelpFrame help;

    private URL write(String name, String html) throws Exception {
        File f = new File(dir, name);
        FileWriter w = new FileWriter(f);
        w.write(html);
        w.close();
        return f.toURI().toURL();
    }

    @Before
    public void setUp() throws Exception {
        // createTempFile reserves a unique name. The file is deleted and a directory is made under
        // that name, so each test gets its own folder.
        dir = File.createTempFile("html", "");
        dir.delete();
        dir.mkdir();
    }

    @After
    public void tearDown() {
        if (frame != null)
            frame.dispose();
        if (help != null)
            help.dispose();
        File[] fs = dir.listFiles();
        for (int i = 0; i < fs.length; i++)
            fs[i].delete();
        dir.delete();
        if (saved != null)
            jet.ReportEnvTest.leaveHome(saved);
    }

    /** A part of a test that runs on the event thread, as the browser is driven there. */
    interface Step {
        /**
         * Unlike Runnable, run may throw checked exceptions, which onEdt carries back to the test
         * thread.
         */
        void run() throws Exception;
    }

    /** Runs the step on the event thread and hands back what it threw. */
    static void onEdt(final Step step) throws Exception {
        // invokeAndWait would report a throwable from the runnable wrapped in an
        // InvocationTargetException. Catching it inside and rethrowing it here as the same
        // Exception or Error lets assertion failures reach JUnit unchanged.
        final Throwable[] thrown = new Throwable[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    step.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                }
            }
        });
        if (thrown[0] instanceof Exception)
            throw (Exception) thrown[0];
        if (thrown[0] != null)
            throw (Error) thrown[0];
    }

    /**
     * Adds every descendant of the given type in depth-first order. It keeps descending into
     * matching components as well, unlike a first-match search.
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
     * Joins the text of every GUIText on the page in component order with no separators, so
     * assertions look for substrings.
     */
    static String text(HTMLBrowser b) {
        Vector texts = new Vector();
        collect(b.getPage(), GUIText.class, texts);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < texts.size(); i++)
            sb.append(((GUIText) texts.elementAt(i)).text);
        return sb.toString();
    }

    /** V5: a page is shown, a link is followed by a click, and the browser goes back. */
    @Test
    public void showsPageFollowsLinkAndGoesBack() throws Exception {
        final URL b = write("b.html", "<html><head><title>Second</title></head><body><p>Second page text</p></body></html>");
        final URL a = write("a.html", A_PAGE);
        onEdt(new Step() {
            public void run() throws Exception {
                showFollowAndGoBack(a, b);
            }
        });
    }

    /** Drives the browser; it runs on the event thread, so no relayout runs beside it. */
    private void showFollowAndGoBack(URL a, URL b) throws Exception {
        final HTMLBrowser browser = new HTMLBrowser();
        // The frame is kept in a field so tearDown disposes it even when an assertion fails
        // partway.
        frame = new Frame("browser");
        frame.add(browser);
        frame.setSize(500, 400);
        // The frame is shown with a size before loading, so the page is laid out at 500x400 and
        // cell positions can be compared.
        frame.setVisible(true);
        browser.setLocation(a);
        // going back on the first page shown keeps that page
        browser.backward();
        assertEquals(a, browser.current);

        String shown = text(browser);
        assertTrue(shown, shown.indexOf("Heading") >= 0);
        // The &amp; entity must come out as a single &.
        assertTrue(shown, shown.indexOf("Some & text with a ") >= 0);
        assertTrue(shown, shown.indexOf("42") >= 0);
        Vector labels = new Vector();
        collect(browser.getPage(), GUIListLabel.class, labels);
        // The two li items give two list labels.
        assertEquals(2, labels.size());
        // the table's cells lie side by side
        Vector cells = new Vector();
        collect(browser.getPage(), GUICell.class, cells);
        // Two header cells and two data cells make four GUICell components. The first two, Name
        // and Value, share a row.
        assertEquals(4, cells.size());
        assertEquals(((Component) cells.elementAt(0)).getY(), ((Component) cells.elementAt(1)).getY());
        assertTrue(((Component) cells.elementAt(0)).getX() < ((Component) cells.elementAt(1)).getX());

        Vector texts = new Vector();
        collect(browser.getPage(), GUIText.class, texts);
        GUIText link = null;
        // The loop keeps the last text flagged as a source anchor; this page has a single link.
        for (int i = 0; i < texts.size(); i++)
            if (((GUIText) texts.elementAt(i)).isSourceAnchor())
                link = (GUIText) texts.elementAt(i);
        assertNotNull(link);
        assertEquals("link", link.text);
        // A MOUSE_CLICKED event with a click count of 1 at (2,2) is dispatched straight to the
        // link text. current is checked right after, so the click must have loaded b.html before
        // dispatchEvent returns.
        link.dispatchEvent(new MouseEvent(link, MouseEvent.MOUSE_CLICKED, 0, 0, 2, 2, 1, false));
        assertEquals(b, browser.current);
        assertTrue(text(browser).indexOf("Second page text") >= 0);
        assertTrue(browser.getHypervlink().contains("b.html"));

        // Going back returns to a.html but keeps b.html in the history that forward uses at the
        // end.
        browser.backward();
        assertEquals(a, browser.current);
        // search finds and selects a text of the page, in any case
        assertTrue(browser.findNext("value", false, false, false));
        Vector found = new Vector();
        collect(browser.getPage(), GUIText.class, found);
        GUIText selected = null;
        for (int i = 0; i < found.size(); i++)
            if (((GUIText) found.elementAt(i)).selectionLength > 0)
                selected = (GUIText) found.elementAt(i);
        assertNotNull(selected);
        assertEquals("Value", selected.text.substring(selected.selectionStart, selected.selectionStart + selected.selectionLength));
        // A search with no match returns false and leaves the same page shown.
        assertTrue(!browser.findNext("absent words", false, false, false));
        assertTrue(text(browser).indexOf("Heading") >= 0);
        // forward goes to b.html, the page left by the earlier backward call.
        browser.forward();
        assertEquals(b, browser.current);
    }

    /** V5: JHelp opens a help page, found by its id in Hyperlink.txt, in the help frame. */
    @Test
    public void helpOpensHelpPage() throws Exception {
        // Points the home directory at dir, so JHelp reads Hyperlink.txt and the help folder from
        // there.
        saved = jet.ReportEnvTest.useHome(dir);
        new File(dir, "help").mkdir();
        write("help/help.html", "<html><head><title>Help Topic</title></head><body>Help text"
              + "<p><a name=\"more\">More</a> help</p></body></html>");
        // The line maps id 140 to help.html, separated by $. helpLink(140, "more") then opens
        // help/help.html, and the anchor name becomes the URL's ref.
        write("Hyperlink.txt", "140$help.html\n");
        jet.util.JHelp.initHelp();
        onEdt(new Step() {
            public void run() throws Exception {
                help = jet.util.JHelp.getHelpFrame();
                jet.util.JHelp.helpLink(140, "more");
                assertTrue(help.isShowing());
                assertEquals("Help Topic", help.getTitle());
                assertTrue(text(help.getBrowser()).indexOf("Help text") >= 0);
                assertEquals("more", help.getBrowser().current.getRef());
            }
        });
    }

    /**
     * a table aligned right stands at the right, a centred one narrower than the page, by its
     * width attribute, in the middle; find-next finds a match right after the last
     * one, and a backward search finds a part of a word
     */
    @Test
    public void tableLayoutAndSearch() throws Exception {
        final URL a = write("t.html", "<html><body><p>aaaa zaab</p><table align=right border=1><tr><td>x</td></tr></table>"
            + "<table align=center width=100 border=1><tr><td>y</td></tr></table></body></html>");
        onEdt(new Step() {
            public void run() throws Exception {
                HTMLBrowser browser = new HTMLBrowser();
                frame = new Frame("browser");
                frame.add(browser);
                frame.setSize(500, 400);
                frame.setVisible(true);
                browser.setLocation(a);
                Vector cells = new Vector();
                collect(browser.getPage(), GUICell.class, cells);
                // A cell's parent's parent is taken as the table component. Both tables,
                // right-aligned and centred at width 100, must start past x = 100 in the 500-wide
                // frame.
                Component table = ((Component) cells.elementAt(0)).getParent().getParent();
                // The bounds string is the failure message, showing where the table ended up.
                assertTrue(table.getBounds().toString(), table.getX() > 100);
                Component centred = ((Component) cells.elementAt(1)).getParent().getParent();
                assertTrue(centred.getBounds().toString(), centred.getX() > 100);
                // In "aaaa zaab" the first "aa" is at 0. The second call finds the next one at 2,
                // directly after the first match rather than overlapping it at 1.
                assertTrue(browser.findNext("aa", false, false, false));
                assertTrue(browser.findNext("aa", false, false, false));
                assertEquals(2, selection(browser).selectionStart);
                assertTrue(browser.findNext("ab", true, false, false));
                GUIText t = selection(browser);
                assertEquals("ab", t.text.substring(t.selectionStart, t.selectionStart + t.selectionLength));
            }
        });
    }

    /** the text holding the selection */
    static GUIText selection(HTMLBrowser b) {
        // Returns the first GUIText with a non-empty selection, or null when nothing is selected.
        Vector texts = new Vector();
        collect(b.getPage(), GUIText.class, texts);
        for (int i = 0; i < texts.size(); i++)
            if (((GUIText) texts.elementAt(i)).selectionLength > 0)
                return (GUIText) texts.elementAt(i);
        return null;
    }
}
