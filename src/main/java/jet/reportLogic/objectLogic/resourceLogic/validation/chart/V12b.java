/*
 * Checks charts with more than one value item by first sorting the list into one class: all
 * non-summaries, all ungrouped summaries, all summaries grouped by the same field, or mixed. Each
 * class decides what to disable in the shared context: the series; the category and series; the
 * category when it differs from the shared group field, or the category and every value when a
 * spec key conflicts with the category's spec function; or everything when mixed. With one item or
 * none, nothing changes, and a fresh ChartValidationError is returned either way.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * <p/>
 * Title:Validation Framework
 * </p>
 * <p/>
 * Description:Validation Framework
 * </p>
 */
public class V12b extends ChartValidator
{
	/**
	 * 
	 * <ul>
	 * <li> 如果showValuesCount > 1，先将showValues分类
	 * <ul>
	 * <li> 全为非summary，记为A
	 * <li> 全为不分组的summary，记为N
	 * <li> 全为按同一字段分组的summary，记为G
	 * <li> 其他情况为混合
	 * </ul>
	 * <li> 如果为A，则S无效</li>
	 * <li> 如果为N，则C和S无效</li>
	 * <li> <p>如果为G，则</p>
	 * <ul>
	 * <li> 1.如果C不为分组字段且summary非dynamic，那么C无效</li> 
	 * <li> 2.否则如果C有specFunc，而某V的specFuncKey与之不同，那么C和V无效</li> 
	 * </ul>
	 * <li> 如果为混合，则C、S、V均无效</li>
	 * </ul>
	 */
	protected ValidationError check(ValidationContext ctx)
	{
		ChartValidationContext context = (ChartValidationContext) ctx;
		JetUSummary summaryEntity;
		int i;

		if (context.showValuesCount > 1) {
			// 如果为多项
			int showValuesClass = classifyShowValues(context.showValuesEntity);
			if (showValuesClass == 1) {
				// 如果为A
				if (context.hasSeries && context.seriesEffective) {
					context.seriesEffective = false;
					context.seriesValidator = this;
				}
			} else if (showValuesClass == 2) {
				// 如果为N
				if (context.hasCategory && context.categoryEffective) {
					context.categoryEffective = false;
					context.categoryValidator = this;
				}
				if (context.hasSeries && context.seriesEffective) {
					context.seriesEffective = false;
					context.seriesValidator = this;
				}
			} else if (showValuesClass == 3) {
				// 如果为G
				// 取得某项非空的summary
				for (i = 0, summaryEntity = (JetUSummary) context.showValuesEntity[i]; summaryEntity == null; summaryEntity = (JetUSummary) context.showValuesEntity[i++]) {
					;
				}
				String groupByField = summaryEntity.getGroupByFld();
				// 检查category传来的字段是否与summary中的一致
				if (context.hasCategory && context.categoryEffective
						&& !context.category.trim().toUpperCase().equals(groupByField.trim().toUpperCase())
						&& !summaryEntity.getFormulaInfo().aggdesc.isDynamicSummary()) {
					context.categoryEffective = false;
					context.categoryValidator = this;
				} else if (context.categorySpecFunc != null) {
					for (int j = 0; j < context.showValuesEntity.length; j++) {
						summaryEntity = (JetUSummary) context.showValuesEntity[j];
						if (summaryEntity != null) {
							String spec = summaryEntity.getSpecFuncKey();
							// if spec function differs, then category and
							// showvalues are all useless
							if (spec != null && !spec.equals("") && !context.categorySpecFunc.trim().toUpperCase().equals(spec.trim().toUpperCase())) {
								if (context.hasCategory && context.categoryEffective) {
									context.categoryEffective = false;
									context.categoryValidator = this;
								}
								for (int k = 0; k < context.showValuesCount; k++) {
									if (context.showValuesEffective[k]) {
										context.showValuesEffective[k] = false;
										context.showValuesValidator[k] = this;
									}
								}
								break;
							}
						}
					}
				}
			} else {
				// 否则为混合，清除category, series, showValues
				if (context.hasCategory && context.categoryEffective) {
					context.categoryEffective = false;
					context.categoryValidator = this;
				}
				if (context.hasSeries && context.seriesEffective) {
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

		return new ChartValidationError();
	}

	public String getDescription()
	{
		return "ShowValues Check: If contains more than one items(combo/bubble/stock chart), "
				+ "all items must i.\tIs non-summary ,then this chart can\u2019t contain series "
				+ "ii.All are summary and must broken by none , then chart can\u2019t contain category and series"
				+ "iii.All are summary and must broken by the same field, then the category must be this field";
	}

	/**
	 * @return 如果都为非summary，返回1；如果都为summary且groupField都为none，返回2；如果都为summary
	 *         且groupField都为同一字段，返回3；否则，返回 -1
	 */
	private int classifyShowValues(JetUResourceEntity[] showValues)
	{
		int i;
		boolean allNonSummary = true, allSummaryNoGroup = true, allSummarySameGroup = true;
		JetUResourceEntity rsrcEntity;
		String firstGroupByFld = null;

		for (i = 0; i < showValues.length; i++) {
			rsrcEntity = showValues[i];
			if (rsrcEntity != null) {
				if (rsrcEntity instanceof JetUSummary) {
					allNonSummary = false;
					String groupByFld = ((JetUSummary) rsrcEntity).getGroupByFld();
					if (groupByFld == null || groupByFld.equals("")) { // 无groupField
						allSummarySameGroup = false;
						if (!allSummaryNoGroup) {
							return -1;
						}
					} else { // 有groupField
						allSummaryNoGroup = false;
						if (!allSummarySameGroup) {
							return -1;
						} else if (firstGroupByFld == null) {
							firstGroupByFld = groupByFld;
						} else if (!firstGroupByFld.trim().toUpperCase().equals(groupByFld.trim().toUpperCase())) {
							return -1;
						}
					}
				} else { // 非summary
					allSummarySameGroup = false;
					allSummaryNoGroup = false;
					if (!allNonSummary) {
						return -1;
					}
				}
			}
		}

		if (allNonSummary) {
			return 1;
		} else if (allSummaryNoGroup) {
			return 2;
		} else if (allSummarySameGroup) {
			return 3;
		} else {
			return -1;
		}
	}
}
