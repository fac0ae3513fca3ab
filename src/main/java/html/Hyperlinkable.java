package html;

import java.awt.Color;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

/**
 * The HTML component which supports the hyperlink facility.
 */
public interface Hyperlinkable {
    /**
     * The home page is the address a browser can return to.
     */
    public void setHome(URL url);
    public URL getHome();
    public void hypervlink(String str);
    public Vector getHypervlink();
    /**
     * @param url the URL to be shown.
     */
    public void hyperlink(URL url);
    /**
     * To select a certain text in the page.
     */
    public void select(int start,int end,int lines,int columns);
    public URL getBase();
    public Color getLink(String str);
    public Color getALink();
    /**
     * Reports a read failure of a page instead of throwing it.
     */
    public void warnning(IOException ioex);
    /**
     * Shows a message.
     * @param msg the message to show.
     */
    public void showPrompt(String msg);
	/**
	 * The position is in the coordinates of the implementing component.
	 */
	public void showTip(int x,int y,String text);
	public void hideTip();
	public void setTitle(String title);
}
