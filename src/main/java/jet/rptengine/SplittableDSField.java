package jet.rptengine;

import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

/**
 * A field that the engine may split over pages: each split gives the part that fits the room
 * left on a page (a peek does not move on), and the part of a page is kept by its page number.
 */
public interface SplittableDSField {

	/**
	 * Splits off the part of the field for the page, at most spaceHeight high; gives where that
	 * part ends in the whole field, 0 when the field is done.
	 */
	public int split(int pageIndex, int spaceHeight, boolean peek) throws UserException, jet.dataengine.api.DSException, jet.rptservice.api.exception.JRScheduleException;

	/**
	 * This gives the part kept under the page index that split was called with.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIndex);

	public int getEndYOfLastPage();

	public void setSplitter(JDSFieldSplitter splitter);
}
