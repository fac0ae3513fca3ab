package jet.upgrade;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.report.JetRptField;
import jet.report.JetRptObject;

/**
 * Brings a field of an old text object to version 8: a new field of the same kind and name that
 * takes over each of its properties.
 */
class UpgradeRptFieldToV8Impl implements UpgradeRpt {
	private static final JRLogger logger = JRLogger.getLogger(UpgradeRptFieldToV8Impl.class.getName());

	public JetRptObject upgrade(JetRptObject obj) {
		if (!(obj instanceof JetRptField))
			return null;
		JetRptField field = (JetRptField) obj;
		JetRptField result;
		try {
			// The field's class needs a public no-argument constructor. On failure the old field
			// is kept as it is.
			result = (JetRptField) field.getClass().newInstance();
		} catch (Exception e) {
			logger.error("cannot make a field of " + field.getClass().getName(), e);
			return field;
		}
		result.setInstName(field.getInstName());
		Hashtable props = field.getProperties();
		// Values that are not JetProperty are skipped. The order of copying follows the Hashtable
		// and is not fixed.
		for (Enumeration e = props.elements(); e.hasMoreElements();) {
			Object p = e.nextElement();
			if (p instanceof JetProperty)
				UpgradeToV8Util.setProperty(result, (JetProperty) p);
		}
		return result;
	}
}
