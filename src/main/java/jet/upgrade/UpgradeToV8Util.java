package jet.upgrade;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * Helpers of the upgrade to version 8: a property of an old object goes over to the property of
 * the same name of the new one.
 */
class UpgradeToV8Util {

	/**
	 * The value of src (or its binding to another object, when it has one) becomes the value of
	 * the target's property of the same name; nothing when the target has none.
	 */
	static void setProperty(JetObject target, JetProperty src) {
		if (target == null || src == null)
			return;
		JetProperty p = target.nameToProperty(src.getName());
		if (p == null)
			return;
		// A binding to another object wins over a value. A null value leaves the target's property
		// as it was.
		if (src.isChangeByOther())
			p.setChangeByObject(src.getChangeByObject());
		else if (!src.isNull())
			p.setObject(src.getObject());
	}
}
