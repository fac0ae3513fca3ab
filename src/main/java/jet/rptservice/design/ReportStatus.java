/*
 * Tracks whether a report is still valid and, for each refreshed data set name, a Vector of
 * invalid component names. Same-package code sets this state through the protected and
 * package-private members, while public callers read it as String arrays built from the map. reset
 * returns it to valid with an emptied map.
 */
package jet.rptservice.design;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

public class ReportStatus {
	private boolean valid = true;
	private HashMap refreshDataSetInfo = new HashMap();
	
	ReportStatus()
	{
	}
	
	public boolean isValid() {
		return valid;
	}

	/**
	 * Names come out in HashMap key order, which is unspecified.
	 */
	public String[] getRefreshedDataSetNames() {
		Vector detailName = new Vector();
		for(Object key:refreshDataSetInfo.keySet())
			detailName.addElement(key);
		return (String[])detailName.toArray(new String[detailName.size()]);
	}
	
	/**
	 * An unknown name gives an empty array rather than null.
	 */
	public String[] getInvalidComponentNames(String detailName){
		Vector temp = (Vector)refreshDataSetInfo.get(detailName);
		if(temp == null)
			return new String[0];
		return (String[])temp.toArray(new String[temp.size()]);
	}


	protected void setValid(boolean valid) {
		this.valid = valid;
	}

	protected HashMap getRefreshDataSetInfo() {
		return refreshDataSetInfo;
	}

	protected void setRefreshDataSetInfo(HashMap refreshDataSetInfo) {
		this.refreshDataSetInfo = refreshDataSetInfo;
	}
	
	/**
	 * Each Vector is cleared before the map, so lists still held elsewhere are emptied too; a null
	 * or empty map is left alone.
	 */
	void reset(){
		valid = true;
		if(refreshDataSetInfo == null || refreshDataSetInfo.isEmpty())
			return;
		for(Vector vec:(Collection<Vector>)refreshDataSetInfo.values()){
			if(vec!=null)
				vec.clear();
		}
		refreshDataSetInfo.clear();
	}

	public String toString(){
		return null;
	}
	
}
