/*
 * Presents a PageFilter as a JCommunicator so code expecting a communicator can work through the
 * filter. Every method delegates. Page content, data streams, records, indexes, searches, blobs,
 * locale and page counts go to the filter. Report structure, link targets, parallel buffers, data
 * buffers, fast-pass pages, the table of contents and run state go to the original communicator
 * obtained from the filter. The wrapper keeps no state beyond these two references, so the target
 * a method uses decides whether its answer reflects filtering.
 */
package jet.ie;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;

public class ConvertToJCommunicator extends JCommunicator {
	/**
	 * The unfiltered communicator behind the filter; structural and run-state queries are answered
	 * from it.
	 */
	private JCommunicator originalComm;
	/**
	 * Source of the page-level answers.
	 */
	private PageFilter pageFilter;

	public ConvertToJCommunicator(PageFilter pageFilter) {
		// getOriginalComm must return a JCommunicator or this cast throws ClassCastException; the
		// superclass's no-argument constructor runs implicitly before this.
		originalComm = (JCommunicator)pageFilter.getOriginalComm();
		this.pageFilter = pageFilter;
	}

    /**
     * From here through getDbBuffer, calls pass straight to the original communicator, so buffer
     * indexes, template indexes and sub-report roots are the unfiltered ones.
     */
    public int getRefDatabufferIndex(int pageNum) {
    	return originalComm.getRefDatabufferIndex(pageNum);
    }

    public int getTplIndex(int pageNum) {
    	return originalComm.getTplIndex(pageNum);
    }

    public Vector getSubRoots(int pageNum) {
    	return originalComm.getSubRoots(pageNum);
    }

    public String[] getLinkTargets() throws JRStopEngineException {
    	return originalComm.getLinkTargets();
    }

    public Vector getLinkAncestors() {
    	return originalComm.getLinkAncestors();
    }

    public int getParallelBufSize() {
    	return originalComm.getParallelBufSize();
    }

    public int[] getParallelLength() {
    	return originalComm.getParallelLength();
    }

    public int[] getParallelPos() {
    	return originalComm.getParallelPos();
    }

    public Hashtable getSubNameIndex() {
    	return originalComm.getSubNameIndex();
    }

    public JDbBufferCursor getDbBuffer(int index) {
    	return originalComm.getDbBuffer(index);
    }
		
	/**
	 * These answers come from the filter, so page numbers, headers and templates are those the
	 * filter exposes.
	 */
	public boolean isPreDefinedCol() {
		return pageFilter.isPreDefinedCol();
	}
	
	public int getPageNum(int startIndex){
		return pageFilter.getPageNum(startIndex);
	}
	
  public  ReportHeaderInfo getHeaderInfo(int tplIndex){
      return pageFilter.getHeaderInfo(tplIndex);
  }
  
  public Hashtable getTemplates(int pageNum) {
		return pageFilter.getTemplates(pageNum);
	}
  
  /**
   * The report count is taken from the original communicator, not the filter.
   */
  public int reportCount() {
  	return originalComm.reportCount();
  }

	/**
	 * Data streams and pages are served by the filter, which decides what each page holds.
	 */
	public DSDataStreamable getDataStream(int pageNum) throws JRStopEngineException {
		return pageFilter.getDataStream(pageNum);
	}

	public DSDataStreamable getDataStream(DSDataStreamable tpl, int pageNum) {
		return pageFilter.getDataStream(tpl,pageNum);
	}

	public DSPage getPage(int pageNum) throws JRStopEngineException {
		return pageFilter.getPage(pageNum);
	}

	public InputStream getRecordBlock(int idx, int posIndex) {
		return pageFilter.getRecordBlock(idx, posIndex);
	}
	
	public InputStream getIndexColumn(DbColDesc idxColDesc){
		return pageFilter.getIndexColumn(idxColDesc);
	}

	public InputStream getIndexColumn(int col) {
		return pageFilter.getIndexColumn(col);
	}

	public InputStream getIndexPages(DbValue key) {
		return pageFilter.getIndexPages(key);
	}

	public int getPageNum() {
		return pageFilter.getPageNum();
	}

	public boolean isEngineFinished() {
		return pageFilter.isEngineFinished();
	}

	/** the run is the original communicator's: this wrapper is never marked finished itself */
	public void waitFinished() {
		originalComm.waitFinished();
	}


  public int getSubIdx(DSTemplatible subTpl) {
  	return pageFilter.getSubIdx(subTpl);
  }
  
  public DSLeafGroup getGroupBranch(int row, int img) {
  	return pageFilter.getGroupBranch(row, img);
  }

  public Vector getLeafGroupIndexes(int pageNum) {
  	return pageFilter.getLeafGroupIndexes(pageNum);
  }

  public DSLeafGroup[][] getAllGroupBranch(int img) {
  	return pageFilter.getAllGroupBranch(img);
  }
  
  /**
   * The two drill-down overloads without a JRObjectResult go to the filter, while those taking one
   * go to the original communicator.
   */
  public DSPage getDrillDownPage(int bufIndex,int pageIndex,int wid,short align,int startIndex) throws JRStopEngineException {
  	return pageFilter.getDrillDownPage(bufIndex,pageIndex,wid,align,startIndex);
  }

	public DSPage getDrillDownPage(int bufIndex, int pageIndex, int wid, short align, int startIndex,
			int tplIndex, String linkType, String parameters) throws JRStopEngineException {
  	return pageFilter.getDrillDownPage(bufIndex,pageIndex,wid,align,startIndex,tplIndex,linkType,parameters);
  }
  
    

	public InputStream getBlob(int databufIndex, int row, long col) {
		return pageFilter.getBlob(databufIndex, row, col);
	}

	/**
	 * Searching runs through the filter, so matches come from the content it exposes.
	 */
	public FindResult findNext(String text,int databufIndex, boolean matchCase, boolean includeFormat) throws JRStopEngineException {
		return pageFilter.findNext(text,databufIndex,matchCase,includeFormat);
	}

	public FindResult findPrev(String text,int databufIndex, boolean matchCase, boolean includeFormat) {
		return pageFilter.findPrev(text,databufIndex,matchCase,includeFormat);
	}


	public void clearMem(){
	  pageFilter.clearMem();	
	}

	public RandomInputable getContent() {
		return pageFilter.getContent();
	}

  
  
	public int getResolution() {
		return pageFilter.getResolution();
	}

	public int sizeOfRecord(int recNo) {
		return pageFilter.sizeOfRecord(recNo);
	}

	public boolean isMain(int drillBufindex) {
		return pageFilter.isMain(drillBufindex);
	}

	public Communicator getLinkedComm(int index) {
		return pageFilter.getLinkedComm(index);
	}
	
	public int getLinkedPage(int pageNo) throws JRStopEngineException {
		return pageFilter.getLinkedPage(pageNo);
	}
	
	public String getLinkedInfo(int pageNo) {
		return pageFilter.getLinkedInfo(pageNo);
	}
	
	public int getPhysicalTotalPageNum() {
		return pageFilter.getPhysicalTotalPageNum();
	}
	

	public Locale getLocale() {
		return pageFilter.getLocale();
	}

	public String getEncoding() {
		return pageFilter.getEncoding();
	}
	
	public TimeZone getTimeZone() {
		return pageFilter.getTimeZone();
	}
	
	/**
	 * The fast-pass flag comes from the filter, but fast-pass pages come from the original
	 * communicator.
	 */
	public boolean isFastPass() {
		return pageFilter.isFastPass();
	}
	
	public DSPage getFastPassPage(int pageIndex) throws JRStopEngineException {
		return originalComm.getFastPassPage(pageIndex);
	}

	public int getNumberOfPages() {
		// Returns the filter's physical page total when positive and -1 otherwise, querying the
		// filter twice; for example, 12 gives 12 and 0 gives -1.
		return getPhysicalTotalPageNum()>0 ? getPhysicalTotalPageNum() : -1;
 	}

	public Vector getLinkComms(){
		return pageFilter.getLinkComms();
	}
	
	public PageFormat getPageFormat(int pageIndex){
		return pageFilter.getPageFormat(pageIndex);
	}
	public Printable getPrintable(int pageIndex){
		return pageFilter.getPrintable(pageIndex);
	}
	
	/**
	 * Drill-downs carrying a JRObjectResult bypass the filter.
	 */
	public DSPage getDrillDownPage(int bufIndex, int pageIndex, int wid, short align, int startIndex, JRObjectResult jroResult) throws JRStopEngineException {		
		return originalComm.getDrillDownPage(bufIndex,pageIndex,wid,align,startIndex,jroResult);
	}
	
	public DSTOC getDSTOC(){
		return originalComm.getDSTOC();
	}

	public DSPage getDrillDownPage(int bufIndex, int pageIndex, int wid, short align, int startIndex, 
				int tplIndex, String linkType, String parameters, JRObjectResult jroResult) throws JRStopEngineException{
		return originalComm.getDrillDownPage(bufIndex,pageIndex,wid,align,startIndex,tplIndex,linkType,parameters,jroResult);
	}
	
	public Hashtable getParameterBuffer(){
		return originalComm.getParameterBuffer();
	}
	
	/**
	 * Stop state is read from the original communicator; setBeStopping on this wrapper has an
	 * empty body.
	 */
	public boolean isBeStopping(){
		return originalComm.isBeStopping();
	}
	public void setBeStopping(boolean b){
	}
	public void setFieldNLSManager(JFieldValueNLSManager manager) {
		
	}
	
	/**
	 * Returns the original communicator's manager; setFieldNLSManager above stores nothing on this
	 * wrapper.
	 */
	public JFieldValueNLSManager getFieldNLSManager() {
		return originalComm.getFieldNLSManager();
	}
	
	public boolean isHighPrecision() {
		return originalComm.isHighPrecision();
	}
	
	public Hashtable getparamsSting() {
		return originalComm.getparamsSting();
	}
}
