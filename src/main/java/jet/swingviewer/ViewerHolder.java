package jet.swingviewer;

import jet.JRStopEngineException;
import jet.thinviewer.JReportViewer;

/**
 * This is a convenience class which hold a instance of JReportViewer.
 * Through this class, user can control a instance of JReportViewer, e.g.
 * navigate to other page.
 */
public class ViewerHolder {
	
	/**
	 * Return the current report page number.
	 */
	public int getCurrentPageNumber(){
		return viewer.getCurrentPageNumber();
	}
	
	JReportViewer viewer = null;
	/**
	 * Getter method. Return JReportViewer instance held by this object.
	 * @return JReportViewer instance.
	 */
	public JReportViewer getViewer(){
		return viewer;
	}
	
	/**
	 * Set to display specified page.
	 * @param pageNumber int
	 */
	public int toPage(int pageNumber){
		// Returns 0 if the viewer throws JRStopEngineException.
		int number = 0;
		try{
			number = viewer.toPage(pageNumber);
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Set to display first page.
	 *
	 */
	public String firstPage(){
		// Returns null if the viewer throws JRStopEngineException. nextPage, lastPage and prevPage
		// behave the same way.
		String number = null;
		try{
			number = viewer.firstPage();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Set to display next page.
	 *
	 */
	public String nextPage(){
		String number = null;
		try{
			number = viewer.nextPage();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Display last page.
	 *
	 */
	public String lastPage(){
		String number = null;
		try{
			number = viewer.lastPage();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * Judge whether the report was ended
	 *
	 */
	public boolean reportEnd(){
		return viewer.reportEnd();
	}
	
	/**
	 * Reload the report.
	 *
	 */
	public void reload(){
		viewer.reload();
	}
	
	/**
	 * Redo
	 *
	 */
	public void forward(){
		try{
			viewer.redo();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Display previous page.
	 *
	 */
	public String prevPage(){
		String number = null;
		try{
			number = viewer.prevPage();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
		return number;
	}
	
	/**
	 * add viewer
	 * @param newViewer
	 */
	public void addViewer(JReportViewer newViewer){
		this.viewer = newViewer;
	}
	
	    /**
     * Return total number of page of this report.
     * @return total page number.
     */
	public int getTotalPageNumber(){
		return viewer.getTotalPageNumber();
	}
	
	/**
	 * Undo
	 *
	 */
	public void back(){
		try{
			viewer.undo();
		}catch(JRStopEngineException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Clear the held viewer's memory and release it.
	 */
	public void clearMem(){
		// Releases the viewer's memory and drops the reference. Any later call except addViewer
		// will then fail.
		if(viewer!=null){
	       viewer.clearMem();
	       viewer = null;
		}
		try{
			// Anything thrown by finalize is ignored.
			this.finalize();
		}catch(Throwable th){}
	}
	

}
