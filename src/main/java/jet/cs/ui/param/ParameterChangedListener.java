package jet.cs.ui.param;

import java.util.Vector;

/**
 * Overloads keyed by dbId and tableName, or by refField with its values; both return a Vector.
 */
public interface ParameterChangedListener
{
	public Vector paramValueChanged(String dbId, String tableName);

	public Vector paramValueChanged(String refField, String[] refValue);
}
