/*
 * Groups sub-link children and holds the target component instance names plus source, query and
 * security strings as editable controls. getSubLinks scans the children and keeps those whose
 * class is exactly JetRptSubLink, resolving that class lazily by name and caching it in a static
 * field.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptSubLinkContainer extends JetRptContainer {
	public JetVector targetCompInst = new JetVector(this, "TargetComponent");
	public JetString security=new JetString(this, "SRSecurity");
	public JetString sourceName=new JetString(this, "SRSourceName");
	public JetString queryName=new JetString(this,"SRQueryName");
	/**
	 * Property names mapped to positions 0 to 7 in insertion order.
	 */
	private static final HashMap propertyIndexMap;
	public JetRptSubLinkContainer() {
		super();
	}

	static {
		int i = 0;
		propertyIndexMap = new HashMap(8);
		propertyIndexMap.put("SRSourceName",new Integer(i++));
		propertyIndexMap.put("DisplayName", new Integer(i++));
		propertyIndexMap.put("TargetComponent", new Integer(i++));
		propertyIndexMap.put("StyleName", new Integer(i++));
		propertyIndexMap.put("SRQueryName", new Integer(i++));
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));
		propertyIndexMap.put("SRSecurity", new Integer(i++));
		propertyIndexMap.put("TOCAnchor", new Integer(i++));
		
	}

	public String getInstancePrefix() {
		return "SubLinkContainer";
	}
	
	public void addTargetComponetInstName(String inst){
		targetCompInst.add(inst);

	}
	
	/**
	 * Filled on the first getSubLinks call and reused on later calls.
	 */
	static Class subLinkClass;
	public List getSubLinks(){
		Vector subLink=new Vector();
		Vector ch=getChildren();
		for(int i=0;i<ch.size();i++){
			Object obj=ch.get(i);
			// Uses exact class equality, so instances of subclasses are not returned.
			if(obj.getClass()==(subLinkClass==null?(subLinkClass=classForName("jet.report.JetRptSubLink")):subLinkClass))
			subLink.add(obj);
		}
		return subLink;
	}
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}
	static Class classForName(String className) {
		try {
			return Class.forName(className);

		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an error so callers need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}

	}

}
