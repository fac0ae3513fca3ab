package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;

import jet.report.JetRptObject;
import jet.universe.JetUResourceEntity;

/**
 * What the chart rules look at and mark: the category, the series and the shown values of a
 * chart, each with the catalog entity it is bound to, whether it is still effective and, when
 * not, the rule that left it out.
 */
public class ChartValidationContext implements ValidationContext {
	private JetRptObject chart;

	public String category;
	public String categorySpecFunc;
	public boolean hasCategory;
	/**
	 * Every item starts effective. The caller and the rules only ever turn these flags off.
	 */
	public boolean categoryEffective = true;
	public JetUResourceEntity categoryEntity;
	public ChartValidator categoryValidator;

	public boolean hasSeries;
	public boolean seriesEffective = true;
	public JetUResourceEntity seriesEntity;
	public ChartValidator seriesValidator;

	/**
	 * showValuesEffective, showValuesEntity and showValuesValidator all have this length, and
	 * index i is the i-th value name.
	 */
	public int showValuesCount;
	public boolean[] showValuesEffective;
	public JetUResourceEntity[] showValuesEntity;
	public ChartValidator[] showValuesValidator;

	public ChartValidationContext(JetRptObject chart, int showValuesCount) {
		this.chart = chart;
		this.showValuesCount = showValuesCount;
		showValuesEffective = new boolean[showValuesCount];
		// A new boolean array starts all false, so each value is set effective here.
		for (int i = 0; i < showValuesCount; i++)
			showValuesEffective[i] = true;
		showValuesEntity = new JetUResourceEntity[showValuesCount];
		showValuesValidator = new ChartValidator[showValuesCount];
	}

	public JetRptObject getJetRptObject() {
		return chart;
	}
}
