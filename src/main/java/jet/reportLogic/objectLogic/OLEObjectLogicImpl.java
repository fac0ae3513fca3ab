/*
 * Reads and writes the extra parameters of an OLE object by scanning them in index order. Lookups
 * by name go through find, and the two map getters build the same table of name to JetString.
 * Setting a value updates the first parameter of that name, or adds a new editable parameter when
 * there is none and the object can hold children.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;

class OLEObjectLogicImpl implements OLEObjectLogic {

	public Hashtable getOLEObjectParameters(JetRptOLEObject obj) {
		return getOLEObjectExtraParams(obj);
	}

	public Hashtable getOLEObjectExtraParams(JetRptOLEObject obj) {
		Hashtable ht = new Hashtable();
		// The loop runs only when the object has a child list, so an object without one gives an
		// empty table.
		for (int i = 0; obj.getChildren() != null && i < obj.getExtraParamSize(); i++) {
			JetRptOLEParam param = obj.getExtraParam(i);
			// The first parameter of a name wins and later duplicates are skipped, which matches
			// find, so the table and single lookups agree.
			if (!ht.containsKey(param.getParamName()))
				ht.put(param.getParamName(), param.toJetString());
		}
		return ht;
	}

	public JetProperty getOLEObjectParameter(JetRptOLEObject obj, String name) {
		JetRptOLEParam param = find(obj, name);
		return param == null ? null : param.toJetString();
	}

	public void setOLEObjectParameter(JetRptOLEObject obj, String name, Object value, boolean changeBy) {
		JetRptOLEParam param = find(obj, name);
		// An existing parameter keeps its place and has only its value and changeBy flag reset.
		if (param != null)
			param.resetParamValue(value, changeBy);
		else if (obj instanceof JetContainable) {
			// A new parameter is added only when the object is a JetContainable; otherwise the
			// call does nothing.
			param = new JetRptOLEParam(name, value, changeBy);
			param.setEditable();
			((JetContainable) obj).add(param);
		}
	}

	private static JetRptOLEParam find(JetRptOLEObject obj, String name) {
		for (int i = 0; obj.getChildren() != null && i < obj.getExtraParamSize(); i++) {
			// The first match is returned, so a later parameter with the same name is never read
			// or reset through this class.
			if (obj.getExtraParam(i).getParamName().equals(name))
				return obj.getExtraParam(i);
		}
		return null;
	}
}
