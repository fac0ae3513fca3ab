package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * The field of a map that gives the default look of the area fields bound like it: the
 * areas that use the default take every property of it but those in unDefPropKeys.
 */
public class JetRptMapDBField extends JetRptDBField {
	/** the properties an area keeps for itself even when it uses the map's default */
	public static final Vector unDefPropKeys = new Vector();
	static {
		// Shared by every instance, so adding a key here changes what every area takes from every
		// map field.
		unDefPropKeys.add("X");
		unDefPropKeys.add("Y");
		unDefPropKeys.add("Width");
		unDefPropKeys.add("Height");
		unDefPropKeys.add("ColumnName");
		unDefPropKeys.add("UseDefault");
		unDefPropKeys.add("DisplayName");
		unDefPropKeys.add("Name_");
	}

	public JetRptMapDBField() {
		super();
	}

	public String getInstancePrefix() {
		return "MapDBField";
	}

	/**
	 * The properties the areas take from this field, by name.
	 */
	public Hashtable getAreaDBTextDefSettings() {
		// Holds this field's own property objects, not copies, so a later change to the field
		// shows through the table.
		Hashtable ht = new Hashtable();
		for (Enumeration e = getProperties().elements(); e.hasMoreElements();) {
			JetProperty p = (JetProperty) e.nextElement();
			if (!unDefPropKeys.contains(p.getName()))
				ht.put(p.getName(), p);
		}
		return ht;
	}
}
