/*
 * A database-field result that can be cut across pages. split asks a splitter, created on first
 * use, for the piece that fits the space left on a page and stores each piece by its offset from
 * the first page. getSplittedComponentInPage returns the piece for a given page. endYOfLastPage
 * holds how far down the content has been used, and is -1 before the first split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSDBField extends DSDBField implements SplittableDSField{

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
	 * Before any split, or when the lookup for this page throws, the whole field is returned.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIndex) {
		try {
			return startPage==-1?this:(JRVisiableResult) splitParts.elementAt(pageIndex-this.startPage);
		} catch (Exception e) {
			return this;
		}
	}

	/**
	 * Example: a first call on page 3 with a 100-high piece returns 100 and stores the piece in
	 * slot 0. A call on page 4 then starts at 100, and a 60-high piece returns 160 into slot 1.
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
		// Calling again for the same page replaces its slot. A peek still stores its piece; after
		// a first-split peek endYOfLastPage stays -1, so the next call sets up the page again.
		if (this.splitParts.size()==pageIndex - startPage + 1)
			this.splitParts.setElementAt(part, pageIndex - startPage);
		else
			this.splitParts.addElement(part);
		// An end of 0 means the first piece had no height. All split state is cleared so the next
		// call starts over.
		if (endY==0){
			startPage = -1;
			splitParts = null;
			endYOfLastPage = -1;
		}

		return endY;
	}
	
	public Object clone(){
		return this.dup(new JDSDBField());
	}

	/**
	 * The copy shares the splitter but gets a new Vector holding the same pieces.
	 */
	public JDSDBField dup(JDSDBField dbField) {
		super.dup(dbField);
		dbField.splitter = this.splitter;
		dbField.startPage = this.startPage;
		dbField.endYOfLastPage = this.endYOfLastPage;
		dbField.splitParts = this.splitParts==null?null:(Vector)this.splitParts.clone();
		return dbField;
	}


}
