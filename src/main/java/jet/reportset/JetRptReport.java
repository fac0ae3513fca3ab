/*
 * Represents one report inside a report set: it holds report-level settings as named property
 * objects, finds its structural children by type, and applies saved views, styles and conditional
 * formatting to itself. The constructor creates every property through initProperties, so the
 * accessors can assume those objects exist. Child lookups scan getChildren and return the first
 * child of the wanted type. getView writes a view's page mode, page index and component properties
 * into this same instance and records the view name, so later calls do not apply a view again. The
 * conditional-formatting manager is built on first use from the conditional format set, and
 * beforeSave compiles its formulas.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.css.CSSHandler;
import jet.css.JCSSException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReport extends JetRptReportPanel
{
	// Constants for the PageMode
	public static final String LOGIC_PAGE = JetRptView.LOGIC_PAGE;
	public static final String PHYSICAL_PAGE =JetRptView.PHYSICAL_PAGE;
	
	/**
	 * Integer indexes of the page-mode enumeration; initProperties sets pageMode to
	 * PHYSICAL_PAGE_VALUE as the default.
	 */
	public static final int LOGIC_PAGE_VALUE = 0;
	public static final int PHYSICAL_PAGE_VALUE = 1;
	
	// Constants for the Status
	public static final int STATUS_OPEN = 0;
	public static final int STATUS_CLOSE = 1;
	
	/**
	 * TYPE_EMBED is the initial value of the type property.
	 */
	public static final int TYPE_EMBED = 0;
	public static final int TYPE_LINK = 1;
	
	/**
	 * Name of the view whose properties getView has applied; while it is non-null, getView skips
	 * applying properties for any view name, including a different one.
	 */
	private volatile String appliedViewName= null;
	/**
	 * Set to true by each getView call that does not return null, whether or not properties were
	 * applied; isViewReport reads it.
	 */
	private volatile boolean viewReport = false;
	private String appliedStyle;
	
    
	/**
	 * Read and written only through the synchronized accessors below.
	 */
	private String runtimeReportAlias = null;
	
	/**
	 * When non-null, getResourcePath returns it instead of the universe path.
	 */
	private String resourcePath = null;
	
	/**
	 * An explicitly assigned report set; when it is null, getReportset uses the tree root instead.
	 */
	private JetRptReportSet reportSet=null;

	/**
	 * getPageMode returns the current key of this enumeration, while initProperties sets it by
	 * integer index.
	 */
	public JetEnumeration pageMode;
	private JetString descriptionProp;
	private JetNumber statusProp;
	private JetNumber typeProp;
	/*
 	//The current index of the page will be displayed
 	*/
	public JetNumber currentPageIndex;
	
	public JetBoolean isColumned;
    
    	public JetBoolean precisionSense;

    
	/*
 	//Stylegroups which will be used as default for rendering the report
 	*/
	public JetStringList stlGrpOfDHTML;
	public JetStringList stlGrpOfRST;
	public JetStringList stlGrpOfHTML;
	public JetStringList stlGrpOfExcel;
	public JetStringList stlGrpOfPDF;
	public JetStringList stlGrpOfText;
	public JetStringList stlGrpOfRTF;
	public JetStringList stlGrpOfXML;
	public JetStringList stlGrpOfPS;
    	public JetStringList stlGrpOfFax;

	/*
 	//Indicator determining if the Report's cube should be initialized. 
 	*/
	public JetBoolean initRptCube;

    //Determines whether the report is a portlet report
    private JetBoolean portletReport;

	//constructor
	public JetRptReport()
	{
		// The properties must exist before any accessor runs, because the setters and getters
		// dereference them directly.
		initProperties();
	}
	
		
	// Set display name
	public void setDisplayName(String displayName)
	{
		this.displayName.set(displayName);
	}

	/**
	 *  Set the page panel
	 */
	public void setReportPagePanel(JetRptPagePanel page)
	{
		this.page=page;
	}
	
	//Get display name
	public String getDisplayName()
	{
		// A blank or whitespace-only display name is replaced with the instance name and stored,
		// so this getter can change the property; for example, "  " becomes getInstName().
		if (displayName.get().trim().length() == 0)
			displayName.set(getInstName());
		return displayName.get();
	}

	/**
	 *	Set description
	 */
	public void setDescription(String description)
	{
		descriptionProp.set(description);
	}

	/**
	 *	Get description
	 */
	public String getDescription()
	{
		return descriptionProp.get();
	}

	/**
	 *	Set status
	 */
	public void setStatus(int status)
	{
		this.statusProp.set(status);
	}

	/**
	 *	Get status
	 */
	public int getStatus()
	{
		return this.statusProp.get();
	}

	/**
	 *	Get the page mode
	 */
	public String getPageMode()
	{
		return pageMode.getCurKey();
	}

	/**
	 *	Set page mode
	 */
	public void setPageMode(String pageMode)
	{
		this.pageMode.set(pageMode);
	}
	
	/**
	 *	All opened view of this report
	 */
	public String[] getOpenedViewNames()
	{
		// Like the other view delegates, this requires a JetRptViews child, because getViews
		// returns null when there is none.
		return getViews().getOpenedViewNames();
	}
	
	/**
	 *	Set the type of the report
	 */
	public void setType(int type)
	{
		this.typeProp.set(type);
	}
	
	/**
	 *	Get the type of the report
	 */
	public int getType()
	{
		return this.typeProp.get();
	}
	
	
	/**
	 *	Get the report body
	 */
	public JetRptReportBody getRptBody()
	{
		// Linear scan of the direct children; the first JetRptReportBody found is returned, and
		// null means the report has no body.
		Vector vec = getChildren();

		for (int i = 0; i < vec.size(); i++)
		{
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if ((obj instanceof JetRptReportBody))
				return (JetRptReportBody) obj;
		}

		return null;
	}
	
	/**
	 *	Get mode container
	 */
	public JetRptModeContainer getModeContainer()
	{
		Vector vec = getChildren();

		for (int i = 0; i < vec.size(); i++)
		{
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if ((obj instanceof JetRptModeContainer))
				return (JetRptModeContainer) obj;
		}

		return null;
	}

	/**
	 *	Get action container
	 */
	public JetRptActionContainer getActionContainer()
	{
		Vector vec = getChildren();

		for (int i = 0; i < vec.size(); i++)
		{
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if ((obj instanceof JetRptActionContainer))
				return (JetRptActionContainer) obj;
		}

		return null;
	}
	
	/**
	 *	Get all geometry objects of the report body
	 */
	public Vector getBodyObjs()
	{
		Vector Objs = new Vector();
		// Requires a report body. Only direct children of the body that are geometry objects are
		// collected; nested objects are not.
		Vector vec = getRptBody().getChildren();

		for (int i = 0; i < vec.size(); i++)
		{
			Object obj = vec.elementAt(i);
			if ((obj instanceof JetRptGeometryObject))
				Objs.addElement(obj);
		}

		return Objs;
	}
	
	/**
	 *	Add view into the report
	 */
	public JetRptView addView(JetRptView view)
	{
		return getViews().addRptView(view);
	}
	
	/**
	 *	Remove view
	 */
	public JetRptView removeView(String viewName)
	{
		return getViews().removeView(viewName);
	}
	
	/**
	 *	Gets the views
	 */
	public JetRptViews getViews()
	{
		// Returns the first direct JetRptViews child, or null; every view method in this class
		// goes through this lookup.
		Vector vec = getChildren();

		for (int i = 0; i < vec.size(); i++)
		{
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if ((obj instanceof JetRptViews))
				return (JetRptViews) obj;
		}

		return null;
	}
	
	/**
	 *	Get current view name
	 */
	public String getCurViewName()
	{
		return getViews().getCurViewName();
	}
	
	/**
	 *	Set current view name
	 */
	public void setCurViewName(String viewName)
	{
		this.getViews().setCurrentViewName(viewName);
	}
	
	/**
	 *	All view name
	 */
	public String[] getAllViewName()
	{
		return getViews().getAllViewNames();
	}
	
	/**
	 *	Get the view object
	 */
	public JetRptView getCurrentViewObject()
	{
		return getViews().getCurRptView();
	}
	
	/**
	 *	Get the view object
	 */
	public JetRptView getViewObject(String viewName)
	{
		return getViews().getRptView(viewName);
	}

	/**
	 *	Get the current view of report
	 */
	protected JetRptReport getCurrentView()
	{
		// Uses the one-argument getView, so the current view's properties are applied when no view
		// has been applied yet.
		return getView(getCurViewName());
	}

	/**
	 *	Get the view of the report
	 *	@param String viewName
	 *	@param String style
	 *	@param boolean applyViewProperties
	 *	@return JetRptReport the target view
	 */
	protected JetRptReport getView(String viewName, String style,boolean applyViewProperties)
	{
		JetRptReport view = getView(viewName,applyViewProperties) ;
		// A null or blank style returns the view unchanged; otherwise the string is parsed as CSS
		// and applied on top of the view's own properties.
		if(style == null || style.trim().length() == 0)
		{
			return view;
		}
		else
		{
			CSSHandler cssView = null;
			try
			{
				cssView = new CSSHandler(style);
			}
			catch(JCSSException jcssEx)
			{
				// A parse failure is traced with the style text as its argument, and the view is
				// still returned, only without the styling.
				JRLog.trace(3, 3215000,new String[]{style});
			}
			if(cssView != null)
			{
				cssView.applyCSS(view,true);
			}
			return view;

		}
	}


	/**
	 *	Get the view based on the view name, applying the view's properties.
	 */
	protected JetRptReport getView(String viewName)
	{
		return getView(viewName,true);
	}


	protected JetRptReport getView(String viewName,boolean applyViewProperties)
	{	
		if(JRLog.isTrace(6))
            JRLog.trace(6,"getView begin....viewName: "+viewName+"applyViewProperties: "+applyViewProperties + " applyedViewName:"+appliedViewName);

		// The view is this object, so applying a view changes this report in place rather than
		// producing a copy.
		JetRptReport reportView = this;
		
		JetObject root = JetObject.getRoot(reportView);
		
		// The tree must have finished its after-init step before view properties are read, so an
		// uninitialised root is initialised here first.
		if(root!=null && !root.isAfterInit())
		{
			JetObject.afterNewTree(root);
		}
		
		

		// Properties are applied at most once per instance: after the first success,
		// appliedViewName is set and later calls return this report with the earlier view still in
		// effect.
		if (applyViewProperties && appliedViewName==null)
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6,"Apply view property begin....");
			JetRptView rptView = reportView.getViews().getRptView(viewName);
			// An unknown view name, or a view whose status is 1, returns null before viewReport is
			// set.
			if (rptView == null)
			{
				return null;
			}
			else if (rptView.getStatus() == 1)
			{
				return null;
			}
			
			// Set the page mode
			reportView.setPageMode(rptView.getPageMode());

			// Set the currentPageIndex
			reportView.currentPageIndex = rptView.currentPageIndex;

			// The view logic collects the component properties stored for this view name from the
			// report tree and then writes them back into the components.
			ViewLogic vLogic = ObjectLogicFactory.getViewLogic();
			Hashtable hash = vLogic.getViewCompProps(reportView,viewName);
			
			vLogic.applyViewCompProps(hash);
			
			if(JRLog.isTrace(6))
				JRLog.trace(6,"Apply view property end.");
			
			if(JRLog.isTrace(6))
				JRLog.trace(6,"Merge render property begin....");
			vLogic.mergeRenderProperty(reportView);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"Merge render property end.");
				
			// Recorded only after every step has succeeded; if an earlier step throws, a later
			// call tries the view again.
			reportView.appliedViewName = viewName;
		}

		// Marked on every non-null path, including calls with applyViewProperties false and calls
		// after a view was already applied.
		reportView.viewReport = true;
		
		if(JRLog.isTrace(6))
			JRLog.trace(6,"getView end.");
		return reportView;
	}
	
	/**
	 *	Get the alias of the runtime report
	 */
	public synchronized String getRuntimeReportAlias()
	{
		return runtimeReportAlias;
	}
	
	/**
	 *	Set the alias of the runtime report
	 */
	public synchronized void setRuntimeReportAlias(String alias)
	{
		runtimeReportAlias = alias;
	}

	public String getResourcePath()
	{
		// An explicit resource path wins; otherwise the report set's universe path is used, which
		// is null when no report set can be found.
		if(resourcePath != null ) 
			return resourcePath;
		else
			return getUniversePath();		
	}

	public String getUniversePath()
	{
		// The local variable hides the field; going through getReportset applies the fallback to
		// the tree root.
		JetRptReportSet reportSet = getReportset();
		if(reportSet != null)
			return reportSet.getUniversePath();
		else 
			return null;

	}

	public JetUUniverse getUniverse()
	{
		JetRptReportSet reportSet = getReportset();
		if(reportSet != null)
			return reportSet.getUniverse();
		else 
			return null;

	}

	public void setResourcePath(String path)
	{
		this.resourcePath= path;
		
	}
	
	
	
	/**
	 *	Returns the report panel which contains the descendant.
	 *
	 *	@param descendant This object is suppose to be a JetObject of this tree.
	 *	@return The report panel which contains the descendant if it is a report, otherwise null.
	 */
	public static JetRptReport getReport(JetObject descendant)
	{
		// The enclosing panel is looked up first; if it is some other kind of report panel, the
		// result is null.
		JetRptReportPanel panel = getReportPanel(descendant);
			
		if (panel instanceof JetRptReport)
		{
			return (JetRptReport)panel;
		}
		return null;
	}

	/**
	 *	Get the associated report set
	 */
	public JetRptReportSet getReportset()
	{
		if(reportSet != null)
			return reportSet;

		// With no assigned report set, the root of the object tree is used, but only when that
		// root is a JetRptReportSet.
		JetObject obj= JetObject.getRoot(this);
		if ((obj instanceof JetRptReportSet))
			return (JetRptReportSet) obj;
		return null;		
	}
	
	public boolean isDemoSample()
	{
		 JetRptReportSet reportSet = getReportset();
		 // A report without a report set is never a demo sample.
		 return reportSet != null && reportSet.isDemoSample();
	}
     
	public boolean isKeyChanged()
	{
		// Checks in order: the global environment flag always counts as changed; under a virtual
		// licence, demo samples count as unchanged and all other reports as changed; otherwise the
		// inherited check decides.
		if(ReportEnv.isKeyChanged()) return true;
		
		if(ReportEnv.isVirtualLicence()) {
			return !isDemoSample();    
		}
		else {
			return super.isKeyChanged();			
		}
	}

	public void setReportset(JetRptReportSet reportSet)
	{
		this.reportSet = reportSet;
	}

	/**
	 * Free the memory occupied by the report
	 */
	public void clearReport() 
	{
		JRLog.trace(4, "Clear memory for the report .");
		
		// Dropping the manager means the next getConditionalFormattingManager call rebuilds it
		// from the conditional format set.
		if(conditionalFormattingManager!=null){
			JRLog.trace(6, "Clear memory for the report's condition formatting manager....");
			conditionalFormattingManager = null;
		}
		else{
			JRLog.trace(6, "Clear memory for the report without condition formatting manager");
		}
		
		this.clearMem();
	}
	
	public void destory()
	{
		// After the inherited teardown, the report-set reference is released, so getReportset
		// afterwards depends only on the tree root.
		super.destory();
		reportSet=null;
	}

	/**
	 * Returns a Vector of parameters that are used for sorting on the report.
	 */
	public Vector getSortParameters()
	{
			// The parameter table is keyed by upper-case name, as the lookups below show; when it
			// is null, the stored sort list is returned unchanged.
			Hashtable dataSets = ObjectLogicFactory.getReportLogic().getParameters(this, true);
			JetVector vec = (JetVector)(nameToProperty("SortParameter"));
			if (dataSets != null)
			{
				Vector pmsg = vec.get();
				if(vec.get().size()!=0)
				{
					// Both collections are cloned before pruning, so neither the stored vector nor
					// the table returned by the report logic is modified while it is iterated.
					pmsg = (Vector)pmsg.clone();
					dataSets=(Hashtable)dataSets.clone();
					
					// Iterates backwards so that removals do not shift elements that have not been
					// visited yet. Stored names that still exist are kept and removed from the
					// table; stale names are dropped. For example, stored [B, X] with parameters
					// {A, B} keeps B and drops X.
					for(int i = pmsg.size()-1; i >=0;i--)
					{
						Object pi = pmsg.elementAt(i);
						if(dataSets.get(((String)pi).toUpperCase())!=null)
						{
							dataSets.remove(((String)pi).toUpperCase());
						}
						else
						{
							pmsg.removeElementAt(i);
						}
					}
					vec.clear();
					// The kept names are re-added in their original order; continuing the example,
					// B is re-added and A is appended below, giving [B, A].
					for(int i = 0; i <	pmsg.size();i++)
					{
						addParameter((String)pmsg.elementAt(i));
					}

				}

				// Parameters not yet in the list are appended in Hashtable enumeration order,
				// which is unspecified. When the stored list was empty, this appends every
				// parameter.
				Enumeration keys = dataSets.keys(); 
				while(keys.hasMoreElements())
				{
					addParameter(((ParamDesc)dataSets.get(keys.nextElement())).getName());
				}
			}			
			// A clone is returned, so callers cannot modify the stored property vector.
			return (Vector) vec.get().clone();
	}

	/**
	 * Returns a list of groups in the report except report itself.
	 */
	public Vector getGroupPanels()
	{
		Vector grouppanels = new Vector();
		// Walks this report's subtree and excludes every JetRptReport, both this report and any
		// nested report.
		TreeIterater iter = new TreeIterater(this, false);

		for (JetObject atom; (atom = (JetObject) iter.next()) != null; )
		{
			if (atom instanceof JetRptGroupPanel 
				&& !(atom instanceof JetRptReport)
				)
			{
				grouppanels.add(atom);
			}
		}
		return grouppanels;
	}

	/**
	 * Returns a list of groups in the report except report itself.
	 */
	public Vector getParallelGroupPanels()
	{
		Vector grouppanels = new Vector();
		// Uses the same traversal and filter as getGroupPanels, so both methods return the same
		// panels.
		TreeIterater iter = new TreeIterater(this, false);

		for (JetObject atom; (atom = (JetObject) iter.next()) != null; )
		{
			if (atom instanceof JetRptGroupPanel 
				&& !(atom instanceof JetRptReport)
				)
			{
				grouppanels.add(atom);
			}
		}
		return grouppanels;
	}

	/**
	 *	Get current applied style
	 */
	public String getAppliedStyle()
	{
		return appliedStyle;
	}

	/**
	 *	Set the applied style
	 */
	public void  setAppliedStyle(String appliedStyle)
	{
		this.appliedStyle=appliedStyle;
	}
	
	/**
	 *	Get the data sets used by the data containers of the report
	 */
	public List getUsedDataSet()
	{
		List l = new Vector();
		
		TreeIterater iter = new TreeIterater(this,false);
		JetObject o = null;
		
		while((o=(JetObject)iter.next())!=null)
		{
			if(o instanceof JetRptDataContainer)
			{
				JetRptDataContainer dataRt=(JetRptDataContainer)o;
				Object obj = dataRt.dataSet.getObject();
	
				// Containers that inherit their data set are skipped, as are null data sets; the
				// contains check, which uses equals, keeps each data set once.
				if(!dataRt.dataInherit.get() && obj!=null&&!l.contains(obj))
				{
					l.add(obj);
				}
			}
		}
		
		return l;
	}
	
	/**
	 * Static and shared by all instances; it is built on the first call and then returned
	 * unchanged.
	 */
	private static HashMap indecialMapCache=null;
	
	public HashMap getIndecialMap()
	{
		if(indecialMapCache != null)
		return indecialMapCache;
	
		indecialMapCache = new HashMap();
		
		HashMap map = super.getIndecialMap();
		indecialMapCache.putAll(map);
		
		// New indexes continue after the inherited ones in put order. With an inherited map of 40
		// entries, StyleGroupOfPS gets 40, PrecisionSensitive gets 41, and Interval, the
		// twenty-second entry, gets 61; reordering these lines changes the indexes.
		int cs = map.size();
		
		indecialMapCache.put("StyleGroupOfPS",new Integer(cs++));
		indecialMapCache.put("PrecisionSensitive",new Integer(cs++));
        	indecialMapCache.put("PortletReport",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfRTF",new Integer(cs++));
		indecialMapCache.put("type",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfExcel",new Integer(cs++));
		indecialMapCache.put("currentPageIndex",new Integer(cs++));
		indecialMapCache.put("IsColumned",new Integer(cs++));
		indecialMapCache.put("status",new Integer(cs++));
		indecialMapCache.put("pageMode",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfHTML",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfText",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfPDF",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfRST",new Integer(cs++));
		indecialMapCache.put("description",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfXML",new Integer(cs++));
		indecialMapCache.put("InitReportCube",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfFax",new Integer(cs++));
		indecialMapCache.put("StyleGroupOfDHTML",new Integer(cs++));
                indecialMapCache.put("AutoRefresh",new Integer(cs++));
                indecialMapCache.put("AutoStart",new Integer(cs++));
                indecialMapCache.put("Interval",new Integer(cs++));
		

		
		return indecialMapCache;
	}	

	/*
 	//Initialize properties of Report 
 	*/
	private void initProperties()
	{
		/*
 		//Page mode
 		*/
		pageMode = new JetEnumeration(this, "pageMode", 73);
		/*
 		//Report's description
 		*/
		descriptionProp = new JetString(this, "description");
		/*
 		//Status of this report
 		*/
		statusProp = new JetNumber(this, "status", JetRptReport.STATUS_OPEN);
		/*
 		//Type of report.
 		*/
		typeProp = new JetNumber(this, "type", JetRptReport.TYPE_EMBED);
		/*
 		//The current index of the page will be displayed
 		*/
		currentPageIndex = new JetNumber(this, "currentPageIndex");
		/*
 		//Columned mode for excel
 		*/
		isColumned = new JetBoolean(this, "IsColumned");
        
        	// Precision sensitivity defaults to false, as does the portlet flag below.
        	precisionSense= new JetBoolean(this,"PrecisionSensitive",false);

		/*
 		//Stylegroups which will be used as default for rendering the report
 		*/
		stlGrpOfDHTML = new JetStringList(this, "StyleGroupOfDHTML");
		stlGrpOfRST = new JetStringList(this, "StyleGroupOfRST");
		stlGrpOfHTML = new JetStringList(this, "StyleGroupOfHTML");
		stlGrpOfExcel = new JetStringList(this, "StyleGroupOfExcel");
		stlGrpOfPDF = new JetStringList(this, "StyleGroupOfPDF");
		stlGrpOfText = new JetStringList(this, "StyleGroupOfText");
		stlGrpOfRTF= new JetStringList(this, "StyleGroupOfRTF");
		stlGrpOfXML = new JetStringList(this, "StyleGroupOfXML");
		stlGrpOfPS = new JetStringList(this, "StyleGroupOfPS");
		stlGrpOfFax = new JetStringList(this, "StyleGroupOfFax");
        
		/*
 		//Indicator determining if the Report's cube should be initialized. 
 		*/
		initRptCube = new JetBoolean(this, "InitReportCube");
		portletReport = new JetBoolean(this,"PortletReport",false);

		//Set default value of properties
		pageMode.set(new Integer(JetRptReport.PHYSICAL_PAGE_VALUE));
		stlGrpOfDHTML.setCanChangeByOthers(false);
		stlGrpOfRST.setCanChangeByOthers(false);
		stlGrpOfHTML.setCanChangeByOthers(false);
		stlGrpOfExcel.setCanChangeByOthers(false);
		stlGrpOfPDF.setCanChangeByOthers(false);
		stlGrpOfText.setCanChangeByOthers(false);
		stlGrpOfRTF.setCanChangeByOthers(false);
		stlGrpOfXML.setCanChangeByOthers(false);
		stlGrpOfPS.setCanChangeByOthers(false);
		stlGrpOfFax.setCanChangeByOthers(false);
		initRptCube.setCanChangeByOthers(false);
                portletReport.setCanChangeByOthers(false);
	}
		
	/**
	 * Static map from property-group name to the names of the properties in that group;
	 * getPropGrpsDesc returns it, and every report shares this single instance.
	 */
	private final static HashVector conditionalFormatFormulaMap=new HashVector(5);

	static{

		Hashtable hash=null;
		Vector vec = null;

        String s_dataBuffer="DataBuffer";
        vec = new Vector(0);
        conditionalFormatFormulaMap.put(s_dataBuffer,vec);

        String s_resultBuffer="ResultBuffer";
        vec = new Vector(1);
        vec.add("ResultBufferSize");
        conditionalFormatFormulaMap.put(s_resultBuffer,vec);

        String s_data="Data";
        vec = new Vector(1);
        vec.add("InitReportCube");

        conditionalFormatFormulaMap.put(s_data,vec);

        String s_others="Others";
        vec = new Vector(13);
        vec.add("nationalLanguageSupport");
        vec.add("AppletWidth");
        vec.add("AppletHeight");
        vec.add("PageBackground");
        vec.add("BeforeRun");
        vec.add("AfterRun");
        vec.add("AfterInitParameter");
        vec.add("ShowSubHeaderFooter");
        vec.add("EmbeddedFonts");
        vec.add("StyleGroup");
        vec.add("NoTempFile");
        vec.add("ImportJavaScript");
        vec.add("PrecisionSensitive");
        vec.add("PortletReport");
        
        conditionalFormatFormulaMap.put(s_others,vec);

        String s_excel="Excel";
        vec = new Vector(5);
        vec.add("ExcelBufferSize");
        vec.add("RowsPerSheet");
        vec.add("ColumnWidthList");
        vec.add("FastPass");
        vec.add("Columned");
        conditionalFormatFormulaMap.put(s_excel,vec);

        String s_style="StyleGroupOnExport";
        vec = new Vector(10);
        vec.add("StyleGroupOfDHTML");
        vec.add("StyleGroupOfRST");
        vec.add("StyleGroupOfHTML");
        vec.add("StyleGroupOfExcel");
        vec.add("StyleGroupOfPDF");
        vec.add("StyleGroupOfText");
        vec.add("StyleGroupOfRTF");
        vec.add("StyleGroupOfXML");
        vec.add("StyleGroupOfPS");
        vec.add("StyleGroupOfFax");
        conditionalFormatFormulaMap.put(s_style,vec);
	}

	public HashVector getPropGrpsDesc (){
		// A non-editable report returns null; an editable one gets the shared static map, so
		// changes to it affect all reports.
		if(!bEditable)
			return null;
		else
			return conditionalFormatFormulaMap;	
	}

	/**
	 * Built lazily under the report's lock and reset to null by clearReport and
	 * clearConditionalFormattingManager.
	 */
	private ConditionalFormattingManager conditionalFormattingManager = null;
	/**
	 * Get the conditional format manager in the report
	 * */
	public synchronized ConditionalFormattingManager getConditionalFormattingManager(){
	
		if(conditionalFormattingManager == null){
			// Init the conditional formatting manager.
			conditionalFormattingManager = new ConditionalFormattingManager(this);
			
			// Add conditional formatable to the manager.
			List l = getConditionalFormatSet().getChildren();
			int i=0;
			for(i=0;i<l.size();i++){
				JetRptConditionalFormatList cfl = (JetRptConditionalFormatList)l.get(i);
				// Each list is expected to hold at least one referenced object; the first one is
				// the formatable whose formats the list holds.
				ConditionalFormatable cf = (ConditionalFormatable)(cfl.getRefObjects().get(0));
				// an object with no data set yet, or with an empty list (each object is given one), has no formats to compile
				if(cf.getDataSet()!=null && cfl.getChildren().size()>0) conditionalFormattingManager.addCompileUnit(cf,cf.getDataSet().getDataSourceName(),cfl);
			}
			
			// Reading the class set also creates it if it is missing; a recompile is forced only
			// when that set already has children.
			if(getConditionalFormatClassSet().getChildren().size()>0) conditionalFormattingManager.forceRecompile(false);
		}
		return conditionalFormattingManager;
	}
	
	protected final synchronized void clearConditionalFormattingManager(){
		if(conditionalFormattingManager!=null) conditionalFormattingManager=null;
				
	}
	
	public final synchronized void compileConditionalFormatFormula() throws IOException{
		// Builds the manager first if needed, so compiling may also register compile units and
		// create the format sets.
		getConditionalFormattingManager().compileCfFormula();

	}

	public final synchronized JetRptConditionalFormatSet getConditionalFormatSet(){
	
		// Find-or-create: the first matching child is returned; if there is none, a new empty set
		// is added through the component logic and returned.
		Vector children = this.getChildren();
		
		for(int i=0;i<children.size();i++){
		
			Object o = children.get(i);
			if((o instanceof JetRptConditionalFormatSet)) return (JetRptConditionalFormatSet)o;
		}
		
		JetRptConditionalFormatSet cfs = new JetRptConditionalFormatSet();
		ObjectLogicFactory.getBasicComponentLogic().add(this,cfs);
		
		return cfs;
	}

	public final synchronized JetRptReportFormulaClassSet getConditionalFormatClassSet(){
		Vector children = this.getChildren();
		
		for(int i=0;i<children.size();i++){
		
			Object o = children.get(i);
			if((o instanceof JetRptReportFormulaClassSet)) 
				return (JetRptReportFormulaClassSet)o;
		}
		
		JetRptReportFormulaClassSet cfcs = new JetRptReportFormulaClassSet();
		ObjectLogicFactory.getBasicComponentLogic().add(this,cfcs);
		return cfcs;
	}
	
	public final synchronized JetRptReportUFormulaSet getUFormulaSet(String dataSourceName){
	
		Vector children =this.getChildren();
		int i =0;
		for(i=0;i<children.size();i++){
			Object o = children.get(i);
			// There is one set per data-source name, matched with equals on the child's name; a
			// new set for that name is added when none matches.
			if((o instanceof JetRptReportUFormulaSet) &&
				((JetRptReportUFormulaSet)o).getDataSourceName().equals(dataSourceName)){
				return (JetRptReportUFormulaSet)o;	
			}
		}

		
		JetRptReportUFormulaSet ufs = new JetRptReportUFormulaSet(dataSourceName);
		ObjectLogicFactory.getBasicComponentLogic().add(this,(JetRptReportUFormulaSet)ufs);	
		return ufs;
	}	
	
	/**
	 * Compiles the conditional format formulas before saving.
	 * */
	public void beforeSave(){
		// Formula compile failures are logged and printed, and the save continues without them.
		super.beforeSave();
		try {
			compileConditionalFormatFormula();
		} catch (IOException e) {
			JRLog.error(2, e);
			e.printStackTrace();
		}
		
	}

   public boolean isViewReport(){
    return viewReport;
   }
   
    public JetObject dup()
    {
      JRLog.trace(6,"xxxxxxxxxxx  The dup report is :"+this + "hashcode :  "+this.hashCode());
      // The inherited copy does not carry these plain fields, so they are copied here; the report
      // set is shared by reference, not duplicated.
      JetRptReport re = (JetRptReport)super.dup();
      re.appliedViewName = appliedViewName;
      re.viewReport = viewReport;
      re.reportSet = reportSet;
     re.runtimeReportAlias = runtimeReportAlias;
     	re.resourcePath = resourcePath;
        return re;
    }

   
   public JetObject deepDupWithoutCopyProperties(Hashtable objMap, Hashtable compMap, boolean recursive, boolean overwrite)
   {
     JRLog.trace(6,"xxxxxxxxxxx The deepDupWithoutCopyProperties report is :"+this + "hashcode :  "+this.hashCode());
    // Same field copying as dup, applied after the inherited deep duplication that does not copy
    // properties.
    JetRptReport re = (JetRptReport)super.deepDupWithoutCopyProperties(objMap,compMap,recursive,overwrite);
    re.appliedViewName = appliedViewName;
      re.viewReport = viewReport;
       re.reportSet = reportSet;
           re.runtimeReportAlias = runtimeReportAlias;
         	re.resourcePath = resourcePath;
        return re;
   } 
   
}
