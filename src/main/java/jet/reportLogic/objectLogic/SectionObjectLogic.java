/*
 * Declares the operations that build, rearrange and describe a report section object and the
 * panels inside it: group panels, detail panels and their parallel forms, section and group
 * headers and footers, and the fields they hold. Creators usually come in pairs, one making a
 * default object and one built from an info object such as SectionObjectInfo, GroupInfo or
 * DetailInfo. Getters turn existing objects back into info, taking a DataSet where field data is
 * involved. Most add, insert, remove, pivot and drill methods return a JetRptSectionObject rather
 * than nothing.
 */
package jet.reportLogic.objectLogic;

import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportset.DataSet;

public interface SectionObjectLogic extends DataContainerLogic
{
  public JetRptSectionObject createSectionObject();

  public JetRptSectionObject createSectionObject(SectionObjectInfo secObjInfo);

  public JetRptGroupPanel createGroupPanel(boolean includeHeaderAndFooter);

  public JetRptGroupPanel createGroupPanel();

  /**
   * Pairs with getGroupInfo, which takes a group panel and a DataSet and returns a GroupInfo, so a
   * group can be described and rebuilt with the same data set at hand.
   */
  public JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet ds);

  public JetRptParallelGroupPanel createParallelGroupPanel();

  public JetRptParallelDetailPanel createParallelDetailPanel();

  /**
   * sortOnValue also appears on the four-argument addGroupPanel that takes two group panels, so
   * creating a group and adding one can carry the same flag.
   */
  public JetRptGroupPanel createGroupPanel(String detail, String group, boolean sortOnValue);

  public JetRptDetailPanel createDetailPanel(boolean includeHeaderAndFooter);

  public JetRptDetailPanel createDetailPanel();

  public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo);

  public JetRptSectionObject removeSectionObject(JetRptObject obj);

  /**
   * Each addGroupPanel overload takes an insert index, and its owner is either a section object or
   * an existing group panel; the four-argument forms add one more boolean.
   */
  public JetRptSectionObject addGroupPanel(JetRptSectionObject owner, JetRptGroupPanel gp, int index);

  public JetRptSectionObject addGroupPanel(JetRptGroupPanel curGroupPanel, JetRptGroupPanel newGroupPanel, int index);

  public JetRptSectionObject insertGroupPanel(JetRptGroupPanel curGroupPanel, JetRptGroupPanel groupPanel, int index);

  public JetRptSectionObject insertGroupPanel(JetRptDetailPanel curDetailPanel, JetRptGroupPanel groupPanel);

  public JetRptSectionObject removeGroupPanel(JetRptGroupPanel gp, boolean keepChild);

  public JetRptGroupPanel getGroupPanel(JetRptObject obj);

  /**
   * mode is a plain int and this interface declares no constants for it, so its allowed values are
   * set by the implementation.
   */
  public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel gpn1, JetRptGroupPanel gpn2, int mode);

  public JetRptSectionObject pivotRptSection(JetRptSection section, JetRptSection targetSection, int index);

  public JetRptSectionObject addDetailPanel(JetRptGroupPanel gpn, JetRptDetailPanel dtln, int index);

  public JetRptSectionObject addDetailPanel(JetRptSectionObject owner, JetRptDetailPanel dtln, int index);

  public JetRptSectionObject removeDetailPanel(JetRptDetailPanel dtln);

  public JetRptDetailPanel getDetailPanel(JetRptObject obj);

  /**
   * Drilling starts either from a system field or from a group panel and names its target by
   * report set and report; the ByValue variants add a filter string.
   */
  public JetRptSectionObject drillTo(JetRptSystemField sf, String reportSet, String report);

  public JetRptSectionObject drillTo(JetRptGroupPanel gpn, String reportSet, String report);

  public JetRptSectionObject drillToByValue(JetRptSystemField sf, String reportSet, String report, String filterStr);

  public JetRptSectionObject drillToByValue(JetRptGroupPanel gpn, String reportSet, String report, String filterStr);

  public JetRptSectionObject getSectionObject(JetRptObject obj);

  /**
   * The section header, footer, page header and page footer adders share one shape: the owning
   * section object, the part to add, and an insert index. addGroupHeader and addGroupFooter take a
   * group panel as owner instead.
   */
  public JetRptSectionObject addSectionHeader(JetRptSectionObject secObj, JetRptSectionHeader rptSecHead, int index);

  public JetRptSectionObject addSectionFooter(JetRptSectionObject secObj, JetRptSectionFooter rptSecFoot, int index);

  public JetRptSectionObject addSectionPageHeader(JetRptSectionObject secObj, JetRptSectionPageHeader rptSecPageHead, int index);

  public JetRptSectionObject addSectionPageFooter(JetRptSectionObject secObj, JetRptSectionPageFooter rptSecPageFoot, int index);

  public JetRptSectionObject addGroupHeader(JetRptGroupPanel group, JetRptGroupHeaderPanel rptGrpHead, int index);

  public JetRptSectionObject addGroupFooter(JetRptGroupPanel group, JetRptGroupFooterPanel rptGrpFoot, int index);

  /**
   * The parallel-node queries return raw Vectors, so callers must cast each element;
   * hasFirstLevelParallelNode gives a yes-or-no check on the same section object.
   */
  public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject secObj);

  public Vector getFirstLevelParallelNode(JetRptSectionObject secObj, Object grp);

  public boolean hasFirstLevelParallelNode(JetRptSectionObject secObj);

  public SectionObjectInfo getSectionObjectInfo(JetRptSectionObject sectionObject);

  public Vector getGroupPanelInstNames(JetRptSectionObject unionSectionObj);

  public String getGroupByName(JetRptSectionObject unionSectionObj, String instName);

  public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObj);

  public void setSystemFieldStyle(JetRptGroupPanel group, DataSet ds);

  public JetRptSectionObject addGroupPanel(JetRptGroupPanel unionGroupPanel, JetRptGroupPanel insertedGrp, int index, boolean sortOnValue);

  public JetRptSectionObject addGroupPanel(JetRptSectionObject unionSectionObj, JetRptGroupPanel insertedGrpPnl, int position, boolean horizontalGrp);

  public JetRptSectionObject addDetailPanel(JetRptGroupPanel insertedPnlParent, JetRptDetailPanel insertedDetailPnl, int position, boolean horizontalDetail);

  public JetRptSectionObject addDetailPanel(JetRptSectionObject unionSectionObj, JetRptDetailPanel dtlPnl, int horizontalPos, boolean horizontalDetail);

  public GroupInfo getGroupInfo(JetRptGroupPanel groupPanel, DataSet ds);

  public void count(SectionObjectInfo sectionObjectInfo, boolean isRecursive, boolean isFirstLevel);

  public JetRptField createField(DisplayFieldInfo fieldInfo);

  /**
   * exceptioinMap is passed next to map; both are raw Maps, so their key and value types are not
   * checked at compile time.
   */
  public void setPropertiesFromMap(JetRptObject cp, Map map, Map exceptioinMap);

  public DisplayFieldInfo getDisplayFieldInfo(JetRptField dspField, DataSet ds);

  public int getFieldSqlType(DataSet curDataSet, JetRptField field);
}
