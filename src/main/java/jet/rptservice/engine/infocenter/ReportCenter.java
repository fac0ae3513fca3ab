/*
 * Keeps one ReportViewCenter per view name for a single report and answers report-wide questions
 * by asking each selected view center and combining the answers. Views are selected in one of
 * three ways: by the registered keys, by the report's current, opened or all view names, or by an
 * explicit name list. The constructor takes the report and the report set center from the engine
 * and registers itself back with that engine. The class also records the exceptions raised for
 * missed shared and non-shared subreports. clearMem releases the view centers, sets the table to
 * null, and drops the report and those records.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.util.Tools;

public class ReportCenter {
	/**
	 * OPEN and ALL choose opened or all views in getMappingFields and getUseRptView. The int-coded
	 * getUsedDataSet and getParameters use 0, 1 and 2 instead, where 1 and 2 match these values.
	 */
	public static final int OPEN = 1, ALL = 2;
	
	private ReportSetCenter reportSetCenter;
	
	/**
	 * View name to ReportViewCenter. As a Hashtable, it rejects null keys and values on put and a
	 * null key on get.
	 */
	private Hashtable viewCenters;

	private JetRptReport report;

	private String rptName;	
	
	
	//the exceptions of missed subreports, keyed by subreport name
	private Map missedNoSharedSubReports;
	private Map missedSharedSubReports;
	
	
	public ReportCenter(JRSReportEngine rptEngine, String rptName) {
		viewCenters = new Hashtable();
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ReportCenter()..., rptEngine: " + rptEngine + 
					" rptName: " + rptName);
		}
		report = rptEngine.getReport();
		this.rptName = rptName;
		reportSetCenter = rptEngine.getRptSetEngine().getReportSetCenter();
		// Registers this center with the engine before the constructor returns, so the engine can
		// reach it from then on.
		rptEngine.setReportCenter(this);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ReportCenter()..., htViewCenter=" 
					+ viewCenters);
		}
	}
	
	public void setRptName(String rptName) {
		this.rptName = rptName;
	}
	
	public String getRptName() {
		return rptName;
	}
	
	/**
	 * Key order follows the Hashtable and is unspecified. The result is null once clearMem has
	 * run.
	 */
	public String[] getViewNames() {
		return viewCenters == null ? 
				null : (String[])viewCenters.keySet().toArray(new String[viewCenters.size()]); 
	}
	
	/**
	 * The parameter values the view (every view with null) took are dropped, so the next run
	 * asks for them again.
	 */
	public void clearParamBuffer(String viewName) {
		// A null viewName expands to every registered view. A name with no registered center is
		// skipped.
		String[] names = viewName == null ? getViewNames() : new String[] { viewName };
		for (int i = 0; i < names.length; i++) {
			ReportViewCenter vc = (ReportViewCenter) viewCenters.get(names[i]);
			if (vc != null)
				vc.clearParamBuffs();
		}
	}

	public ReportViewCenter getReportViewCenter(String viewName) {
		return (ReportViewCenter)viewCenters.get(viewName);
	}
	
	public ReportViewCenter[] getReportViewCenters() {
		return (ReportViewCenter[])viewCenters.values().toArray(new ReportViewCenter[0]);
		
	}
	
	public void setReportViewCenter(String viewName, ReportViewCenter viewCenter) {
		viewCenters.put(viewName, viewCenter);
	}
	
	public JetRptReport getReport() {
		return report;
	}
	
	public ReportSetCenter getRptSetCenter() {
		return reportSetCenter;
	}
	
	private void mergeViewMappingFields(Vector v, int mappingType, String viewName) {
		ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(viewName);
		if(viewCenter == null)
			return;
		// An unregistered view contributes nothing; otherwise its fields for this mapping type are
		// merged into v through Tools.merge.
		Tools.merge(v, viewCenter.getMappingFields(mappingType));
	}
	
	private void mergeDataSetMappingFields(Vector v, int mappingType, 
			String[] viewNames , String dataSetName) { 
		// Like mergeViewMappingFields, an unknown view name here is skipped; a null viewNames
		// array throws.
		for(int i = 0 ; i < viewNames.length ; i++) {
			ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(viewNames[i]);
			if(viewCenter != null)
				Tools.merge(v, viewCenter.getDataSetMappingFields(mappingType, dataSetName));
		}
	}
	
	public Vector getUsedDataSet() {
		if(viewCenters == null || viewCenters.isEmpty())
			return new Vector();
		// Copies the registered keys into an array and delegates; the names are distinct because
		// they are Hashtable keys.
		String[] viewNames = new String[viewCenters.size()];
		int i = 0;
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements())
			viewNames[i++] = (String)e.nextElement();
		return getUsedDataSet(viewNames);
	}
	
	public Vector getBindedDataSet() {
		if(viewCenters == null || viewCenters.isEmpty())
			return new Vector();
		String[] viewNames = new String[viewCenters.size()];
		int i = 0;
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements())
			viewNames[i++] = (String)e.nextElement();
		return getBindedDataSet(viewNames);
	}
	
	// rptStatus: 0 current view, 1 opened views, 2 all views
	public Vector getUsedDataSet(int rptStatus) {
		String[] viewNames = null ;
		
		// Chooses the view names by status: 0 is the current view only, 1 is the opened views, 2
		// is all views.
		switch(rptStatus) {
			case 0: 
				String currentViewName = report.getCurViewName();
				viewNames = new String[1];
				viewNames[0] = currentViewName;
				break;
			
			case 1:
				viewNames = report.getOpenedViewNames();
				break;
			
			case 2:
				viewNames = report.getAllViewName();
				break;
				
			default:	
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 
						"ReportSetCentner.getUsedDataSet()...,invalid rpt status: " 
						+ rptStatus);
				}
				// An unknown status gives an empty Vector here, whereas getParameters(int) returns
				// null for the same case.
				return new Vector();
		}
				
		if( viewNames == null || viewNames.length == 0)
			return new Vector();
		return getUsedDataSet(viewNames);		
	}

	public Vector getUsedDataSet(String[] viewNames) {
		if(viewNames == null || viewNames.length == 0) {
			Tools.logTrace(6, 
					"viewNames is null or length is zero.");
			return new Vector();
		}
		Vector usedDataSet = new Vector();
		// Keeps the first-seen order and drops repeats. If view A uses [d1, d2] and view B uses
		// [d2, d3], the result is [d1, d2, d3]. Unregistered views and null answers are skipped.
		for(int i = 0 ; i < viewNames.length ; i++) {
			ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(viewNames[i]);
			if(viewCenter == null)
				continue;
			Vector temp = viewCenter.getUsedDataSet();
			if(temp == null)
				continue;
			for(int j = 0 ; j < temp.size() ; j++) {
				String currentDataSetName = (String)temp.elementAt(j);
				if(!usedDataSet.contains(currentDataSetName))
					usedDataSet.addElement(currentDataSetName);			
			}
		}
		return usedDataSet;
	}
	
	public Vector getBindedDataSet(String[] viewNames) {
		if(viewNames == null || viewNames.length == 0) {
			Tools.logTrace(6, "viewNames is null or length is zero.");
			return new Vector();
		}
		
		Vector bindDataSets = new Vector();
		// Same merge as getUsedDataSet(String[]), but over each view's bound data sets instead of
		// the data sets it uses.
		for(int i = 0 ; i < viewNames.length ; i++) {
			ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(viewNames[i]);
			if(viewCenter == null) 
				continue;
			
			Vector temp = viewCenter.getBindedDataSet();
			if(temp == null)
				continue;
			
			for(int j = 0 ; j < temp.size() ; j++) {
				String currentDataSetName = (String)temp.elementAt(j);
				if(!bindDataSets.contains(currentDataSetName))
					bindDataSets.addElement(currentDataSetName);			
			}
		}
		return bindDataSets;
	}
	
	public Vector getMappingFields(int mappingType) {		
		Vector v = new Vector();
		// Walks the report's own view list rather than the registered keys, so listed views
		// without a center add nothing.
		String[] viewNames = report.getAllViewName();
		if(viewNames == null) 
			return v;
		for(int i = 0 ; i < viewNames.length ; i++) {
			mergeViewMappingFields(v, mappingType, viewNames[i]);
		}
		return v;
	}
	
	public Vector getMappingFields(int mappingType, Vector viewNames) {
		Vector v = new Vector();
		// Names in the Vector that are not registered are skipped.
		for(int i = 0 ; i < viewNames.size() ; i++)
			mergeViewMappingFields(v, mappingType, (String)viewNames.elementAt(i));
		return v;
	}
	
	public Vector getOpenedMappingFields(int mappingType) {
		Vector v = new Vector();
		// Only views the report reports as opened are merged; a null list gives an empty result.
		String[] openedViewNames = report.getOpenedViewNames();
		if(openedViewNames == null)
			return v;
		for(int i = 0 ; i < openedViewNames.length ; i++) {
			mergeViewMappingFields(v, mappingType, openedViewNames[i]);
		}
		return v;
	}
	
	public Vector getMappingFields(int mappingType, String dataSetName, int rptStatus) {
		Vector v = new Vector();
		String[] viewNames = null ;
		Vector usedRptView = new Vector();
	
		if(rptStatus == OPEN)
			viewNames = report.getOpenedViewNames();
		else if(rptStatus == ALL)	
			viewNames = report.getAllViewName();

		if(rptStatus == OPEN && viewNames == null)
			return v;
		// Merges the fields that each selected view maps for this one data set.
		mergeDataSetMappingFields(v, mappingType, viewNames, dataSetName);
		return v;
	}
	
	public Vector getMappingFields(int mappingType, String dataSetName) {
		Vector v = new Vector();
		Vector temp = new Vector();
		// Takes the registered view names rather than the report's view lists.
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements())
			temp.addElement(e.nextElement());
		mergeDataSetMappingFields(v, mappingType, 
				(String[])temp.toArray(new String[0]), dataSetName);
		return v;
	}
	
	
	// get the view names which use the dataSet, selected by the rptStatus [OPEN / ALL]
	public Vector getUseRptView(int rptStatus ,String dataSetName) {
		String[] viewNames = null ;
		if(rptStatus == OPEN)
			viewNames = report.getOpenedViewNames();
		else if(rptStatus == ALL)
			viewNames = report.getAllViewName();
		else
			return null ;
		
		// Returns null for an unknown status or a null name list, but an empty Vector when no
		// listed view uses the data set.
		if(viewNames == null)
			return null ;
		
		Vector useViewNames = new Vector();
		
		for(int i =0 ; i < viewNames.length ; i++) {
			String currentViewName = viewNames[i];
			
			// A listed view without a registered center is skipped.
			ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(currentViewName);
			if(viewCenter != null && viewCenter.useDataSet(dataSetName))
				useViewNames.addElement(currentViewName);
		}
		return useViewNames ;
	}
	
	

	public Vector getUseRptView(String dataSetName) {	
		
		Vector useViewNames = new Vector();
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements()) {
			String currentViewName = (String)e.nextElement();
			// Every key in the table has a center, so no null check is needed on this lookup.
			if(((ReportViewCenter)viewCenters.get(currentViewName)).useDataSet(dataSetName))
				useViewNames.addElement(currentViewName);
		}	
		return useViewNames ;
	}
	
	
	/**
	 * The view must be registered; an unknown name fails on the cast result.
	 */
	public void refreshDataContainer(String viewName, Vector compInstNames) {
		((ReportViewCenter)viewCenters.get(viewName)).refreshDataContainer(compInstNames);
	}
	
	public Hashtable getParameters(int rptStatus) {
		String[] viewNames = null;
		
		switch(rptStatus) {
			case 0: 
				viewNames = new String[1];
				viewNames[0] = report.getCurViewName();
				break;
				
			case 1:
				viewNames = report.getOpenedViewNames();
				break;
				
			case 2:
				viewNames = report.getAllViewName();
				break;
				
			default:						
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, 
						"ReportCenter.getParameters()..., invalid rptStatus: "
						+ rptStatus);
				}
				// An unknown status gives null here, unlike getUsedDataSet(int), which gives an
				// empty Vector.
				return null;
		}
			
		if(viewNames == null)
			return null;
		Hashtable parameters = new Hashtable();
		// The first view to supply a key wins. If views A and B both define parameter P and A
		// comes first, A's value for P is kept. Unregistered views are skipped.
		for(int i = 0 ; i < viewNames.length ; i++) {
			ReportViewCenter viewCenter = (ReportViewCenter)viewCenters.get(viewNames[i]);
			Hashtable temp = (viewCenter == null) ? null : viewCenter.getParameters();
			if(temp != null) {
				Enumeration e = temp.keys();
				while(e.hasMoreElements()) {
					String key = (String)e.nextElement();
					if(parameters.containsKey(key)) 
						continue;
					parameters.put(key, temp.get(key));
				}
			}
		}
		return parameters;
	}
	
	public Hashtable getParameters() {
		int size = viewCenters.size();
		String[] viewNames = new String[size];
		Enumeration e = viewCenters.keys();
		int i = 0;
		while(e.hasMoreElements())
			viewNames[i++] = (String)e.nextElement();
		return getParameters(viewNames);
	}
	
	public Hashtable getParameters(String[] viewNames) {
		Hashtable parameters = new Hashtable();
		for(int i = 0 ; i < viewNames.length ; i++) {
			// Unlike getParameters(int), every name passed here must be registered. Duplicate keys
			// still keep the earliest view's value.
			Hashtable temp = ((ReportViewCenter)viewCenters.get(viewNames[i])).getParameters();
			if(temp != null) {
				Enumeration e = temp.keys();
				while(e.hasMoreElements()) {
					String key = (String)e.nextElement();
					if(parameters.containsKey(key)) 
						continue;
					parameters.put(key, temp.get(key));
				}
			}
		}
		return parameters;
	}

	/**
	 * Collects the pass-1 formulas of the data set across all registered views through
	 * Tools.merge.
	 */
	public Vector getPass1Formula(String dataSetName) {
		Vector pass1Formulas = new Vector();		
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements()) {
			String currentViewName = (String)e.nextElement();
			Vector temp = ((ReportViewCenter)viewCenters.get(currentViewName)).
				getPass1Formula(dataSetName);
			Tools.merge(pass1Formulas, temp);
		}
		return pass1Formulas;		
	}
	
	
	/**
	 * Same gathering as getPass1Formula, but for the data set's constant formulas.
	 */
	public Vector getConstantFormula(String dataSetName) {
		Vector constantFormulas = new Vector();		
		Enumeration e = viewCenters.keys();
		while(e.hasMoreElements()) {
			String currentViewName = (String)e.nextElement();
			Vector temp = ((ReportViewCenter)viewCenters.get(currentViewName)).
				getConstantFormula(dataSetName);
			Tools.merge(constantFormulas, temp);
		}
		return constantFormulas;
	}

	/**
	 * Releases the view center's memory before removing it from the table. An unknown name does
	 * nothing.
	 */
	public void clearMem(String viewName) {
		if(viewCenters != null && viewCenters.containsKey(viewName)) {
			((ReportViewCenter)viewCenters.get(viewName)).clearMem();
			viewCenters.remove(viewName);
 		}
	}
	
	/**
	 * Clears every view center's memory, then empties the table and sets it to null. It then drops
	 * the report and the missed-subreport records.
	 */
	public synchronized void clearMem() {
		reportSetCenter = null;
		if(viewCenters != null) {
			Enumeration e = viewCenters.keys();
			while(e.hasMoreElements()) {
				((ReportViewCenter)viewCenters.get(e.nextElement())).clearMem();
			}
			if(viewCenters != null) {
				viewCenters.clear();
				viewCenters = null;
			}
		}
		report = null;
		clearMissedSubReport();
	}

	void clearParamBuffs(String viewName) {
		// Clears one view's parameter buffers; an unknown view, or a table already cleared, does
		// nothing.
		if(viewCenters != null && viewCenters.containsKey(viewName)) 
			((ReportViewCenter)viewCenters.get(viewName)).clearParamBuffs();
	}
	
	void reset(String viewName) {
		// Resets one view center; an unknown view, or a table already cleared, does nothing.
		if(viewCenters != null && viewCenters.containsKey(viewName)) 
			((ReportViewCenter)viewCenters.get(viewName)).reset();
	}
	
	/**
	 * @param subReportName name of the missed non-shared subreport
	 * @param ex the exception raised for it
	 */
	public void addMissedNoSharedSubReportException(String subReportName, Exception ex){
		// The map is created on first use, and a second exception for the same subreport name
		// replaces the first.
		if(missedNoSharedSubReports == null)
			missedNoSharedSubReports = new HashMap();
		missedNoSharedSubReports.put(subReportName, ex);
	}
	
	/**
	 * @param subReportName name of the missed non-shared subreport
	 * @return the recorded exception, or null
	 */
	public Exception getMissedNoSharedSubReportException(String subReportName){
		// Returns null when no exception has ever been recorded or the records were cleared.
		if(missedNoSharedSubReports == null)
			return null;
		return (Exception)missedNoSharedSubReports.get(subReportName);
	}
	
	/**
	 * @param subReportName name of the missed shared subreport
	 * @param ex the exception raised for it
	 */
	public void addMissedSharedSubReportException(String subReportName, Exception ex){
		// The map is created on first use, and a later exception for the same name replaces the
		// earlier one.
		if(missedSharedSubReports == null)
			missedSharedSubReports = new HashMap();
		missedSharedSubReports.put(subReportName, ex);
	}
	
	/**
	 * @param subReportName name of the missed shared subreport
	 * @return the recorded exception, or null
	 */
	public Exception getMissedSharedSubReportException(String subReportName){
		if(missedSharedSubReports == null)
			return null;
		return (Exception)missedSharedSubReports.get(subReportName);
	}
	
	/**
	 * clear the miss subreport information
	 *
	 */
	public void clearMissedSubReport(){
		// Both maps are set to null, so the getters return null until a new exception is recorded.
		if(missedSharedSubReports != null){
			missedSharedSubReports.clear();
			missedSharedSubReports = null;
		}
		if(missedNoSharedSubReports != null){
			missedNoSharedSubReports.clear();
			missedNoSharedSubReports = null;
		}
	}
	
}
