package jet.crosstab;

import jet.connect.DbValue;

/**
 * 
 * Hold all data and formula data used in calculating summary cell and formula in a crosstab.
 */
public interface QualifyData {
	public DbValue getDimValue(String dimS);

	public DbValue getAggValue(String aggStr);

	public DbValue getFormulaValue(String fmlStr);

	public void setFormulaValue(String fmlName, DbValue value);

}
