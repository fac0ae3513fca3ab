/*
 * Actions that collect property names with new string values and report current values.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetObject;

public interface PropertyAction {
	public JetObject getAtomicDoActionObject();
	public Vector getPropertiesName();
	public boolean addProperty(String propName,String newValue);
	public String getCurrentValue(String propName);
}
