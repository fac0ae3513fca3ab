/*
 * Holds a named filter's display name, description and expression, or instead the
 * ConditionException met while building that expression, so a caller can show the filter or report
 * why it failed.
 */
package jet.reportLogic.objectInfo;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A named filter (such as a business view's pre-filter) with its expression, or the error met
 * while building the expression.
 */
public class IExpressionInfo {
	private String name;
	private String displayName;
	private String description;
	private IExpression iExp;
	private ConditionException exception;

	/**
	 * Only the name is set here; the display name, description, expression and exception all start
	 * null.
	 */
	public IExpressionInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public IExpression getIExp() {
		return iExp;
	}

	/**
	 * Declares ConditionException though the body only stores the value, so callers must still
	 * catch it or pass it on.
	 */
	public void setIExp(IExpression iExp) throws ConditionException {
		this.iExp = iExp;
	}

	public ConditionException getException() {
		return exception;
	}

	public void setException(ConditionException exception) {
		this.exception = exception;
	}
}
