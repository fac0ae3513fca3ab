package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;

/**
 * The result of a chart rule. The rule's findings are in the ChartValidationContext (the
 * effective flags and the validators named there), so the error carries nothing more.
 */
public class ChartValidationError extends ValidationError {

	/**
	 * No state: the findings live in the ChartValidationContext.
	 */
	public ChartValidationError() {
	}
}
