/*
 * Disables chart category, series and value items that are formulas unsuited to charting, by
 * clearing their effective flags in the shared ChartValidationContext and recording this validator
 * as the cause. A category or series formula must be plain: parsed, not groupable and without
 * group-by entries. A value formula that is not a summary must be numeric and must also be plain,
 * except that in strict mode a value with group-by entries must instead be a local formula.
 * Results travel only through the context, and check always returns a fresh ChartValidationError.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;

/**
 * <p/>
 * Title:Validation Framework
 * </p>
 * <p/>
 * Description:Validation Framework
 * </p>
 * <ul>
 * <li>如果C或S为公式，且不是普通公式（未解析成功、可分组或有groupByVector），那么C或S无效。
 * <li>如果V为非数值类型的公式，那么V无效。
 * <li>strict模式下，有groupByVector的V须为本地公式，否则V无效。
 * <li>其余情况下，V须为普通公式，否则V无效。
 * </ul>
 */
public class V1 extends ChartValidator
{
	/**
	 * When true, a value formula that carries group-by entries is judged by isLocalFormula instead
	 * of failing the plain-formula test outright.
	 */
	private boolean strictGrouping = false; // 是否严格分组，如果严格分组，则所有有关联
	// 的属性都非全局属性。如果是全局属性，认
	// 为是语义错误。
	/**
	 * 不带参数构造时使用非strict模式。
	 */
	public V1()
	{
	}

	public V1(boolean strictGrouping)
	{
		this.strictGrouping = strictGrouping;
	}

	protected ValidationError check(ValidationContext ctx)
	{
		int i;
		ChartValidationContext context = (ChartValidationContext) ctx;

		// 检查C、S
		if (context.hasCategory && context.categoryEffective && context.categoryEntity instanceof JetUFormula) {
			JetUFormula categoryFormula = (JetUFormula) context.categoryEntity;
			if (context.categoryEffective && !isPlainFormula(categoryFormula)) {
				context.categoryEffective = false;
				context.categoryValidator = this;
			}
		}
		if (context.hasSeries && context.seriesEffective && context.seriesEntity instanceof JetUFormula) {
			JetUFormula seriesFormula = (JetUFormula) context.seriesEntity;
			if (context.seriesEffective && !isPlainFormula(seriesFormula)) {
				context.seriesEffective = false;
				context.seriesValidator = this;
			}
		}
		// 检查V
		for (i = 0; i < context.showValuesCount; i++) {
			// Summaries that are also formulas are skipped here, so only ordinary formulas get the
			// numeric and grouping tests.
			if (context.showValuesEffective[i] && context.showValuesEntity[i] instanceof JetUFormula
					&& !(context.showValuesEntity[i] instanceof JetUSummary)) {
				JetUFormula valueFormula = (JetUFormula) context.showValuesEntity[i];
				// The numeric test runs first; once it clears the flag, the grouping tests below
				// are skipped because each one checks showValuesEffective[i] first.
				if (!Types.isNumeric(Types.sqlTypeToType(valueFormula.getSqlType()))) {
					context.showValuesEffective[i] = false;
					context.showValuesValidator[i] = this;
				}
				if (strictGrouping) {
					Vector groupByVector = valueFormula.getGroupByVector();
					if (groupByVector != null && groupByVector.size() != 0) {
						// 有groupByVector的，须为本地公式
						if (context.showValuesEffective[i]) {
							if (!isLocalFormula(valueFormula)) {
								context.showValuesEffective[i] = false;
								context.showValuesValidator[i] = this;
							}
						}
					} else {
						// 无groupByVector的，须为普通公式
						if (context.showValuesEffective[i]) {
							if (!isPlainFormula(valueFormula)) {
								context.showValuesEffective[i] = false;
								context.showValuesValidator[i] = this;
							}
						}
					}
				} else {
					if (context.showValuesEffective[i]) {
						if (!isPlainFormula(valueFormula)) {
							context.showValuesEffective[i] = false;
							context.showValuesValidator[i] = this;
						}
					}
				}
			}
		}
		return new ChartValidationError();
	}

	public String getDescription()
	{
		return "Resource item is a formula and can't be used here";
	}

	/**
	 * Returns true only when the formula parsed, its column description is not groupable, and its
	 * group-by vector is null or empty; a missing column description counts as not groupable.
	 */
	private boolean isPlainFormula(JetUFormula formulaEntity)
	{
		// 检查该formula是否解析成功、不可分组且无groupByVector
		if (!formulaEntity.isParsedOK()) {
			return false;
		}
		DbColDesc colDesc = formulaEntity.getColDesc();
		if (colDesc != null && colDesc.isGroupable()) {
			return false;
		}
		Vector groupByVector = formulaEntity.getGroupByVector();
		if (groupByVector != null && groupByVector.size() != 0) {
			return false;
		}

		return true;
	}

	/**
	 * A formula is local only when it parsed, has a column description whose SQL type is one of
	 * the numeric codes below, and its formula info is not marked global; a non-numeric type
	 * returns false even when the formula is not global.
	 */
	private boolean isLocalFormula(JetUFormula formulaEntity)
	{
		DbColDesc colDesc = formulaEntity.getColDesc();
		if (!formulaEntity.isParsedOK()) {
			// 如果公式未解析成功，则当作非本地项
			return false;
		}
		if (colDesc == null) {
			// 没有列描述的公式也非本地
			return false;
		}
		// 数值类型且非全局的公式为本地项
		switch (colDesc.getSqlType()) {
		case -6: // TINYINT
		case -5: // BIGINT
		case 2: // NUMERIC
		case 3: // DECIMAL
		case 4: // INTEGER
		case 5: // SMALLINT
		case 6: // FLOAT
		case 7: // REAL
		case 8: // DOUBLE
			if (!formulaEntity.formulainfo.isGlobal) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
