package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationError;
import com.mirevo.validation.Validator;

/**
 * A rule that the data bound to a chart (category, series, values) must follow. A rule marks in
 * the ChartValidationContext each item it finds not effective, and names itself as the reason.
 */
public abstract class ChartValidator extends Validator {

	/** What the rule checks, to tell the user why an item was left out. */
	public abstract String getDescription();

	/**
	 * The error is marked handled with the rule's description, which is the reason told to the
	 * user.
	 */
	protected void handleValidationError(ValidationError error) {
		error.setHandled(getDescription());
	}
}
