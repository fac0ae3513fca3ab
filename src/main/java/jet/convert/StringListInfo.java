/*
 * String property that also exposes its values as a Vector list.
 */
package jet.convert;

import java.util.Vector;

public abstract interface StringListInfo extends StringInfo {
	public Vector getList();
}
