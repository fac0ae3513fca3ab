/*
 * Drills on a crosstab row or column header. The constructor merges any new filter with the
 * crosstab's existing drill filter. build first adds a CrosstableAction that resets the header at
 * the given position, using a field built from the name, header value, column name and string
 * properties. Then, if a merged filter exists, it adds a DataContainerFilterAction that sets that
 * filter as the drill filter.
 */
package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * 钻当CrossTable行（列）头时，执行Drill操作。包括改变记录集的过滤条件以及对行列头设置过滤条件。 <br>
 * 可以在这里设置记录集的过滤条件，同时在ActionExecutor中设置行（列）头过滤条件。将其分开是合理（符合业务的）的。
 * 
 * 
 */
public class DrillCrosstabToOtherActionBuilder extends DrillingActionBuilder {

	private JetRptReport report;

	private JetRptCTCrossTab crossTab;

	private boolean isColumn;

	private int position;

	private String headerValue;

	private String fieldName;

	private String columnName;

	private Hashtable properties;

	private JetFilterExpression drillFilterExpression;

	public DrillCrosstabToOtherActionBuilder(Object report, Object crossTab, boolean isColumn, int position,
			String headerValue, String fieldName, String columnName, Hashtable properties, IExpression filterExpression) throws ConditionException {
		super(10);
		this.report = (JetRptReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		this.isColumn = isColumn;
		this.position = position;
		this.headerValue = headerValue;
		this.fieldName = fieldName;
		this.columnName = columnName;
		// A null map is replaced by an empty Hashtable, so build can enumerate keys without a null
		// check.
		this.properties = properties == null ? new Hashtable() : properties;
		
		//首先取旧版的下钻表达式
		JetFilterExpLogic filterLogic = (JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic();
		// Reads the crosstab's current drill filter through the data container logic, cast to
		// JetFilterExpLogic.
		JetFilterExpression oldExpression = filterLogic.getDrillJetFilterExpression(this.crossTab);
		CvJetExpression cvjet = new CvJetExpression();
		
		// Converted to an IExpression so that ExpressionToolKit can combine it with the incoming
		// filter.
		IExpression oldIExpression = cvjet.cvExpression(oldExpression);
		//如果参数的表达式不为空，则合并表达式
		if(filterExpression!= null)
		{
			//取得旧的表达式，将两个表达式合并
			if(oldIExpression != null)
				filterExpression = ExpressionToolKit.buildAndExpression(oldIExpression, filterExpression);

			//转换
			CvIExpression cvi = new CvIExpression();
			// With old filter A and new filter B, the stored filter is A AND B; with no old filter
			// it is just B. With a null new filter nothing is stored, and build then adds no
			// filter step.
			drillFilterExpression = cvi.cvIExpresstion(filterExpression);
		}
	}

	/**
	 * 
	 * @return Action : 返回一个高阶Action
	 */
	public Action build() {
		CrosstableAction action = new CrosstableAction();
		CTHdFldInfo fieldInfo = null;
		Enumeration keys;
		String key;
		Object object;
		// The field info starts from the field name, the axis and the clicked header value.
		fieldInfo = new CTHdFldInfo(fieldName, isColumn, headerValue);
		keys = properties.keys();
		// Only String values are copied into the field info; values of any other type are skipped.
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			object = properties.get(key);
			if (object instanceof String) {
				fieldInfo.setProperty(key, (String)object);
			}
		}
		fieldInfo.set_blColumnName(columnName);
		// isColumn chooses which axis is reset at position; the same field info serves both.
		if (isColumn) {
			action.prepareToResetColumn(crossTab, fieldInfo,position);
		} else {
			action.prepareToResetRow(crossTab,fieldInfo,position);
		}
		getAction().addAtomicAction(action);

		//设置下钻表达式
		if(this.drillFilterExpression != null){
			DataContainerFilterAction filterAction = new DataContainerFilterAction();
			try {
				filterAction.prepareToSetDrillFilter(this.crossTab, this.drillFilterExpression);
			} catch (ActionException e) {
				// The checked ActionException is wrapped, because build declares no checked
				// exceptions.
				throw new ActionBuilderException(e);
			}
			getAction().addAtomicAction(filterAction);
		}
		
		return getAction();
	}
}
