/*
 * Runs a subreport or a report section as its own engine that is tied to a parent engine through
 * mainEngine. An engine with no report of its own (rptReport null) acts as a component engine:
 * most queries about data, formulas, security and queries walk up the mainEngine chain to the
 * nearest engine that owns a report and defer to it. Sub link templates are gathered from the data
 * container during preinitEngine, then turned into a JSubLinkContainer in refreshSubLink, and
 * passed to fetch so that child data follows the parent record. The sub link containers supplied
 * through setSubLinkContainers feed getRptFilter, getBranchToFilter and the parameter refresh.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.datastream.DSSubReport;
import jet.exception.EngingPreinitException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUQueriable;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

import timer.Clocker;

/**
 * Engine for one subreport or section; whether it owns a report decides if calls run locally or go
 * to an engine higher up the chain.
 */
public class JSubReportEngine extends JReportEngine {
    // hashtable<JetRptObject, DSSubReport>
    private Hashtable   dsSubReports = new Hashtable();
    /**
     * Flag stored by setCache and read by isCache; nothing in this class acts on it.
     */
    private boolean cache = false;
    /**
     * Per-record limits stored by setRecMax; this class only keeps the array reference.
     */
    int[] recMax;
    /**
     * Parent engine; a component engine walks this link upward in getReportEngine, isNoRecord and
     * freeGroupResource to find the engine that owns a report.
     */
    private JReportEngine       mainEngine;
    /**
     * Section or body whose data this engine serves; when null, preinitEngine and getFormulaQueue
     * fall back to whole-report behaviour.
     */
    public JetRptDataContainer dataContainer;
    
    /**
     * JetRptSubLink children of dataContainer, gathered in preinitEngine; a non-empty list is what
     * makes refreshSubLink and the four-argument fetch use subLinkContainer.
     */
    private Vector subLinkTemplates = new Vector();
    /**
     * Created lazily by refreshSubLink and reused on later refreshes, so the parent-record values
     * it holds change from call to call.
     */
    private JSubLinkContainer subLinkContainer;
    /**
     * Runtime JSubLinkContainer objects set from outside; getRptFilter ANDs their expressions and
     * getBranchToFilter reads their links.
     */
    private List subLinkContainers = null;
    /**
     * Subreport object whose sub links decide which data containers get a link filter; while it is
     * null, hasSubLinkFor is false for every container.
     */
    private JetRptSubReport container = null;
    
    
    /**
     * Builds an engine for a subreport view and keeps the given communicator so it shares the
     * caller's channel rather than using its own.
     */
    public JSubReportEngine(JetUUniverse universe, JetRptReportPanel rptViewCenter,
                            JCommunicator communicator) {
        super(universe, rptViewCenter);
        this.communicator = communicator;
        
		if( JRLog.isAd() ){
            JRLog.print(" create the subreport1111111 subengine =" + rptViewCenter + " cur engine=" + this);
		}

        
    }
    
    /**
     * Same as the three-argument constructor, but passes needCheckInit on to the JReportEngine
     * constructor.
     */
    public JSubReportEngine(JetUUniverse universe, JetRptReportPanel rptViewCenter,
                            JCommunicator communicator, boolean needCheckInit) {
        super(universe, rptViewCenter, needCheckInit);
        this.communicator = communicator;
        
		if( JRLog.isAd() ){
                    JRLog.print(" create the subreport2222222 subengine =" + rptViewCenter + " cur engine=" + this);
		}


    }
    
    /**
     * Creates a section engine which shares the communicator, universe and
     * view center of the given main engine.
     * @param mainEngine
     * @param dataContainer
     */
    public JSubReportEngine(JReportEngine mainEngine, JetRptDataContainer dataContainer,
                            boolean needCheckInit) {
        // The implicit no-argument JReportEngine constructor runs first; this constructor sets no
        // report itself and copies the parent's communicator, universe and view center.
        this.communicator = mainEngine.communicator; // use the same communicator
        this.mainEngine = mainEngine;
        this.dataContainer = dataContainer;
        this.universe = mainEngine.universe;
        this.rptViewCenter = mainEngine.rptViewCenter;
		if( JRLog.isAd() ){
                    JRLog.print(" create the section subengine =" + dataContainer + " ; " + mainEngine + " cur engine=" + this + " get report engine =" + getReportEngine());
		}


    }

    /**
     * Runs the report under the shared lock so it cannot overlap other lock holders; an engine
     * marked not usable returns at once without running.
     */
    public void start() {
        synchronized (lock) {
            if(!canUsed)
                return;
            if(JRLog.isTrace(5))
                startRun = System.currentTimeMillis();

            // The timer and fetch date are reset before runReport so that date values seen by the
            // report reflect this run.
            t.reset();
            getSystemVariable().setFetchDate(new java.util.Date());

            runReport(true);

            if(JRLog.isTrace(5)) {
                long endRun = System.currentTimeMillis();
                String name = name();
                JRLog.trace(5, 5225006,
                            new Object[] { name, new Long(endRun - startRun).toString() });
            }
        }
    }

    /**
     * A component engine leaves clearing to the engine that owns the report; only an engine with
     * its own report clears through the superclass.
     */
    public void clear(){
        if(!isCompEngine()) 
             super.clear();
        
        long startClear =0L;
        if(JRLog.isTrace(5))
            startClear = System.currentTimeMillis();
        
        if(JRLog.isTrace(5)){
                long endClear = System.currentTimeMillis();
                String name = name();
                JRLog.trace(5, 5225009,
                            new Object[] { name, new Long(endClear - startClear).toString() });
        }
    }

    /**
     * Keyed by the report object so each subreport object maps to one data stream; a second put
     * for the same object replaces the first.
     */
    public void setDSSubRpt(JetRptObject str, DSSubReport ds){
        dsSubReports.put(str, ds);
    }
    public DSSubReport getDSSubRpt(JetRptObject str){
        return (DSSubReport)dsSubReports.get(str);
    }

    public void setCache(boolean c){cache=c;}
    public void setRecMax(int[] recMax) {this.recMax=recMax;}

    public boolean isCache(){return cache;}

    /**
     * A component engine has nothing of its own to stop, so the call does nothing for it.
     */
    public void stop() { if(!isCompEngine()) super.stop(); }

    /**
     * Adds the sub link case, so a container that the superclass sees as unfiltered still counts
     * as filtered when a sub link targets it.
     */
    protected boolean hasFilterInfo(JetRptDataContainer gc){
        if(super.hasFilterInfo(gc)) return true;
        return hasSubLinkFor(gc);
    }
    /**
     * True only when preinitEngine found at least one sub link child in dataContainer.
     */
    public boolean hasSubLink(){
        if(subLinkTemplates!=null && subLinkTemplates.size()>0) return true;
        return false;
    }
    
    /**
     * Collects the field mapping names used by the sub links and return values that point at gc,
     * so the caller knows which fields the filter needs; returns null when no sub link targets gc
     * and an empty Vector when targeted but nothing matches.
     */
    protected Vector parseRptFilter(JetRptDataContainer gc)
    {
        Vector fldRenNames = null;
        if(hasSubLinkFor(gc)){
        
            String tempStr = null;
            fldRenNames = new Vector();
            // This local list comes from the subreport object and holds JetRptSubLinkContainer
            // items; it hides the field of the same name, which holds runtime JSubLinkContainer
            // items.
            List subLinkContainers = container.getSubLinkContainers();
            if (subLinkContainers != null)
            {
                for (int i = 0; i < subLinkContainers.size(); i++)
                {
                    Vector names = collectSubLinkNames((JetRptSubLinkContainer) subLinkContainers.get(i), gc);
                    
                    if (names != null && names.size() > 0)
                    {
                        for (int j = 0; j < names.size(); j++)
                        {
                            // Each name goes through ReportTools.addMappingNames rather than a
                            // plain add, so the shared list is built in one place for both link
                            // kinds.
                            ReportTools.addMappingNames(fldRenNames, (String) names.elementAt(j));
                        }
                    }
                }
            }
            
            List subReturnValueContainers = container.getSubReturnValueContainers();
            if (subReturnValueContainers != null)
            {
                for (int i = 0; i < subReturnValueContainers.size(); i++)
                {
                    Vector names = collectReturnValueNames(
                            (JetRptSubReturnValueContainer) subReturnValueContainers.get(i), gc);

                    if (names != null && names.size() > 0)
                    {
                        for (int j = 0; j < names.size(); j++)
                        {
                            ReportTools.addMappingNames(fldRenNames, (String) names.elementAt(j));
                        }
                    }
                }
            }
        }
        return fldRenNames;
    }
    
    /**
     * Returns mapping names only when gc's instance name is among the container's target
     * instances; otherwise, or with no links, it returns null, which the caller skips.
     */
    private Vector collectSubLinkNames(JetRptSubLinkContainer container, JetRptDataContainer gc)
    {
        Vector vec = container.targetCompInst.get();
        Vector mappingNames = null;
        
        if(vec.contains(gc.getInstName()))
        {
            List sublinks = container.getSubLinks();
            if (sublinks != null && sublinks.size() > 0)
            {
                mappingNames = getMappingNameInSubLinks(sublinks);
            }            
        }
        return mappingNames;
    }
    
    /**
     * Like collectSubLinkNames, but matches a single component name with equals, so the container
     * must name exactly gc's instance.
     */
    private Vector collectReturnValueNames(JetRptSubReturnValueContainer container, JetRptDataContainer gc)
    {
        String name = container.returnValueComponent.get();
        Vector mappingNames = null;
        
        if(name.equals(gc.getInstName()))
        {
            List returnValues = container.getReturnVlaues();
            if (returnValues != null && returnValues.size() > 0)
            {
                // Return values go through the same name helper as sub links.
                mappingNames = getMappingNameInSubLinks(returnValues);
            }            
        }
        return mappingNames;
    }

        /**
         * Rebuilds the link values for the current parent record: the container is made once, then
         * loaded from the templates and upLevel and its values pushed into the parameters; with no
         * templates it does nothing.
         */
        public void refreshSubLink(JReportEngine mainEngine, JRecord upLevel) {
            if(JRLog.isAd()) {
                JRLog.print(this + " enter refresh sublink =" + dataContainer + " subLinkTemplate " + subLinkTemplates);
            }
            if(subLinkTemplates != null && subLinkTemplates.size() > 0) {
                if(subLinkContainer == null) 
                    subLinkContainer = new JSubLinkContainer(this.dataContainer);
                
                subLinkContainer.initialSubLinks(mainEngine, subLinkTemplates, upLevel);
                applySubLinkParams(subLinkContainer);
            }
        }

    /**
     * Group retrieval always happens on the engine that owns a report, so a component engine
     * shares that engine's data engine and cache.
     */
    public synchronized Group fetch(JetRptDataContainer gc, boolean delGroup, JSubLinkContainer slc, 
            boolean sameQuery, boolean rebuild) throws JRStopEngineException, JRScheduleException {
        return getReportEngine().getGroup(gc, delGroup, slc, sameQuery, rebuild);
    }

    /**
     * Passes the engine's own sub link container only when templates exist; otherwise a null
     * container asks the report engine for an unfiltered group.
     */
    public synchronized Group fetch(JetRptDataContainer mt, boolean multiPass, boolean sameQuery, boolean rebuild) throws JRStopEngineException, JRScheduleException {
        JSubLinkContainer slc = null;
        if(subLinkTemplates != null && subLinkTemplates.size() > 0)
            slc = subLinkContainer;

        return getReportEngine().getGroup(mt, multiPass, slc, sameQuery, rebuild);
    }

    /**
     * Looks up the formula queue on the report-owning engine, keyed by dataContainer when set,
     * otherwise by the report body; returns null when no report engine is found.
     */
    public FormulaQueue getFormulaQueue() {
        JReportEngine reportEngine = this.getReportEngine();
        if (this.dataContainer != null) {
            if(reportEngine != null){
				if( JRLog.isAd() ){
					JRLog.print(" before get formula qu " + reportEngine + " ; " +  this.dataContainer + " ; " + reportEngine.getFormulaQueue(this.dataContainer));
				}

                return reportEngine.getFormulaQueue(this.dataContainer);
                }
        }else{
		if(reportEngine != null){
			if( JRLog.isAd() ){
				JRLog.print(" before get formula qu " + reportEngine + " ; " +  rptReport.getRptBody() + " ; " + reportEngine.getFormulaQueue(rptReport.getRptBody()));
			}

			return reportEngine.getFormulaQueue(rptReport.getRptBody());
		}
	}
	if( JRLog.isAd() ){
		JRLog.print(" QQQQQQQQQ should not reach here ");
	}

        return null;
    }

    /**
     * The three security lookups below share one pattern: an engine with its own report answers
     * through the superclass, a component engine asks the report-owning engine.
     */
    public boolean getDoCLS(JetRptDataContainer comInst){
       if(!isCompEngine())
            return super.getDoCLS(comInst);
       else
            return getReportEngine().getDoCLS(comInst);
    }

    public boolean getIsDenyAll(JetRptDataContainer comInst){
        if(!isCompEngine())
            return super.getIsDenyAll(comInst);
       else
            return getReportEngine().getIsDenyAll(comInst);
    }

    public Vector getDeniedFlds(JetRptDataContainer comInst){
        if(!isCompEngine())
            return super.getDeniedFlds(comInst);
       else
            return getReportEngine().getDeniedFlds(comInst);
    }
    
    /**
     * Cache for the no-argument security getters; any one of them fills all three values at once,
     * and nothing in this class resets the flag, so later changes to dataContainer are not seen.
     */
    boolean cached = false;
    boolean cachedDoCLS;
    boolean cachedIsDenyAll;
    Vector cachedDeniedFlds;

    /**
     * On the first call, the lookups use dataContainer when set, else the report body; for example
     * getIsDenyAll called first also stores the values getDoCLS and getDeniedFlds later return.
     */
    public boolean getDoCLS() {
       if(cached) return cachedDoCLS;
       cached = true;
       if(dataContainer != null) {
           cachedDoCLS = getDoCLS(dataContainer);
           cachedIsDenyAll = getIsDenyAll(dataContainer);
           cachedDeniedFlds = getDeniedFlds(dataContainer);
       } else {
           cachedDoCLS = getDoCLS(this.getReport().getRptBody());
           cachedIsDenyAll = getIsDenyAll(this.getReport().getRptBody());
           cachedDeniedFlds = getDeniedFlds(this.getReport().getRptBody());
       }
       return cachedDoCLS;
    }

    public boolean getIsDenyAll() {
        if(cached) return cachedIsDenyAll;
       cached = true;
       if(dataContainer != null) {
           cachedDoCLS = getDoCLS(dataContainer);
           cachedIsDenyAll = getIsDenyAll(dataContainer);
           cachedDeniedFlds = getDeniedFlds(dataContainer);
       } else {
           cachedDoCLS = getDoCLS(this.getReport().getRptBody());
           cachedIsDenyAll = getIsDenyAll(this.getReport().getRptBody());
           cachedDeniedFlds = getDeniedFlds(this.getReport().getRptBody());
       }
       return cachedIsDenyAll;
    }

    public Vector getDeniedFlds() {
        if(cached) return cachedDeniedFlds;
       cached = true;
       if(dataContainer != null) {
           cachedDoCLS = getDoCLS(dataContainer);
           cachedIsDenyAll = getIsDenyAll(dataContainer);
           cachedDeniedFlds = getDeniedFlds(dataContainer);
       } else {
           cachedDoCLS = getDoCLS(this.getReport().getRptBody());
           cachedIsDenyAll = getIsDenyAll(this.getReport().getRptBody());
           cachedDeniedFlds = getDeniedFlds(this.getReport().getRptBody());
       }
       return cachedDeniedFlds;
    }



    /**
     * Pipe mode is decided by the parent engine, so mainEngine must be set before this is called.
     */
    public boolean isPipe(){
        return this.getMainEngine().isPipe();
    }

    public JReportEngine getMainEngine()
    {
        return mainEngine;
    }

    public void setMainEngine(JReportEngine mainEngine)
    {
        this.mainEngine = mainEngine;
    }

    protected boolean isCompEngine(){
        // an engine without its own report is a component engine
        return rptReport == null;
    }

    /**
     * Finds the engine that actually owns a report: this engine if it does, else the first
     * report-owning engine up the mainEngine chain; a chain that ends without one gives null.
     */
    public JReportEngine getReportEngine(){
        if(!isCompEngine())
            return this;
        JReportEngine rt = mainEngine;
        // if HH is section engine, and its mainEngine is also a section engine.
        // in this, we should use the section of the care tree .e.g HH -> Body -> Main, 
        // Body is more cared than Main for HH 
        while(rt!=null && rt instanceof JSubReportEngine){
            if(!((JSubReportEngine)rt).isCompEngine())
                return rt;
            rt = ((JSubReportEngine)rt).mainEngine;
        }
        // Reaching an engine that is not a JSubReportEngine ends the walk; that engine, such as
        // the top report engine, is the answer.
        if(!(rt instanceof JSubReportEngine))
            return rt;
        return null;

    }

    /**
     * A report-level engine with no dataContainer uses the superclass; a section engine instead
     * copies its setup from mainEngine, so mainEngine must already be set.
     */
    public boolean preinitEngine() throws EngingPreinitException{
        if (dataContainer == null) {
            return super.preinitEngine();
        }
        String name;
        String rpt;
        String set;
        long startPre = 0L;
        if (JRLog.isTrace(5)) {
            startPre = System.currentTimeMillis();
            name = name();
            rpt = (getReportCenter() == null) ? ""
                    : getReportCenter().getRptName();
            set = (getReportSetCenter() == null) ? ""
                    : getReportSetCenter().getRptSetName();
            JRLog.trace(5, name + " [CatalogName] = " + "; [RptSetName] = " + set
                    + "; [ReportName] = " + rpt);
        }
	    Clocker thisC = new Clocker();
        thisC.reset();
        
        boolean cn = false;
        // Fetch info, modified date, user name, security context and DHTML mode are copied from
        // the parent, so the section runs under the same settings as the report it sits in.
        this.setFetchSupportInfo(mainEngine.getFetchSupportInfo());
        this.getSystemVariable().setModifiedDate(mainEngine.getSystemVariable().getModifiedDate());
        this.setUserName(mainEngine.getSystemVariable().getUserName());
        this.setSecurityContext(mainEngine.secCxt);
        this.setDHTML(mainEngine.isDHTML());
        // An existing formula object is kept; otherwise it comes from
        // getJavaFormula(dataContainer), which for a component engine is served by the
        // report-owning engine.
        if (javaFormula == null) {
            javaFormula = this.getJavaFormula(dataContainer);
        }
        javaFormula.setContainerName(dataContainer.getInstName());
        Vector v = dataContainer.getChildren();
        int len = v.size();
        // collect the sub links of the data container, return values excluded
        for(int i=0; i<len; i++){
            Object mt = v.elementAt(i);
            // Return values are a kind of JetRptSubLink but pass data back rather than filter, so
            // they are left out of the templates.
            if(mt instanceof JetRptSubLink && !(mt instanceof JetRptSubReturnValue)){
            	subLinkTemplates.addElement(mt);
            }
        }
        
        thisC.output("Prepare Initializing Engine");
        if(JRLog.isTrace(5)){
            long endPre = System.currentTimeMillis();
            name = name();
            JRLog.trace(5, 5225002, 
                        new Object[]{ name ,new Long(endPre - startPre).toString() });
        }
        // This branch always returns false because cn is never set.
        return cn;
    }

	public JavaFormula getJavaFormula(){
        	return this.javaFormula;
	}

         /**
          * As with the other delegating getters, a component engine has no formulas of its own and
          * uses those held by the report-owning engine.
          */
         public JavaFormula getJavaFormula(JetRptDataContainer gc){
                if(!isCompEngine())
                       return super.getJavaFormula(gc);
               	else
                       return getReportEngine().getJavaFormula(gc);
        }
         public FormulaQueue getFormulaQueue(JetRptDataContainer gc){
                if(!isCompEngine())
                       return super.getFormulaQueue(gc);
               	else
                       return getReportEngine().getFormulaQueue(gc);
        }
    
    /**
     * Stores the containers and gives each one the data set of the first of its named data
     * containers that this engine has ContainerInfo for; names without info are skipped, and a
     * container with no match keeps its data set.
     */
    public void setSubLinkContainers(List subLinkContainers)
    {
        this.subLinkContainers = subLinkContainers;
        if(subLinkContainers != null){
            for(int i = 0; i < subLinkContainers.size(); i++){
                JSubLinkContainer slc = (JSubLinkContainer)subLinkContainers.get(i);
                List dataContainerNames = slc.getDataContainerNames();
                if(dataContainerNames != null){
                    for(int j = 0; j < dataContainerNames.size(); j++){
                        ContainerInfo ci =
                            getContainerInfo((String)dataContainerNames.get(j));
                        if(ci != null){
                            slc.setDataSet(ReportTools.getDataSet(ci.container));
                            break;
                        }
                    }
                }
            }
        }
    }
 
    /**
     * Builds the link filter for gc as the AND of each sub link container's expression; returns
     * null when gc has no sub link, and a container giving no expression adds nothing.
     */
    protected IExpression getRptFilter(JetRptDataContainer gc) throws JRScheduleException {
        IExpression rel = null;
        IExpression tempRel = null;
        if (!hasSubLinkFor(gc)) {
            return rel;
        }
        if(subLinkContainers != null){
            for(int i = 0; i < subLinkContainers.size(); i++){
                tempRel = null;
                IExpression exp = ReportTools.getIExpression(gc, (JSubLinkContainer)subLinkContainers.get(i),
                         subLinkProcessor, this.getUniverse());
                try{
                    if(exp != null)
                        rel = ReportTools.getAndExpression(rel, (IBooleanExpression)exp);
                }catch(ConditionException e){
                    // A failing condition is rethrown as a schedule error naming the data
                    // container, so the report fails with a message tied to gc.
                    throw new JRScheduleException(225002, 
                                                  new String[]{" DataContainer [" + gc.getInstName() + "]"}, e);
                }
            }
        }
        return rel;
    }

    /**
     * Pushes the current values of every sub link container into the parameters; with no
     * containers it does nothing.
     */
    protected void refreshParamValuesUsingRptFilter(){
        if(subLinkContainers != null){
            for(int i = 0; i < subLinkContainers.size(); i++){
                JSubLinkContainer sub = (JSubLinkContainer)subLinkContainers.get(i);
                applySubLinkParams(sub);
            }
        }
    }
    
    /**
     * Maps branches of gc to value comparers built from the links of each container that names gc;
     * returns null when gc has no sub link and an empty table when no container names it.
     */
    public Hashtable getBranchToFilter(JetRptDataContainer gc)
    throws JRScheduleException
    {
        String name = gc.getInstName();
        Hashtable filter = new Hashtable();
        if(!hasSubLinkFor(gc))
        {
            return null;
        }
        ContainerInfo ci = getContainerInfo(gc.getInstName());
        // Without ContainerInfo for gc, null field and formula branch maps are handed to
        // ReportTools.
        Hashtable fldToBranch = ci == null ? null : ci.fldToBranch;
        Hashtable fmlToBranch = ci == null ? null : ci.getFmlToBranch();
        if(subLinkContainers != null)
        {
            for(int i = 0; i < subLinkContainers.size(); i++)
            {
                JSubLinkContainer sub = (JSubLinkContainer)subLinkContainers.get(i);
                List dataContainerNames = sub.getDataContainerNames();
                if(dataContainerNames == null || !dataContainerNames.contains(name))
                {
                    continue;
                }
                ReportTools.getBranchToDbValueComparer(fldToBranch, fmlToBranch, sub.getSubLinks(), 
                                                          filter, this.getParameters());
            }
        }
        return filter;
    }

    public void setRptSubReport(JetRptSubReport sub){
        this.container = sub;
    }
    public JetRptSubReport getRptSubReport(){
        return this.container;
    }
    
    /**
     * For this engine a report filter exists exactly when a sub link targets gc.
     */
    protected boolean hasRptFilter(JetRptDataContainer gc){
        return hasSubLinkFor(gc);
    }

    /**
     * Requires the subreport object; until setRptSubReport is called every container counts as
     * having no sub link.
     */
    private boolean hasSubLinkFor(JetRptDataContainer gc){
        if(this.container == null) return false;
        if(ReportTools.hasSubLink(this.container, gc))
            return true;
        return false;
    }

    /**
     * Also copies the user name from the communicator's first report engine, so that engine must
     * exist when this is called.
     */
    public void setCommunicator(JCommunicator communicator){
        this.communicator = communicator;
        this.getSystemVariable().setUserName(communicator.getReportEngine(0).getSystemVariable().getUserName());
    }


    /**
     * The query, cube, date, SQL, parameter and count methods below follow the same rule: local
     * through the superclass for a report-owning engine, otherwise delegated up the chain.
     */
    public boolean canGetGroupQuery(JetRptDataContainer gc){
        if(!isCompEngine())
            return super.canGetGroupQuery(gc);
        else
            return getReportEngine().canGetGroupQuery(gc);
    }

    public boolean canGetCubeCursor(JetRptDataContainer gc){
        if(!isCompEngine())
            return super.canGetCubeCursor(gc);
        else
            return getReportEngine().canGetCubeCursor(gc);
    }

    public CubeCursor getCubeViewCursor(JetRptCTCrossTab mt)
        throws JRScheduleException, JRStopEngineException {
        if(!isCompEngine())
            return super.getCubeViewCursor(mt);
        else
            return getReportEngine().getCubeViewCursor(mt);
    }
    
    /**
     * A component engine drops its references to the universe, formulas, records, parent and
     * communicator so they can be collected; a report-owning engine frees through the superclass;
     * both empty the data stream table.
     */
    public void clearMem(){
        if(isCompEngine()){
            javaFormula = null;
            universe = null;
            currentRecord = null;
            currentGroup = null;
            mainEngine = null;
            communicator = null;
            dataContainer = null;
            rptViewCenter = null;
        } else {
            super.clearMem();
        }
        dsSubReports.clear();
    }

    public int getQueryId(JetRptDataContainer gc)throws JRScheduleException, JRStopEngineException{
        if(!isCompEngine())
            return super.getQueryId(gc);
        else
            return getReportEngine().getQueryId(gc);
    }
    public int getQueryIndex(JetRptDataContainer gc ,int defVal)
        throws JRScheduleException, JRStopEngineException {
        if(!isCompEngine())
            return super.getQueryIndex(gc, defVal);
        else
            return getReportEngine().getQueryIndex(gc, defVal);
    }
    public int getQueryIndex(JetRptDataContainer gc , Group group)
        throws JRScheduleException, JRStopEngineException {
        if(!isCompEngine())
            return super.getQueryIndex(gc, group);
        else
            return getReportEngine().getQueryIndex(gc, group);
    }

    public Hashtable getParameters(){
        if(!isCompEngine())
            return super.getParameters();
        else
            return getReportEngine().getParameters();
    }

    public void setDataContainer(JetRptReportBody body)
    {
        dataContainer = body;
    }
    
    public JetRptDataContainer getDataContainer()
    {
        return dataContainer;    
    }
    
    public void setDataContainer(JetRptDataContainer dataContainer)
    {
        this.dataContainer = dataContainer;
    }

    public java.util.Date getFetchDate(JetRptDataContainer gc)
    throws JRScheduleException, JRStopEngineException {
         if(!isCompEngine())
            return super.getFetchDate(gc);
         else
            return getReportEngine().getFetchDate(gc);
    }

    public java.sql.Time getFetchTime(JetRptDataContainer gc)
    throws JRScheduleException, JRStopEngineException {
         if(!isCompEngine())
            return super.getFetchTime(gc);
         else
            return getReportEngine().getFetchTime(gc);
    }

    public String getSqlStatement(JetRptDataContainer gc) 
    throws JRScheduleException, JRStopEngineException {
        if(!isCompEngine())
            return super.getSqlStatement(gc);
         else
            return getReportEngine().getSqlStatement(gc);
    }

    /**
     * Reads the declared field names of the user data source behind dataContainer's data set;
     * returns null when the queriable is not a user data source, and for three fields returns
     * their three resource names in order.
     */
    public String[] getUDSFields(){
    	JetRptDataSet dataset = (JetRptDataSet)ReportTools.getDataSet(dataContainer);
    	JetUQueriable  def =
            universe.getQueriableByResourceName(dataset.getDataSourceName(), dataset.getQueryName());
    	Object field = null;
		String[] ff = null;
    	if(def instanceof JetUUserDataSource){
    		Vector flds = ((JetUUserDataSource)def).getFields();
			int len = flds.size();
			ff = new String[len];
    		for(int i=0; i<len; i++){
    			ff[i] = ((JetUUDSField)flds.get(i)).getResourceName();
            }
    	}
    	return ff;
    }

    /**
     * Asks the data engine that ran dataContainer's query for the runtime mapping names; on a data
     * or schedule error it logs, reports the error to the stream listener if one is set, and
     * returns null.
     */
    public String[] getUDSRuntimeFields() throws JRStopEngineException{
        String[] ff = null;
        try{
            if(!isCompEngine()){
                int queryId = getQueryId(dataContainer);
                ff = this.getDataEngine().getUDSMappingNames(queryId);
            }else{
                JReportEngine engine = getReportEngine();
                int queryId = engine.getQueryId(dataContainer);
                ff = engine.getDataEngine().getUDSMappingNames(queryId);
            }
        } catch (DSException e){
            if(JRLog.isError(2)){
                JRLog.error(2, e);
            }
            if(this.communicator.getStreamEngine().getRptListener() != null)
                this.communicator.getStreamEngine().getRptListener().noteError(
                        Thread.currentThread(), e, 0, e.getMessage());
        }catch(JRScheduleException e){
            if(JRLog.isError(2)){
                JRLog.error(2, e);
            }
            if(this.communicator.getStreamEngine().getRptListener() != null)
                this.communicator.getStreamEngine().getRptListener().noteError(
                        Thread.currentThread(), e, 0, e.getMessage());
        }
        return ff;
    }

    public boolean isEditable() {
         if(!isCompEngine())
            return super.isEditable();
         else
            return getReportEngine().isEditable();
    }

    public JetRptReport getReport() {
         if(!isCompEngine())
            return super.getReport();
         else
            return getReportEngine().getReport();
    }

    /**
     * Filter caching is allowed only when the sub link parameter values can be cached, as judged
     * over this engine's sub link containers.
     */
    protected boolean canCacheFilter(JetRptDataContainer gc){
        boolean rel = false;
        if (canCachedParamValue(gc, subLinkContainers))
            rel = true;
        return rel;
    }

    /**
     * Appends rather than replaces, so the caller can gather the containers of several engines
     * into one list; nothing is added when none were set.
     */
    public void getRptSubLinkContainers(List containers){
        if(this.subLinkContainers != null)
            containers.addAll(this.subLinkContainers);
    }

    /**
     * Prefix for trace messages, telling report-owning engines from component engines.
     */
    public String name(){
        if(!isCompEngine()){
            return new StringBuffer().append("[SubEngine ").append(describeEngine()).append("]: ").toString();
        }
        else
            return "[CompEngine]: ";
    }

    /**
     * Same upward walk as getReportEngine, but on a report-owning JSubReportEngine it calls
     * reportEnigneIsNoRecord, which runs the superclass check on that engine.
     */
    public boolean isNoRecord(JetRptDataContainer gc) throws JRStopEngineException{
         if(!isCompEngine()){
                return super.isNoRecord(gc);
        }
        else{
            JReportEngine rt = mainEngine;
            while(rt!=null && rt instanceof JSubReportEngine){
                if(!((JSubReportEngine)rt).isCompEngine())
                        return ((JSubReportEngine)rt).reportEnigneIsNoRecord(gc);
                rt = ((JSubReportEngine)rt).mainEngine;
            }
            if(!(rt instanceof JSubReportEngine)){
                return rt.isNoRecord(gc);
            }
            else
                return true;
        }
    }
    /**
     * Exposes the superclass record check so a component engine can run it on the report-owning
     * engine.
     */
    public boolean reportEnigneIsNoRecord(JetRptDataContainer gc) throws JRStopEngineException{
        return super.isNoRecord(gc);
    }
    /**
     * Frees the group on the report-owning engine found by walking up the chain, since that engine
     * holds the group's resources.
     */
    public void freeGroupResource(JetRptDataContainer gc, Group group){
        if(!isCompEngine()){
                super.freeGroupResource(gc, group);
        }
        else{
            JReportEngine rt = mainEngine;
            while(rt!=null && rt instanceof JSubReportEngine){
                if(!((JSubReportEngine)rt).isCompEngine()){
                        ((JSubReportEngine)rt).reportfreeGroupResource(gc, group);
                        return;
                }
                rt = ((JSubReportEngine)rt).mainEngine;
            }
            if(!(rt instanceof JSubReportEngine)){
                  rt.freeGroupResource(gc, group);
            }
        }
    }
    
    /**
     * Exposes the superclass release so a component engine can run it on the report-owning engine.
     */
    public void reportfreeGroupResource(JetRptDataContainer gc, Group group){
        super.freeGroupResource(gc, group);
    }

    /**
     * Record counts come from the engine that ran the query, so a component engine reports that
     * engine's totals for gc.
     */
    public int getTotalRecords(JetRptDataContainer gc) throws JRScheduleException{
        if(!isCompEngine())
            return super.getTotalRecords(gc);
        else
            return getReportEngine().getTotalRecords(gc);
    }
    
   public int getTotalFecthRecords(JetRptDataContainer gc) throws JRScheduleException{
        if(!isCompEngine())
            return super.getTotalFecthRecords(gc);
        else
            return getReportEngine().getTotalFecthRecords(gc);    
    }
   
}
