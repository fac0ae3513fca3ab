/*
 * Links this report object to another object and keeps that object's instance name in the refName
 * property, so the link can be held as a name and turned back into an object. takeReferenceName
 * copies the name into refName, and retrieveReference resolves it through the given object to
 * restore the link.
 */
package jet.controls.editor;

import java.util.HashMap;

import jet.controls.JetAttachable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * <p>Title: JetReport Library</p>
 * <p>Description: JetReport Control's Component Class</p>
 */
public class JetRefInfoObject extends JetRptObject implements JetAttachable{
	private JetString refName;
		private JetObject refObj;

	public JetRefInfoObject(){
		initFields();
	}
	public JetRefInfoObject(JetObject obj){
		initFields();
		refObj=obj;
	}
	public JetObject getRefObj() {
		return refObj;
	}

	public void setRefObj(JetObject obj) {
		refObj = obj;
	}

	/**
	 * Needs refObj set, or getInstName is called on null.
	 */
	public void takeReferenceName(){
		refName.set(refObj.getInstName());
	}

	public void retrieveReference(JetObject rpt){
		refObj=rpt.nameToObject((refName.get()));
	}
	private static final HashMap propertyIndexes=new HashMap(5);
	static{
		int i=0;
		propertyIndexes.put("refName",new Integer(i++));
		propertyIndexes.put("AnchorDispValue",new Integer(i++));
		propertyIndexes.put("TOCAnchor",new Integer(i++));
		propertyIndexes.put("StyleName", new Integer(i++));
		propertyIndexes.put("DisplayName",new Integer(i++));
	}

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}

	private void initFields() {
		refName=new JetString(this,"refName");
	}
}
