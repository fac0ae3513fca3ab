/*
 * Resolves which data container and data set supply a report component's data, and edits the
 * filter, link and data-set settings held as children of a container. Most lookups climb the
 * parent chain with getDataContainer. getUsedDataSet repeats that climb past containers whose
 * inherit flag is set, until one holds its own data set, and the name, catalog and data source
 * queries all read that result. Filters live as typed filter-expression children found by a type
 * code; the plain, browser and drill variants share one set, clear and get pattern, and the
 * IExpression wrappers convert to and from JetFilterExpression around them. Resource-name queries
 * build a fresh DataContainerInfo on each call and filter its lists by resource kind or formula
 * type. boundedSpecialDataset and removeboundedSpecialDataSet are a pair that moves a container
 * onto a new extends data set and back.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptExtendsDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * Child filter and link objects are attached and detached through the inherited
 * basicComponentLogic, and container data-set properties are read and written directly.
 */
class DataContainerLogicImpl extends ContainerLogicImpl implements DataContainerLogic, JetFilterExpLogic {

    // **************************************************************************
    //.. DataContainerLogic interface implementation
    // **************************************************************************

    public String getUsedQueryName(JetRptDataContainer container) {
        // Null when no data set can be resolved for the container.
        String name = null;
        DataSet dataSet = getUsedDataSet(container);
        if (dataSet != null)
            name = dataSet.getQueryName();
        return name;
    }

    public JetRptDataContainer getDataContainer(JetRptObject component,
            boolean skipSelfSection) {
        // A null component has no container.
        if (component == null) {
            return null;
        }
        // Plain page panels, but not section page panels, have their container resolved by the
        // page logic rather than by this parent walk.
        if (component instanceof JetRptPagePanel && !(component instanceof JetRptSectionPagePanel)) {
            return ObjectLogicFactory.getPageLogic().getDataContainer(
                    (JetRptPagePanel) component, skipSelfSection);
        }
        // The search starts at the parent, so a data container passed in is not returned as its
        // own container.
        JetObject parent = (JetObject) component.getParent();
        while (true) {
            if (parent instanceof JetRptDataContainer) {
                // With skipSelfSection set, enclosing JetRptSection containers are passed over and
                // the climb goes on to the next container above.
                if (!skipSelfSection || !(parent instanceof JetRptSection)) {
                    break;
                }
            } else if (parent instanceof JetRptPagePanel){
                return ObjectLogicFactory.getPageLogic().getDataContainer(
                        (JetRptPagePanel) parent, skipSelfSection);
            }
            // Reaching the root leaves parent null, so the method returns null.
            if (parent == null) break;
            parent = (JetObject) parent.getParent();
        }
        return (JetRptDataContainer) parent;
    }

    public DataSet getUsedDataSet(JetRptDataContainer container) {
        DataSet dataSet = null;
        JetRptDataContainer dataContainer = container;
        // Example: container A inherits, its enclosing container B inherits, and B's enclosing
        // container C does not, so the loop reads C's data set after two climbs. Sections are
        // skipped on each climb. A null result means every container up to the top inherits.
        while (dataContainer != null) {
            if (!isInheritDataSet(dataContainer)) {
                // The property is read only from the first container whose inherit flag is clear,
                // and its value may itself be null.
                dataSet = (DataSet) dataContainer.dataSet.getObject();
                break;
            }
            dataContainer = getDataContainer(dataContainer, true);
        }
        return dataSet;
    }

    public String getUsedDatasourceName(JetRptDataContainer container) {
        DataSet dataSet = getUsedDataSet(container);
        return dataSet == null ? null : dataSet.getDataSourceName();
    }

    /**
     * Includes the component itself, and returns null when no report panel lies above it.
     */
    protected JetRptReportPanel getReport(JetObject component) {
        JetObject cur = component;
        while (cur != null && !(cur instanceof JetRptReportPanel)) {
            cur = (JetObject) cur.getParent();
        }
        return (JetRptReportPanel) cur;
    }

    public String getUsedCatalogName(JetRptDataContainer container) {
        DataSet dataSet = getUsedDataSet(container);
        String catalogName = null;
        if (dataSet != null)
            catalogName = dataSet.getCatalogName();
        return catalogName;
    }

    /**
     * Unlike the two-argument lookup, this starts from the component itself when it is a
     * container. It then climbs without skipping sections until the object type equals type, and
     * returns null if no container matches.
     */
    protected JetRptDataContainer getDataContainer(JetRptObject component,
            int type) {
        JetRptDataContainer container;
        if (component instanceof JetRptDataContainer) {
            container = (JetRptDataContainer) component;
        } else {
            container = getDataContainer(component, false);
        }
        while (container != null && container.getObjectType() != type) {
            container = getDataContainer(container, false);
        }
        return container;
    }

    /**
     * Unlike the other IExpression wrappers, this one lets a ConditionException from the
     * conversion reach the caller, and it passes the used data set to the toolkit.
     */
    public IExpression getIExpression(JetRptDataContainer container) throws
            ConditionException {
        // Get JetFilterExpression from the DataContainer.
        JetFilterExpression jetFilterExp = getJetFilterExpression(container);
        // Convert JetFilterExpression to IExpression.
        return JetFilterExpressionToolKit.convertToIExpression(getUsedDataSet(container),
                jetFilterExp);
    }

    /**
     * Returns the removed plain filter as an IExpression, or null when there was none or the
     * conversion failed.
     */
    public IExpression clearIExpression(JetRptDataContainer container){
        return convertExpressionJtoI(clearJetFilterExpression(container));
    }

    /**
     * The condition is converted to a JetFilterExpression first, and whatever
     * setJetFilterExpresstion returns is converted back.
     */
    public IExpression setIExpression(JetRptDataContainer container, IExpression condition){
        return convertExpressionJtoI(setJetFilterExpresstion(container,
                convertExpressionItoJ(condition)));
    }

    public List getUsedMappingNames(JetRptDataContainer container,
            boolean considerDrill) {
        // Defaults considerComponent to true.
        return getUsedMappingNames(container, considerDrill, true);
    }

    public List getUsedMappingNames(JetRptDataContainer container,
            boolean considerDrill, IntVector typesInfo) {
        // The info is built with considerComponent fixed to true. Each code in typesInfo appends
        // its names to one result, which keeps first-seen order and skips duplicates.
        DataContainerInfo dbInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container,
                considerDrill, true);
        Vector v = new Vector( 0 );
        Vector fmlNames = null;
        DataSet dataSet = null;
        for (int i = 0; i < typesInfo.size(); i++) {
            int type = typesInfo.elementAt(i);
            // Codes other than 0, 1 and 100 to 105 add nothing.
            switch (type) {
            case 0:
                // Code 0 adds the database field names.
                appendMissing(v, dbInfo.getDbFields(considerDrill));
                break;
            case 1:
                // Code 1 adds the keys of the parameter table, not its ParamDesc values.
                Hashtable params = dbInfo.getParameters(considerDrill, true);
                Enumeration enum1 = params.keys();
                while (enum1.hasMoreElements()) {
                    Object key = enum1.nextElement();
                    if (!v.contains(key)) {
                        v.add(key);
                    }
                }
                break;
            // formula types
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
                // Formula names and the data set are fetched once, at the first formula code, and
                // reused for later codes.
                if (fmlNames == null){
                    fmlNames = dbInfo.getFmlNames(considerDrill);
                    dataSet = ReportTools.getDataSet(container);
                }
                // Each formula is kept only when its computed formula type equals the current
                // code. Example: typesInfo [0, 101] yields the database fields followed by the
                // used formulas whose type is 101. A null data set adds no formulas.
                for (int j = 0; dataSet != null && fmlNames != null && j < fmlNames.size(); j++) {
                    String fmlName = (String) fmlNames.get(j);
                    JetUResourceEntity rsc = (JetUResourceEntity) dataSet.getResourceByName(fmlName);
                    if (rsc instanceof JetUFormula) {
                        JetUFormula fmlRsc = (JetUFormula) rsc;
                        int t =  ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), fmlRsc);
                        if (t == type && !v.contains(fmlName))
                            v.add(fmlName);
                    }
                }
                break;
            }
        }
        return v;
    }

    /**
     * Adds each element of b that is not already in a, in b's order; a is modified in place.
     */
    private void appendMissing(List a, List b) {
        for (int i = 0; i < b.size(); i++) {
            if (!a.contains(b.get(i))) a.add(b.get(i));
        }
    }

    public List getUsedMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent ) {
        // Defaults includeCascading to true, so cascading-only parameters stay in the list.
        return getUsedMappingNames( container, considerDrill, considerComponent, true );
    }

    public List getUsedMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent, boolean includeCascading) {
        DataContainerInfo dbInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container,
                considerDrill, considerComponent);
        Vector allList = dbInfo.getAllResourcNames(considerDrill);
        // With includeCascading false, parameter names that are cascading but not set as a
        // parameter are removed from the info's list, which is the list returned.
        if (!includeCascading) {
            Hashtable params = dbInfo.getParameters(considerDrill, true);
            Enumeration enum1 = params.keys();
            while (enum1.hasMoreElements()) {
                Object key = enum1.nextElement();
                ParamDesc desc = (ParamDesc) params.get(key);
                if (isCascadingOnly(desc)) {
                    allList.remove(key);
                }
            }
        }
        return allList;
    }

    /**
     * True only for a cascading parameter that is not also set as a parameter.
     */
    private boolean isCascadingOnly(ParamDesc desc) {
        if (desc.isCascading() && !desc.isSetAsParameter()) return true;
        return false;
    }

    public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean considerDrill){
        // Defaults considerComponent to true.
        return getResourceNamesForRLFilter( container, considerDrill, true );
    }

    public List getResourceNamesForRLFilter(JetRptDataContainer container, boolean considerDrill, boolean considerComponent){
        DataContainerInfo ii = DataContainerInfoFactory.newInstance().createDataContainerInfo(container, considerDrill, considerComponent);
        List allList = ii.getAllResourcNames( considerDrill );
        DataSet dataSet = ReportTools.getDataSet(container);
        String name = null;
        // remove roleLevel unused properties
        for (int i = allList.size() -1; i >= 0; i--) {
            // The list is walked from the end, so removing an element never shifts the entries not
            // yet visited.
            name = (String)allList.get(i);
            final JetUResourceEntity resource = (JetUResourceEntity)dataSet.getResourceByName(name);
            // Summaries, parameters and formulas of type 101, 102, 103 or 105 are dropped.
            // Database fields and formulas of any other type, such as 100 or 104, stay.
            if (resource instanceof JetUSummary) {
                allList.remove(name);
            } else if (resource instanceof JetUFormula) {
                final JetUFormula fmlResource = (JetUFormula)resource;
                final int t =  ReportTools.getFormulaType( dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), fmlResource );
                if ((t == 105) || (t == 101)||(t==102)||(t == 103))
                    allList.remove(name);
            }
            else if (resource instanceof JetUParameter) {
                allList.remove(name);
            }
        }
        return allList;
    }

    public List getUsedDBMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent){
        DataContainerInfo dbInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container,
                considerDrill, considerComponent);
        // Returns the info's database field list directly.
        return dbInfo.getDbFields(considerDrill);
    }

    public List getUsedFormulaMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent) {
        // Defaults includeSummary to true.
        return getUsedFormulaMappingNames( container, considerDrill, considerComponent, true );
    }

    public List getUsedFormulaMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent, boolean includeSummary) {
        DataContainerInfo dbInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container,
                considerDrill, considerComponent);
        Vector fmlNames = dbInfo.getFmlNames( considerDrill );
        // Summaries are removed by name while the list is walked from the end. Any name the data
        // set resolves to something other than a summary stays.
        if (!includeSummary) {
            DataSet dataSet =  getUsedDataSet(container);
            for (int i = fmlNames.size() - 1; i >= 0; i--) {
                JetUResourceEntity ent = (JetUResourceEntity)dataSet.getResourceByName((String)fmlNames.elementAt(i));
                if (ent instanceof JetUSummary) {
                    final String name = (String)fmlNames.elementAt(i);
                    fmlNames.remove(name);
                }
            }
            return fmlNames;
        }
        return fmlNames;
    }

    public Hashtable getUsedParameterMappingNames(JetRptDataContainer container,
            boolean considerDrill, boolean considerComponent) {
        DataContainerInfo dbInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(container,
                considerDrill, considerComponent);
        // The table maps parameter names to ParamDesc values, as other methods in this class read
        // it.
        return dbInfo.getParameters(considerDrill, true);
    }


    public List getPosterityDataContainer(JetRptDataContainer container,
            boolean ignoreDsInherit) {
        Vector results = new Vector();
        TreeIterater itr = new TreeIterater(container, false);
        Object obj = itr.next();
        JetRptDataContainer usedContainer;
        DataSet usedDataSet;
        // The first next() result is discarded, so the scan begins with the second object the
        // iterator yields.
        obj = (JetRptObject) itr.next();
        // With ignoreDsInherit set, every data container met in the walk is collected, whatever
        // data set it uses.
        if (ignoreDsInherit) {
            while (obj != null) {
                if (obj instanceof JetRptDataContainer) {
                    results.add(obj);
                }
                obj = (JetRptObject) itr.next();
            }
        } else {
            usedDataSet = getUsedDataSet(container);
            while (obj != null) {
                if (obj instanceof JetRptDataContainer) {
                    usedContainer = (JetRptDataContainer) obj;
                    // Data sets are compared by identity. A container that resolves to another
                    // data set is left out together with its whole branch via skipBranch, so
                    // nothing beneath it is collected.
                    if (getUsedDataSet(usedContainer) == usedDataSet) {
                        results.add(obj);
                    } else {
                        itr.skipBranch();
                    }
                }
                obj = (JetRptObject) itr.next();
            }
        }
        return results;
    }

    public boolean isInheritDataSet(JetRptDataContainer container) {
        // Reads the container's inherit flag; true means the data set comes from an enclosing
        // container.
        return container.dataInherit.get();
    }

    public Object[] formatDataContainerLink(JetRptDataContainer dataContainer, List suplinks,
            List params, List returns) {
        Object[] vv = new Object[3];
        final Vector children = dataContainer.getChildren();
        Vector suplink = new Vector(1);
        Vector param = new Vector(1);
        Vector ret = new Vector(1);
        // Iterates over a clone, because removing children from the container would otherwise
        // shift the vector being read.
        Vector re = (Vector)children.clone();
        for (int i = 0; i < re.size(); i++) {
            Object o = re.elementAt(i);
            // Each sub link, parameter link and return value is detached, and what remove returns
            // is kept in its group; other children stay in place.
            if(o instanceof JetRptSubLink){
                suplink.add(basicComponentLogic.remove((JetRptObject)o));
            }else if(o instanceof JetRptParamLink){
                param.add(basicComponentLogic.remove((JetRptObject)o));
            }else if(o instanceof JetRptSubReturnValue){
                ret.add(basicComponentLogic.remove((JetRptObject)o));
            }
        }
        // The result order is fixed: index 0 holds the sub links, 1 the parameter links and 2 the
        // return values.
        vv[0] = suplink;
        vv[1] = param;
        vv[2] = ret;
        // The given replacement lists are attached only after detaching. A null list attaches
        // nothing for its group, so passing null for all three only strips the links.
        if(suplinks != null){
            for (int i = 0; i < suplinks.size(); i++)
                basicComponentLogic.add(dataContainer, (JetRptObject)suplinks.get(i));
        }
        if(params != null){
            for (int i = 0; i < params.size(); i++)
                basicComponentLogic.add(dataContainer, (JetRptObject)params.get(i));
        }
        if(returns != null){
            for (int i = 0; i < returns.size(); i++)
                basicComponentLogic.add(dataContainer, (JetRptObject)returns.get(i));
        }
        return vv;
    }

    public JetRptDataContainer getDataContainerLinkTarget(
            JetRptDataContainer dataContainer) {
        if (dataContainer == null) {
            return null;
        }
        // The link target is the nearest enclosing data container, with sections skipped.
        return getDataContainer(dataContainer, true);
    }

    // **************************************************************************
    //.. JetFilterExpLogic interface implementation
    // **************************************************************************

    public List getUsedMappingNamesInIExpression(JetRptDataContainer container){
        // Lists the resources the plain filter references, resolved against the used data set;
        // with no plain filter, a null expression is passed on.
        JetFilterExpression jetFilterExp = getJetFilterExpression( container );
        return JetFilterExpressionToolKit.getFilterResourceList( getUsedDataSet(container), jetFilterExp );
    }

    public IExpression setBrowserIExpression(JetRptDataContainer container,
            IExpression condition, int searchType) {
        // Uses the same create, swap or remove rules as the plain filter, for the given browser
        // search type code.
        return convertExpressionJtoI( setBrowserJetFilterExpression(container,
                convertExpressionItoJ(condition), searchType) );
    }

    public IExpression clearBrowserIExpression(JetRptDataContainer container,
            int searchType) {
        // Returns the removed browser filter of that type, or null when there was none or
        // conversion failed.
        return convertExpressionJtoI( clearBrowserJetFilterExpression(container, searchType ));
    }

    public IExpression getBrowserIExpression(JetRptDataContainer container,
            int searchType) {
        return convertExpressionJtoI( getBrowserJetFilterExpression(container, searchType ));
    }

    public IExpression setDrillIExpression(JetRptDataContainer container,
            IExpression condition) {
        JetFilterExpression jetExp = setDrillJetFilterExpression(container,
                convertExpressionItoJ(condition));
        // The drill wrappers return null instead of converting when the underlying call yields no
        // expression.
        if( jetExp != null ) {
            return convertExpressionJtoI( jetExp );
        }
        return null;
    }

    public IExpression clearDrillIExpression(JetRptDataContainer container) {
        JetFilterExpression jetExp = clearDrillJetFilterExpression(container);
        if( jetExp != null ) {
            return convertExpressionJtoI( jetExp );
        }
        return null;
    }

    public IExpression getDrillIExpression(JetRptDataContainer container) {
        JetFilterExpression jetExp = getDrillJetFilterExpression(container);
        if( jetExp != null ) {
            return convertExpressionJtoI( jetExp );
        }
        return null;
    }


  protected List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer container, int searchType) {
    // An unmatched search type yields an empty list, not null.
    JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, searchType);
    if (astFilter == null) {
      return new Vector();
    }
    return JetFilterExpressionToolKit.getFilterResourceList(getUsedDataSet(container), astFilter.getJetFilterExpression());
  }

  public List getUsedMappingNamesInBrowserIExpression(JetRptDataContainer container) {
    // Unlike the typed overload, this collects from every child filter flagged as browser-used,
    // walking the children from the end, and does not consult the data set.
    List list = container.getChildren();
    Vector mappingNames = new Vector();
    for (int i = list.size() - 1; i >= 0; i--) {
      if ((list.get(i) instanceof JetRptTypedFilterExpression)) {
        JetRptTypedFilterExpression exp = (JetRptTypedFilterExpression) list.get(i);
        if (exp.isBrowserUsedType()) {
          JetFilterExpressionToolKit.addResourceList(mappingNames, exp.getJetFilterExpression());
        }
      }
    }
    return mappingNames;

  }

  public List getUsedMappingNamesInDrillIExpression(JetRptDataContainer container) {
    // The drill filter is the child matched by type code 257, as in the drill setters below.
    JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 257);
    if (astFilter == null) {
      return new Vector();
    }

    Vector mappingNames = new Vector();
    JetFilterExpressionToolKit.addResourceList(mappingNames, astFilter.getJetFilterExpression());
    return mappingNames;
  }


  // **************************************************************************
  //.. Helper methods for the JetFilterExpLogic implementation
  // **************************************************************************

    protected synchronized JetRptTypedFilterExpression getTypedFilterExpression(JetRptDataContainer container, int iType) {
        // Returns the first child whose isSearchedType accepts iType, or null. It is synchronized
        // on this logic instance, as are the create and convert helpers below.
        Vector childList = container.getChildren();
        int iNum = childList.size();
        for (int i = 0; i < iNum; i++) {
          Object component = childList.get(i);
          if ( (component instanceof JetRptTypedFilterExpression) &&
               ( ( (JetRptTypedFilterExpression) component).isSearchedType(iType))) {
            return (JetRptTypedFilterExpression) component;
          }
        }
        return null;
      }


      /**
       * Delegates to the factory; the new filter is not yet attached to any container.
       */
      protected synchronized JetRptTypedFilterExpression createTypedFilterExpression(int type) {
        JetRptTypedFilterExpression astfilterExp = null;
        astfilterExp = JetFilterExpressionFactory.createTypedFilterExpression(type);
        return astfilterExp;
      }

  protected synchronized JetFilterExpression convertExpressionItoJ( IExpression exp ) {
    JetFilterExpression jetExp = null;
    try {
      // A ConditionException is logged and null returned, so callers get null both for a null
      // result and for a failed conversion.
      jetExp = JetFilterExpressionFactory.createFromIExression( exp );
    } catch (ConditionException ex) {
      JRLog.error(3, ex);
    }
    return jetExp;
  }

  protected synchronized IExpression convertExpressionJtoI( JetFilterExpression exp ){
        IExpression iExp = null;
        try {
            // The same null-on-error rule applies in this direction.
            iExp = JetFilterExpressionToolKit.convertToIExpression(exp);
        } catch (ConditionException ex) {
            JRLog.error(3, ex);
        }
        return iExp;
    }

  public JetFilterExpression getJetFilterExpression(JetRptDataContainer container) {
        // The plain filter is the child matched by type code 17, and the set and clear methods use
        // the same code.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 17);
        if (astFilter != null) {
            return astFilter.getJetFilterExpression();
        }
        return null;
    }

    public JetFilterExpression clearJetFilterExpression(JetRptDataContainer container){
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 17);
        if(astFilter != null){
            // The filter wrapper is detached as a whole, but its expression is still returned to
            // the caller.
            basicComponentLogic.remove(astFilter);
            return astFilter.getJetFilterExpression();
        }
        return null;
    }

    public JetFilterExpression setJetFilterExpresstion(JetRptDataContainer container, JetFilterExpression condition) {
        // Returns the new condition when a wrapper had to be created, and the previous expression
        // when one already existed. A null condition with no existing wrapper does nothing and
        // returns null.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 17);
        if(astFilter == null ){
            if(condition == null) return null;
            astFilter = createTypedFilterExpression(17);
            // The condition goes into the new wrapper before the wrapper is attached to the
            // container.
            basicComponentLogic.add(astFilter, condition);
            basicComponentLogic.add(container, astFilter);
            return condition;
        }else{
            JetFilterExpression oldAST = astFilter.getJetFilterExpression();
            if(condition == null){ // ASTFilter need remove
                // A null condition detaches the whole wrapper rather than leaving it empty in the
                // container.
                basicComponentLogic.remove(astFilter);
            }else{
                // Otherwise only the expression inside the wrapper is swapped, and the wrapper
                // stays in the container.
                basicComponentLogic.remove(oldAST);
                basicComponentLogic.add(astFilter, condition);
            }
            return oldAST;
        }
    }

    public JetFilterExpression getBrowserJetFilterExpression(JetRptDataContainer container, int type) {
        // type is the search type code handed to isSearchedType.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, type);
        if (astFilter == null) {
            return null;
        }
        return astFilter.getJetFilterExpression();
    }

    public JetFilterExpression clearBrowserJetFilterExpression(JetRptDataContainer container, int type) {
        // Returns the old expression, or null when no filter of that type exists.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, type);
        if (astFilter == null) {
            return null;
        }
        JetFilterExpression oldAST = astFilter.getJetFilterExpression();
        basicComponentLogic.remove(astFilter); // ASTFilter need remove
        return oldAST;
    }

    public JetFilterExpression setBrowserJetFilterExpression(JetRptDataContainer container, JetFilterExpression condition, int type) {
        // Follows the same create, swap or remove rules as setJetFilterExpresstion, for the given
        // type code.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, type);
        if (astFilter == null) {
            if (condition != null) {
                astFilter = createTypedFilterExpression(type);
                basicComponentLogic.add(astFilter, condition);
                basicComponentLogic.add(container, astFilter);
                return condition;
            }
            return null;
        } else {
            JetFilterExpression oldAST = astFilter.getJetFilterExpression();
            if (condition != null) {
                basicComponentLogic.remove(oldAST);
                basicComponentLogic.add(astFilter, condition);
            } else { // ASTFilter need remove
                basicComponentLogic.remove(astFilter);
            }
            return oldAST;
        }
    }

    public JetFilterExpression clearDrillJetFilterExpression(JetRptDataContainer container) {
        // Returns the removed drill expression, or null when no drill filter exists.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 257);
        if (astFilter == null) {
            return null;
        }
        JetFilterExpression oldAST = astFilter.getJetFilterExpression();
        basicComponentLogic.remove(astFilter);
        return oldAST;
    }

    public JetFilterExpression setDrillJetFilterExpression(JetRptDataContainer container, JetFilterExpression condition) {
        // Follows the same create, swap or remove rules as the plain filter setter, with code 257.
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 257);
        if (astFilter == null) {
            if (condition != null) {
                astFilter = createTypedFilterExpression(257);
                basicComponentLogic.add(astFilter, condition);
                basicComponentLogic.add(container, astFilter);
                return condition;
            }
            return null;
        } else {
            JetFilterExpression oldAST = astFilter.getJetFilterExpression();
            if (condition != null) {
                basicComponentLogic.remove(oldAST);
                basicComponentLogic.add(astFilter, condition);
            } else { // ASTFilter need remove
                basicComponentLogic.remove(astFilter);
            }
            return oldAST;
        }
    }

    public JetFilterExpression getDrillJetFilterExpression(JetRptDataContainer container){
        JetRptTypedFilterExpression astFilter = getTypedFilterExpression(container, 257);
        if (astFilter == null) {
            return null;
        }
        return astFilter.getJetFilterExpression();
    }

   // **************************************************************************
   //.. Implementation of other methods
   // **************************************************************************

    /**
     * Returns 0 when the container uses neither plain nor business-logic columns,
     * 1 when it uses plain columns only, and 2 when it uses business-logic columns.
     */
    public int getDataContainerType( JetRptDataContainer dc ){
        // Walks the subtree depth-first with a stack of child vectors. Nested data containers
        // whose inherit flag is clear are skipped together with their subtrees. Example: a
        // container holding one field with a plain column and one with a business-logic column
        // returns 2, and the scan stops as soon as both flags are set.
        boolean containValue = false;
        boolean containBlColumn = false;
        int dcType = 0;
        JetRptDataContainer rootDc = dc;
        Vector root = new Vector(1);
        root.add(rootDc);
        Vector children = null;
        Object child = null;
        Stack s = new Stack();
        s.add(root);
        // cycleVar counts down, so each vector is read from its last element to its first.
        int cycleVar = 0;
        do{
            children = (Vector)s.pop();
            cycleVar = children.size();
            do{
                cycleVar--;
                if( cycleVar < 0 ){
                    break;
                }
                child = children.get(cycleVar);
                if ((child != rootDc) &&(child instanceof JetRptDataContainer) && (!((JetRptDataContainer)child).dataInherit.get())){
                    // nested data container with its own data set: skip it
                }else{
                    // A chart counts as business-logic or plain according to its isBVData flag.
                    if(child instanceof JetRptChartPlatform){
                        if(((JetRptChartPlatform)child).isBVData.get())
                            containBlColumn = true;
                        else
                            containValue = true;
                    }else if(child instanceof JetRptMap) {
                        // A map overwrites both flags from its summary count and ends the scan of
                        // its sibling vector. Its own children are not pushed, though vectors
                        // already on the stack are still scanned.
                        containBlColumn = false;
                        containValue = ((JetRptMap)child).getSummaries().length > 0;
                        break ;
                    } else {
                        Iterator it = ((JetObject)child).getProperties().values().iterator();
                        Object propv = null;
                        while(it.hasNext()){
                            JetProperty p = (JetProperty)it.next();
                            String uv = p.toUnitString();
                            // Only properties with a non-empty unit string count, and
                            // vector-valued column properties count only when some entry is
                            // non-blank.
                            if( p instanceof JetColumnable && uv != null && uv.length()>0 ){
                                if( p instanceof JetColumnVector) {
                                    propv = p.getValue();
                                    if (hasNonBlank((Vector)propv))
                                        containValue = true;
                                } else
                                    containValue = true;
                            }else if( p instanceof JetBLColumnable && uv != null && uv.length()>0 ){
                                if( p instanceof JetBLColumnVector ){
                                    propv = p.getValue();
                                    if (hasNonBlank((Vector)propv))
                                        containBlColumn = true;
                                }else
                                    containBlColumn = true;
                            }
                            // Stops reading properties once both flags are set; both loops then
                            // end.
                            if( containValue && containBlColumn )
                                break;
                        }
                    }
                    if(containValue && containBlColumn)
                        break;
                    // Non-empty child vectors are pushed, to be scanned after the current vector.
                    if(((JetObject)child).getChildren() != null && ((JetObject)child).getChildren().size() != 0)
                        s.add(((JetObject)child).getChildren());
                }
            }while(!containValue || !containBlColumn);
        }while((!containValue || !containBlColumn) && s.size() != 0);
        s.clear();
        s = null;
        // Any business-logic column yields 2, whether or not plain columns were found.
        if( !containValue ){
            if( !containBlColumn )
                dcType = 0;
            else
                dcType = 2;
        }else if( !containBlColumn )
            dcType = 1;
        else
            dcType = 2;
        return dcType;
    }

    /**
     * True when at least one element is non-null with a non-empty string form. Example: [null, ""]
     * gives false and [null, "A"] gives true. An empty vector gives false.
     */
    private boolean hasNonBlank(Vector propv) {
        int l = propv.size();
        boolean bLIsBlank = true;
        for( int i = 0 ; i < l ; i++ ){
            bLIsBlank = (bLIsBlank && ( propv.elementAt( i ) == null || propv.elementAt( i ).toString().length() == 0 ));
        }
        if(!bLIsBlank)
            return true;
        return false;
    }

    /**
     * Property names looked up by numeric id when the class loads; names in this set get data
     * control type 0.
     */
    static private final HashSet zeroTypePropertyNames =  new HashSet(11);
    static  {
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(504) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1085) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1628) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1629) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1637) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(663) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(665) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(10) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(522) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1498) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1436) );
        zeroTypePropertyNames.add( PropertyNameConstant.getNameByID(1624) );
    }

    static private final HashSet bodyPropertyNames = new HashSet(0);

    public int getDataControlType(JetRptObject obj, String name) {
        // A report body returns 1 for any property name. This check runs before the zero-type set,
        // so it wins over it, and every other name gets 2.
        if(bodyPropertyNames.contains(name) || obj instanceof JetRptReportBody){
            return 1;
        }
        if( zeroTypePropertyNames.contains(name) )
            return 0;
        return 2;
    }

    public int getDataControlType(JetRptObject obj, int propId) {
        // Recovers the property name by scanning the primary property table, which maps names to
        // Integer ids, for propId. The name found is passed to the name-based overload.
        Hashtable propTab = obj.getPrimProp();
        String name = "";
        if(propTab!= null && propTab.size() > 0){
            int id = -1;
            Enumeration enum1 = propTab.keys();
            while(enum1.hasMoreElements()){
                name = (String)enum1.nextElement();
                id = ((Integer)propTab.get(name)).intValue();
                if(id == propId)
                    break;
            }
        }
        return getDataControlType(obj, name);
    }

    public boolean isBlankDataContainer(JetRptDataContainer dc) {
        // The info considers both drill and component usage. The container is blank when its
        // business-logic column names and mapping names together are empty.
        DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(dc, true, true);
        final Vector blColumns = info.getBlColumnNames(true);
        Vector columns = info.getMappingNames(true);
        if((blColumns == null && columns == null) ||
                (blColumns.size() + columns.size()) == 0)
            return true;
        return false;
    }

    public boolean isParallel(JetRptDataContainer dc) {
        boolean isParallel = false;
        // Only section objects and tables are checked; any other container returns false.
        if((dc instanceof JetRptSectionObject) || (dc instanceof JetRptNewTable)){
            TreeIterater itr = new TreeIterater(dc,false);
            JetObject comp = null;
            while((comp = (JetObject) itr.next()) != null){
                // Nested section objects and tables have their branches skipped, so parallel
                // panels inside them do not count for this container.
                if(comp != dc && ((comp instanceof JetRptSectionObject) ||
                    (comp instanceof JetRptNewTable))){
                    itr.skipBranch();
                }
                // The first parallel detail or group panel found ends the walk with true.
                if((comp instanceof JetRptParallelDetailPanel) ||
                        (comp instanceof JetRptParallelGroupPanel)){
                    isParallel = true;
                    break;
                }
            }
        }
        return isParallel;
    }

    public List getUsedMappingNamesInSortContainer(JetRptDataContainer dc) {
        Vector ret = new Vector();
        // Without a sort container the result is an empty list.
        JetRptSortContainer sc = getSortContainer(dc);
        if(sc == null)
            return ret;
        Vector children = sc.getChildren();
        for(int i=0;children!=null && i<children.size();i++){
            final Object comp = children.elementAt(i);
            if(comp instanceof JetRptSort){
                // Column names are upper-cased before the duplicate check, so columns that differ
                // only in case are listed once.
                final String name = ((JetRptSort)comp).getColumn().toUpperCase();
                if(!ret.contains(name)){
                    ret.add(name);
                }
            }
        }
        return ret;
    }

    public JetRptSortContainer getSortContainer(JetRptDataContainer dc) {
        // Returns the first sort container among the direct children only, or null.
        Vector children = dc.getChildren();
        for(int i=0;children!=null && i<children.size();i++){
            final Object comp = children.elementAt(i);
            if(comp instanceof JetRptSortContainer){
                return(JetRptSortContainer)comp;
            }
        }
        return null;
    }

    public boolean isDataContainerComponent(Object component) {
        if (component == null) {
            return false;
        }
        // Checks component kinds only. Unlike isBindDataContainer, it does not require a
        // JetRptDataContainer. It includes JetRptCrosstab and leaves out paragraphs, tabulars,
        // report bodies and JetRptCTCrossTab.
        return (component instanceof JetRptNewTable) ||
               (component instanceof JetRptChartPlatform) ||
               (component instanceof JetRptCrosstab) ||
               (component instanceof JetRptSectionObject) ||
            (component instanceof JetRptMap);
    }

    public boolean isBindDataContainer(JetRptObject component) {
        // Only objects that are data containers and also of one of the listed kinds count as
        // bindable.
        if (component instanceof JetRptDataContainer) {
          if((component instanceof JetRptSectionObject) ||
                 (component instanceof JetRptNewTable) ||
                 (component instanceof JetRptChartPlatform) ||
                 (component instanceof JetRptParagraph) ||
                 (component instanceof JetRptTabular) ||
                 (component instanceof JetRptReportBody) ||
                 (component instanceof JetRptCTCrossTab) ||
            (component instanceof JetRptMap))
            return true;
        }
        return false;
    }

    public JetRptDataContainer getBindDataContainer(JetRptObject component) {
        // Starts from the container ReportTools resolves for the component. A bindable container
        // is returned, except a paragraph inside a table cell, whose lookup restarts from the cell
        // so that the cell's container is used. A non-bindable container repeats the lookup from
        // its parent, ending with null at the root.
        JetRptDataContainer dc = ReportTools.getDataContainer(component, true);
        if (dc == null)
            return null;
        if (isBindDataContainer(dc)) {
            if ((dc instanceof JetRptParagraph) && dc.getParent() != null
                    && (dc.getParent() instanceof JetRptTableCell))
                return getBindDataContainer((JetRptObject) (dc.getParent()));
            return dc;
        }
        JetRptObject dcParent = (JetRptObject) dc.getParent();
        if (dcParent != null)
            return getBindDataContainer(dcParent);
        return null;
    }

    public List getChildBindableDataContainer(JetRptDataContainer component) {
      List list = new ArrayList();
      // Collects bindable containers below the component without descending into them, so only the
      // nearest bindable level is returned.
      addDataSet(component.getChildren(), list);
      return list;
    }

    /**
     * Recursion enters containable children and the page panel of a page start. Bindable
     * containers are added and not searched further.
     */
    private void addDataSet(List children, List list) {
        if (children == null)
            return;
        for (Object obj : children) {
            if (obj instanceof JetRptObject) {
                JetRptObject r = (JetRptObject) obj;
                if (isBindDataContainer(r))
                    list.add(r);
                else {
                    if (obj instanceof JetContainable)
                        addDataSet(((JetContainable)obj).getChildren(), list);
                    else if (obj instanceof JetRptPageStart) {
                        addDataSet(((JetRptPageStart)obj).
                                   getPagePanel().getChildren(), list);
                    }
                }
            }
        }
    }

    public List getAvailableRscListForConditionFM(JetRptField field,
                                          boolean excludeSummary) throws
        UnsupportedOperationException {
        // Fields bound to a chart are rejected with UnsupportedOperationException before any data
        // set lookup.
        JetRptDataContainer dc = getBindDataContainer(field);
        if (dc instanceof JetRptChartPlatform)
            throw new UnsupportedOperationException();
        List rscList = new Vector();
        DataSet set = getUsedDataSet(dc);
        // No resolvable data set gives an empty list.
        if (set == null)
            return rscList;
        // all holds the resources available to the data set's data source and query. Both branches
        // accept only entities in it that pass addResourceList.
        Vector all = set.getCurrentUniverse().getAvailableResourceEntitys(set.getDataSourceName(),
                set.getQueryName());
        // With excludeSummary false, the names returned are the upper-case resource names of the
        // accepted entities.
        if (!excludeSummary) {
            for (int i=0; i < all.size(); i++) {
                JetUResourceEntity entity = (JetUResourceEntity) all.get(i);
                if (addResourceList(set, entity)) {
                    rscList.add(entity.getResourceNameInUpperCase());
                }
            }
        } else {
            // Otherwise the data set's business logic tree is walked. The names returned are the
            // qualified business-logic names of nodes with element type 4 or 7 whose referenced
            // mapping resource is accepted.
            JBusinessLogic blLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(set);
            TreeIterater itr = new TreeIterater(blLogic, false);
            Object obj = null;
            while ( (obj = itr.next()) != null) {
                if ( !(obj instanceof BLNode)) {
                    continue;
                }
                BLNode node = (BLNode) obj;
                if (node.getElementType() == 4 ||
                    node.getElementType() == 7) {
                    String qualifyName = ( (DataElementInfo) node).getBLQualifyName();
                    String mappingName = ( (DataElementInfo) node).getRefMappingName();
                    JetUResourceEntity entity = (JetUResourceEntity) set.getResourceByName(
                        mappingName);
                    if (entity != null && all.contains(entity) && addResourceList(set, entity)) {
                        rscList.add(qualifyName);
                    }
                }
            }
        }
        return rscList;
    }

    private boolean addResourceList(DataSet set, JetUResourceEntity entity) {
        // Database fields and parameters are always accepted. Summaries are accepted only when not
        // dynamic and without a group-by field, and formulas only when isValid holds; anything
        // else is rejected.
        if (entity instanceof JetUDBField) {
            return true;
        } else if (entity instanceof JetUParameter) {
            return true;
        } else if (entity instanceof JetUSummary) {
            final JetUSummary summary = (JetUSummary)entity;
            if( isDynamicSummary( summary ) ) {
                return false;
            }
            final String groupBy = summary.getGroupByFld();
            // A null or whitespace-only group-by field counts as no grouping; a grouped summary
            // falls through to false.
            if (groupBy == null || groupBy.trim().length() == 0)
                return true;
        } else if (entity instanceof JetUFormula) {
            final JetUFormula formula = (JetUFormula) entity;
            return isValid(set, formula);
        }
        return false;
    }

    protected boolean isValid(DataSet set, final JetUFormula formula) {
        // A formula is valid when it parsed and each referenced formula resolves to formula type
        // 100. References that resolve to non-formulas are not checked. Example: a formula
        // referencing one type-100 and one type-101 formula is invalid.
        FormulaInfo info = formula.getFormulaInfo();
        if (!info.parseOK) {
            return false;
        } else {
            Vector refFml = info.refFormula;
            for (int j = 0; refFml != null && j < refFml.size(); j++) {
                JetUResourceEntity refEntity = (JetUResourceEntity) set.
                    getResourceByName( (String) refFml.elementAt(j));
                if (refEntity instanceof JetUFormula) {
                    JetUFormula refFormula = (JetUFormula) refEntity;
                    int t = ReportTools.getFormulaType(set.
                            getCurrentUniverse(),
                            set.getDataSourceName(),
                            refFormula);
                    if (t != 100)
                        return false;
                }
            }
            return true;
        }
    }

    protected boolean isDynamicSummary(JetUSummary summary) {
        return ReportTools.isUseDynamicSummary(summary);
    }

    public boolean hasPageLevelSecurity(JetRptDataContainer dc) {
        // Security is checked on this container when it is a section object or table, then
        // recursively on each bindable container beneath it; the first hit returns true.
        if (dc instanceof JetRptSectionObject) {
            if(((JetRptSectionObject)dc).isSecurity())
                return true;
        } else if (dc instanceof JetRptNewTable){
            if( ((JetRptNewTable)dc).isSecurity())
                return true;
        }
        Iterator itor = getChildBindableDataContainer(dc).iterator();
        while (itor.hasNext()) {
            if (hasPageLevelSecurity( (JetRptDataContainer) itor.next()))
                return true;
        }
        return false;
    }

    public int boundedSpecialDataset(JetRptDataContainer dc){
        // The inherit flag is read before it is cleared below, and it later decides the based type
        // given to the new data set.
        boolean isInherit = dc.dataInherit.booleanValue();
        DataSet dataset = (DataSet)dc.dataSet.getObject();
        // Return codes are 2 when the container's own data set already extends another, 3 when no
        // data set resolves, 4 when the resolved data set has no parent collection, and 100 after
        // a new extends data set is created and bound.
        if(dataset != null && dataset.isExtends()){
            return 2;
        }
        dataset = (JetRptDataSet)getUsedDataSet(dc);
        if(dataset == null){
            return 3;
        }
        JetRptDataSets datasets = (JetRptDataSets)((JetRptObject)dataset).getParent();
        if(datasets == null)
            return 4;
        // The new extends data set is made editable before it is based on the resolved data set.
        JetRptExtendsDataSet extendsds = new JetRptExtendsDataSet();
        extendsds.setEditable();
        if(dataset.isExtends()){
            // An extends data set is unwrapped to its base. If that base also extends with based
            // type 1, it is unwrapped once more, so at most two levels are removed.
            dataset = ((JetRptExtendsDataSet)dataset).getBasedDataSet();
            if(dataset.isExtends() && ((JetRptExtendsDataSet)dataset).getBasedType() == 1)
                dataset = ((JetRptExtendsDataSet)dataset).getBasedDataSet();
        }
        // Based type 1 marks a container that inherited and 2 one that had its own data set;
        // removeboundedSpecialDataSet reads this back to restore the flag.
        int type = isInherit ? 1 : 2;
        extendsds.setBasedOnDataSet(dataset,type);
        // The container stops inheriting and points at the new data set, which is registered in
        // the same collection as the resolved one.
        dc.dataInherit.set(false);
        dc.dataSet.setObject(extendsds);
        datasets.addDataSet(extendsds);
        return 100;
    }

    public void removeboundedSpecialDataSet(JetRptDataContainer dc){
        // Undoes boundedSpecialDataset, and acts only when the container's own data set extends
        // another.
        DataSet set = (DataSet)dc.dataSet.getObject();
        if(set != null && set.isExtends()){
            JetRptDataSet pset = ((JetRptExtendsDataSet)set).getBasedDataSet();
            boolean isInherit = ((JetRptExtendsDataSet)set).getBasedType() == 1;
            // The container goes back to the based data set, with inherit restored to true only
            // for based type 1.
            dc.dataSet.setObject(pset);
            dc.dataInherit.set(isInherit);
            // The extends data set is removed only when no object still refers to it.
            if(((JetRptObject)set).getRefObjects().size() == 0)
                basicComponentLogic.remove((JetRptObject)set);
        }
    }
}
