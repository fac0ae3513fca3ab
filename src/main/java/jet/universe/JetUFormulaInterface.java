package jet.universe;

import jet.formula.FormulaInfo;

/**
 * A catalog resource computed by a formula expression: a formula or a summary.
 */
public interface JetUFormulaInterface
{
	/**
	 * The formula text as written.
	 */
	public String getExpression();

	/**
	 * What the parse of the expression found.
	 */
	public FormulaInfo getFormulaInfo();
}
