/*
 * Gathers the charts that are bound to a data container through the "BoundDataContainer" property
 * and holds them per scene object until their group data is complete, then hands them on to be
 * written to an Excel sheet. Each scene object has its own scene table, ExcelGroup, group stack
 * and instance name. handleSceneOb saves that state in sceneStates and loads another scene's
 * state, and most entry points switch scenes before they act. Charts whose container has not been
 * seen yet wait in pendingCharts until readyWrite matches them by instance name and prunes the
 * charts each ExcelGroup reports as not dynamic. addChart sends a placed chart either to its owner
 * scene's ExcelGroup or straight to the ready writer, and the two get methods flush ready charts
 * before delegating to NmChart.
 */
package jet.export.excel.chart;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChartInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.util.Propertiable;

/**
 * Adds per-scene state on top of the tables it inherits from NmChart: supportChart,
 * notSupportChart, curGroup, nullGroup and commu.
 */
public class DyChart extends NmChart
{
  /**
   * Scene object whose state is loaded into sceneTable, excelGroup, groupStack and
   * currentInstName. It is null until the first call to handleSceneOb.
   */
  private Object currentTemplatible;
  /**
   * The bottom of this stack is always the unnamed GroupInfo that handleSceneOb pushes, so peek
   * still finds a current group after a balanced pop.
   */
  private Stack groupStack;
  private String currentInstName;
  private Hashtable sceneTable;
  // scene object -> saved state (scene table, excel group, group stack, instance name)
  private Hashtable sceneStates = new Hashtable();
  private ExcelGroup excelGroup;
  // chart key -> { ChartInfo, DynamicChartInfo, ChartDataInfo }
  private Hashtable dynamicCharts = new Hashtable();
  // charts waiting for their bound data container; set to null once handled
  private Hashtable pendingCharts = new Hashtable();
  /**
   * Holds every scene object that handleSceneOb has seen, in first-seen order. readyWrite and both
   * get methods visit scenes in this order, and contains matches with equals.
   */
  private ArrayList sceneObjects = new ArrayList();
  // chart key -> scene object the chart is bound to
  private Hashtable chartOwners = new Hashtable();

  public DyChart(ExcelCache cache)
  {
    super(cache);

    // An unnamed group with no begin info. It stands for fields outside any group, and it is the
    // group that getAllChartInfo flushes.
    this.nullGroup = new NmChart.GroupInfo(null, null);
  }

  /**
   * Runs in two phases: it first resolves the queued charts against the known scene objects, then
   * it prunes non-dynamic charts from each scene and clears that scene's ExcelGroup.
   */
  public void readyWrite()
  {
    super.readyWrite();

    if (this.pendingCharts != null) {
      Enumeration keys = this.pendingCharts.keys();
      while (keys.hasMoreElements()) {
        String key = (String)keys.nextElement();
        Object[] entry = (Object[])this.pendingCharts.get(key);
        NmChart.DynamicChartInfo dyInfo = (NmChart.DynamicChartInfo)entry[1];
        String bindKey = dyInfo.bindKey;

        boolean notFound = true;
        for (int i = 0; i < this.sceneObjects.size(); i++) {
          DSTemplatible templatible = (DSTemplatible)this.sceneObjects.get(i);

          // The match ignores case here, while hasChartBindTo compares names exactly.
          if (templatible.getInstName().equalsIgnoreCase(bindKey))
          {
            // Switching to the scene first is needed because addToCurGroup registers into the
            // current excelGroup and records currentTemplatible as the owner. The chart is
            // attached under nullGroup, outside any group.
            handleSceneOb(templatible);

            addToCurGroup(key, (ChartInfo)entry[0], dyInfo, this.nullGroup, (ChartDataInfo)entry[2]);
            notFound = false;
            // Only the first matching scene object in sceneObjects claims the chart.
            break;
          }
        }

        // An unmatched chart is logged only when NmChart.isError is set. Either way it is dropped,
        // because the whole queue is discarded below.
        if (notFound && 
          (NmChart.isError)) {
          JRLog.error(3, 2402325, new Object[] { bindKey, dyInfo.chartTemplatible, dyInfo.toString() }, null);
        }

      }

      // A null queue marks resolution as done, so any later addToNeedHandleTable call logs an
      // error instead of queuing.
      this.pendingCharts = null;
    }

    // After this loop, the state of the last scene in sceneObjects stays loaded.
    for (int j = 0; j < this.sceneObjects.size(); j++) {
      handleSceneOb((DSTemplatible)this.sceneObjects.get(j));

      if (this.excelGroup != null) {
        // checkDy lets the group decide which of its charts are not dynamic. Those charts are then
        // removed from dynamicCharts, chartOwners and the bind-key lists so that hasDynamicChart
        // and hasChartBindTo no longer see them.
        this.excelGroup.checkDy();

        List notDyCharts = this.excelGroup.getNotDyChart();
        if (notDyCharts != null) {
          for (int m = 0; m < notDyCharts.size(); m++) {
            Object chartKey = notDyCharts.get(m);
            this.dynamicCharts.remove(chartKey);

            Object owner = this.chartOwners.remove(chartKey);
            if ((owner != null) && (this.bindKeyCharts.containsKey(owner))) {
              List chartKeys = (List)this.bindKeyCharts.get(owner);
              chartKeys.remove(chartKey);
              // An emptied key list is removed entirely rather than kept as an empty entry.
              if (chartKeys.size() == 0) {
                this.bindKeyCharts.remove(owner);
              }
            }
          }
        }

        this.excelGroup.clear();
      }
    }
  }

  public boolean hasDynamicChart()
  {
    // Returns true while at least one chart remains registered through registerDynamicChart.
    return this.dynamicCharts.size() != 0;
  }

  /**
   * Scans every entry in dynamicCharts linearly and compares each bind key, case-sensitively, with
   * the instance name of the result's template. It returns false at once when nothing is
   * registered.
   */
  public boolean hasChartBindTo(JRObjectResult result) {
    if (hasDynamicChart()) {
      Enumeration entries = this.dynamicCharts.elements();
      String instName = result.getTemplate().getInstName();
      while (entries.hasMoreElements()) {
        Object[] entry = (Object[])entries.nextElement();
        NmChart.DynamicChartInfo dyInfo = (NmChart.DynamicChartInfo)entry[1];
        if (dyInfo.bindKey.equals(instName)) {
          return true;
        }
      }
    }
    return false;
  }

  protected void searchNewTable(DSTableObject tableObject)
  {
    super.searchNewTable(tableObject);
  }

  protected void searchSectionObj(DSSubReport subReport)
  {
    super.searchSectionObj(subReport);
  }

  /**
   * Queues the chart only before readyWrite has run. The entry uses the same three-slot layout as
   * dynamicCharts: ChartInfo, DynamicChartInfo, ChartDataInfo.
   */
  protected void addToNeedHandleTable(String key, ChartInfo chartInfo, NmChart.DynamicChartInfo dyInfo, ChartDataInfo chartData)
  {
    if (this.pendingCharts != null) {
      Object[] entry = { chartInfo, dyInfo, chartData };

      this.pendingCharts.put(key, entry);
    }
    else if (NmChart.isError)
    {
      JRLog.error(NmChart.LogError, 2402326);
    }
  }

  // bind key -> list of chart keys
  private Hashtable bindKeyCharts = new Hashtable();

  /**
   * Stores the entry under its key and appends the key to its bind key's list. Registering the
   * same key twice replaces the map entry but appends the key again, so "c1" registered twice
   * under "T1" gives the list ["c1", "c1"].
   */
  private void registerDynamicChart(String key, ChartInfo chartInfo, NmChart.DynamicChartInfo dyInfo, ChartDataInfo chartData) {
    Object[] entry = { chartInfo, dyInfo, chartData };
    this.dynamicCharts.put(key, entry);

    String bindKey = dyInfo.bindKey;
    List chartKeys;
    if (this.bindKeyCharts.containsKey(bindKey)) {
      chartKeys = (List)this.bindKeyCharts.get(bindKey);
    } else {
      chartKeys = new ArrayList();
    }
    chartKeys.add(key);
    // The put matters only for a newly created list; an existing list has already been changed in
    // place.
    this.bindKeyCharts.put(bindKey, chartKeys);
  }

  protected void addToCurGroup(DSField field, NmChart.GroupInfo groupInfo, int index) {
    // Needs a scene to be loaded, since excelGroup stays null until the first call to
    // handleSceneOb.
    this.excelGroup.addFiled(field, groupInfo, index);
  }

  /**
   * The owner recorded is whichever scene is current, so callers must switch to the right scene
   * first, as readyWrite does.
   */
  protected void addToCurGroup(String key, ChartInfo chartInfo, NmChart.DynamicChartInfo dyInfo, NmChart.GroupInfo groupInfo, ChartDataInfo chartData)
  {
    registerDynamicChart(key, chartInfo, dyInfo, chartData);
    this.excelGroup.addChart(key, chartInfo, dyInfo, groupInfo, chartData);
    this.chartOwners.put(key, this.currentTemplatible);
  }

  protected void putToGroups(DSGroup group)
  {
    String name = group.getName();
    String beginInfo = group.getBeginSpecialFInfo();
    // Nests a new ExcelGroup under the current one and also pushes the matching GroupInfo, which
    // keeps the ExcelGroup tree and the stack in step.
    this.excelGroup.add(new ExcelGroup(name, beginInfo, this.commu));

    NmChart.GroupInfo groupInfo = new NmChart.GroupInfo(name, beginInfo);

    this.groupStack.push(groupInfo);
    this.curGroup = groupInfo;
  }

  protected void popGroups() {
    this.groupStack.pop();
    // The new top becomes the current group. The base entry pushed by handleSceneOb keeps peek
    // from failing after a balanced pop.
    this.curGroup = ((NmChart.GroupInfo)this.groupStack.peek());
  }

  /**
   * Ignores fields that are not database fields and fields from scene objects not yet registered.
   * Otherwise it switches to the field's scene before handing the field to that scene's
   * ExcelGroup.
   */
  public void addField(DSField field, String name, int row, int column, DSTemplatible templatible, DSGroup group, int index)
  {
    if (!(field instanceof DSDBField)) {
      return;
    }
    if (!this.sceneObjects.contains(templatible)) {
      return;
    }
    if (!this.currentTemplatible.equals(templatible)) {
      handleSceneOb(templatible);
    }
    NmChart.GroupInfo groupInfo;
    if (group == null)
      groupInfo = this.nullGroup;
    else {
      String beginInfo = group.getBeginSpecialFInfo();
      // An empty begin string is treated like a missing one here. handleGroup passes the raw value
      // through.
      if ((beginInfo != null) && (beginInfo.length() == 0)) {
        beginInfo = null;
      }
      groupInfo = new NmChart.GroupInfo(group.getName(), beginInfo);
    }

    this.excelGroup.addField((DSDBField)field, name, row, column, groupInfo, index);
  }

  /**
   * A group begin, flag -1, pushes a new GroupInfo. A group end, flag 1, pops it, lets the scene's
   * charts that waited on that group become ready, and restores the parent group.
   */
  public void handleGroup(DSGroup group, DSTemplatible templatible)
  {
    if (!this.sceneObjects.contains(templatible)) {
      return;
    }
    if (!this.currentTemplatible.equals(templatible)) {
      handleSceneOb(templatible);
    }
    if (isGpBegin(group.getObjectType(), group)) {
      String name = group.getName();
      String beginInfo = group.getBeginSpecialFInfo();
      NmChart.GroupInfo groupInfo = new NmChart.GroupInfo(name, beginInfo);
      this.groupStack.push(groupInfo);
      this.curGroup = groupInfo;
    }
    else if (isGpEnd(group.getObjectType(), group))
    {
      this.curGroup = ((NmChart.GroupInfo)this.groupStack.pop());
      // The popped group is passed on, not the parent, so only charts tied to the closed group are
      // released.
      this.excelGroup.refreshChartToReady(this.curGroup);
      this.curGroup = ((NmChart.GroupInfo)this.groupStack.peek());
    }
  }

  // keys of the y1 and y2 entries in the chart summary info
  private Integer y1SummaryKey = new Integer(0);
  private Integer y2SummaryKey = new Integer(1);

  /**
   * Returns null when the platform has no bound container or the bound name is empty. Otherwise it
   * fills a DynamicChartInfo with the bind key, chart template, category and series with their
   * special-function info, the y1/y2 summary lists and the flattened y1/y2 dataset values.
   */
  protected NmChart.DynamicChartInfo getDyInfo(DSChartPlatform platform, int subIndex, int templateIndex) {
    Propertiable boundProperty = platform.getPropertyByName("BoundDataContainer");
    String bindKey = null;
    if (boundProperty != null) {
      bindKey = boundProperty.getObject().toString();
    }
    if ((bindKey == null) || (bindKey.length() == 0))
      return null;
    NmChart.DynamicChartInfo dyInfo = new NmChart.DynamicChartInfo();

    String catSpecF = platform.getCatSecF();
    String seriSpecF = platform.getSeriSpecF();

    dyInfo.setChartTemplatible(platform.getTemplate());

    // The summary table is looked up by sub-report index and template index. Its entries are read
    // through y1SummaryKey and y2SummaryKey.
    Hashtable summaryInfo = this.commu.getChartSummaryInfo(subIndex, templateIndex);

    dyInfo.setBindKey(bindKey);
    ChartDefinition chartDefinition = platform.getDataLoader().getChartDefinition();
    Map y1Datasets = chartDefinition.getY1Datasets();
    Map y2Datasets = chartDefinition.getY2Datasets();

    dyInfo.setCategory(chartDefinition.getCategory(), catSpecF);
    dyInfo.setSeriesName(chartDefinition.getSeries(), seriSpecF);

    if (summaryInfo != null) {
      List y1List = (List)summaryInfo.get(this.y1SummaryKey);
      if ((y1List != null) && (y1List.size() != 0)) {
        // A new list is handed to dyInfo rather than the summary table's own list. Empty or absent
        // lists leave the y1 value unset.
        List y1Copy = new ArrayList();
        y1Copy.addAll(y1List);

        dyInfo.setY1(y1Copy);
      }

      List y2List = (List)summaryInfo.get(this.y2SummaryKey);
      if ((y2List != null) && (y2List.size() != 0)) {
        List y2Copy = new ArrayList();
        y2Copy.addAll(y2List);

        dyInfo.setY2(y2Copy);
      }
    }

    ArrayList seriesValues = null;
    if (y1Datasets != null) {
      // Concatenates every y1 dataset list in the map's value order, so datasets a=[v1, v2] and
      // b=[v3] give [v1, v2, v3] if a comes first. Each element is cast to String below.
      Object[] datasets = y1Datasets.values().toArray();
      ArrayList values = new ArrayList();
      for (int i = 0; i < datasets.length; i++) {
        List dataset = (List)datasets[i];
        for (int k = 0; k < dataset.size(); k++) {
          values.add(dataset.get(k));
        }
      }
      seriesValues = values;
    }
    // When no dataset values exist, setY1SeriesValue is never called.
    if ((seriesValues != null) && (seriesValues.size() != 0)) {
      String[] valueArray = new String[seriesValues.size()];
      for (int j = 0; j < seriesValues.size(); j++) {
        valueArray[j] = ((String)seriesValues.get(j));
      }
      dyInfo.setY1SeriesValue(valueArray);
    }

    seriesValues = null;
    if (y2Datasets != null) {
      Object[] datasets = y2Datasets.values().toArray();
      ArrayList values = new ArrayList();
      for (int j = 0; j < datasets.length; j++) {
        List dataset = (List)datasets[j];
        for (int k = 0; k < dataset.size(); k++) {
          values.add(dataset.get(k));
        }
      }
      seriesValues = values;
    }
    if ((seriesValues != null) && (seriesValues.size() != 0)) {
      String[] valueArray = new String[seriesValues.size()];
      for (int j = 0; j < seriesValues.size(); j++) {
        valueArray[j] = ((String)seriesValues.get(j));
      }
      dyInfo.setY2SeriesValue(valueArray);
    }

    seriesValues = null;

    return dyInfo;
  }

  /**
   * Copies the platform's categories, series names and data cube into a ChartData, then sets its
   * encodings and its swap flag.
   */
  protected ChartDataInfo getChartData(DSChartPlatform platform) {
    ChartData chartData = new ChartData();
    chartData.setCategory(platform.getCategories());
    chartData.setSeriesName(platform.getSerieses());
    chartData.setSeriesValue(platform.getDataCube());
    // When "SeriesValueEncoding" exists, only the series encoding comes from it. The category and
    // series-value encodings always come from "GroupValueFormat", and without that property all
    // three do.
    if (platform.getPropertyByName("SeriesValueEncoding") != null) {
      chartData.setCatEncode((String)platform.getPropertyByName("GroupValueFormat").getObject());
      chartData.setSerEncode((String)platform.getPropertyByName("SeriesValueEncoding").getObject());
      chartData.setSerValueEncode((String)platform.getPropertyByName("GroupValueFormat").getObject());
    }
    else
    {
      chartData.setCatEncode((String)platform.getPropertyByName("GroupValueFormat").getObject());
      chartData.setSerEncode((String)platform.getPropertyByName("GroupValueFormat").getObject());
      chartData.setSerValueEncode((String)platform.getPropertyByName("GroupValueFormat").getObject());
    }

    Propertiable swapProperty = platform.getPropertyByName("SwapGroup");
    // Swap stays false when the platform has no "SwapGroup" property.
    if (swapProperty != null) {
      chartData.setSwap(((Boolean)swapProperty.getObject()).booleanValue());
    }
    return chartData;
  }

  // Saves the state of the current scene object and switches to the given one.
  protected void handleSceneOb(DSTemplatible templatible) {
    // The scene object is registered even when the call only switches scenes, so readyWrite and
    // the get methods will visit it later.
    if (!this.sceneObjects.contains(templatible)) {
      this.sceneObjects.add(templatible);
    }
    // Already the current scene: nothing is saved or reloaded.
    if ((this.currentTemplatible != null) && (this.currentTemplatible.equals(templatible))) {
      return;
    }
    if (this.currentTemplatible != null) {
      List state = new ArrayList(3);

      // The order of the saved state (table, group, stack, name) must match the indexes read back
      // in the restore branch below.
      state.add(this.sceneTable);
      state.add(this.excelGroup);
      state.add(this.groupStack);
      state.add(this.currentInstName);

      this.sceneStates.put(this.currentTemplatible, state);
    }

    if (this.sceneStates.containsKey(templatible)) {
      List state = (List)this.sceneStates.get(templatible);

      this.sceneTable = ((Hashtable)state.get(0));
      this.excelGroup = ((ExcelGroup)state.get(1));
      this.groupStack = ((Stack)state.get(2));
      this.currentInstName = ((String)state.get(3));
      // The current group is restored from the top of the saved stack, so an open group carries
      // over between switches.
      this.curGroup = ((NmChart.GroupInfo)this.groupStack.peek());
    }
    else {
      // A first visit gets an empty table, a root ExcelGroup with no name and a stack seeded with
      // an unnamed group, which popGroups and handleGroup rely on.
      this.sceneTable = new Hashtable();

      this.excelGroup = new ExcelGroup(null, null, this.commu);

      this.groupStack = new Stack();
      this.curGroup = new NmChart.GroupInfo(null, null);

      this.groupStack.push(this.curGroup);

      this.currentInstName = templatible.getInstName();
    }

    this.currentTemplatible = templatible;
  }

  protected boolean isGpBegin(int objectType, JRObjectResult result)
  {
    // Adds a flag check to the inherited test: a begin counts only at flag -1 and an end only at
    // flag 1. The cast assumes the result is a DSGroup whenever the inherited test passes.
    if ((super.isGpBegin(objectType, result)) && 
      (((DSGroup)result).getFlag() == -1)) {
      return true;
    }
    return false;
  }

  protected boolean isGpEnd(int objectType, JRObjectResult result) {
    if ((super.isGpEnd(objectType, result)) && 
      (((DSGroup)result).getFlag() == 1)) {
      return true;
    }
    return false;
  }

  /**
   * Overrides the inherited search with no action, so cross tabs add no charts here.
   */
  protected void searchCrossTab(DSCrossTab crossTab)
  {
  }

  /**
   * Moves each scene's ready charts to the writer before NmChart builds the page list. This leaves
   * the last scene loaded.
   */
  public List getCurPageChartInfo()
  {
    for (int i = 0; i < this.sceneObjects.size(); i++) {
      handleSceneOb((DSTemplatible)this.sceneObjects.get(i));
      List readyCharts = this.excelGroup.getReadyWriteChart();
      if (readyCharts != null) {
        for (int j = 0; j < readyCharts.size(); j++) {
          addToReadyWriter((ExcelChartInfo)readyCharts.get(j));
        }
      }
    }
    return super.getCurPageChartInfo();
  }

  public List getAllChartInfo() {
    for (int i = 0; i < this.sceneObjects.size(); i++) {
      handleSceneOb((DSTemplatible)this.sceneObjects.get(i));

      // Flushing against nullGroup first releases charts still waiting on a group, so the full
      // list includes them.
      this.excelGroup.refreshChartToReady(this.nullGroup);
      List readyCharts = this.excelGroup.getReadyWriteChart();
      if (readyCharts != null) {
        for (int j = 0; j < readyCharts.size(); j++) {
          addToReadyWriter((ExcelChartInfo)readyCharts.get(j));
        }
      }
    }
    return super.getAllChartInfo();
  }

  public void addChart(DSChartPlatform platform, ChartLocInfo locInfo, short sheetNum, String sheetName, int keyIndex, int subIndex)
  {
    String key = getKey(platform, keyIndex);

    XlsChartInofImp chartInfoImp = new XlsChartInofImp();
    chartInfoImp.setSheetNum(sheetNum);
    chartInfoImp.setLoc(locInfo);
    chartInfoImp.setSheetName(sheetName);

    // A key with an owner is a dynamic chart. The method switches to the owner scene and fills in
    // the key, template, sub index and data taken from slot 2 of the dynamicCharts entry.
    if (this.chartOwners.containsKey(key)) {
      DSTemplatible owner = (DSTemplatible)this.chartOwners.get(key);
      if (!this.currentTemplatible.equals(owner)) {
        handleSceneOb(owner);
      }
      chartInfoImp.setChartTemp(platform.getTemplate());
      chartInfoImp.setKey(key);
      chartInfoImp.setChartInfo((ChartInfo)this.supportChart.get(key));
      chartInfoImp.setSubIndex(subIndex);
      chartInfoImp.setChartData((ChartDataInfo)((Object[])this.dynamicCharts.get(key))[2]);

      // If the scene's ExcelGroup does not take the chart, it is written at once.
      if (!this.excelGroup.addChart(chartInfoImp, this.curGroup))
        addToReadyWriter(chartInfoImp);
    }
    else {
      // Non-dynamic charts go straight to the writer, as an image when the chart is unsupported
      // and as a ChartInfo otherwise.
      if (this.notSupportChart.containsKey(key)) {
        chartInfoImp.setImage((Image)this.notSupportChart.get(key));
      } else {
        chartInfoImp.setChartInfo((ChartInfo)this.supportChart.get(key));
      }

      addToReadyWriter(chartInfoImp);
    }
  }

  /**
   * Value holder that getChartData fills from the platform. It carries category, series name and
   * series value lists, three encoding strings and the swap flag.
   */
  class ChartData
    implements ChartDataInfo
  {
    private List category;
    private List seriesName;
    private List seriesValue;
    private String catEncode = "XXXXXXXXX...";

    private String serEncode = "XXXXXXXXX...";

    private String serValueEncode = "XXXXXXXXX...";

    private boolean swap;

    ChartData()
    {
    }

    public boolean isSwap()
    {
      return this.swap;
    }

    void setSwap(boolean swap) {
      this.swap = swap;
    }

    void setCatEncode(String catEncode) {
      this.catEncode = catEncode;
    }

    void setSerEncode(String serEncode) {
      this.serEncode = serEncode;
    }

    void setSerValueEncode(String serValueEncode) {
      this.serValueEncode = serValueEncode;
    }

    void setCategory(List category) {
      this.category = category;
    }

    public List getCategory() {
      return this.category;
    }

    void setSeriesName(List seriesName) {
      this.seriesName = seriesName;
    }

    public List getSeriesName() {
      return this.seriesName;
    }

    void setSeriesValue(List seriesValue) {
      this.seriesValue = seriesValue;
    }

    public List getSeriesValue() {
      return this.seriesValue;
    }

    public String getCatEncode() {
      return this.catEncode;
    }

    public String getSerEncode() {
      return this.serEncode;
    }

    public String getSerValueEncode() {
      return this.serValueEncode;
    }
  }

  /**
   * Describes one placed chart: its sheet, location, key, template, sub index and either a
   * ChartInfo or an image, along with its data.
   */
  class XlsChartInofImp
    implements DyChart.XlsChartInfo
  {
    private Object key;
    private ChartLocInfo locInfo;
    private short sheetNum;
    private ChartInfo chartInfo;
    private Image image;
    private int subIndex;
    private ChartDataInfo chartData;
    private String sheetName;
    private DSTemplatible chartTemp;

    XlsChartInofImp()
    {
    }

    public void setKey(Object key)
    {
      this.key = key;
    }

    public void setChartTemp(DSTemplatible chartTemp) {
      this.chartTemp = chartTemp;
    }

    public DSTemplatible getChartTemp() {
      return this.chartTemp;
    }

    public void setSheetName(String sheetName) {
      this.sheetName = sheetName;
    }

    public String getSheetName() {
      return this.sheetName;
    }

    public void setSubIndex(int subIndex) {
      this.subIndex = subIndex;
    }

    public int getSubIndex() {
      return this.subIndex;
    }

    public void setLoc(ChartLocInfo locInfo) {
      this.locInfo = locInfo;
    }

    public void setImage(Image image) {
      this.image = image;
    }

    public void setSheetNum(short sheetNum) {
      this.sheetNum = sheetNum;
    }

    public void setChartInfo(ChartInfo chartInfo) {
      this.chartInfo = chartInfo;
    }

    public Object getKey() {
      return this.key;
    }
    public short getSheetNum() {
      return this.sheetNum;
    }

    /**
     * True only on the unsupported-chart path in addChart, the only place an image is set.
     */
    public boolean isImage()
    {
      if (this.image != null) {
        return true;
      }
      return false;
    }

    public ChartInfo getChartInfo()
    {
      return this.chartInfo;
    }

    public Image getImage() {
      return this.image;
    }

    public ChartLocInfo getLocInfo() {
      return this.locInfo;
    }

    public ChartDataInfo getChartData() {
      return this.chartData;
    }

    public void setChartData(ChartDataInfo chartData) {
      this.chartData = chartData;
    }
  }

  /**
   * Adds the chart key, sub index, sheet name and template to the placement details that
   * BindChartInfo provides.
   */
  static abstract interface XlsChartInfo extends BindChartInfo
  {
    public abstract Object getKey();

    public abstract int getSubIndex();

    public abstract String getSheetName();

    public abstract DSTemplatible getChartTemp();
  }
}
