/*
 * Checks a chart whose value list holds exactly one item, and disables the category or series in
 * the shared context when they cannot pair with that item; for any other count it changes nothing.
 * A non-dynamic summary grouped by a field ties the category to that field and, when the category
 * has a spec function, to the summary's spec key. A summary without a group field rules out a
 * series, and a non-summary rules out a series and must be numeric. Field names and keys are
 * compared after trimming and upper-casing.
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
public class V12a extends ChartValidator
{
	/**
	 * 
	 * <ul>
	 * <li>当showValues只有一项时</li>
	 * <li> 如果项目为按字段分组且非dynamic的summary，category须为该分组字段，否则category无效；
	 * 若category有specFunc，须与summary的specFuncKey一致，否则category无效</li>
	 * <li> 如果项目为不分组的summary，series无效</li>
	 * <li> 如果项目非summary，series无效；如果其为非数值类型，V无效</li>
	 * </ul>
	 */
	protected ValidationError check(ValidationContext ctx)
	{
		ChartValidationContext context = (ChartValidationContext) ctx;
		JetUSummary summaryEntity;

		if (context.showValuesCount == 1) {
			// 只有一项时，检查该项与category/series是否相容
			if (context.showValuesEntity[0] instanceof JetUSummary) {
				summaryEntity = (JetUSummary) context.showValuesEntity[0];
				// A group field made only of spaces counts as no group, so it takes the branch
				// that disables the series.
				if (summaryEntity.getGroupByFld() != null && !summaryEntity.getGroupByFld().trim().equals("")) {
					// A dynamic summary skips both category checks.
					if (!summaryEntity.getFormulaInfo().aggdesc.isDynamicSummary()) {
						String groupByField = summaryEntity.getGroupByFld();
						// Example: category " region " and group field "Region" both become
						// "REGION" and match, so the spec function check below runs; a category
						// "Product" would be disabled and that check skipped.
						if (context.hasCategory && context.categoryEffective
								&& !context.category.trim().toUpperCase().equals(groupByField.trim().toUpperCase())) {
							context.categoryEffective = false;
							context.categoryValidator = this;
						} else if (context.hasCategory && context.categoryEffective && context.categorySpecFunc != null) {
							String spec = summaryEntity.getSpecFuncKey();
							// A missing or empty key is skipped and never goes into the
							// comparison.
							if (spec != null && !spec.equals("") && !context.categorySpecFunc.trim().toUpperCase().equals(spec.trim().toUpperCase())) {
								context.categoryEffective = false;
								context.categoryValidator = this;
							}

						}
					}
				} else {
					// 此summary因group by none不能作为series派生项
					if (context.hasSeries && context.seriesEffective) {
						context.seriesEffective = false;
						context.seriesValidator = this;
					}
				}
			} else {
				// 此V因非summary不能成为series派生项
				if (context.hasSeries && context.seriesEffective) {
					context.seriesEffective = false;
					context.seriesValidator = this;
				}
				if (context.showValuesEffective[0]) {
					// The type here comes from the item's column description rather than from a
					// formula's own SQL type.
					if (!Types.isNumeric(Types.sqlTypeToType(context.showValuesEntity[0].getColDesc().getSqlType()))) {
						context.showValuesEffective[0] = false;
						context.showValuesValidator[0] = this;
					}
				}
			}
		}
		return new ChartValidationError();
	}

	public String getDescription()
	{
		return "ShowValues contains only one item: i.If the item is not a summary, "
				+ "it must be numeric type and this chart can\u2019t contain series; "
				+ "ii.\tIf the item is a summary 1." + "\tIf the summary is group by none, this chart can\u2019t contain series. 2."
				+ "\tIf the summary is group by field, the category must be this field.";
	}
}
