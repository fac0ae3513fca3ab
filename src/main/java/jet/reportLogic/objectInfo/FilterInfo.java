package jet.reportLogic.objectInfo;

/**
 * One condition of a group filter, as the logic hands it around: [not] function(field1)
 * operator field2 | value, joined to the next one by more.
 */
public class FilterInfo {
	private boolean not;
	private String function;
	private String fieldName1;
	private String fieldName2;
	private String operator;
	private String value;
	private String more;

	/**
	 * Every part is kept as given, nulls included, and nothing checks that an operator or field is
	 * present. A condition cannot be changed once made.
	 */
	public FilterInfo(boolean not, String function, String fieldName1, String fieldName2,
			String operator, String value, String more) {
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public boolean isNot() {
		return not;
	}

	public String getFunction() {
		return function;
	}

	public String getFieldName1() {
		return fieldName1;
	}

	public String getFieldName2() {
		return fieldName2;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getMore() {
		return more;
	}
}
