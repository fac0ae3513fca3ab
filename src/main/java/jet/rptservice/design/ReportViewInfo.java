/*
 * Holds a view's name, display name and description; the description is copied into a StringBuffer
 * that getDescription returns itself, so callers can edit it in place.
 */
package jet.rptservice.design;

public class ReportViewInfo {

	private String viewName;
	private StringBuffer description;
	private String displayName;
	
	public ReportViewInfo(String viewName, String description, String displayName){
		this.viewName = viewName;
		this.description = new StringBuffer(description);
		this.displayName = displayName;
	}
	
	public String getViewName() {
		return viewName;
	}
	public StringBuffer getDescription() {
		return description;
	}
	public String getDisplayName() {
		return displayName;
	}
}
