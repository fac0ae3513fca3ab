/*
 * Limits where dynamic summaries may appear among a chart's values. Inheritance comes from the
 * constructor flag when one was given, otherwise from the chart's dataInherit property. When the
 * chart inherits data and sits in a section or table cell, the values must be all dynamic or all
 * not, and dynamic ones must share one non-negative level read from the group field. Otherwise any
 * dynamic summary among the values disables everything. Every failure goes through
 * clearAllEffective, which disables the category, series and all values together.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.report.JetRptSection;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableCell;
import jet.universe.JetUSummary;

/**
 * <p/>
 * Title:Validation Framework
 * </p>
 * <p/>
 * Description:Validation Framework
 * </p>
 */
public class V3 extends ChartValidator
{
	public String getDescription()
	{
		return "If a resource item is dynamic summary,  "
				+ "the chart must be placed in a banded object and its  "
				+ "dataset must inherit from the banded object and the  "
				+ "category and series come from the banded object;  "
				+ "If a chart's dataset inherit from banded object,"
				+ "and it's show values contain one dynamic summary, "
				+ "then all showvalues must all be dynamic summary and have the same level and can't contain category and series";
	}

	private boolean inheritFlag;
	/**
	 * True only after the one-argument constructor, so that its flag overrides the chart's own
	 * dataInherit setting.
	 */
	private boolean hasInheritFlag;

	public V3()
	{
		hasInheritFlag = false;
	}

	public V3(boolean inheritFlag)
	{
		this.inheritFlag = inheritFlag;
		this.hasInheritFlag = true;
	}

	/**
	 * 当V中有一项是 dynamicsummary 那么
	 * <ul>
	 * <li> 如果chart不在section或表格单元格内，或数据源非继承，则C/S/V全部无效</li>
	 * <li> 否则
	 * <ol>
	 * <li> 如果V不全为dynamicsummary，则C/S/V全部无效</li>
	 * <li> 对于dynamicsummary的V项，如果各个spec level不同，则C/S/V全部无效</li>
	 * <li> 对于dynamicsummary的V项，如果具有负值的spec level，则C/S/V全部无效</li>
	 * </ol>
	 * </ul>
	 */
	protected ValidationError check(ValidationContext ctx)
	{
		ChartValidationContext context = (ChartValidationContext) ctx;
		JetRptChartPlatform chart = (JetRptChartPlatform) context.getJetRptObject();
		JetUSummary summaryEntity;
		int i;
		boolean inheritMode = false;

		// 检查本项dataInherit属性，如果构造时参数指定不从该属性取
		// 值，则使用构造参数的属性
		if (hasInheritFlag) {
			inheritMode = inheritFlag;
		} else {
			inheritMode = chart.dataInherit.get();
		}

		// The chart's direct parent must be a section or table cell; any other parent falls to the
		// stricter branch below.
		if (inheritMode && (chart.getParent() instanceof JetRptSection || chart.getParent() instanceof JetRptTableCell)) {
			// 在section或表格单元格内，且数据源为继承
			// 则当前chart的showValues须全为dynamicSummary或全不为dynamicSummary
			boolean hasDynamicSummary = false, hasNonDynamicSummary = false;
			// MIN_VALUE marks that no level has been seen yet; negative levels return before being
			// stored, so it never clashes with a real level.
			int prevSpecFuncLevel = Integer.MIN_VALUE, currLevel;

			for (i = 0; i < context.showValuesCount; i++) {
				if (context.showValuesEntity[i] instanceof JetUSummary) {
					summaryEntity = (JetUSummary) context.showValuesEntity[i];
					if (summaryEntity.getFormulaInfo().aggdesc.isDynamicSummary()) {
						hasDynamicSummary = true;
						if (!hasNonDynamicSummary) {
							// 检查dynamicSummary级
							currLevel = Integer.parseInt(summaryEntity.getGroupByFld());
							if (currLevel < 0) {
								// dyn < 0
								clearAllEffective(context);
								return new ChartValidationError();
							} else {
								if (prevSpecFuncLevel == Integer.MIN_VALUE) {
									prevSpecFuncLevel = currLevel;
								}
								if (prevSpecFuncLevel != currLevel) {
									// 各个dyn的level不同
									clearAllEffective(context);
									return new ChartValidationError();
								}
							}
						} else {
							// 属于混合
							clearAllEffective(context);
							return new ChartValidationError();
						}
					} else {
						// A non-dynamic item seen after dynamic ones is caught only by the mixed
						// test after the loop, while a dynamic item after a non-dynamic one fails
						// at once above.
						hasNonDynamicSummary = true;
					}
				} else { // 非summary
					hasNonDynamicSummary = true;
				}
			}

			// 属于混合
			if (hasDynamicSummary && hasNonDynamicSummary) {
				clearAllEffective(context);
			}
		} else {
			// 有dynamicSummary参与时清除所有项
			for (i = 0; i < context.showValuesCount; i++) {
				if (context.showValuesEntity[i] instanceof JetUSummary) {
					summaryEntity = (JetUSummary) context.showValuesEntity[i];
					if (summaryEntity.getFormulaInfo().aggdesc.isDynamicSummary()) {
						// C/S/V都为无效
						clearAllEffective(context);
						return new ChartValidationError();
					}
				}
			}
		}

		return new ChartValidationError();
	}

	/**
	 * Unlike the other checks, this ignores hasCategory and hasSeries and clears whichever
	 * effective flags are set.
	 */
	private void clearAllEffective(ChartValidationContext context)
	{
		int i;

		if (context.categoryEffective) {
			context.categoryEffective = false;
			context.categoryValidator = this;
		}
		if (context.seriesEffective) {
			context.seriesEffective = false;
			context.seriesValidator = this;
		}
		for (i = 0; i < context.showValuesCount; i++) {
			if (context.showValuesEffective[i]) {
				context.showValuesEffective[i] = false;
				context.showValuesValidator[i] = this;
			}
		}
	}
}
