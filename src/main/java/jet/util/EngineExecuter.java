package jet.util;

/**
 * The interface that supports exporting the results of the report engine.
 */
public interface EngineExecuter {
	
	/**
	 * pageNum selects the page to export.
	 */
	public boolean exportToHtml(String action, boolean embedFrameset,
			boolean embedStyle, boolean embedObjNavi, boolean captionText,
			boolean embedCaptionStyle, boolean embedScript, int pageNum);
	/**
	 * exportToText
	 * 
	 * @param action action
	 * @param captionText
	 * @param embedCaptionStyle 
	 * @param splitScroll  
	 * @return boolean
	 */
	public boolean exportToText(String action, boolean captionText,
			boolean embedCaptionStyle, char splitScroll);
	
	/**
	 * exportToPdf
	 * 
	 * @param action action
	 * @return if success
	 */
	public boolean exportToPdf(String action);
}
