/*
 * Answers whether a report object, a described field or a chart still fits a data set, by running
 * validation rules through the inherited validate(). The contexts and validators lists are
 * instance state: each isDataMatch clears them, puts in one context and the rules for that kind of
 * target, then calls run(), which turns a ValidationException into false. Because every call
 * reuses these lists, two calls on one instance must not overlap. For a chart, items missing from
 * the data set are marked before the rules run. The parts whose effective flag ends up false are
 * then gathered into a Hashtable.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.ValidationService;

import chart.ChartDefinition;
import jet.report.JetRptObject;
import jet.rptengine.JGroupInitializer;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ResourceLogic;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V1;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12a;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12b;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V2;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V3;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V4_5;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.CommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInCrossTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInTable;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInTableValidator;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;

/**
 * Checks whether objects (or their descriptions) still fit a data set after it changed: their
 * resources must be found there and keep the kind their place asks for. For a chart it tells
 * which of its category, series and values no longer do.
 */
public class DataSetChangeValidation extends ValidationService {
	/**
	 * Holds only the one context put in by the latest isDataMatch call; getValidationContexts
	 * hands this same list out.
	 */
	private List contexts = new ArrayList();

	/**
	 * The rules of the latest isDataMatch call, which getValidators returns.
	 */
	private List validators = new ArrayList();

	protected List getValidationContexts() {
		return contexts;
	}

	/**
	 * The context is not looked at: every context gets all the rules of the current call.
	 */
	protected List getValidators(ValidationContext context) {
		return validators;
	}

	/** Whether obj fits dataSet; false as soon as a rule fails. */
	public boolean isDataMatch(JetRptObject obj, JetRptDataSet dataSet) {
		// Clearing first drops the context and rules left by the previous call, which would
		// otherwise run again.
		contexts.clear();
		validators.clear();
		contexts.add(new JetRptObjectDataMatchValidationContext(obj, dataSet));
		validators.add(new CommonDataMatchValidator());
		validators.add(new DBFieldInBandedObjectValidator());
		validators.add(new DBFieldInTable());
		validators.add(new DBFieldInCrossTableValidator());
		return run();
	}

	/** Whether the described field fits dataSet; false as soon as a rule fails. */
	public boolean isDataMatch(DisplayFieldInfo field, JetRptDataSet dataSet) {
		// A null field counts as a match without any rule running.
		if (field == null)
			return true;
		contexts.clear();
		validators.clear();
		contexts.add(new DisplayFieldInfoDataMatchValidationContext(field, dataSet));
		validators.add(new DisplayFieldInfoCommonDataMatchValidator());
		validators.add(new DisplayFieldInfoInBandedObjectValidator());
		validators.add(new DisplayFieldInfoInTableValidator());
		return run();
	}

	/**
	 * True when validate() ends without a ValidationException, false when one is thrown.
	 */
	private boolean run() {
		try {
			validate();
			return true;
		} catch (ValidationException e) {
			return false;
		}
	}

	/**
	 * Uses the chart's own definition and treats its data as stored, so missing parts are
	 * reported.
	 */
	public Hashtable isDataMatch(JetRptChartPlatform chart, JetRptDataSet dataSet) {
		return isDataMatch(chart, chart.getChartDefinition(), dataSet, true);
	}

	/**
	 * The parts of the chart that no longer fit dataSet: under CHART_CATEGORY, CHART_SERIES and
	 * CHART_SHOWVALUE (ResourceLogic) a LinkedList of their names; no key for a part that fits.
	 * Without isStoreChartData the chart only drops its data, so nothing is reported.
	 */
	public Hashtable isDataMatch(JetRptChartPlatform chart, ChartDefinition chartDef,
			JetRptDataSet dataSet, boolean isStoreChartData) {
		// Every early return gives this empty table, which means nothing is reported as lost.
		Hashtable result = new Hashtable();
		if (!isStoreChartData || chartDef == null || dataSet == null)
			return result;
		String[] values = chartDef.getIndexedValueNames();
		// With no value names, count is 0, the context arrays are empty and CHART_SHOWVALUE is
		// never put.
		int count = values == null ? 0 : values.length;
		ChartValidationContext context = new ChartValidationContext(chart, count);
		String category = chartDef.getCategory();
		String series = chartDef.getSeries();
		context.category = category;
		// An empty string counts as no category, so it can never be reported as lost.
		context.hasCategory = category != null && category.length() > 0;
		context.categoryEntity = entity(dataSet, category);
		// A category with a special function keeps a spec key, and that key stops a missing entity
		// from marking the category not effective.
		if (chart != null && chart.getCategorySpecialFunction() != null)
			context.categorySpecFunc = SumrySpecKeyTool.getSpecKey(JGroupInitializer.buildSpecFormulaInfo(chart.getCategorySpecialFunction()));
		context.hasSeries = series != null && series.length() > 0;
		context.seriesEntity = entity(dataSet, series);
		// what the data set no longer has cannot be shown
		if (context.hasCategory && context.categoryEntity == null && context.categorySpecFunc == null)
			context.categoryEffective = false;
		// The series has no special-function exception: once it is named and not found, it is not
		// effective.
		if (context.hasSeries && context.seriesEntity == null)
			context.seriesEffective = false;
		// entity() gives null for a null or empty name as well, so such a value is marked not
		// effective and later listed as lost.
		for (int i = 0; i < count; i++) {
			context.showValuesEntity[i] = entity(dataSet, values[i]);
			if (context.showValuesEntity[i] == null)
				context.showValuesEffective[i] = false;
		}
		// The rules run only after the pre-marking, so they see the found entities and the flags
		// already cleared.
		contexts.clear();
		validators.clear();
		contexts.add(context);
		validators.add(new V1());
		validators.add(new V2());
		validators.add(new V3());
		validators.add(new V4_5());
		validators.add(new V12a());
		validators.add(new V12b());
		// The boolean is ignored because the rules leave their findings in the context flags. For
		// example, if category "Region" is missing and has no spec key, CHART_CATEGORY maps to a
		// list holding just "Region".
		run();
		if (context.hasCategory && !context.categoryEffective)
			result.put(new Integer(ResourceLogic.CHART_CATEGORY), list(category));
		if (context.hasSeries && !context.seriesEffective)
			result.put(new Integer(ResourceLogic.CHART_SERIES), list(series));
		// Lost values are listed in index order; a name that appears twice is listed twice.
		LinkedList lost = new LinkedList();
		for (int i = 0; i < count; i++) {
			if (!context.showValuesEffective[i])
				lost.add(values[i]);
		}
		if (lost.size() > 0)
			result.put(new Integer(ResourceLogic.CHART_SHOWVALUE), lost);
		return result;
	}

	private static LinkedList list(String name) {
		LinkedList l = new LinkedList();
		l.add(name);
		return l;
	}

	/**
	 * Gives null for a null or empty name, and for a resource that is not a JetUResourceEntity.
	 */
	private static JetUResourceEntity entity(JetRptDataSet dataSet, String name) {
		if (name == null || name.length() == 0)
			return null;
		Object o = dataSet.getResourceByName(name);
		return o instanceof JetUResourceEntity ? (JetUResourceEntity) o : null;
	}
}
