/*
 * Answers questions about a report's object tree and edits a few of its parts: views, bursting
 * schemas and chart-to-container bindings. Most data queries find the report body among the
 * report's direct children and hand it to a fresh DataContainerInfo from DataContainerInfoFactory,
 * which supplies fields, formulas, parameters and write-back mapping names. The parameter queries
 * then drop cascading parameters that no direct query or mapping refers to. Other queries walk the
 * whole tree with TreeIterater or the inherited component logic, and gather sub-reports, linked
 * and drill-through report names, web controls in and out of forms, and security flags. The static
 * Class fields at the end are filled by classForName the first time they are used, and every
 * instance shares them.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptForm;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptView;
import jet.report.bursting.JetRptBurstingSchema;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientServerInformation;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.util.FontSets;
import jet.util.TreeIterater;

class ReportLogicImpl extends ContainerLogicImpl implements ReportLogic
{

	//=============View===============================

	/**
	 *	设置当前View.
	 *     <code>report</code>报表,<code>viewName</code>View名称
	 */
	public void setCurrentView(JetRptReport report, String viewName)
	{
		report.setCurViewName(viewName);
	}

	/**
	 *	根据<code>viewName</code>View名称得到JetRptView.
	 *	@return JetRptView
	 */
	public JetRptView getView(JetRptReport report, String viewName)
	{
		return report.getViewObject(viewName);
	}
	
	/**
	 * 得到当前View.
     */
    public JetRptView getCurrentView(JetRptReport report)
    {
        return report.getCurrentViewObject();
    }

	/**
	 * 增加一个View.
	 */
	public JetRptView addView(JetRptReport report, JetRptView newView)
	{
		// Adds the view to the report's view container through the shared component logic and
		// returns what that add call gives back, cast to a view.
		return (JetRptView) basicComponentLogic.add(report.getViews(),newView);
	}

	/**
	 * 删除一个View.
     */
    public JetRptView removeView(JetRptReport report, JetRptView view)
    {
        // The report argument is not used here; the view is removed from whatever container holds
        // it in the tree.
        return (JetRptView) basicComponentLogic.remove(view);
    }

	public JetRptView createView()
	{
		return new JetRptView();
	}
	
	/**
	 * 得到报表中的所有DbFields
	 */
	public List getDbFields(JetRptReport report)
	{
		// Returns null when the report is null or has no report body among its direct children.
		// Otherwise a new DataContainerInfo is built on each call, so the result reflects the tree
		// as it is at call time.
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);
		return dataContainerInfo.getDbFields(true);
	}
	
	/**
	 * 得到报表中所有DbField Resources
	 */
	public List getDbFieldResources(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);
		return dataContainerInfo.getEntityForDbFields(true);
	}

	/**
	 * 得到报表中的所有的公式名称
	 */
	public List getFmlNames(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);
		return dataContainerInfo.getFmlNames(true);
	}
	
	/**
	 * Puts the distinct column names of all report DB fields first, then every key of the
	 * parameter table built with cascading parameters included. Parameter keys are appended
	 * without a contains check, so a name that is both a column and a parameter appears twice.
	 */
	public Vector getDirRefResouceNames(JetRptReport report)
	{
		Hashtable paramHash = getParameters(report, true);
		Vector dirRefNames = getDirRefRptDbNames(report);
		
		Enumeration e = paramHash.keys();
		
		while (e.hasMoreElements())
		{
			dirRefNames.add(e.nextElement());
		}
		
		return dirRefNames;
	}
	/**
	 * 取得直接引用的DbField名称
	 */
	public Vector getDirRefRptDbNames(JetRptReport report) 
	{
		// Column names keep first-seen order and each is stored once; for example, fields on
		// ORDER_ID, NAME, ORDER_ID give [ORDER_ID, NAME].
		Vector dirRefRptDbFields = new Vector();
		
		List rptDbFields = getAllRptDBFields(report);
		for (int i = 0; i < rptDbFields.size(); i++) 
		{
			JetRptDBField rptDbField = (JetRptDBField) rptDbFields.get(i);
			String curRptDbName = rptDbField.columnName.get();
			if (!dirRefRptDbFields.contains(curRptDbName)) 
			{
				dirRefRptDbFields.add(curRptDbName);
			}
		}
		return dirRefRptDbFields;
	}
	
	/**
	 * 得到报表关联的所有参数属性.
	 */
	public Hashtable getParameters(JetRptReport report)
	{
		// Passes addRelParam false, and that overload passes addRtnPs true, so the table comes
		// straight from DataContainerInfo.getParameters with no cascading pruning.
		return getParameters(report, false);
	}
	
	/**
	 * 得到报表返回值直接引用的参数名称.
	 */
	public Vector getRtnVlParamNames(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);	
		return dataContainerInfo.getParamNamesInReturnValue(true);
	}
	
	/**
	 * 得到报表关联的所有参数属性
	 * @param addRelParam 是否添加级联参数
	 */
	public Hashtable getParameters(JetRptReport report, boolean addRelParam)
	{
		// addRtnPs defaults to true here, which takes the unpruned branch of the three-argument
		// overload.
		return getParameters(report, addRelParam, true);
	}
	
	/**
	 * 得到报表关联的所有参数属性
	 * @param addRelParam 是否添加级联参数
	 */
	public Hashtable getParameters(JetRptReport report, boolean addRelParam, boolean addRtnPs)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);
		
		// With addRtnPs false, the full parameter table is pruned. A cascading parameter stays
		// only if it is a write-back mapping name, or if it remains in the query parameter table
		// after that table has itself been filtered against the direct query parameters.
		if(!addRtnPs)
		{
			//得到所有的参数
			Hashtable params = dataContainerInfo.getParameters(true, addRelParam, true);
			//得到所有的回写参数
			Vector mappings = dataContainerInfo.getMappingNames(true);
			//得到数据容器中的参数
			Hashtable queryParams = dataContainerInfo.getQueryParameters(dataContainerInfo, true, new Hashtable(), true);
			//根据DataSetParameterPath及过滤语句过滤所有级联参数
			Hashtable dirQueryParams = dataContainerInfo.getDirectQueryParameters(dataContainerInfo, true, new Hashtable(), true);
			queryParams = filterCascadingParameters(queryParams, dirQueryParams);
			
			//排除未被引用的级联参数
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) 
			{
				String key = (String) keys.nextElement();
				ParamDesc paramDesc = (ParamDesc) params.get(key);
				// For example, a cascading parameter P that is not a mapping name, and is in
				// queryParams but not in dirQueryParams, is first removed from queryParams by
				// filterCascadingParameters and is then removed here. Non-cascading parameters
				// never enter this test and are kept.
				if (paramDesc.isCascading() && !mappings.contains(key)) 
				{
					if (!queryParams.containsKey(key)) 
					{
						params.remove(key);
					}
				}
			}
			
			return params;
		}
		else
		{
			// Both flags are passed to the two-argument DataContainerInfo.getParameters; the
			// mapping and query tables are not consulted.
			return dataContainerInfo.getParameters(true, addRelParam);
		}
	}
	
	/**
	 * 得到报表关联的所有查询参数属性.(包含Return Value)
	 * @return Hashtable
	 */
	public Hashtable getQueryParameters(JetRptReport report)
	{
		// Defaults to including return values, which gives the unfiltered query parameter table.
		return getQueryParameters(report, true);
	}
	
	/**
	 * 得到报表关联的所有查询参数属性.(包含Return Value)
	 * @param addReturn是否包含回写参数
	 * @return Hashtable
	 */
	public Hashtable getQueryParameters(JetRptReport report, boolean addReturn)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		//得到DataContainer信息
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);	
		
		// With addReturn true the query table is returned unfiltered. Otherwise cascading entries
		// must also appear among the direct query parameters, and non-cascading entries are kept
		// unchanged.
		if(addReturn)
		{
			//得到所有参数
			return dataContainerInfo.getQueryParameters(dataContainerInfo, true, new Hashtable(), true);
		}
		else
		{
			//得到所有参数
			Hashtable queryParams = dataContainerInfo.getQueryParameters(dataContainerInfo, true, new Hashtable(), true);
			//根据DataSetParameterPath及过滤语句过滤所有级联参数
			Hashtable dirQueryParams = dataContainerInfo.getDirectQueryParameters(dataContainerInfo, true, new Hashtable(), true);
			queryParams = filterCascadingParameters(queryParams, dirQueryParams);
			return queryParams;
		}
	}
	
	/**
	 * 过滤级联参数
	 */
	private Hashtable filterCascadingParameters(Hashtable params, Hashtable dirQueryParams) 
	{
		// Removes entries from the given table and returns that same table. Each cascading entry
		// whose key is missing from dirQueryParams is deleted, and non-cascading entries stay. An
		// empty dirQueryParams therefore strips every cascading parameter.
		Enumeration keys = params.keys();
		while (keys.hasMoreElements()) 
		{
			String key = (String) keys.nextElement();
			ParamDesc paramDesc = (ParamDesc) params.get(key);
			if (paramDesc.isCascading()) 
			{
				if (!dirQueryParams.containsKey(key)) 
				{
					params.remove(key);
				}
			}
		}
		return params;
	}

    public List getUsedDataSet(JetRptReport r)
    {
        return r.getUsedDataSet();
    }
	
	/*
	 * 获得所有的子报表
	 * */
	public List getAllSubReport(JetRptReport report)
	{
		// Walks the whole report tree and keeps each sub-report whose assembled
		// reportset/report/view name is neither null nor empty. The contains check lists a
		// sub-report object only once.
		List subReportList = new Vector();
		String reportName;
		TreeIterater itr = new TreeIterater(report, false);
		JetObject thisObject = null;
		JetRptSubReport sub;
		while ((thisObject = (JetObject) itr.next()) != null)
		{
			if (thisObject instanceof JetRptSubReport) 
			{
				sub = ((JetRptSubReport) thisObject);
				reportName = JetRptField.assembleRptName(sub.reportSet.get(),sub.report.get(),sub.view.get());
				if (reportName != null
						&& !reportName.equals("")
						&& !subReportList.contains(sub)) 
				{
					subReportList.add(sub);
				}
			}
		}
		return subReportList;
	}

	/*
	 *获得所有连接的子报表Name组成的列表 
	 * */
	public List getAllLinkReport(JetRptReport report)
	{
		// Collects the distinct, non-empty link target names of all report fields in the tree, in
		// walk order. The names are kept as raw strings and are not parsed into reportset, report
		// and view.
		List reportList = new Vector();
		String rptName;
		TreeIterater itr = new TreeIterater(report, false);
		JetObject thisObject = null;
		while ((thisObject = (JetObject) itr.next()) != null)
		{
			if (thisObject instanceof JetRptField) 
			{
				rptName = ((JetRptField) thisObject).link.getLink().rptName;
				if (rptName != null && 
						!rptName.equals("") &&  
						!reportList.contains(rptName)) 
				{
					reportList.add(rptName);
				}
			}
		}
		return reportList;
	}

	/*
	 * 获得所有钻取的子报表Name组成的列表
	 * */
	public List getAllDetailReport(JetRptReport report)
	{	
		// The same walk as getAllLinkReport, but it reads each field's drill-through report name.
		// A field that has both a link and a drill-through target therefore adds to both lists.
		List reportList = new Vector();
		String drillThroughReport;
		TreeIterater itr = new TreeIterater(report, false);
		JetObject thisObject = null;
		while ((thisObject = (JetObject) itr.next()) != null)
		{
			if (thisObject instanceof JetRptField) 
			{
				drillThroughReport = ((JetRptField) thisObject).detailRpt.get();
				if (drillThroughReport != null && 
						!drillThroughReport.equals("") &&
						!reportList.contains(drillThroughReport)) {
					reportList.add(drillThroughReport);
				}
			}
		}
		return reportList;
	}

	/**
	 * 得到报表的ReportBody对象.
	 * 
	 * @return JetRptReportBody
	 */
	private JetRptReportBody getReportBody(JetRptReport report)
	{
		// Only the report's direct children are inspected, and the first report body found is
		// returned. The result is null when the report is null or has no body, and every
		// body-based query in this class passes that null on to its caller.
		if(report == null)
		{
			return null;
		}
		Vector children = report.getChildren();
		for (int i = 0, len = children.size(); i < len; i++)
		{
			Object obj = children.get(i);
			if (obj instanceof JetRptReportBody)
			{
				return (JetRptReportBody) obj;
			}
		}

		return null;
	}

	/**
	 * 取得回写参数名称
	 */
	public List getMappingFields(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody(report);
		if (reportBody == null) {
			return null;
		}
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(reportBody);
		// Returns the write-back mapping names from DataContainerInfo, or null when the report has
		// no body.
		return dataContainerInfo.getMappingNames(true);
	}
	
	/**
	 * 取得所有已配置的资源Name，包括参数以及回写参数属性名称
	 */
	public List getAllUsedResourceNames(JetRptReport report)
	{
		// Starts from the list returned by getMappingFields and appends each parameter key that is
		// not already in it. That same list, extended in place, is what gets returned.
		List mappingFields = getMappingFields(report);
		
		Hashtable params = getParameters(report, true);
		
		Enumeration keys = params.keys();
		while(keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			if(!mappingFields.contains(key))
			{
				mappingFields.add(key);
			}
		}
		return mappingFields;
	}
	
	/**
	 * 取JetReportField容器
	 * 
	 * @return Vector
	 */
	public List getAllRptDBFields(JetRptReport report)
	{
		Vector dbFields = new Vector();
		// The DB field Class object is resolved by name on first use and cached in the static
		// field. Every descendant of that class under the report is then added to the vector.
		basicComponentLogic.getAllPosterityComponentByClass(report, jetRptDBFieldClass==null?(jetRptDBFieldClass=classForName("jet.report.JetRptDBField")):jetRptDBFieldClass, dbFields);
		return dbFields;
	}

	/**
	 * 取JetRptForm容器
	 * 
	 * @return Vector
	 */
	public List getAllForms(JetRptReport report)
	{
		//取JetRptForm容器
		Vector forms = new Vector();
		// Uses the same cached-class lookup as getAllRptDBFields, here for forms.
		basicComponentLogic.getAllPosterityComponentByClass(report, jetRptFormClass==null?(jetRptFormClass=classForName("jet.report.JetRptForm")):jetRptFormClass, forms);
		return forms;
	}

	/**
	 * 取不属于从属在Form下的RptField
	 * 
	 * @return Vector
	 */
	public List getAllRptFieldsNotInForm(JetRptReport report)
	{
		//取JetRptForm容器
		Vector forms = (Vector)getAllForms(report);
		
		//取所有JetReportField容器
		Vector fields = collectFields(report);

		//所有属于JetRptForm下的所有RptField
		Vector fieldsInForm = new Vector();
		// Gathers the fields inside every form, then removes each of them from the full field
		// list. Vector.remove drops the first equal element, and the contains guard makes a
		// repeated match do nothing.
		for (int i = 0; i < forms.size(); i++)
		{
			fieldsInForm.addAll(collectFields((JetRptForm) forms.elementAt(i)));
		}
		for (int i = 0; i < fieldsInForm.size(); i++)
		{
			Object obj = fieldsInForm.elementAt(i);
			if (fields.contains(obj)) fields.remove(obj);
		}
		return fields;
	}
	
	/**
	 * Collects every report field that a tree walk from the given object yields, in walk order.
	 */
	private Vector collectFields(JetRptObject sectionObject)
	{
		Vector rptFields = new Vector();
		
		TreeIterater dataContainerIterator = new TreeIterater((JetObject)sectionObject, false);
		JetObject container;
		while ((container = (JetObject) dataContainerIterator.next()) != null) {
			if (container instanceof JetRptField) {
				rptFields.add((JetRptField) container);
			}
		}
		
		return rptFields;
	}
	
	public List getAllWebControlsInForm(JetRptForm form) {
	    return collectWebControls(form);
	}
	
	/**
	 * Unlike getAllWebControlsNotInForm, this returns only the controls collected from each form,
	 * appended form by form.
	 */
	public List getAllWebControlsInForm(JetRptReport report) {
	    Vector forms = (Vector)getAllForms(report);
	    Vector inForm = new Vector();
	    for (int i = 0; i < forms.size(); i++) {
	        inForm.addAll(collectWebControls((JetRptForm) forms.elementAt(i)));
	    }
	    return inForm;
	}
	
	public List getAllWebControlsNotInForm(JetRptReport report)
	{
	    Vector forms = (Vector)getAllForms(report);
	    Vector controls = collectWebControls(report);
	    Vector inForm = new Vector();
	    for (int i = 0; i < forms.size(); i++) {
	        inForm.addAll(collectWebControls((JetRptForm) forms.elementAt(i)));
	    }
	    // Removes every control found inside a form from the full control list, leaving only those
	    // outside any form.
	    for (int i = 0; i < inForm.size(); i++) {
	        Object obj = inForm.elementAt(i);
	        if (controls.contains(obj)) controls.remove(obj);
	    }
	    return controls;
	}
	
	private Vector collectWebControls(JetRptObject sectionObject)
	{
	    Vector controls = new Vector();
	    // Forms are handled differently: their candidates come from the form logic's
	    // getFromContainObjects instead of a tree walk. Any other object has each node of its tree
	    // walk tested with isRenderableControl.
	    if (sectionObject instanceof JetRptForm) {
	        Vector objs = ObjectLogicFactory.getFormLogic().getFromContainObjects((JetRptForm)sectionObject);
	        for (int i = 0; i < objs.size(); i++) {
	            JetObject obj = (JetObject)objs.elementAt(i);
	            if (isRenderableControl(obj)) {
                    controls.add(obj);
                }
	        }
	    } else {
    	    TreeIterater dataContainerIterator = new TreeIterater((JetObject)sectionObject, false);
    		JetObject container;
    		while ((container = (JetObject) dataContainerIterator.next()) != null) {
    			if (isRenderableControl(container)) {
                    controls.add(container);
                }
    		}
	    }
		return controls;
	}
	
	private boolean isRenderableControl(JetObject obj) {
	    // Because && binds tighter than ||, the test reads as "any multi-value container, or a
	    // report field whose parent is not a multi-value container." Fields inside a multi-value
	    // container are skipped, and the container itself stands for them.
	    if (obj instanceof JetRptMultiValueContainer || obj instanceof JetRptField
                && !(obj.getParent() instanceof JetRptMultiValueContainer)) {
            RptRenderer renderer = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(obj);
            if (renderer != null) {
                int type = renderer.getRenderType();
                //渲染类型为Web控件
                if ((type == 11) || (type == 12) 
                        || (type == 13) || (type == 10) 
                        || (type == 14) || (type == 6)
                        || (type == 7) || (type == 8) 
                        || (type == 9) || (type == 5) 
                        || (type == 4)) {
                    return true;
                }
            }
        } 
	    return false;
	}

	/*
	 * 得到子报表或链接所关联的报表
	 */
	public JetRptReport getReport(JetRptObject subOrLinkReport)
	{
		// Chooses by type: a sub-report is loaded from its reportset, report and view properties,
		// and a report field is loaded from its link or drill-through name. Any other object gives
		// null. getSubOrLinkReport below uses the same choice.
		if (subOrLinkReport instanceof JetRptSubReport)
		{
			return loadSubReport((JetRptSubReport)subOrLinkReport);
		}
		else if (subOrLinkReport instanceof JetRptField) 
		{
			return loadLinkedReport((JetRptField)subOrLinkReport);
		}
		return null;
	}
	
	/**
	 * 得到子报表或链接所关联的报表.
	 * 
	 * @param subOrLinkReport
	 *            子报表或JetReportField对象
	 */
	public JetRptReport getSubOrLinkReport(JetRptObject subOrLinkReport)
	{
		if (subOrLinkReport instanceof JetRptSubReport)
		{
			return loadSubReport((JetRptSubReport)subOrLinkReport);
		}
		else if (subOrLinkReport instanceof JetRptField) 
		{
			return loadLinkedReport((JetRptField)subOrLinkReport);
		}
		return null;
	}
	
	private JetRptReport loadSubReport(JetRptSubReport sub)
	{
		String rptSetName = sub.reportSet.get();
		String subReportName = sub.report.get();
		String viewName = sub.view.get();
		
		// The reportset directory comes from the tree root: either the root report's reportset or
		// a root reportset. With any other root, or a null path, nothing is loaded.
		JetRptObject root = (JetRptObject) JetObject.getRoot(sub);
		
		JetRptReportSet rptSet = null;
		String path = null;
		if(root instanceof JetRptReport)
		{
			rptSet = ((JetRptReport)root).getReportset();
			path = rptSet.getPath();
		}
		else if(root instanceof JetRptReportSet)
		{
			rptSet = (JetRptReportSet)root;
			path = rptSet.getPath();
		}
		
		if(path == null)
			return null;

		JetRptReportSet subRptSet = null;
		try {
			// The sub-report's reportset name is joined directly onto the path with no separator
			// added. The parent set's universe is passed along. A read failure is logged and
			// returns null; on success the loaded set gets the caller's path, and getReportView
			// picks the named report and view.
			subRptSet = ReportTools.loadReportSet(path + rptSetName, null, false, rptSet.getUniverse());
		} catch (ReadFailureException e) {
			JRLog.trace(6, 2210006, e);
			return null;
		}
		
		subRptSet.setPath(path);
		return subRptSet.getReportView(subReportName, viewName);
	}
	
	private JetRptReport loadLinkedReport(JetRptField linkedReport)
	{
		String rptSetName = "";
		String rptName = "";
		String viewName = "";
		String path = "";
		JetRptReport report;
		JetRptReportSet rptSet;
		JetRptObject root;
		
		root = (JetRptObject) JetObject.getRoot(linkedReport);
		
		path = null;
		if (root instanceof JetRptReport)
		{
			path = ((JetRptReport)root).getReportset().getPath();
		}
		else if(root instanceof JetRptReportSet)
		{
			path = ((JetRptReportSet)root).getPath();
		}
		
		if(path == null)
			return null;
	
		// The link name comes first. The drill-through name is used when the link name is null or
		// blank, and null is returned when both are.
		rptName = linkedReport.link.getLink().rptName;
		if (rptName == null || rptName.trim().length() == 0) 
		{
			rptName = linkedReport.detailRpt.get();
			if (rptName == null || rptName.trim().length() == 0)
			{
				return null;
			}
		}
		
		report = null;
		// parseRptName splits the chosen name into reportset, report and view at indexes 0, 1 and
		// 2.
		String[] parsedNames = JetRptField.parseRptName(rptName);
		rptSetName = parsedNames[0];
		rptName = parsedNames[1];
		viewName = parsedNames[2];
		
		//加载报表集
		ReportLoader rptLoader = new ReportLoader(path, rptSetName);
		// The set is loaded as editable through a ReportLoader. Unlike loadSubReport, no universe
		// is passed, and the path set afterwards is the loader's file path rather than the root's
		// path. A read failure is logged and returns null.
		rptLoader.setEditable(true);

		rptSet = null;
		try
		{
			rptSet = (JetRptReportSet) rptLoader.load();
		}
		catch (ReadFailureException rfe)
		{
			JRLog.error(2, 2210007);
			return null;
		}
		rptSet.setPath(rptLoader.getFilePath());
		
		//加载报表
		report = rptSet.getReportView(rptName, viewName);
		
		return report;
	}
	

	/**
	 * 查看是否有行级安全字段在子报表容器之中
	 */
	public boolean hasRecSecInSubReport(JetRptReport r)
	{
		// Returns true at the first sub-link container, among the direct children of any
		// sub-report, that has a non-blank security rule. Deeper descendants are not examined, and
		// a rule made only of whitespace counts as none.
		Vector subRpts = (Vector) getAllSubReport(r);
		for (int i = 0; i < subRpts.size(); i++)
		{
			JetRptSubReport subRpt = (JetRptSubReport) subRpts.elementAt(i);

			Vector rptFldLinks = subRpt.getChildren();
			if (rptFldLinks == null)
				continue;
			for (int k = 0; rptFldLinks != null && k < rptFldLinks.size(); k++)
			{
				Object o = rptFldLinks.elementAt(k);
				if (o instanceof JetRptSubLinkContainer)
				{
					String secRule = ((JetRptSubLinkContainer) o).security.get();
					if (secRule != null && secRule.trim().length() != 0)
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * 报表中可用的Group字段
	 */
	public Hashtable getDividedAvailableGroupFields(JetRptReport report)
	{
		// Each used dataset adds one entry: the key is the dataset logic's parameter-name value
		// for that dataset, and the value is the dataset's field names. If two datasets produce
		// equal keys, only the later dataset's names remain.
		Hashtable ht = new Hashtable();

		List dsList = getUsedDataSet(report);
		for (int i = 0; i < dsList.size(); i++)
		{
			DataSet ds = (DataSet) dsList.get(i);
			Vector resourceNames = getDataSetResourceNames(ds);
			ht.put(ObjectLogicFactory.getDataSetLogic().getParameterNames((JetRptDataSet)ds), resourceNames);
		}

		return ht;
	}

	/**
	 * 取拖放RptField的字段列表
	 */
	public Vector getAvailableFieldsForGroupParameter(JetRptReport report)
	{
		Vector fieldsAll = new Vector(); //所有可用的字段

		//取所有参数,来过滤字段
		Hashtable ht = getParameters(report);

		Vector resourceNames = new Vector(); //所有已找到的Dataset

		//得到所有的可组合对象
		Vector groupPanelList = new Vector();
		// Group panels are gathered by class, and report panels found among them are skipped.
		basicComponentLogic.getAllPosterityComponentByClass(report, jetRptGroupPanelClass==null?(jetRptGroupPanelClass=classForName("jet.report.JetRptGroupPanel")):jetRptGroupPanelClass, groupPanelList);

		JetObject obj;
		for (int i = 0; i < groupPanelList.size(); i++)
		{
			obj = (JetObject) groupPanelList.elementAt(i);
			if (obj instanceof JetRptReportPanel)
				continue;

			JetRptGroupPanel groupPanel = (JetRptGroupPanel) obj;
			// The groupBy value is upper-cased before the lookup. For example, groupBy "region"
			// matches the key "REGION" but not the key "region". Panels with no matching parameter
			// are skipped.
			String paraName = groupPanel.groupBy.get().toUpperCase(); //得到拖放字段的参数名
			if (!ht.containsKey(paraName))
				continue;

			DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
			JetRptDataContainer jc = dataContainerLogic.getDataContainer(groupPanel, true);
			DataSet ds = dataContainerLogic.getUsedDataSet(jc);
			// Each distinct dataset behind a matching panel's data container is recorded once. The
			// field names of these datasets are then merged without duplicates.
			if (ds != null && !resourceNames.contains(ds))
			{
				resourceNames.add(ds);
			}
		}

		//取该报表所连的数据集
		fieldsAll = collectResourceNames(resourceNames);

		return fieldsAll;
	}
	
	/**
	 * 报表中可用的Group字段
	 */
	public Vector getAvailableGroupFields(JetRptReport report)
	{
		List ds = getUsedDataSet(report);
		return collectResourceNames(ds);
	}
	
	/**
	 * Merges the field names of the given datasets in order and keeps the first occurrence of
	 * each. For example, datasets with [A, B] and [B, C] give [A, B, C].
	 */
	private Vector collectResourceNames(List ds)
	{
		//取所有可用的字段
		Vector fieldsAll = new Vector();
		//取所有过滤后的可用的字段
		for (int i = 0; i < ds.size(); i++)
		{
			Vector resourceNames = getDataSetResourceNames((DataSet) ds.get(i));
			for (int k = 0; k < resourceNames.size(); k++)
			{
				if (!fieldsAll.contains(resourceNames.elementAt(k)))
				{
					fieldsAll.add(resourceNames.elementAt(k));
				}
			}
		}
		return fieldsAll;
	}
	
	private Vector getDataSetResourceNames(DataSet ds)
	{
		Vector resourceNames = new Vector();
		// A null dataset gives an empty vector instead of failing.
		if(ds == null)
			return resourceNames;
		
		String dataSourceName = ds.getDataSourceName();
		String queryName = ds.getQueryName();

		// Looks up the resource entities available for the dataset's data source and query in the
		// dataset's current universe.
		Vector v = ds.getCurrentUniverse().getAvailableResourceEntitys(dataSourceName, queryName);
		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			JetUResourceEntity entity = (JetUResourceEntity) v.elementAt(i);

			// DB fields and formula query fields are always kept. Plain formulas are kept only
			// when canSummary is true, and other entity kinds are dropped.
			if(entity instanceof JetUDBField)
			{
				resourceNames.addElement(entity.getResourceName());
			}
			else if(entity instanceof JetUFmlQueryField)
			{
				resourceNames.addElement(entity.getResourceName());
			}
			else if(entity instanceof JetUFormula)
			{
				JetUFormula lu = (JetUFormula) entity;
				if (lu.canSummary())
				{
					resourceNames.addElement(entity.getResourceName());
				}
			}
		}
		
		return resourceNames;
	}
	
	/**
	 * 报表中是否有容器设置了安全过滤
	 */
	public boolean isSecurity(JetRptReport report)
	{
		TreeIterater itr = new TreeIterater(report, false);
		JetObject thisObject = null;
		while ((thisObject = (JetObject) itr.next()) != null)
		{
			// Returns true at the first section object or new table in the tree whose own security
			// flag is set.
			if (thisObject instanceof JetRptSectionObject) {
				boolean security = ((JetRptSectionObject)thisObject).isSecurity();
				if(security)
					return true;
			}
			if(thisObject instanceof JetRptNewTable) {
			    if (((JetRptNewTable)thisObject).isSecurity()) {
	                return true;
			    }
			}
		}
		return false;
	}
	
	public JetRptReport getRootReport(JetRptObject obj)
	{
		// Climbs parent links from obj, itself included, to the nearest report. The result is null
		// when obj is null or when no ancestor is a report.
		JetRptObject cursor = obj;
		while (cursor != null)
		{
			if (cursor instanceof JetRptReport) break;
			cursor = (JetRptObject)cursor.getParent();
		}
		return (JetRptReport)cursor;
	}
	
	public JetRptReport deepDupReportWithName(JetRptReport report)
	{
		// The copy gets its own naming system before boundDataContainer runs over it.
		JetRptReport retR = (JetRptReport)report.deepDupWithName();
		retR.createNamingSystem();
		boundDataContainer(retR);
		
		return retR;
	}
	
	/**
	 * Works through the tree depth-first. A template with a referenced mode and a current renderer
	 * gets each render property added to it. An OLE object gets each parameter property returned
	 * by the OLE logic. Hashtable enumeration has no fixed order, so properties are added in no
	 * fixed order.
	 */
	private void boundDataContainer(JetObject report)
	{
		if(report instanceof JRObjectTemplate)
		{
			RptMode mode = (RptMode)((JRObjectTemplate)report).refMode.getObject();
			if(mode != null)
			{
				RptRenderer render = mode.getCurrentRender();
				
				if(render != null)
				{
					Hashtable ht = render.getRenderProperties();
					Enumeration enume = ht.keys();
					while(enume.hasMoreElements())
					{
						Object obj = enume.nextElement();
						report.addProperty((JetProperty)ht.get(obj));
					}
				}
			}			
		}
		if (report instanceof JetRptOLEObject)
        {
            Hashtable ht = ObjectLogicFactory.getOleObjectLogic().getOLEObjectParameters((JetRptOLEObject) report);
            Enumeration enume = ht.keys();
            while (enume.hasMoreElements())
            {
                Object obj = enume.nextElement();
                report.addProperty((JetProperty) ht.get(obj));
            }
        }
		Vector children = report.getChildren();
		if(children == null) return;
		for (int i = 0; i < children.size(); i++)
		{
			boundDataContainer((JetObject)children.elementAt(i));
		}
	}
	
	public Stack getFontNames(JetRptReport report) throws ReadFailureException
	{
		Stack fnames = report.getFontNames();

		//过滤新字体
		String[] allFonts = FontSets.getAllFonts();
		for (int i=0;i<allFonts.length;i++)
		{
			String font = allFonts[i];
			// Adds to the stack each font from FontSets whose name starts with an asterisk and is
			// not already on it. The size check only avoids calling search on an empty stack.
			if (font.startsWith("*"))
			{
				if (fnames.size() == 0 || fnames.search(font) == -1)
				{
					fnames.push(font);
				}
			}
		}
		
		return fnames;
	}
	
	/**
	 * 根据名称得到BurstingSchema
	 */
	public BurstingSchema getBurstingSchema(JetRptReport report,String name)
	{
	    // Finds, among the report's direct children, the first bursting schema whose name equals
	    // the given name; returns null when none matches.
	    return burstingDataSets(report,name);
	}
	
	private JetRptBurstingSchema burstingDataSets(JetRptReport report,String name)
	{
		List burstingDataSets = burstingKeyColumns(report);

		Iterator it = burstingDataSets.iterator();
		while (it.hasNext())
		{
			JetRptBurstingSchema SchemaTmp = (JetRptBurstingSchema) it.next();
			if(SchemaTmp.getName().equals(name)) return SchemaTmp;
		}
		
		return null;
	}
	
	/**
	 * 添加一个BurstingSchema
	 */
	public BurstingSchema addBurstingSchema(JetRptReport report, BurstingSchema BurstingSchemaTobeBind)
	{
	    if(report == null || BurstingSchemaTobeBind == null) return null;
	    
	    // Looks up by name. An existing child schema with the same name is reused; otherwise a new
	    // one is named and added to the report. In both cases the fields are copied from the
	    // argument, and the stored schema, not the argument, is returned.
	    JetRptBurstingSchema saved = burstingDataSets(report, BurstingSchemaTobeBind.getName());
        if (saved == null)
        {
            saved = new JetRptBurstingSchema();
            saved.setName(BurstingSchemaTobeBind.getName());
            ObjectLogicFactory.getBasicComponentLogic().add(report, saved);
        }

        copyBurstingSchemaFields(saved, BurstingSchemaTobeBind);
        return saved;
	}
	
	/**
	 * 删除一个BurstingSchema
	 */
	public BurstingSchema removeBurstingSchema(JetRptReport report, BurstingSchema SchemaTobeUnBind)
	{
	    if(report == null || SchemaTobeUnBind == null) return null;
	    
	    // Looks up by name as well, so any schema object with the same name removes the stored
	    // one; returns null when none exists.
	    JetRptBurstingSchema saved = burstingDataSets(report, SchemaTobeUnBind.getName());
	    
	    if (saved == null) return null;

	    return (JetRptBurstingSchema)ObjectLogicFactory.getBasicComponentLogic().remove(saved);
	}
	
	private List burstingKeyColumns(JetRptReport report)
	{
		// Holds every bursting schema that is a direct child of the report, in child order. The
		// name lookup, getBurstingSchemas and isBurstingReport all build on this list.
		List columns = new ArrayList();
		List children = report.getChildren();
		for(Object obj : children)
		{
			if(obj instanceof JetRptBurstingSchema) columns.add(obj);
		}
		return columns;
	}
	
	public BurstingSchema[] getBurstingSchemas(JetRptReport report)
	{
        // Returns the list as a typed array; it has zero length when the report has no bursting
        // schema.
        return (JetRptBurstingSchema[]) burstingKeyColumns(report).toArray(new JetRptBurstingSchema[0]);
	}
	
	public boolean isBurstingReport(JetRptReport report)
	{
		if (burstingKeyColumns(report).size() > 0) return true;
		else return false;
	}
	
	private void copyBurstingSchemaFields(JetRptBurstingSchema Schemas, BurstingSchema BurstingSchemas)
    {
        // Checks run before any copying. A null schema on either side, or a source with null or
        // empty dataset names, leaves the target unchanged.
        if (Schemas == null || BurstingSchemas == null)
        {
            return;
        }
        
        String[] burstingDataSetNames = BurstingSchemas.getBurstingDataSetNames();
        if (burstingDataSetNames == null)
        {
            return;
        }
        int burstingDataSetNamesCount = burstingDataSetNames.length;
        if (burstingDataSetNamesCount == 0)
        {
            return;
        }
        // The default-selection flag is written before the recipient identifier check. A source
        // that has datasets but no identifiers therefore updates this flag and nothing else.
        Schemas.setSelectedDefaultly(BurstingSchemas.isSelectedDefaultly());
        
        BurstingRecipientSchema burstingRecipientSchema = BurstingSchemas.getBurstingRecipientSchema();
        RecipientMappingIdentifier[] recipientMappingIdentifiers = burstingRecipientSchema.getRecipientMappingIdentifiers();
        if (recipientMappingIdentifiers == null)
        {
            return;
        }
        int recipientMappingIdentifiersCount = recipientMappingIdentifiers.length;
        if (recipientMappingIdentifiersCount == 0)
        {
            return;
        }
        
        Vector vBurstingDataSet = new Vector();
        for (int i = 0; i < burstingDataSetNamesCount; i++)
        {
            vBurstingDataSet.add(burstingDataSetNames[i]);
        }
        Schemas.burstingDataSets.set(vBurstingDataSet);
        
        // Key columns and recipient columns are stored as two parallel vectors of equal length,
        // with index i of both taken from identifier i. For example, identifiers (DEPT→EMAIL,
        // REGION→PHONE) give [DEPT, REGION] and [EMAIL, PHONE].
        Vector vBurstingKeyColumns = new Vector(recipientMappingIdentifiersCount);
        Vector vRecipientColumns = new Vector(recipientMappingIdentifiersCount);
        for (int i = 0; i < recipientMappingIdentifiersCount; i++)
        {
            vBurstingKeyColumns.add(recipientMappingIdentifiers[i].getBurstingKeyColumn());
            vRecipientColumns.add(recipientMappingIdentifiers[i].getRecipientColumn());
        }
        Schemas.burstingKeyColumns.set(vBurstingKeyColumns);
        Schemas.recipientColumns.set(vRecipientColumns);
        
        // The recipient source, query and four mapping values are copied as single values.
        Schemas.recipientDatasourceName.setUnitValue(burstingRecipientSchema.getDatasourceName());
        
        Schemas.recipientQueryName.setUnitValue(burstingRecipientSchema.getQueryName());
        
        Schemas.recipientMappingDisk.setUnitValue(burstingRecipientSchema.getRecipientMappingDisk());
        
        Schemas.recipientMappingFTP.setUnitValue(burstingRecipientSchema.getRecipientMappingFTP());
        
        Schemas.recipientMappingMail.setUnitValue(burstingRecipientSchema.getRecipientMappingMail());
        
        Schemas.recipientMappingServerVersionSystem.setUnitValue(burstingRecipientSchema.getRecipientMappingServerVersionSystem());
        
        BurstingRecipientServerInformation recipientServerInformationGroup = burstingRecipientSchema.getRecipientServerInformationGroup();
        // For each of the group, role and user server-information blocks, a missing block resets
        // the mapping and folder to empty strings and both flags to false. Values left on a reused
        // schema therefore do not carry over.
        if (recipientServerInformationGroup != null)
        {
            Schemas.recipientMappingGroup.setUnitValue(recipientServerInformationGroup.getRecipientMapping());
            Schemas.userMailGroup.set(recipientServerInformationGroup.isUserMail());
            Schemas.usePrivateFolderGroup.set(recipientServerInformationGroup.isUsePrivateFolder());
            Schemas.privateFolderGroup.setUnitValue(recipientServerInformationGroup.getPrivateFolder());
        }
        else
        {
            Schemas.recipientMappingGroup.setUnitValue("");
            Schemas.userMailGroup.set(false);
            Schemas.usePrivateFolderGroup.set(false);
            Schemas.privateFolderGroup.setUnitValue("");
        }
        
        BurstingRecipientServerInformation recipientServerInformationRole = burstingRecipientSchema.getRecipientServerInformationRole();
        if (recipientServerInformationRole != null)
        {
            Schemas.recipientMappingRole.setUnitValue(recipientServerInformationRole.getRecipientMapping());
            Schemas.userMailRole.set(recipientServerInformationRole.isUserMail());
            Schemas.usePrivateFolderRole.set(recipientServerInformationRole.isUsePrivateFolder());
            Schemas.privateFolderRole.setUnitValue(recipientServerInformationRole.getPrivateFolder());
        }
        else
        {
            Schemas.recipientMappingRole.setUnitValue("");
            Schemas.userMailRole.set(false);
            Schemas.usePrivateFolderRole.set(false);
            Schemas.privateFolderRole.setUnitValue("");
        }
        
        BurstingRecipientServerInformation recipientServerInformationUser = burstingRecipientSchema.getRecipientServerInformationUser();
        if (recipientServerInformationUser != null)
        {
            Schemas.recipientMappingUser.setUnitValue(recipientServerInformationUser.getRecipientMapping());
            Schemas.userMailUser.set(recipientServerInformationUser.isUserMail());
            Schemas.usePrivateFolderUser.set(recipientServerInformationUser.isUsePrivateFolder());
            Schemas.privateFolderUser.setUnitValue(recipientServerInformationUser.getPrivateFolder());
        }
        else
        {
            Schemas.recipientMappingUser.setUnitValue("");
            Schemas.userMailUser.set(false);
            Schemas.usePrivateFolderUser.set(false);
            Schemas.privateFolderUser.setUnitValue("");
        }
    }
	
	public Vector getBindChartDataContainerList(JetRptReport report,JetRptChartPlatform chartPlatform)
	{
		Vector canBindDatacontainers = new Vector();
		JetObject ancestorComponentByClass;
		// The nearest enclosing section object or new table decides the candidates.
		ancestorComponentByClass = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chartPlatform, new Class[]{jetRptSectionObjectClass==null?(jetRptSectionObjectClass=classForName("jet.report.JetRptSectionObject")):jetRptSectionObjectClass, jetRptNewTableClass==null?(jetRptNewTableClass=classForName("jet.report.table.JetRptNewTable")):jetRptNewTableClass});
		boolean inheritDataSet = ObjectLogicFactory.getDataContainerLogic().isInheritDataSet(chartPlatform);
		// Inside such an ancestor, only that ancestor is offered, and only if the chart logic
		// reports it boundable with the last argument true. The two inherit branches run the same
		// test.
		if (ancestorComponentByClass != null)//chart is inside a cell
		{ 
			if (inheritDataSet)//从属于父数据集
			{
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(chartPlatform, (JetRptDataContainer) ancestorComponentByClass, true))
					canBindDatacontainers.add(ancestorComponentByClass);
			}
			else
			{ //parent(Cell)'s DataSet has the priority .
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(chartPlatform, (JetRptDataContainer) ancestorComponentByClass, true))
					canBindDatacontainers.add(ancestorComponentByClass);
			}
		}
		else //chart is outside any cell. 
		{//From Header,Exterior,Framework,Footer
			// Outside any such ancestor, an inheriting chart gets an empty list.
			if (inheritDataSet) //从属于父数据集,但父数据集在单元格外部
			{
			}
			else
			{ //由于单元格外没有父数据集，所以可以绑定到任何容器.
				// A chart that does not inherit may use any outermost data container of the report
				// body that passes the boundable test with the last argument false.
				List outermostDataContainers = getOutermostDataContainers(report);
				for (Iterator i = outermostDataContainers.iterator(); i.hasNext();)
				{
					Object dc = i.next();
					if (dc instanceof JetRptDataContainer && ObjectLogicFactory.getChartComponentLogic().isBoundable(chartPlatform, (JetRptDataContainer) dc, false))
						canBindDatacontainers.add((JetRptDataContainer) dc);
				}
			}
		}
		return canBindDatacontainers;
	}
	
	/**
	 * Follows the same selection rules as the two-argument version. The inherit flag comes from
	 * the caller, and boundability is checked against the supplied definition, groups, dataset,
	 * expression, column names, measures and current values instead of the chart's own state.
	 */
	public Vector getBindChartDataContainerList(JetRptReport report, JetObject container, ChartDefinition definition, GroupInfo columnGroup, GroupInfo rowGroup, boolean inheriting, JetRptDataSet dataSetObj, IExpression customExpression, Vector columnNames, Vector measures, Vector current)
	{

		Vector canBindDatacontainers = new Vector();
		JetObject ancestorComponentByClass;
		ancestorComponentByClass = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(container, new Class[]
			{ jetRptSectionObjectClass==null?(jetRptSectionObjectClass=classForName("jet.report.JetRptSectionObject")):jetRptSectionObjectClass, jetRptNewTableClass==null?(jetRptNewTableClass=classForName("jet.report.table.JetRptNewTable")):jetRptNewTableClass });
		boolean inheritDataSet = inheriting;
		if (ancestorComponentByClass != null)//chart is inside a cell
		{ 
			if (inheritDataSet)//从属于父数据集
			{
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(container, definition, columnGroup, rowGroup, inheriting, dataSetObj, customExpression, columnNames, measures, current, (JetRptDataContainer) ancestorComponentByClass, true))
				{
					canBindDatacontainers.add(ancestorComponentByClass);
				}
			}
			else
			{ //parent(Cell)'s DataSet has the priority .
				if (ObjectLogicFactory.getChartComponentLogic().isBoundable(container, definition, columnGroup, rowGroup, inheriting, dataSetObj, customExpression, columnNames, measures, current, (JetRptDataContainer) ancestorComponentByClass, true))
				{
					canBindDatacontainers.add(ancestorComponentByClass);
				}
			}
		}
		else //chart is outside any cell. 
		{//From Header,Exterior,Framework,Footer
			if (inheritDataSet) //从属于父数据集,但父数据集在单元格外部
			{
			}
			else
			{ //由于单元格外没有父数据集，所以可以绑定到任何容器.
				List outermostDataContainers = getOutermostDataContainers(report);
				for (Iterator i = outermostDataContainers.iterator(); i.hasNext();)
				{
					Object dc = i.next();
					if (dc instanceof JetRptDataContainer && ObjectLogicFactory.getChartComponentLogic().isBoundable(container, definition, columnGroup, rowGroup, inheriting, dataSetObj, customExpression, columnNames, measures, current, (JetRptDataContainer) dc, false))
						canBindDatacontainers.add((JetRptDataContainer) dc);
				}
			}
		}
		return canBindDatacontainers;
	}
	
	/**
	 * 得到报表模板引用但数据容器不存在或不可绑定的Chart
	 * @return 返回一个Hashtable,其key为JetRptChartPlatform,
	 * 其Value为不存在的数据容器的名字(String)或不可绑定的数据容器.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(JetRptReport report)
	{
		List chartBindDatacontainers = new ArrayList();
		JetRptDataContainer dataContainer;
		
		JetObject reportTree = JetRptReport.getRoot(report);
		Hashtable map = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, jetRptChartPlatformClass==null?(jetRptChartPlatformClass=classForName("jet.report.chart.JetRptChartPlatform")):jetRptChartPlatformClass, chartBindDatacontainers);
		for (Iterator i = chartBindDatacontainers.iterator(); i.hasNext();)
		{
			JetRptChartPlatform chart = (JetRptChartPlatform) i.next();
			String containerName = chart.boundDataContainer.get();
			// Charts with a null or empty bound container name are skipped.
			if(containerName == null || containerName.equals("")) continue;//not bound
				// The name is resolved through the root's naming lookup. An unresolved name maps
				// the chart to that name as a String; a resolved container that fails the
				// boundable test maps the chart to the container object. The type of the value
				// tells the two cases apart.
				dataContainer = (JetRptDataContainer)reportTree.nameToObject(containerName);
				if(dataContainer == null) map.put(chart,containerName);//unmatched
				else //container exist
					{
						// The inside-cell flag passed to isBoundable is whether the chart has a
						// section object or new table ancestor, as in
						// getBindChartDataContainerList.
						if (!ObjectLogicFactory.getChartComponentLogic().isBoundable(chart, dataContainer, ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(chart, new Class[]
                         { jetRptSectionObjectClass==null?(jetRptSectionObjectClass=classForName("jet.report.JetRptSectionObject")):jetRptSectionObjectClass, jetRptNewTableClass==null?(jetRptNewTableClass=classForName("jet.report.table.JetRptNewTable")):jetRptNewTableClass })!= null))
							map.put(chart, dataContainer);//unmatched because property changed such as "dataset".
					}
			}
		return map;
	}
	
	/**
	 * 取所有最外围的容器
	 * <code>report</code> JetRPT
	 * @return List
	 */
	/**
	 * Collects the data containers below container that no other data container holds: panels
	 * (sections) are looked through, a component bound to data is taken and not looked into.
	 */
	private void getOutestDataContainerComponents(JetRptObject container, List result)
	{
		// A null body, which getOutermostDataContainers passes when the report has none, yields an
		// empty result.
		if (container == null || container.getChildren() == null)
			return;
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object child = children.elementAt(i);
			// Sections are data containers but are excluded so that the walk passes through them.
			// Once a non-section data container is taken, nothing nested inside it is visited.
			if (child instanceof JetRptDataContainer && !(child instanceof JetRptSection))
				result.add(child);
			else if (child instanceof JetRptObject)
				getOutestDataContainerComponents((JetRptObject) child, result);
		}
	}

	private List getOutermostDataContainers(JetRptReport report)
	{
		JetRptReportBody reportBody = getReportBody(report);
		List outermostDataContainers = new ArrayList();
		getOutestDataContainerComponents(reportBody, outermostDataContainers);
		return outermostDataContainers;
	}
	
	public boolean isPortletReport(JetRptReport report)
    {
        JetBoolean portletReport = (JetBoolean)report.nameToProperty("PortletReport");
        // Returns true only when the PortletReport property is set and the report uses at most one
        // dataset; a report with zero datasets also qualifies.
        if(!portletReport.booleanValue())
        {
            return false;
        }
        
        List dataSets = getUsedDataSet(report);
        if (dataSets.size() > 1)
        {
            return false;
        }

        return true;
    }
	
	/**
     * 返回报表上使用了特殊数据集的数据容器
     */
    public List getDatacontainerUsedSpecialDateSet(JetRptReport reportObj)
    {
        // This walk passes true to the iterator, unlike the other walks in this class. It lists
        // data containers that do not inherit a dataset and whose own dataset reports isExtends.
        TreeIterater itr = new TreeIterater( reportObj, true );
        List specialDCs = new Vector();
        for ( JetObject jobj = (JetObject) itr.next(); jobj != null; jobj = (JetObject) itr.next() )
        {
            if ( !(jobj instanceof JetRptDataContainer) )
            {
                continue;
            }
            JetRptDataContainer dC = (JetRptDataContainer) jobj;
            if ( dC.dataInherit.get() )
            {
                //只检查没有继承父数据集的数据容器
                continue;
            }
            DataSet rptDataSet = (DataSet) dC.dataSet.getObject();
            if ( rptDataSet != null && rptDataSet.isExtends() )
            {
                specialDCs.add( dC );
            }
        }
        return specialDCs;
    }
    
	public boolean hasPageLevelSecurity(JetRptReport report)
	{
		final DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
		// Passes the body from getRptBody to the data container logic's page-level security check.
		return dcLogic.hasPageLevelSecurity(report.getRptBody());
	}
	
	/**
	 * Resolves a class by name for the cached Class fields below. A missing class is rethrown as
	 * NoClassDefFoundError with the original message, so callers get an Error rather than a
	 * checked exception.
	 */
	static Class classForName( String className )
    {
        try
        {
            return Class.forName( className );
        }
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
    
    /**
     * Cached Class objects, each null until classForName fills it on first use. They are static,
     * so every instance shares them.
     */
    static Class jetRptDBFieldClass;
    static Class jetRptFormClass;
    static Class jetRptGroupPanelClass;
    static Class jetRptSectionObjectClass;
    static Class jetRptNewTableClass;
    static Class jetRptChartPlatformClass;
}
