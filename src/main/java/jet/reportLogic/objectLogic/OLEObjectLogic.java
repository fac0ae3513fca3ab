package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.ole.JetRptOLEObject;

/**
 * The logic of the extra parameters (param elements) of an OLE object, which stand beside its
 * own properties.
 */
public interface OLEObjectLogic {
	/** The extra parameters as properties, by name. */
	public Hashtable getOLEObjectParameters(JetRptOLEObject obj);

	/** The extra parameters as JetStrings, by name. */
	public Hashtable getOLEObjectExtraParams(JetRptOLEObject obj);

	/** The extra parameter of the name as a property; null when there is none. */
	public JetProperty getOLEObjectParameter(JetRptOLEObject obj, String name);

	/** Sets the value of the extra parameter of the name, adding it when it is new. */
	public void setOLEObjectParameter(JetRptOLEObject obj, String name, Object value, boolean changeBy);
}
