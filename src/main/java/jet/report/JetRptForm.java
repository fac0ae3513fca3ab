/*
 * Builds a form object whose properties are registered by name in the constructor: a vector of
 * form components, an action string and two enumerations filled from the EnumerationConstant name
 * arrays. getIndecialMap extends the superclass's name-to-index map with these four names and
 * caches it in a static field shared by every form.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;

/**
 * A web form: the report objects named in formComps (text boxes, buttons...) are sent together
 * to the form's action.
 */
public class JetRptForm extends JetRptRectangle {
	public JetVector formComps;
	public JetString action;
	public JetEnumeration method;
	public JetEnumeration target;

	public JetRptForm() {
		super();
		formComps = new JetVector(this, "FormComponents");
		action = new JetString(this, "Action", "");
		method = new JetEnumeration(this, "Method");
		String[] names = EnumerationConstant.FORM_METHOD;
		// Each name is stored with its array position as its value, so set(new Integer(0)) selects
		// the first name in FORM_METHOD.
		for (int i = 0; i < names.length; i++)
			method.add(names[i], new Integer(i));
		method.set(new Integer(0));
		target = new JetEnumeration(this, "Target");
		names = EnumerationConstant.FORM_TARGET;
		for (int i = 0; i < names.length; i++)
			target.add(names[i], new Integer(i));
		target.set(new Integer(0));
	}

	public String getInstancePrefix() {
		return "Form";
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// New indices start at the parent map's size, so with 12 parent entries FormComponents
		// gets 12 and Target 15.
		int i = parent.size();
		map.put("FormComponents", new Integer(i++));
		map.put("Action", new Integer(i++));
		map.put("Method", new Integer(i++));
		map.put("Target", new Integer(i++));
		indecialMap = map;
		return indecialMap;
	}
}
