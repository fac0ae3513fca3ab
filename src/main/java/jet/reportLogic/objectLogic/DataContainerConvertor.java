/*
 * Rewrites report data containers so their column references point into the business logic model
 * of their data set's query, not at raw mapping names. A public entry point gets the container
 * type and data set, then loads the business logic. collectElements sorts the business logic nodes
 * into a Hashtable of Vectors keyed by element type. checkContainer then checks every column,
 * group, chart series and summary the container uses against that table. Only when all checks pass
 * does convertContainer write the business logic names into the "bl" properties and blank the
 * original mapping names. Check and convert dispatch on the same container types in the same
 * order, so a container is changed only after it has passed the checks.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

public class DataContainerConvertor
{
  /**
   * Created once per instance; used for container types, used data sets, parameter mapping names
   * and expression mapping names.
   */
  DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
  private static DataContainerConvertor instance = null;

  /**
   * Creates the shared instance on first call; synchronized on the class, so concurrent first
   * calls still create only one instance.
   */
  public static synchronized DataContainerConvertor getConvertInstant()
  {
    if (instance == null)
      instance = new DataContainerConvertor();
    return instance;
  }

  /**
   * A container that inherits data is refused with an error logged. The element table is built
   * once and used by both checkContainer and convertContainer. convertContainer runs only if every
   * check passed, so a failed check leaves the container untouched.
   */
  protected boolean doConvertDataContainer(JetRptDataContainer dataContainer, DataSet ds, JBusinessLogic bl)
  {
    if (bl == null)
      return false;
    if (dataContainer.dataInherit.get()) {
      JRLog.error(3, 3210512);
      return false;
    }
    // Maps an Integer element type to a Vector of BLNode; rebuilt on each call from the business
    // logic passed in.
    Map blElements = new Hashtable();
    collectElements(bl, blElements);

    if (!checkContainer(dataContainer, blElements)) {
      return false;
    }
    return convertContainer(dataContainer, ds, blElements);
  }

  /**
   * Container types 2 and 0 count as success with no change made. For other types, the data set
   * and its business logic are resolved, the container is converted, and on success the business
   * logic name is recorded on the data set.
   */
  public boolean doConvertDataContainer(JetRptDataContainer dataContainer)
  {
    int containerType = this.dataContainerLogic.getDataContainerType(dataContainer);
    if ((containerType == 2) || (containerType == 0))
    {
      return true;
    }
    DataSet ds = this.dataContainerLogic.getUsedDataSet(dataContainer);
    JBusinessLogic bl = getBusinessLogic(ds);
    JRLog.trace(4, 4210500);
    boolean success = doConvertDataContainer(dataContainer, ds, getBusinessLogic(ds));
    JRLog.trace(4, 4210599);
    // The data set is tagged with the business logic name only after the conversion succeeded.
    if (success) {
      ds.setBlName(bl.getName());
      return true;
    }
    return false;
  }

  /**
   * Collects every descendant data container of the report into a list first, then converts each
   * one. The count includes containers skipped as success because of their type. Example: one type
   * 0 container, one converted and one that fails its checks gives 2.
   */
  public int doConvertDataContainerInReport(JetRptReport report)
  {
    List containers = new Vector();
    ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptDataContainer.class, containers);

    int convertedCount = 0;
    int containerCount = containers.size();
    for (int i = 0; i < containerCount; i++) {
      JetRptDataContainer container = (JetRptDataContainer)containers.get(i);
      if (doConvertDataContainer(container))
        convertedCount++;
    }
    return convertedCount;
  }

  /**
   * Same gate as the conversion path (null business logic, data inheritance, checkContainer), but
   * it never modifies the container.
   */
  protected boolean isCanConvertDataContainer(JetRptDataContainer dataContainer, JBusinessLogic bl)
  {
    if (bl == null)
      return false;
    if (dataContainer.dataInherit.get()) {
      JRLog.error(3, 3210512);
      return false;
    }
    Map blElements = new Hashtable();
    collectElements(bl, blElements);
    return checkContainer(dataContainer, blElements);
  }

  /**
   * Unlike doConvertDataContainer, type 2 is reported as not convertible and logs an error, while
   * type 0 is still accepted without checks.
   */
  public boolean isCanConvertDataContainer(JetRptDataContainer dataContainer)
  {
    int containerType = this.dataContainerLogic.getDataContainerType(dataContainer);
    if (containerType == 2) {
      JRLog.error(3, 3210511);
      return false;
    }
    if (containerType == 0) {
      return true;
    }
    DataSet ds = this.dataContainerLogic.getUsedDataSet(dataContainer);
    JBusinessLogic bl = getBusinessLogic(ds);
    return isCanConvertDataContainer(dataContainer, bl);
  }

  /**
   * Looks up the queriable resource by data source and query name in the data set's current
   * universe. Only the four queriable kinds below supply business logic. A null data set, another
   * kind of queriable, or a supported kind with no business logic each log their own error and
   * return null.
   */
  private synchronized JBusinessLogic getBusinessLogic(DataSet ds)
  {
    JBusinessLogic bl = null;
    if (ds == null) {
      JRLog.error(3, 3210508);
    } else {
      // Records that a supported source was found, so that a missing business logic is logged
      // apart from an unsupported source.
      boolean referenceSourceChoosed = false;
      JetUQueriable queriable = ds.getCurrentUniverse().getQueriableByResourceName(ds.getDataSourceName(), ds.getQueryName());
      if ((queriable instanceof JetUQuery)) {
        bl = ((JetUQuery)queriable).getBL();
        referenceSourceChoosed = true;
      } else if ((queriable instanceof JetUUserDataSource)) {
        bl = ((JetUUserDataSource)queriable).getBL();
        referenceSourceChoosed = true;
      } else if ((queriable instanceof JetUFileQuery)) {
        bl = ((JetUFileQuery)queriable).getBL();
        referenceSourceChoosed = true;
      } else if ((queriable instanceof JetUProcedure)) {
        bl = ((JetUProcedure)queriable).getBL();
        referenceSourceChoosed = true;
      } else {
        JRLog.error(3, 3210509);
      }
      if ((bl == null) && (referenceSourceChoosed))
        JRLog.error(3, 3210510);
    }
    return bl;
  }

  // Groups the business logic nodes by element type (4, 5, 7), descending into categories (3).
  private synchronized void collectElements(CategoryInfo category, Map blElements)
  {
    // A null category adds nothing; the top-level call passes the JBusinessLogic itself as the
    // root category.
    if (category == null) {
      return;
    }
    BLNode[] blNodes = category.getBLChildren();
    int elementCount = blNodes.length;
    for (int i = 0; i < elementCount; i++) {
      BLNode node = blNodes[i];
      int elementType = blNodes[i].getElementType();

      switch (elementType) {
      // Type 3 nodes are cast to CategoryInfo and walked recursively, so nested categories are
      // flattened into the same table.
      case 3:
        collectElements((CategoryInfo)node, blElements);
        break;
      case 4:
      case 5:
      case 7:
        // Each bucket is created on first use and stored back; nodes keep depth-first order.
        // Example: a root with a type 4 node and a nested category holding another type 4 node
        // gives one Vector with the outer node first.
        Vector v = (Vector)blElements.get(new Integer(elementType));
        if (v == null)
          v = new Vector();
        v.add(node);
        blElements.put(new Integer(elementType), v);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Collects the container's mapping names, drops those used only indirectly, and validates the
   * rest against the data set. It then runs the check for the first matching container type. Maps
   * always fail. Any other container has its own column properties checked, then its children.
   */
  private boolean checkContainer(JetRptDataContainer dataContainer, Map blElements)
  {
    List mappingNames = DataContainerInfoFactory.newInstance().createDataContainerInfo(dataContainer, true, true).getMappingNames(true);
    // Link, join, parameter and expression names are pruned first, so they cannot fail
    // checkMappingNames even though conversion never rewrites them.
    removeIndirectMappingNames(dataContainer, mappingNames);

    DataSet ds = this.dataContainerLogic.getUsedDataSet(dataContainer);
    if (!checkMappingNames(mappingNames, ds, dataContainer))
      return false;
    if ((dataContainer instanceof JetRptCTCrossTab))
      return checkCrossTab((JetRptCTCrossTab)dataContainer, ds, blElements);
    if ((dataContainer instanceof JetRptSubReport))
      return checkSubReport((JetRptSubReport)dataContainer, blElements);
    if ((dataContainer instanceof JetRptSectionObject))
      return checkSectionObject((JetRptSectionObject)dataContainer, blElements);
    if ((dataContainer instanceof JetRptChartComponent))
      return checkChartComponent((JetRptChartComponent)dataContainer, blElements);
    if ((dataContainer instanceof JetRptNewTable))
      return checkNewTable((JetRptNewTable)dataContainer, blElements);
    if ((dataContainer instanceof JetRptMap)) {
      return false;
    }
    if (checkObjectColumns(dataContainer, ds, blElements))
      return checkChildren(dataContainer, ds, blElements, false);
    return false;
  }

  /**
   * Stops at the first child that fails. Browser and drill filters and aggregate fields are
   * skipped. Header fields need a type 4 match on their column name, and aggregate infos need a
   * type 5 match on field and function. Every other child, including other filters, goes through
   * checkObjectColumns.
   */
  private boolean checkCrossTab(JetRptCTCrossTab crossTab, DataSet ds, Map blElements)
  {
    List children = crossTab.getChildren();
    boolean allColumnExist = true;

    for (int i = 0; (i < children.size()) && (allColumnExist); i++) {
      JetObject obj = (JetObject)children.get(i);

      if ((obj instanceof JetRptTypedFilterExpression)) {
        JetRptTypedFilterExpression filter = (JetRptTypedFilterExpression)obj;
        if ((filter.isBrowserUsedType()) || (filter.isDrillUsedType()))
          continue;
        allColumnExist = checkObjectColumns(obj, ds, blElements);
      }
      else if ((obj instanceof JetRptCTAggField)) {
        continue;
      } else if ((obj instanceof JetRptCTHdDBField)) {
        allColumnExist = getBLQualifiedRef(((JetRptCTHdDBField)obj).columnName.get(), blElements) != null;
      } else if ((obj instanceof JetRptCTAggInfo)) {
        allColumnExist = getMeasureName(((JetRptCTAggInfo)obj).field.get(), ((JetRptCTAggInfo)obj).aggFunc.get(), blElements) != null;
      }
      else {
        allColumnExist = checkObjectColumns(obj, ds, blElements);
      }
    }

    return allColumnExist;
  }

  /**
   * Subreports always pass this check, but convertContainer refuses to convert a subreport at the
   * top level.
   */
  private boolean checkSubReport(JetRptSubReport subReport, Map blElements)
  {
    return true;
  }

  private boolean checkChartComponent(JetRptChartComponent chart, Map blElements)
  {
    // The component is cast to JetRptChartPlatform directly. Category and series, when set, must
    // each resolve among type 4 entries before the Y1 and Y2 series are checked.
    ChartDefinition chartDef = ((JetRptChartPlatform)chart).getChartDefinition();
    boolean dataOK = true;
    if ((dataOK) && (chartDef.getCategory() != null)) {
      dataOK &= getBLQualifiedRef(chartDef.getCategory(), blElements) != null;
    }
    if ((dataOK) && (chartDef.getSeries() != null)) {
      dataOK &= getBLQualifiedRef(chartDef.getSeries(), blElements) != null;
    }
    if (dataOK) {
      DataSet ds = this.dataContainerLogic.getUsedDataSet(chart);
      // The && short-circuits, so Y2 data is not looked at once Y1 has failed.
      dataOK = (dataOK) && (checkChartSeries(ds, chartDef.getY1Datasets(), blElements));
      dataOK = (dataOK) && (checkChartSeries(ds, chartDef.getY2Datasets(), blElements));
    }

    return dataOK;
  }

  /**
   * Each map value is a List of data names. A summary needs a type 5 match on its field name and
   * function. Any other resource needs an SQL type accepted by isSupportedSqlType and a type 7
   * match on the data name itself. Returns false on the first failure; an empty map returns true.
   */
  private boolean checkChartSeries(DataSet ds, Map datasets, Map blElements) {
    Iterator it = datasets.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry entry = (Map.Entry)it.next();
      List datas = (List)entry.getValue();
      for (int i = 0; i < datas.size(); i++) {
        String dataName = (String)datas.get(i);
        JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(dataName);
        if ((resrc instanceof JetUSummary)) {
          String function = ((JetUSummary)resrc).getFunction();
          if (getMeasureName(((JetUSummary)resrc).getFieldName(), function, blElements) == null)
            return false;
        } else {
          if (!isSupportedSqlType(resrc.getColDesc().getSqlType()))
            return false;
          if (getColDescName(dataName, blElements) == null)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * Every group panel is checked before the body. Children are checked with isSectionObject true,
   * which makes any data-inheriting chart inside fail.
   */
  private boolean checkSectionObject(JetRptSectionObject sectionObj, Map blElements)
  {
    Vector groupPanels = sectionObj.getGroupPanels();
    int count = groupPanels.size();
    DataSet ds = this.dataContainerLogic.getUsedDataSet(sectionObj);
    for (int i = 0; i < count; i++) {
      JetRptGroupPanel panel = (JetRptGroupPanel)groupPanels.get(i);
      if (!checkGroupPanel(panel, ds, blElements)) {
        return false;
      }
    }

    return checkChildren(sectionObj, ds, blElements, true);
  }

  /**
   * Same steps as checkSectionObject, but children are checked with isSectionObject false, so
   * data-inheriting charts inside a table are not rejected for that reason.
   */
  private boolean checkNewTable(JetRptNewTable table, Map blElements)
  {
    Vector groupPanels = table.getGroupPanels();
    int count = groupPanels.size();
    DataSet ds = this.dataContainerLogic.getUsedDataSet(table);
    for (int i = 0; i < count; i++) {
      JetRptGroupPanel panel = (JetRptGroupPanel)groupPanels.get(i);
      if (!checkGroupPanel(panel, ds, blElements)) {
        return false;
      }
    }

    return checkChildren(table, ds, blElements, false);
  }

  /**
   * The group-by name must not be a parameter, the panel must have no special function and
   * specFunc must be -1, and the group-by must match a type 4 entry. Then the DB fields in the
   * panel's subtree are scanned, without entering nested group panels.
   */
  private boolean checkGroupPanel(JetRptGroupPanel panel, DataSet ds, Map blElements)
  {
    String groupMappingName = panel.groupBy.get();
    JetUResourceEntity resource = (JetUResourceEntity)ds.getResourceByName(groupMappingName);

    if ((resource instanceof JetUParameter)) {
      JRLog.error(3, 3210500, groupMappingName);
      return false;
    }

    if ((panel.getSpecialFunction() != null) || (panel.specFunc.get() != -1))
    {
      JRLog.error(3, 3210501);
      return false;
    }if (getBLQualifiedRef(groupMappingName, blElements) == null) {
      return false;
    }
    Vector measures = new Vector();
    TreeIterater itr = new TreeIterater(panel, false);
    // The first next() returns the panel itself, so it is discarded before the scan starts.
    itr.next();
    Object obj = itr.next();
    while (obj != null) {
      if ((obj instanceof JetRptDBField)) {
        JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(((JetRptDBField)obj).columnName.get());
        // A non-dynamic summary is saved for a later measure lookup. A dynamic summary must have a
        // group-by field that parses to 0: a non-zero value and a non-numeric value fail with
        // different errors. It also needs a type 5 match.
        if ((resrc instanceof JetUSummary))
          if (!ReportTools.isUseDynamicSummary((JetUSummary)resrc)) {
            measures.add(resrc);
          } else {
            String groupByFld = ((JetUSummary)resrc).getGroupByFld();
            try {
              if (Integer.parseInt(groupByFld) != 0) {
                JRLog.error(3, 3210513, ((JetUSummary)resrc).getFieldName());
                return false;
              }
            } catch (NumberFormatException nfe) {
              JRLog.error(3, 3210514, ((JetUSummary)resrc).getFieldName());
              return false;
            }
            if (getMeasureName(((JetUSummary)resrc).getFieldName(), ((JetUSummary)resrc).getFunction(), blElements) == null)
              return false;
          }
      } else if ((obj instanceof JetRptGroupPanel))
      {
        // Skipping the branch keeps the fields of a nested panel out of this panel's scan.
        itr.skipBranch();
      }obj = itr.next();
    }

    // The summaries saved during the scan are resolved here, each needing a type 5 match on field
    // name and function.
    int i = 0; for (int size = measures.size(); i < size; i++) {
      JetUSummary summary = (JetUSummary)measures.get(i);
      if (getMeasureName(((JetUSummary)summary).getFieldName(), ((JetUSummary)summary).getFunction(), blElements) == null) {
        return false;
      }
    }
    return true;
  }

  private boolean checkObjectColumns(JetObject object, DataSet ds, Map blElements)
  {
    // Sublinks and parameter fields pass without any check, matching convertObject, which leaves
    // them unchanged.
    if ((object instanceof JetRptSubLink)) {
      return true;
    }
    if ((object instanceof JetRptParameterField)) {
      return true;
    }
    // Working on a clone lets ColumnName and the join properties be dropped from the check without
    // removing them from the object.
    Map properties = (Map)object.getProperties().clone();

    // Join and master/detail column properties on fields and pictures are not checked. Their names
    // are pruned from the used mapping names in removeIndirectMappingNamesOfContainer.
    if (((object instanceof JetRptPicture)) || ((object instanceof JetRptField))) {
      properties.remove("MasterCols");
      properties.remove("DetailCols");
      properties.remove("DetailJoin");
      properties.remove("MasterJoin");
    }

    if ((object instanceof JetRptDBField)) {
      JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(((JetRptDBField)object).columnName.get());
      if ((resrc instanceof JetUSummary))
        if (!ReportTools.isUseDynamicSummary((JetUSummary)resrc)) {
          properties.remove("ColumnName");
        } else {
          String groupByFld = ((JetUSummary)resrc).getGroupByFld();
          try {
            if (Integer.parseInt(groupByFld) != 0) {
              JRLog.error(3, 3210513, ((JetUSummary)resrc).getFieldName());
              return false;
            }
          } catch (NumberFormatException nfe) {
            JRLog.error(3, 3210514, ((JetUSummary)resrc).getFieldName());
            return false;
          }

          if (getMeasureName(((JetUSummary)resrc).getFieldName(), ((JetUSummary)resrc).getFunction(), blElements) == null) {
            return false;
          }

          properties.remove("ColumnName");
        }
    }
    Iterator itr = properties.values().iterator();
    List columnNames = new Vector();
    while (itr.hasNext()) {
      JetProperty prop = (JetProperty)itr.next();
      // Properties driven by another object are skipped; their source is accounted for in
      // removeIndirectMappingNamesOfContainer.
      if (prop.isChangeByOther())
        continue;
      if ((prop instanceof JetColumnName)) {
        JetColumnName columnProp = (JetColumnName)prop;
        // A blank column name is ignored, but every entry of a column vector is checked, blank or
        // not.
        if (columnProp.get().trim().length() > 0)
          columnNames.add(columnProp.get());
      }
      else if ((prop instanceof JetColumnVector))
        for (int i = 0; i < ((JetColumnVector)prop).get().size(); i++) {
          columnNames.add(((JetColumnVector)prop).get().get(i));
        }
    }
    boolean property4Columns = true;
    int i = 0; for (int size = columnNames.size(); (i < size) && (property4Columns); i++) {
      // Type 7 entries are tried first, then type 4; the loop stops at the first name that
      // resolves in neither. Example: ["A","B"] where A is only type 4 and B is absent ends false
      // after two passes.
      property4Columns = (getColDescName((String)columnNames.get(i), blElements) != null) || (getBLQualifiedRef((String)columnNames.get(i), blElements) != null);
    }

    return property4Columns;
  }

  /**
   * Walks the direct children and stops at the first failure. The flag is passed down unchanged
   * through nested containables, so a chart deep inside a section object is still judged as being
   * in one.
   */
  private boolean checkChildren(JetContainable container, DataSet ds, Map blElements, boolean isSectionObject)
  {
    Vector children = container.getChildren();
    int count = children.size();
    boolean success = true;
    for (int i = 0; (i < count) && (success); i++) {
      JetObject child = (JetObject)children.get(i);
      if ((child instanceof JetRptDataContainer)) {
        int containerType = this.dataContainerLogic.getDataContainerType((JetRptDataContainer)child);
        if (containerType == 2) {
          // A child container of type 2 or 0 is accepted unchecked, since conversion skips it too;
          // continue bypasses the type checks below.
          success = true;
          JRLog.trace(5, 5210554);
          continue;
        }if (containerType == 0) {
          success = true;
          JRLog.trace(5, 5210555);
          continue;
        }
      }
      if ((child instanceof JetRptChartComponent)) {
        // A chart with parameters fails anywhere; inheriting data fails it only inside a section
        // object. Otherwise the usual chart check runs.
        if ((((JetRptChartComponent)child).dataInherit.get()) && (isSectionObject)) {
          JRLog.error(3, 3210502);
          success = false;
        } else if (hasParameters((JetRptChartComponent)child)) {
          JRLog.error(3, 3210503);
          success = false;
        }
        if (success)
          success = checkChartComponent((JetRptChartComponent)child, blElements);
      } else if ((child instanceof JetRptCTCrossTab)) {
        success = checkCrossTab((JetRptCTCrossTab)child, ds, blElements);
      } else if ((child instanceof JetRptSubReport)) {
        success = checkSubReport((JetRptSubReport)child, blElements);
      } else if ((child instanceof JetRptSectionObject))
        success = checkSectionObject((JetRptSectionObject)child, blElements);
      else if ((child instanceof JetContainable)) {
        // A generic containable is checked itself first, and its own children only if that passed.
        success = checkObjectColumns(child, ds, blElements);
        if (success)
          success = checkChildren((JetContainable)child, ds, blElements, isSectionObject);
      }
      else {
        success = checkObjectColumns(child, ds, blElements);
      }

    }

    return success;
  }

  /**
   * True when the chart's data container info reports at least one parameter.
   */
  private boolean hasParameters(JetRptChartComponent chartObject) {
    return DataContainerInfoFactory.newInstance().createDataContainerInfo(chartObject, true, true).getParameters(true, false).size() > 0;
  }

  /**
   * Checks each remaining mapping name against its resource in the data set. A name with no
   * resource matches none of the instanceof tests and passes. Parameters fail only when the
   * container is a chart.
   */
  private boolean checkMappingNames(List mappingNames, DataSet ds, JetRptDataContainer dataContainer)
  {
    int count = mappingNames.size();
    for (int i = 0; i < count; i++) {
      String mappingName = (String)mappingNames.get(i);
      JetUResourceEntity entity = (JetUResourceEntity)ds.getResourceByName(mappingName);
      if ((entity instanceof JetUSummary)) {
        // A dynamic summary must have a group-by field that parses to 0. A non-dynamic one must
        // fit the container's grouping through checkGroupColumn, unless the container is a chart
        // platform whose definition is not detail.
        if (ReportTools.isUseDynamicSummary((JetUSummary)entity)) {
          String groupByFld = ((JetUSummary)entity).getGroupByFld();
          try {
            if (Integer.parseInt(groupByFld) != 0) {
              JRLog.error(3, 3210513, mappingName);
              return false;
            }
          } catch (NumberFormatException nfe) {
            JRLog.error(3, 3210514, mappingName);
            return false;
          }
        } else {
          String groupColumn = ((JetUSummary)entity).getGroupByFld();
          if ((!isNonDetailChart(dataContainer)) && (!checkGroupColumn(dataContainer, mappingName, groupColumn)))
          {
            JRLog.error(3, 3210505, mappingName);
            return false;
          }
        }
      }
      else if ((entity instanceof JetUFormula)) {
        // The formula type is resolved against the data set's universe and data source. The three
        // codes gathered into isAggregate reject the name.
        int formulaType = ReportTools.getFormulaType(ds.getCurrentUniverse(), ds.getDataSourceName(), (JetUFormula)entity);

        boolean isAggregate = formulaType == 105;
        isAggregate = (isAggregate) || (formulaType == 103);
        isAggregate = (isAggregate) || (formulaType == 101);
        if (isAggregate) {
          JRLog.error(3, 3210506, mappingName);
          return false;
        }
      }
      else if (((entity instanceof JetUParameter)) && ((dataContainer instanceof JetRptChartComponent)))
      {
        JRLog.error(3, 3210506, mappingName);
        return false;
      }
    }

    return true;
  }

  // True for a chart platform whose definition is not a detail chart.
  private boolean isNonDetailChart(JetRptDataContainer dataContainer)
  {
    if ((dataContainer instanceof JetRptChartPlatform)) {
      return !((JetRptChartPlatform)dataContainer).getChartDefinition().isDetail();
    }
    return false;
  }

  /**
   * Without a group column, the field must appear in at least one section header or footer. With a
   * group column, every panel showing the field must group by that column, ignoring case. Example:
   * group column "Region" with panels grouped "Region" and "region" passes; a third panel grouped
   * "Country" showing the field fails.
   */
  private boolean checkGroupColumn(JetRptDataContainer dataContainer, String mappingName, String groupColumn)
  {
    // groupColumn must be non-null here, since length() is called on it directly.
    if (groupColumn.length() > 0) {
      TreeIterater iterate = new TreeIterater(dataContainer, false);
      Vector groupBys = new Vector();
      Object component = iterate.next();
      while (component != null) {
        if ((component instanceof JetRptGroupPanel)) {
          // The branch is skipped because collectGroupMatches walks the panel and its nested
          // panels itself, so no panel is visited twice.
          iterate.skipBranch();
          JetRptGroupPanel panel = (JetRptGroupPanel)component;
          collectGroupMatches(panel, groupBys, mappingName);
        }
        component = iterate.next();
      }

      // No panel displays the field at all, so a grouped summary has no group to belong to.
      if (groupBys.size() == 0) {
        JRLog.error(3, 3210515, mappingName);
        return false;
      }
      int i = 0; for (int size = groupBys.size(); i < size; i++) {
        String groupBy = (String)groupBys.get(i);
        if (!groupBy.equalsIgnoreCase(groupColumn)) {
          JRLog.error(3, 3210516, groupColumn);
          return false;
        }
      }
    } else {
      TreeIterater iterate = new TreeIterater(dataContainer, false);

      Object component = iterate.next();
      Vector containers = new Vector();
      while (component != null) {
        if (((component instanceof JetRptSectionHeader)) || ((component instanceof JetRptSectionFooter)))
        {
          // collectMatchingContainers walks the header or footer and any nested ones, so the outer
          // iterator skips that branch.
          iterate.skipBranch();
          JetContainable container = (JetContainable)component;
          collectMatchingContainers(container, containers, mappingName);
        }

        component = iterate.next();
      }

      if (containers.size() == 0) {
        JRLog.error(3, 3210517, mappingName);
        return false;
      }
    }
    return true;
  }

  /**
   * Records a panel's group-by column at most once, and walks on into the nested panels that
   * show the field too.
   */
  private void collectGroupMatches(JetRptGroupPanel panel, Vector groupBys, String mappingName)
  {
    TreeIterater iterate = new TreeIterater(panel, false);
    Object obj = iterate.next();
    // The first next() returns the panel itself; the second starts on its contents.
    obj = iterate.next();
    while (obj != null) {
      if ((obj instanceof JetRptDBField)) {
        if ((((JetRptDBField)obj).columnName.get().equalsIgnoreCase(mappingName)) && (!groupBys.contains(panel.groupBy.get()))) {
          groupBys.add(panel.groupBy.get());
        }
      } else if ((obj instanceof JetRptGroupPanel)) {
        iterate.skipBranch();
        collectGroupMatches((JetRptGroupPanel)obj, groupBys, mappingName);
      }

      obj = iterate.next();
    }
  }

  /**
   * Adds the container once and returns at the first matching DB field. A nested header or footer
   * is searched by recursion and, on a match, is added as its own entry.
   */
  private void collectMatchingContainers(JetContainable container, Vector matchingContainers, String mappingName)
  {
    TreeIterater iterate = new TreeIterater(container, false);
    Object obj = iterate.next();
    obj = iterate.next();
    while (obj != null) {
      if ((obj instanceof JetRptDBField)) {
        if ((((JetRptDBField)obj).columnName.get().equalsIgnoreCase(mappingName)) && (!matchingContainers.contains(container))) {
          matchingContainers.add(container);
          return;
        }
      } else if (((obj instanceof JetRptSectionHeader)) || ((obj instanceof JetRptSectionFooter)))
      {
        iterate.skipBranch();
        collectMatchingContainers((JetContainable)obj, matchingContainers, mappingName);
      }

      obj = iterate.next();
    }
  }

  /**
   * Dispatches by container type, mirroring checkContainer. Subreports and maps return false and
   * are never converted.
   */
  private boolean convertContainer(JetRptDataContainer dataContainer, DataSet ds, Map blElements)
  {
    if ((dataContainer instanceof JetRptCTCrossTab))
      return convertCrossTab((JetRptCTCrossTab)dataContainer, ds, blElements);
    if ((dataContainer instanceof JetRptSubReport))
      return false;
    if ((dataContainer instanceof JetRptSectionObject))
      return convertSectionObject((JetRptSectionObject)dataContainer, ds, blElements);
    if ((dataContainer instanceof JetRptChartComponent))
      return convertChart((JetRptChartComponent)dataContainer, blElements);
    if ((dataContainer instanceof JetRptNewTable))
      return convertNewTable((JetRptNewTable)dataContainer, ds, blElements);
    if ((dataContainer instanceof JetRptMap)) {
      return false;
    }

    // A generic container has its own properties converted before its children.
    convertObject(dataContainer, ds, blElements);
    return convertChildren(dataContainer, ds, blElements);
  }

  /**
   * Converts without checking again and relies on checkCrossTab having passed. A header field gets
   * its type 4 name in blColumnName with columnName cleared. An aggregate info gets its measure
   * name with field cleared. Every other child, filters included, goes through convertObject; a
   * lookup with no match stores null.
   */
  private boolean convertCrossTab(JetRptCTCrossTab crossTab, DataSet ds, Map blElements)
  {
    List children = crossTab.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JetObject obj = (JetObject)children.get(i);
      if ((obj instanceof JetRptCTAggField)) {
        continue;
      }if ((obj instanceof JetRptCTHdDBField)) {
        String mappingName = ((JetRptCTHdDBField)obj).columnName.get();
        String blQualifiedRef = getBLQualifiedRef(mappingName, blElements);
        JRLog.trace(4, 4210501, new String[] { mappingName, blQualifiedRef });
        ((JetRptCTHdDBField)obj).blColumnName.set(blQualifiedRef);
        ((JetRptCTHdDBField)obj).columnName.set("");
      } else if ((obj instanceof JetRptCTAggInfo)) {
        String mappingName = ((JetRptCTAggInfo)obj).field.get();
        String measureName = getMeasureName(mappingName, ((JetRptCTAggInfo)obj).aggFunc.get(), blElements);
        JRLog.trace(4, 4210502, new String[] { mappingName, measureName });
        ((JetRptCTAggInfo)obj).blColumnName.set(measureName);
        ((JetRptCTAggInfo)obj).field.set("");
      } else {
        convertObject(obj, ds, blElements);
      }
    }
    return true;
  }

  /**
   * Group panels are rewritten first, then the section's children.
   */
  private boolean convertSectionObject(JetRptSectionObject sectionObj, DataSet ds, Map blElements)
  {
    Vector groupPanels = sectionObj.getGroupPanels();
    for (int i = 0; i < groupPanels.size(); i++) {
      JetRptGroupPanel panel = (JetRptGroupPanel)groupPanels.get(i);
      convertGroupPanel(panel, ds, blElements);
    }
    return convertChildren(sectionObj, ds, blElements);
  }

  /**
   * Moves the group-by into blColumnName and clears groupBy. Then it walks the panel's subtree,
   * leaving out the panel itself and nested panels. Non-dynamic summary fields are saved for the
   * end. Dynamic summary fields get their measure name. Other DB fields pass through
   * convertProperties, and everything else through convertObject.
   */
  private boolean convertGroupPanel(JetRptGroupPanel panel, DataSet ds, Map blElements) {
    String groupBy = panel.groupBy.get();
    String blGroupBy = getBLQualifiedRef(groupBy, blElements);
    JRLog.trace(4, 4210503, new String[] { groupBy, blGroupBy });
    panel.blColumnName.set(blGroupBy);
    panel.groupBy.set("");
    Map summariesInContainer = new Hashtable();
    TreeIterater itr = new TreeIterater(panel, false);
    itr.next();
    Object obj = itr.next();
    while (obj != null) {
      if ((obj instanceof JetRptDBField))
      {
        // Properties convertProperties must leave untouched for this field; ColumnName is added
        // below once a summary has set blColumnName.
        List filter = new Vector();
        filter.add("MasterJoin");
        filter.add("MasterCols");
        filter.add("DetailJoin");
        filter.add("DetailCols");

        JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(((JetRptDBField)obj).columnName.get());
        if ((resrc instanceof JetUSummary)) {
          if (!ReportTools.isUseDynamicSummary((JetUSummary)resrc)) {
            // The iterator is advanced by hand before continue, because the advance at the bottom
            // of the loop is skipped.
            summariesInContainer.put(obj, resrc);
            obj = itr.next();
            continue;
          }
          String summary = getMeasureName(((JetUSummary)resrc).getFieldName(), ((JetUSummary)resrc).getFunction(), blElements);
          if (summary != null) {
            JRLog.trace(4, 4210502, new String[] { ((JetRptDBField)obj).columnName.get(), summary });
            ((JetRptDBField)obj).blColumnName.set(summary);
            ((JetRptDBField)obj).columnName.set("");
          }
          filter.add("ColumnName");
        }

        convertProperties(((JetRptDBField)obj).getProperties(), filter, blElements);
      }
      else if ((obj instanceof JetRptGroupPanel)) {
        itr.skipBranch();
      } else {
        convertObject((JetObject)obj, ds, blElements);
      }

      obj = itr.next();
    }

    // The saved summary fields are given their measure names after the walk. Their other column
    // properties are not passed through convertProperties.
    Iterator summariesItr = summariesInContainer.entrySet().iterator();
    while (summariesItr.hasNext()) {
      Map.Entry entry = (Map.Entry)summariesItr.next();
      JetUSummary summary = (JetUSummary)entry.getValue();
      String summaryID = getMeasureName(summary.getFieldName(), summary.getFunction(), blElements);
      JetRptDBField dbField = (JetRptDBField)entry.getKey();

      dbField.blColumnName.set(summaryID);
      dbField.columnName.set("");
    }
    return true;
  }

  /**
   * Converts direct children, skipping child containers of type 2 and 0 just as checkChildren
   * does. Charts are always converted. Nested cross tabs, section objects and other data
   * containers are converted only when they inherit data. Browser and drill filters are converted
   * through their children. Other filters are only traced, and group panel children are skipped
   * here.
   */
  private boolean convertChildren(JetContainable container, DataSet ds, Map blElements)
  {
    Vector children = container.getChildren();
    int count = children.size();
    for (int i = 0; i < count; i++) {
      JetObject child = (JetObject)children.get(i);
      if ((child instanceof JetRptDataContainer)) {
        int containerType = this.dataContainerLogic.getDataContainerType((JetRptDataContainer)child);
        if (containerType == 2) {
          JRLog.trace(5, 5210554);
          continue;
        }if (containerType == 0) {
          JRLog.trace(5, 5210555);
          continue;
        }
      }
      // Each branch picks one converter per child. A generic containable is converted itself, then
      // recursively.
      if ((child instanceof JetRptChartComponent))
        convertChart((JetRptChartComponent)child, blElements);
      else if ((child instanceof JetRptCTCrossTab)) {
        if (((JetRptCTCrossTab)child).dataInherit.get())
          convertCrossTab((JetRptCTCrossTab)child, ds, blElements);
      } else if ((child instanceof JetRptTypedFilterExpression)) {
        JetRptTypedFilterExpression filter = (JetRptTypedFilterExpression)child;
        if ((filter.isDrillUsedType()) || (filter.isBrowserUsedType()))
          convertChildren((JetContainable)child, ds, blElements);
        else
          JRLog.trace(4, 4210504);
      }
      else if ((child instanceof JetRptSectionObject)) {
        if (((JetRptSectionObject)child).dataInherit.get())
          convertSectionObject((JetRptSectionObject)child, ds, blElements);
      } else if ((child instanceof JetRptDataContainer)) {
        if (((JetRptDataContainer)child).dataInherit.get()) {
          convertObject(child, ds, blElements);
          convertChildren((JetContainable)child, ds, blElements);
        }
      } else if ((child instanceof JetRptGroupPanel)) {
        continue;
      } else if ((child instanceof JetContainable)) {
        convertObject(child, ds, blElements);
        convertChildren((JetContainable)child, ds, blElements);
      }
      else {
        convertObject(child, ds, blElements);
      }
    }
    return true;
  }

  /**
   * Only chart platforms are converted; any other chart returns false. Category and series become
   * type 4 names, and Y1 and Y2 data names become measure or type 7 names. The definition is
   * marked with setBVData(true) and then written back to the chart.
   */
  private boolean convertChart(JetRptChartComponent chart, Map blElements) {
    if ((chart instanceof JetRptChartPlatform)) {
      ChartDefinition chartDef = ((JetRptChartPlatform)chart).getChartDefinition();
      if (chartDef.getCategory() != null) {
        JRLog.trace(4, 4210505);
        chartDef.setCategory(getBLQualifiedRef(chartDef.getCategory(), blElements));
      }
      if (chartDef.getSeries() != null) {
        JRLog.trace(4, 4210507);
        chartDef.setSeries(getBLQualifiedRef(chartDef.getSeries(), blElements));
      }

      DataSet ds = this.dataContainerLogic.getUsedDataSet(chart);
      convertSeries(ds, chartDef.getY1Datasets(), blElements);
      convertSeries(ds, chartDef.getY2Datasets(), blElements);
      chartDef.setBVData(true);
      ((JetRptChartPlatform)chart).setDefinition(chartDef);
      return true;
    }
    return false;
  }

  private void convertSeries(DataSet ds, Map datasets, Map blElements) {
    JRLog.trace(4, 4210506);

    // Iterate over a copy of the keys, the map is modified inside the loop.
    Iterator it = new ArrayList(datasets.keySet()).iterator();
    while (it.hasNext()) {
      Object seriesName = it.next();
      // Each series list is replaced by a new list of the same length. An entry whose resource is
      // neither a summary nor of a supported SQL type becomes null. Example: ["Sum1","Price"]
      // becomes [measure for Sum1, type 7 name for Price].
      List dataNames = (List)datasets.get(seriesName);
      List convertedNames = new ArrayList();

      for (int i = 0; i < dataNames.size(); i++) {
        String aggName = (String)dataNames.get(i);
        JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(aggName);
        String blAggName = null;
        if ((resrc instanceof JetUSummary)) {
          String function = ((JetUSummary)resrc).getFunction();
          blAggName = getMeasureName(((JetUSummary)resrc).getFieldName(), function, blElements);
        } else if (isSupportedSqlType(resrc.getColDesc().getSqlType())) {
          blAggName = getColDescName(aggName, blElements);
        }
        convertedNames.add(blAggName);
      }
      // Remove then put keeps the same key with the converted list; the key copy keeps the
      // iterator valid.
      datasets.remove(seriesName);
      datasets.put(seriesName, convertedNames);
    }
  }

  private boolean convertNewTable(JetRptNewTable table, DataSet ds, Map blElements)
  {
    Vector groupPanels = table.getGroupPanels();
    for (int i = 0; i < groupPanels.size(); i++) {
      JetRptGroupPanel panel = (JetRptGroupPanel)groupPanels.get(i);
      convertGroupPanel(panel, ds, blElements);
    }
    return convertChildren(table, ds, blElements);
  }

  /**
   * Prunes names starting at the container, then works through the containables it gathered as a
   * queue. A nested data container adds its names only when it inherits data. A plain containable
   * queues its containable children, and handles its data-container children directly under the
   * same inheritance rule.
   */
  private void removeIndirectMappingNames(JetRptDataContainer dataContainer, List mappingNames) {
    List containers = new Vector();
    removeIndirectMappingNamesOfContainer(dataContainer, mappingNames, containers);

    // The list grows while it is walked, so its size is read on every pass.
    for (int i = 0; i < containers.size(); i++) {
      JetContainable container = (JetContainable)containers.get(i);
      if (!(container instanceof JetRptDataContainer)) {
        Vector children = container.getChildren();
        for (int j = 0; j < children.size(); j++) {
          if ((children.get(j) instanceof JetRptDataContainer)) {
            if (!((JetRptDataContainer)children.get(j)).dataInherit.get())
              continue;
            removeIndirectMappingNamesOfContainer((JetRptDataContainer)children.get(j), mappingNames, containers);
          }
          else if ((children.get(j) instanceof JetContainable)) {
            containers.add(children.get(j));
          }
        }
      }
      else {
        if (!((JetRptDataContainer)container).dataInherit.get())
          continue;
        removeIndirectMappingNamesOfContainer((JetRptDataContainer)container, mappingNames, containers);
      }
    }
  }

  /**
   * Removes from names what the container uses indirectly: its parameter mapping names, the
   * sources of properties driven by another object, and names used in its expressions. It also
   * removes the main and sub columns of sublinks, both direct and inside subreport link
   * containers, and the link, join and master/detail columns of fields and pictures. Other
   * containable children are added to remainingContainers for the caller.
   */
  private void removeIndirectMappingNamesOfContainer(JetRptDataContainer dataContainer, List names, List remainingContainers)
  {
    Map mappingNames = this.dataContainerLogic.getUsedParameterMappingNames(dataContainer, false, true);
    Object[] keys = mappingNames.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      names.remove(keys[i]);
    }
    // A property driven by another object names that object's mapping name, and convertProperties
    // skips such properties too.
    Collection properties = dataContainer.getProperties().values();
    Iterator itr = properties.iterator();
    while (itr.hasNext()) {
      JetProperty prop = (JetProperty)itr.next();
      if (prop.isChangeByOther())
        names.remove(prop.getChangeByObject());
    }
    names.removeAll(this.dataContainerLogic.getUsedMappingNamesInIExpression(dataContainer));

    Vector children = dataContainer.getChildren();
    int size = children.size();
    for (int j = 0; j < size; j++) {
      JetObject child = (JetObject)children.get(j);
      if ((child instanceof JetRptSubLink)) {
        names.remove(((JetRptSubLink)child).mainColumn.get());
        names.remove(((JetRptSubLink)child).subColumn.get());
      }
      else if ((child instanceof JetRptSubReport)) {
        List linkcontainers = ((JetRptSubReport)child).getSubLinkContainers();
        for (int n = 0; n < linkcontainers.size(); n++) {
          JetRptSubLinkContainer linkcontainer = (JetRptSubLinkContainer)linkcontainers.get(n);
          for (int m = 0; m < linkcontainer.getChildren().size(); m++) {
            JetObject link = (JetObject)linkcontainer.getChildren().get(m);
            if ((link instanceof JetRptSubLink)) {
              names.remove(((JetRptSubLink)link).mainColumn.get());
              names.remove(((JetRptSubLink)link).subColumn.get());
            }
          }
        }
      }
      else if ((child instanceof JetRptField)) {
        names.remove(((JetRptField)child).link.getColumnName());
        names.remove(((JetRptField)child).masterJoin.get());
        names.remove(((JetRptField)child).detailJoin.get());
        names.removeAll(((JetRptField)child).masterCols.get());
        names.removeAll(((JetRptField)child).detailCols.get());
      } else if ((child instanceof JetRptPicture)) {
        names.remove(((JetRptPicture)child).link.getColumnName());
        names.remove(((JetRptPicture)child).masterJoin.get());
        names.remove(((JetRptPicture)child).detailJoin.get());
        names.removeAll(((JetRptPicture)child).masterCols.get());
        names.removeAll(((JetRptPicture)child).detailCols.get());
      }
      else if ((child instanceof JetContainable)) {
        remainingContainers.add(child);
      }
    }
  }

  /**
   * Mirrors checkObjectColumns: sublinks and parameter fields are left unchanged, and join and
   * master/detail properties of fields and pictures are excluded by name.
   */
  private void convertObject(JetObject object, DataSet ds, Map blElements)
  {
    if ((object instanceof JetRptSubLink)) {
      return;
    }
    if ((object instanceof JetRptParameterField)) {
      return;
    }
    List excludedNames = new Vector();

    Map objPropertiess = (Map)object.getProperties().clone();
    if (((object instanceof JetRptPicture)) || ((object instanceof JetRptField))) {
      excludedNames.add("MasterJoin");
      excludedNames.add("MasterCols");
      excludedNames.add("DetailCols");
      excludedNames.add("DetailJoin");
    }

    if ((object instanceof JetRptDBField)) {
      JetUResourceEntity resrc = (JetUResourceEntity)ds.getResourceByName(((JetRptDBField)object).columnName.get());
      // Unlike the group panel path, every summary here, dynamic or not, gets a measure name.
      // ColumnName is dropped from the working map so convertProperties does not rewrite it as a
      // plain column.
      if ((resrc instanceof JetUSummary)) {
        objPropertiess.remove("ColumnName");
        String summary = getMeasureName(((JetUSummary)resrc).getFieldName(), ((JetUSummary)resrc).getFunction(), blElements);

        if (summary != null) {
          JRLog.trace(4, 4210502, new String[] { ((JetRptDBField)object).columnName.get(), summary });
          ((JetRptDBField)object).blColumnName.set(summary);
          ((JetRptDBField)object).columnName.set("");
        }
      }
    }
    convertProperties(objPropertiess, excludedNames, blElements);
  }

  /**
   * Works in two passes. The first indexes each plain column name or column vector property that
   * is not driven by another object and not excluded, under its name prefixed with "BL". The
   * second gives each "BL" property with a matching source the converted value and clears that
   * source. Example: a source "Category" fills "BLCategory"; a BL property with no source is
   * skipped.
   */
  private void convertProperties(Map properties, List exepts, Map blElements) {
    Iterator itr = properties.values().iterator();
    Map columnProperties = new Hashtable();
    while (itr.hasNext()) {
      JetProperty property = (JetProperty)itr.next();
      if ((property.isChangeByOther()) || (exepts.contains(property.getName())) || (
        (!(property instanceof JetColumnName)) && (!(property instanceof JetColumnVector))))
        continue;
      columnProperties.put(new StringBuffer().append("BL").append(property.getName()).toString(), property);
    }

    itr = properties.values().iterator();
    while (itr.hasNext()) {
      JetProperty objProperty = (JetProperty)itr.next();
      if ((objProperty instanceof JetBLColumnName)) {
        JetColumnName columnProperty = (JetColumnName)columnProperties.get(objProperty.getName());
        if (columnProperty == null)
          continue;
        // Type 7 entries are tried first, then type 4; the result is null if neither matches.
        String colDescName = getColDescName(columnProperty.get(), blElements);
        String blAggName;
        if (colDescName != null) {
          JRLog.trace(4, 4210509, new String[] { columnProperty.get(), colDescName });
          objProperty.set(colDescName);
        } else {
          blAggName = getBLQualifiedRef(columnProperty.get(), blElements);
          JRLog.trace(4, 4210508, new String[] { columnProperty.get(), blAggName });
          objProperty.set(blAggName);
        }
        columnProperty.set("");
      } else if ((objProperty instanceof JetBLColumnVector)) {
        JetColumnVector columnProperty = (JetColumnVector)columnProperties.get(objProperty.getName());
        if (columnProperty == null)
          continue;
        // Entries are converted one by one in order, so the new vector has the same length as the
        // source, with null for any name that did not resolve.
        Vector blColumns = new Vector();
        Vector values = columnProperty.get();
        for (int i = 0; i < values.size(); i++) {
          String blAggName = null;
          String colDescName = getColDescName((String)values.get(i), blElements);
          if (colDescName != null) {
            JRLog.trace(4, 4210509, new String[] { (String)values.get(i), colDescName });
            objProperty.set(colDescName);
            blAggName = colDescName;
          } else {
            blAggName = getBLQualifiedRef((String)values.get(i), blElements);
            JRLog.trace(4, 4210508, new String[] { (String)values.get(i), blAggName });
          }
          blColumns.add(blAggName);
        }
        ((JetBLColumnVector)objProperty).set(blColumns);
        columnProperty.set("");
      }
    }
  }

  /**
   * Case-insensitive linear scan of the type 4 entries by referenced mapping name; the first match
   * wins. A missing bucket or no match logs a trace and returns null.
   */
  private String getBLQualifiedRef(String mappingName, Map blElements) {
    Vector levels = (Vector)blElements.get(new Integer(4));
    int count = levels == null ? 0 : levels.size();
    for (int i = 0; i < count; i++) {
      DataElementInfo level = (DataElementInfo)levels.get(i);
      if (level.getRefMappingName().equalsIgnoreCase(mappingName))
        return level.getBLQualifyName();
    }
    JRLog.trace(5, 5210551, mappingName);
    return null;
  }

  /**
   * Same scan as getBLQualifiedRef, over the type 7 entries.
   */
  private String getColDescName(String mappingName, Map blElements) {
    Vector columns = (Vector)blElements.get(new Integer(7));
    int count = columns == null ? 0 : columns.size();
    for (int i = 0; i < count; i++) {
      DataElementInfo column = (DataElementInfo)columns.get(i);
      if (column.getRefMappingName().equalsIgnoreCase(mappingName))
        return column.getBLQualifyName();
    }
    JRLog.trace(5, 5210552, mappingName);
    return null;
  }

  /**
   * The mapping name matches ignoring case, but the function must match exactly. Example: "Sales"
   * with "Sum" matches an entry "sales"/"Sum" but not "sales"/"sum".
   */
  private String getMeasureName(String aggName, String function, Map blElements) {
    Vector measures = (Vector)blElements.get(new Integer(5));
    int count = measures == null ? 0 : measures.size();
    for (int i = 0; i < count; i++) {
      MeasureInfo measure = (MeasureInfo)measures.get(i);
      if ((measure.getRefMappingName().equalsIgnoreCase(aggName)) && (measure.getAggFunction().equals(function)))
        return measure.getBLQualifyName();
    }
    JRLog.trace(5, 5210553, aggName);
    return null;
  }

  /**
   * Accepts nine fixed SQL type codes and rejects every other value; chart series use it for
   * non-summary data.
   */
  private boolean isSupportedSqlType(int sqlType) {
    boolean supported = false;
    switch (sqlType) {
    case -6:
    case -5:
    case 2:
    case 3:
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
      supported = true;
      break;
    default:
      supported = false;
    }

    return supported;
  }
}
