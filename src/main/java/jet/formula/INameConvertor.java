package jet.formula;

/**
 * Turns the names a formula uses (other formulas, DB fields) into the names under which they
 * are known where the formula runs.
 */
public interface INameConvertor {
	/**
	 * Formula names and DB field names go through separate methods, so each kind can be mapped
	 * differently.
	 */
	public String convertFormulaName(String formulaName);

	public String convertDbFieldName(String dbFieldName);
}
