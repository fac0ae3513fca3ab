package jet.cs.ui.param;

import java.util.Vector;

/**
 * Returned Vector holds Param objects; the dialog rebuilds its pages from them.
 */
public interface ParameterChangedListener
{
	public Vector paramValueChanged(String name, String value);
	public Vector paramValueChanged(String name, String[] value);
}
