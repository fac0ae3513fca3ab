package html;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

/**
 * The window of the help pages: a browser showing the page asked for, which can follow links
 * and go back to the help's home page. Closing the window hides it for the next page.
 */
public class HelpFrame extends Frame {
    HTMLBrowser browser = new HTMLBrowser();

    public HelpFrame() {
        super();
        setLayout(new BorderLayout());
        add(browser, BorderLayout.CENTER);
        setSize(640, 480);
        // Links go through HelpLinks so that a page's title reaches the frame's title bar.
        browser.setHyperlinkables(new HelpLinks());
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Hiding instead of disposing keeps the frame and its browser for the next help
                // page; setLocation shows it again.
                setVisible(false);
            }
        });
    }

    /** The browser's own handling, that also puts the page's title on the frame. */
    class HelpLinks implements Hyperlinkable {
        public void setHome(URL url) { browser.setHome(url); }
        public URL getHome() { return browser.getHome(); }
        public void hypervlink(String str) { browser.hypervlink(str); }
        public java.util.Vector getHypervlink() { return browser.getHypervlink(); }
        public void hyperlink(URL url) { browser.hyperlink(url); }
        public void select(int x, int y, int x2, int y2) { browser.select(x, y, x2, y2); }
        public URL getBase() { return browser.getBase(); }
        public java.awt.Color getLink(String str) { return browser.getLink(str); }
        public java.awt.Color getALink() { return browser.getALink(); }
        public void warnning(IOException ex) { browser.warnning(ex); }
        /**
         * Prompts and tooltips have no place in the help window, so they are dropped.
         */
        public void showPrompt(String msg) { }
        public void showTip(int x, int y, String text) { }
        public void hideTip() { }
        public void setTitle(String title) { HelpFrame.this.setTitle(title); }
    }

    public HTMLBrowser getBrowser() {
        return browser;
    }

    /**
     * Shows the frame with the page at the address.
     */
    public void setLocation(URL url) throws IOException {
        if (!isVisible())
            setVisible(true);
        // A window that is already open is brought forward before the new page is loaded.
        toFront();
        browser.setLocation(url);
    }

    public void setHome(URL url) {
        browser.setHome(url);
    }
}
