/*
 * Wraps one filter expression, held as its first child, and tags it with a use type plus name and
 * description strings; the use-type constants are bit-tested to tell browser and drill uses apart.
 */
package jet.report.filter;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;

public class JetRptTypedFilterExpression extends JetRptContainer {
	public static final int EXP_TYPE_NORMAL = 0x11;
	public static final int EXP_TYPE_BUSINESSLOGIC = 0x12;
	
	//browser-used types have bit 0x1000 set
	public static final int EXP_TYPE_SORT = 0x1001;
	public static final int EXP_TYPE_FILTER = 0x1002;
	
	//drill-used types have bit 0x100 set
	public static final int EXP_TYPE_DRILLFILTER = 0x101;
	
	private JetNumber usedType = null;
	public JetString description = null;
	public JetString name = null;

	public JetRptTypedFilterExpression() {
		// Clears inherited properties and groups first; the use type then starts as
		// EXP_TYPE_NORMAL.
		this.removePropertiesAndGroups();
		
		usedType = new JetNumber(this, PropertyNameConstant.getNameByID(688), EXP_TYPE_NORMAL);
		description = new JetString(this, "description");
		name = new JetString(this, "name");
	}
	
	/**
	 * Returns null when there are no children; a first child of another type fails the cast.
	 */
	public JetFilterExpression getJetFilterExpression(){
		if ( getChildren().size() > 0) {
			return (JetFilterExpression) getChildren().get(0);
		}
		return null;
	}
	
	public void setUsedType(int usedInt){
		usedType.set(usedInt);
	}
	
	/**
	 * Exact match, so EXP_TYPE_SORT (0x1001) matches only itself and not the other browser type.
	 */
	public boolean isSearchedType(int oneType){
		if ( (this.usedType.intValue() == oneType) ) {
			return true;
		}
		return false;
	}
		
	public String getInstancePrefix() {
		return "TypedFilterContainer";
	}

	public boolean canBeBrowse(){
    	return false;
    }
	
	/**
	 * Example: 0x1002 & 0x1000 is nonzero, so the filter type is browser-used; 0x11 gives 0, so
	 * the normal type is not.
	 */
	public boolean isBrowserUsedType(){
		return ((usedType.get() & 0x1000) != 0);
	}
	
	/**
	 * 0x101 & 0x100 is nonzero for the drill filter; 0x1001 & 0x100 is 0, so sort is not a drill
	 * type.
	 */
	public boolean isDrillUsedType(){
		return ((usedType.get() & 0x100) != 0);
	}	
	
	/**
	 * For quick mapping to get formatted value of property
	 */
	private final static HashMap<String,Integer> indecialMap = new HashMap<String,Integer>(3);
	static {	int index =0;
		indecialMap.put("name", new Integer(index++));
		indecialMap.put("description", new Integer(index++));
		indecialMap.put("FilterExpUseType", new Integer(index++));
	}
	public HashMap getIndecialMap(){
		return indecialMap;
	}
}
