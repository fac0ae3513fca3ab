/*
 * Holds a page's size, orientation, four margins, page count and a table of per-page long entries.
 */
package jet.ie;

public class PageDecl {
    public int width;
    public int height;
    public int pageOrient;
    public int leftmargin;
    public int rightmargin;
    public int topmargin;
    public int bottommargin;
    public int pageCount;
    long[] pageEntries;

    public PageDecl() {
    }
}
