package jet.cs.ui.param;

import java.util.Vector;

/**
 * Returned Vector holds Param objects; the dialog rebuilds its pages from them. The single-value
 * form is the one of jet.util.ParameterChangedListener; the other takes the values of a
 * multiple-value parameter.
 */
public interface ParameterChangedListener extends jet.util.ParameterChangedListener
{
	public Vector paramValueChanged(String name, String value);

	public Vector paramValueChanged(String name, String[] value);
}
