/*
 * Holds one value of boolean, int, double or String type; each constructor fills just its own
 * field and leaves the others at their defaults.
 */
package jet.report.xls;

public class Scriptval
{
	boolean boolValue;
	int intValue;
	double doubleValue;
	String stringValue;

	Scriptval(boolean boolValue)
	{
		this.boolValue = boolValue;
	}

	Scriptval(int intValue)
	{
		this.intValue = intValue;
	}

	Scriptval(double doubleValue)
	{
		this.doubleValue = doubleValue;
	}

	Scriptval(String stringValue)
	{
		this.stringValue = stringValue;
	}
}
