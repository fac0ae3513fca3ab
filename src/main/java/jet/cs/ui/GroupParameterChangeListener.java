/*
 * Forwards each parameter value change to the server's parameter engine through ParamsTookit and
 * returns the refreshed parameter list it sends back, with one overload for single values and one
 * for multiple values.
 */
package jet.cs.ui;

import java.util.Locale;
import java.util.Vector;

import jet.cs.ui.param.ParameterChangedListener;

class GroupParameterChangeListener implements ParameterChangedListener {

	private Locale locale;

	public GroupParameterChangeListener() {
		locale = Locale.getDefault();
	}

	public void setLocale(Locale locale) {
		// A null locale falls back to the platform default.
		if (locale == null) {
			this.locale = Locale.getDefault();
		} else {
			this.locale = locale;
		}
	}

	public Vector paramValueChanged(String paramName, String paramValue) {
		return ParamsTookit.getReportParamsFromEngine(paramName, paramValue);
	}

	public Vector paramValueChanged(String paramName, String[] paramValues) {
		return ParamsTookit.getReportParamsFromEngine(paramName, paramValues);
	}
}
