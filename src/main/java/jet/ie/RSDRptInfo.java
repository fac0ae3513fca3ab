/*
 * Holds one report's two indexes, view name, report name and id as values fixed at construction,
 * with a matcher and an '@'-joined string form.
 */
package jet.ie;

public class RSDRptInfo { 
	private int pIndex;
	private int sIndex;
	private String viewName;
	private String rptName;
	private String id;
	
	public RSDRptInfo(int pIndex, String rptName, String viewName, String id, int sIndex) {
		this.pIndex = pIndex;
		this.rptName = rptName;
		this.viewName = viewName;
		this.id = id;
		this.sIndex = sIndex;
	}
	
	public int getSIndex() {
		return this.sIndex;
	}
	
	public String getId() {
		return this.id;
	}
	
	public int getPIndex() {
		return this.pIndex;
	}
	
	public String getRptName() {
		return this.rptName;
	}
	
	public String getViewName() {
		return this.viewName;
	}
	
	/**
	 * Matches on pIndex, viewName, rptName and id but ignores sIndex; equals is called on this
	 * object's fields, so a null field here throws NullPointerException.
	 */
	public boolean hasMappingRptSet(int pIndex, String viewName, String rptName, String id) {
		if (this.pIndex == pIndex && 
				this.viewName.equals(viewName) && 
				this.rptName.equals(rptName) && 
				this.id.equals(id))
			return true;
		else
			return false;
	}
	
	public String toString() {
		return pIndex + "@" + viewName + "@" + rptName + "@" + id + "@" + sIndex;
	}
}
