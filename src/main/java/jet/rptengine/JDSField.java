/*
 * A field result that can be cut across pages. split gets from a splitter, created on demand, the
 * piece that fits each page's space and stores it by its offset from the first page.
 * getSplittedComponentInPage returns that page's piece. endYOfLastPage records how far the content
 * has been used, and is -1 before splitting begins.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

public class JDSField extends DSField implements SplittableDSField {

	JDSFieldSplitter splitter;

	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	private int startPage = -1;
	private int endYOfLastPage = -1;
	private Vector splitParts = null;

	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}

	/**
	 * With no split in progress, or when no piece is stored for the page and the lookup throws,
	 * the whole field stands in.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIndex) {
		try {
			return startPage==-1?this:(JRVisiableResult) splitParts.elementAt(pageIndex-this.startPage);
		} catch (Exception e) {
			return this;
		}
	}

	/**
	 * Example: starting on page 5, a 40-high piece returns 40 into slot 0; on page 6 the next
	 * piece starts at 40, and if it is 30 high the call returns 70 into slot 1.
	 */
	public int split(int pageIndex, int spaceHigth,boolean peck) throws UserException, jet.dataengine.api.DSException, jet.rptservice.api.exception.JRScheduleException {
		if (splitter==null)
			splitter = JDSFieldSplitter.create(this);
		DSField part = null;
		int startYOfPage = endYOfLastPage;
		if (startYOfPage==-1){
			startPage = pageIndex;
			startYOfPage = 0;
			splitParts =  new Vector();
			part = splitter.split(startYOfPage,spaceHigth,peck);
			part.setY(this.getY());
		}else
			part = splitter.split(startYOfPage,spaceHigth,peck);

		int endY =  startYOfPage + part.getHeight();

		// a peek does not advance the split position
		if(peck == false){
			this.endYOfLastPage = endY;
		}
		// A repeated call for the same page overwrites its slot. Peeks are stored too, and a peek
		// on the first split leaves endYOfLastPage at -1.
		if (this.splitParts.size()==pageIndex - startPage + 1)
			this.splitParts.setElementAt(part, pageIndex - startPage);
		else
			this.splitParts.addElement(part);
		// 0 only comes from an empty first piece. The state is then reset so the next call begins
		// a new split.
		if (endY==0){
			startPage = -1;
			splitParts = null;
			endYOfLastPage = -1;
		}

		return endY;
	}
	
	public Object clone(){
		return this.dup(new JDSField());
	}

	/**
	 * The splitter reference is shared, while the piece list is a new Vector of the same pieces.
	 */
	public JDSField dup(JDSField newField) {
		super.dup(newField);
		newField.splitter = this.splitter;
		newField.startPage = this.startPage;
		newField.endYOfLastPage = this.endYOfLastPage;
		newField.splitParts = this.splitParts==null?null:(Vector)this.splitParts.clone();
		return newField;
	}

}
