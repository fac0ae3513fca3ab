package jet.rptengine.layoutManager;

import jet.controls.JetBoolean;
import jet.report.JetRptField;
import jet.util.Propertiable;

/**
 * Reads the flow properties of the objects in a flow container.
 */
public class FlowPropertyProcessor {

	/**
	 * Does the field keep its own position in the flow container (its Absolute property)?
	 */
	public static boolean isAbsolute(JetRptField field) {
		if (field == null)
			return false;
		Propertiable p = field.getPropertyByName("Absolute");
		// A null field, a missing property or one that is not a JetBoolean counts as not absolute.
		return p instanceof JetBoolean && ((JetBoolean) p).get();
	}
}
