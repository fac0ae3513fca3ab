package toolkit.db.api;

/**
 * This class is for containing the information of a formula, including
 * mapping name, expression and value.
 */
public class FormulaInfo {
    private String mappingName;
    private String expression;
    /**
     * True marks a criterion not expressed in SQL.
     */
    private boolean nonSQLCriterion;
	/**
	 * Value is set only at construction and is not part of any equality check, since this class
	 * does not override equals.
	 */
	private String value;
    FormulaInfo(String mappingName, String expression,
			String value, boolean nonSQLCriterion) {
        this.mappingName = mappingName;
        this.expression = expression;
		this.value = value;
        this.nonSQLCriterion = nonSQLCriterion;
    }

	/**
	 * query for the value.
	 * @return java.lang.String
	 */
	public String getValue() {
		return value;
	}
    /**
     * query for the mapping name.
     * @return java.lang.String
     */
    public String getMappingName() {
	return mappingName;
    }

    /**
     * query for the expression.
     * @return java.lang.String
     */
    public String getExpression() {
        return expression;
    }

    /**
     * return true if this is a non-SQL related criterion
     * @return boolean
     */
    public boolean isNonSQLCriterion() {
        return nonSQLCriterion;
    }

    /**
     * return the string representation for this object.
     * @return java.lang.String
     */
    public String toString() {
       StringBuffer sb = new StringBuffer();
       sb.append(super.toString());
       sb.append("[ ");
        sb.append(mappingName); sb.append(" | ");
        sb.append(expression); sb.append(" | ");
        // The separator here has no surrounding spaces, unlike the others.
        sb.append(nonSQLCriterion); sb.append("|");
		sb.append(value);
		sb.append(" ]");
	return sb.toString();
    }
}
