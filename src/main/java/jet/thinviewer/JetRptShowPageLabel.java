/*
 * Lets a viewer report the current page number along with the total page count.
 */
package jet.thinviewer;

public interface JetRptShowPageLabel {

	public void setCurrentPageNumber(int pageNumber, int totalPageCount, boolean backward);
}
