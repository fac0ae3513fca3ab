/*
 * Declares reading, replacing and clearing of the filters a data container holds, in three kinds:
 * the main filter, browser filters picked by an int search type, and drill filters. Each kind is
 * offered both as an engine IExpression and as an editable JetFilterExpression, and further
 * methods list the resource or mapping names those filters use.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;

public interface JetFilterExpLogic {
	/**
	 * Only this getter declares ConditionException; every other method here declares no checked
	 * exception.
	 */
	public IExpression getIExpression(JetRptDataContainer container) throws ConditionException;
	public IExpression clearIExpression(JetRptDataContainer container);
	public IExpression setIExpression(JetRptDataContainer container, IExpression condition);
	public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean considerDrill);
	/**
	 * The second overload adds a considerComponent flag to the considerDrill flag of the first.
	 */
	public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean considerDrill, boolean considerComponent);
	public List getUsedMappingNamesInIExpression(JetRptDataContainer container);
	/**
	 * The browser variants take an int that selects which browser filter is read, set or cleared.
	 */
	public IExpression setBrowserIExpression(JetRptDataContainer container, IExpression condition, int searchType);
	public IExpression clearBrowserIExpression(JetRptDataContainer container, int searchType);
	public IExpression getBrowserIExpression(JetRptDataContainer container, int searchType);
	public IExpression setDrillIExpression(JetRptDataContainer container, IExpression condition);
	public IExpression clearDrillIExpression(JetRptDataContainer container);
	public IExpression getDrillIExpression(JetRptDataContainer container);
	public List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer container);
	public List getUsedMappingNamesInDrillIExpression(JetRptDataContainer container);
	/**
	 * These JetFilterExpression methods mirror the IExpression ones above, for the same three
	 * kinds of filter.
	 */
	public JetFilterExpression getJetFilterExpression(JetRptDataContainer container);
	public JetFilterExpression clearJetFilterExpression(JetRptDataContainer container);
	public JetFilterExpression setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression condition);
	public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int type);
	public JetFilterExpression clearBrowserJetFilterExpression(JetRptDataContainer container, int type);
	public JetFilterExpression setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression condition, int type);
	public JetFilterExpression clearDrillJetFilterExpression(JetRptDataContainer container);
	public JetFilterExpression setDrillJetFilterExpression(JetRptDataContainer container, JetFilterExpression condition);
	public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container);
}

