package jet.dataengine8.olap.core;

import jet.connect.DbValue;
import jet.formula.JavaFormula;

/**
 * The formula environment a special function of a cube dimension runs in: it only holds the record
 * the function reads and writes. It has no compiled formulas to schedule.
 */
public class JavaFormulaImpl extends JavaFormula
{
	public DbValue schedule(int a)
	{
		// No formula numbers exist here, so any call is an error rather than a dispatch.
		throw new IllegalStateException("no compiled formula " + a);
	}
}
