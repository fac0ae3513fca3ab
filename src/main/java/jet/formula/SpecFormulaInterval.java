/*
 * Abstract base for interval-style groupings. It adds nothing to SpecFormulaInfo.
 */
package jet.formula;

public abstract class SpecFormulaInterval extends SpecFormulaInfo{}
