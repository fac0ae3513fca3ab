/*
 * Holds one column name as a report object property and prints as that name.
 */
package jet.universe;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUColumnInfo extends JetObject {
	JetString columnName = new JetString(this,"ColumnName");

	public String toString()
	{
		return columnName.get();
  	}

	public String getInstancePrefix(){
		return "UColumnInfo";
	}

	private static final HashMap propertyIndexMap=new HashMap(1);
	static{
		propertyIndexMap.put("ColumnName",new Integer(0));
	}

	public HashMap getIndecialMap(){
		return propertyIndexMap;
	}

	/**
	 * Returns null instead of an empty group list, so callers must handle null.
	 */
	public HashVector getPropertyGroups(){
		HashVector hv = super.getPropertyGroups();
		if(hv.size() == 0){
			return null;
		}else{
			return hv;
		}
	}
}
