/*
 * Identifies a shared sub-report by set name and sub-report name, plus an integer key that
 * equality and hashing ignore.
 */
package jet.rptservice.engine.infocenter;

public class SubRptShareInfo{
	private int subRptKey;
	private String subRptSetName;
	private String subRptName;
	
	public SubRptShareInfo(int key, String set, String subRpt){
		subRptKey = key;
		subRptSetName = set;
		subRptName = subRpt;
	}
	
	/**
	 * Entries with the same two names are equal even when their keys differ; a null name on this
	 * object throws NullPointerException.
	 */
	public boolean equals(Object other){
		if(this == other)
			return true;
		
		if(other == null)
			return false;
		
		if(getClass() != other.getClass())
			return false;
		
		SubRptShareInfo that = (SubRptShareInfo) other;
		return subRptSetName.equals(that.subRptSetName) &&
			subRptName.equals(that.subRptName);
	}
	
	/**
	 * Adds the hash codes of the non-null names, so swapping the set and sub-report names gives
	 * the same hash.
	 */
	public int hashCode(){
		if(subRptSetName == null && subRptName == null)
    		return super.hashCode();
    
		int hash = 0;
		
		if(subRptSetName != null)
			hash += subRptSetName.hashCode();
		
		if(subRptName != null)
			hash += subRptName.hashCode();
		
		return hash;
	}
	
	public int getSubRptKey(){
		return subRptKey;
	}
	
	public String getSubRptSetName(){
		return subRptSetName;
	}
	
	public String getSubRptName(){
		return subRptName;
	}
}
