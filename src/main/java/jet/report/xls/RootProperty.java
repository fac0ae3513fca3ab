/*
 * Builds the directory property named "Root Entry" and presets three fields through setField.
 */
package jet.report.xls;

public class RootProperty extends DirectoryProperty
	implements DataConstants
{
	RootProperty()
	{
		super("Root Entry");
		this.setField(67, 1, 1);
		this.setField(66, 5, 1);
		this.setField(116, -2, 4);
	}
}
