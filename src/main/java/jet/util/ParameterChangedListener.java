package jet.util;

import java.util.Vector;

/**
 * Called when the value of a parameter changes; returns the parameters (ParamDesc) as they are
 * after the change, so that the dialog asking for them can rebuild its pages. A null name asks
 * for the parameters as they stand.
 */
public interface ParameterChangedListener {
	public Vector paramValueChanged(String paramName, String paramValue);
}
