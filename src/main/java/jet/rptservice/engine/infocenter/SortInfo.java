/*
 * Carries a sort key name and a sort direction for one sort request.
 */
package jet.rptservice.engine.infocenter;

public class SortInfo {

    private String sortBy;
    private boolean asc = true;
    private boolean enabled = true;
    
    public SortInfo(String sortBy, boolean asc) {
        this.sortBy = sortBy;
        this.asc = asc;
    }
    
    /**
     * False when sortBy is null or has length zero; enabled starts true and no method here clears
     * it.
     */
    public boolean isValid(){
    	return enabled && 
    		(sortBy != null && sortBy.length()>0);
    }
    
    public String getSortBy() {
        return sortBy;
    }
    
    public boolean isAsc() {
        return asc;
    }
}
