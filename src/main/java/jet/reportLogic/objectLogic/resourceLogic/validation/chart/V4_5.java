/*
 * Disables a category or series that is a summary in the shared chart context, recording this
 * validator as the cause; value items are not checked, and disabled or absent slots are skipped.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;

/**
 * <p/>
 * Title:Validation Framework
 * </p>
 * <p/>
 * Description:Validation Framework
 * </p>
 */
public class V4_5 extends ChartValidator
{
	/**
	 * 如果S、C中任一项为summary且当前C或S项有效时，令它为无效。
	 */
	protected ValidationError check(ValidationContext ctx)
	{
		ChartValidationContext context = (ChartValidationContext) ctx;

		if (context.hasCategory && context.categoryEffective && context.categoryEntity instanceof JetUSummary) {
			context.categoryEffective = false;
			context.categoryValidator = this;
		}
		if (context.hasSeries && context.seriesEffective && context.seriesEntity instanceof JetUSummary) {
			context.seriesEffective = false;
			context.seriesValidator = this;
		}
		// The verdict lives in the context flags; a fresh ChartValidationError is returned either
		// way.
		return new ChartValidationError();
	}

	public String getDescription()
	{
		return "Can not insert summary into category and series";
	}
}
