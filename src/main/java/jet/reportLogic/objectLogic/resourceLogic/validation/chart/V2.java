/*
 * Disables any category, series or value item that is a summary with a non-numeric SQL type,
 * marking this validator as the cause in the shared context. Items already disabled, and category
 * or series slots the chart lacks, are left untouched; non-summary items are never changed here.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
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
public class V2 extends ChartValidator
{
	/**
	 * 如果S、C、V为summary且非数值时，均置为无效。
	 */
	protected ValidationError check(ValidationContext ctx)
	{
		ChartValidationContext context = (ChartValidationContext) ctx;
		int i;

		// 检查C、S
		if (context.hasCategory && context.categoryEffective && context.categoryEntity instanceof JetUSummary) {
			// The summary's SQL type code is mapped to the framework's own type before the numeric
			// test.
			if (!Types.isNumeric(Types.sqlTypeToType(((JetUSummary) context.categoryEntity).getSqlType()))) {
				context.categoryEffective = false;
				context.categoryValidator = this;
			}
		}
		if (context.hasSeries && context.seriesEffective && context.seriesEntity instanceof JetUSummary) {
			if (!Types.isNumeric(Types.sqlTypeToType(((JetUSummary) context.seriesEntity).getSqlType()))) {
				context.seriesEffective = false;
				context.seriesValidator = this;
			}
		}
		// 检查V
		for (i = 0; i < context.showValuesCount; i++) {
			if (context.showValuesEffective[i] && context.showValuesEntity[i] instanceof JetUSummary) {
				if (!Types.isNumeric(Types.sqlTypeToType(((JetUSummary) context.showValuesEntity[i]).getSqlType()))) {
					context.showValuesEffective[i] = false;
					context.showValuesValidator[i] = this;
				}
			}
		}
		return new ChartValidationError();
	}

	public String getDescription()
	{
		return "If a resource item is summary, it must be numeric type.";
	}
}
