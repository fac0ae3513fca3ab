/*
 * Category nodes (element type 3) hold dimensions, measures, detail infos and sub-categories as
 * children of one container. Each typed getter filters that single child list by element-type
 * code, so the order it returns follows the container's child order. Removing a dimension also
 * strips its name from any hierarchy that uses it. Next/previous sibling links are kept as sibling
 * names in string properties and resolved through the parent on each read.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Category extends BLContainerImpl implements CategoryInfo {

  /**
  Contructs an empty Category
   */
  public Category() {
    super();
    setElementType(3);
  }
  /**
   * The dimension joins the shared child list; a name clash raises BLDupleNameException from
   * addChild.
   */
  public DimensionInfo addDimension(DimensionInfo dimension) throws BLDupleNameException {
    addChild(dimension);
    return dimension;
  }
  /**
  Return all the dimensions belong to this category
  @return dimentions belong to this category
   */
  public DimensionInfo[] getDimensions() {
    // Two passes: fill an array sized for all children, then trim to the count of type-4 matches.
    // For child types [4,3,4], j ends at 2 and a two-element array is returned.
    BLNode[] cs = getBLChildren();
    DimensionInfo[] ret = new DimensionInfo[cs.length];
    int j = 0;
    for(int i = 0; i < cs.length; i++) {
      if(cs[i].getElementType() == 4) {
        ret[j++] = (DimensionInfo)cs[i];
      }
    }
    DimensionInfo[] ret2 = new DimensionInfo[j];
    System.arraycopy(ret, 0, ret2, 0, j);
    return ret2;
  }
  public MeasureInfo addMeasure(MeasureInfo measure) throws BLDupleNameException {
    addChild(measure);
    return measure;
  }
  /**
  Return all the measures belong to this category
  @return measures belong to this category
   */
  public MeasureInfo[] getMeasures() {
    BLNode[] cs = getBLChildren();
    MeasureInfo[] ret = new MeasureInfo[cs.length];
    int j = 0;
    for(int i = 0; i < cs.length; i++) {
      if(cs[i].getElementType() == 5) {
        ret[j++] = (MeasureInfo)cs[i];
      }
    }
    MeasureInfo[] ret2 = new MeasureInfo[j];
    System.arraycopy(ret, 0, ret2, 0, j);
    return ret2;
  }
  public DetailInformation addDetailInformation(DetailInformation detailInfo) throws BLDupleNameException {
    addChild(detailInfo);
    return detailInfo;
  }
  /**
  Return all the detail informations belong to this category
  @return detail informations belong to this category
   */
  public DetailInformation[] getDetailInfos() {
    BLNode[] cs = getBLChildren();
    DetailInformation[] ret = new DetailInformation[cs.length];
    int j = 0;
    for(int i = 0; i < cs.length; i++) {
      if(cs[i].getElementType() == 7) {
        ret[j++] = (DetailInformation)cs[i];
      }
    }
    DetailInformation[] ret2 = new DetailInformation[j];
    System.arraycopy(ret, 0, ret2, 0, j);
    return ret2;
  }

  /**
   * Sub-categories share the same child list and name space as dimensions, measures and detail
   * infos.
   */
  public CategoryInfo addCategory(CategoryInfo category) throws BLDupleNameException {
    addChild(category);
    return category;
  }
  /**
  Return all the categories belong to this category
  @return categories belong to this category
   */
  public CategoryInfo[] getCategories() {
    BLNode[] cs = getBLChildren();
    CategoryInfo[] ret = new CategoryInfo[cs.length];
    int j = 0;
    for(int i = 0; i < cs.length; i++) {
      if(cs[i].getElementType() == 3) {
        ret[j++] = (CategoryInfo)cs[i];
      }
    }
    CategoryInfo[] ret2 = new CategoryInfo[j];
    System.arraycopy(ret, 0, ret2, 0, j);
    return ret2;
  }
  
  /**
   * Only a removed dimension (type 4) needs more cleanup; a miss returns null with nothing
   * changed.
   */
  public BLNode removeChildByName(String name) {
    BLNode ret = super.removeChildByName(name);
    if(ret == null) {
      return null;
    }
    int nodeType = ret.getElementType();
    switch(nodeType) {
      case 4:
        JBusinessLogic bl = this.getBusinessLogic();
        // A category outside any business logic has no hierarchies to clean up, so the removed
        // node is returned as is.
        if(bl == null)
        {
          return(ret);
        }
        // Hierarchies are matched by the removed dimension's name, and the name is removed from
        // each one so none keeps pointing at the gone child.
        HierarchyInfo[] hs = bl.getHierarchyContainer().getHierarchies(name);
        for(int i = 0; i < hs.length; i++) {
          hs[i].removeDimension(name);
        }
        break;
      default:
        break;
    }
    return(ret);
  }
  /**
   * Determines if two Categories are similar.
   * @return true if the Categories are similar; false otherwise.
   */  
  public boolean isSimilar(BLNode n) {
    // The base check must pass before the cast to Category; after it, only the display names are
    // compared, case-sensitively.
    if (!super.isSimilar(n))
      return false;

    Category node = (Category)n;

    if (!getDisplayName().equals(node.getDisplayName()))
      return false;

    return true;
  }

  public String getInstancePrefix() {
    return "Category";
  }

  /**
   * Static, so every Category shares one property index map and one grouping.
   */
  static final private HashMap indexMap;
  static final private HashVector propGroups;
  static {
    // Property names map to fixed positions 0 to 3; the "General" group lists the same four names
    // in that order.
    indexMap = new HashMap(4);
    propGroups = new HashVector(1);
    
    indexMap.put("name", new Integer(0));
    indexMap.put("BLElementType", new Integer(1));
    indexMap.put("Description", new Integer(2));
    indexMap.put("DisplayName", new Integer(3));

    Vector generalGroup = null;
    String key = "General";
    generalGroup = new Vector(4);
    generalGroup.add("name");
    generalGroup.add("BLElementType");
    generalGroup.add("Description");
    generalGroup.add("DisplayName");
    propGroups.put(key, generalGroup);
  }	
  
  public HashMap getIndecialMap() {
    return indexMap;
  }
  
  public HashVector getPropGrpsDesc() {
    return propGroups;
  }

  /**
   * The link is a sibling name, so it is looked up among the parent's current children on each
   * call; an empty name means no link.
   */
  public BLNode getNextNode() {
    String nodeName = nextNodeName.get();
    return nodeName.length() == 0 ? null : getBLParent().getChildByName(nextNodeName.get());
  }
  public BLNode getPreviousNode() {
    String nodeName = previousNodeName.get();
    return nodeName.length() == 0 ? null : getBLParent().getChildByName(nodeName);
  }
  /**
   * Passing null clears the link by storing the empty string.
   */
  public void setNextNode(BLNode node) {
    nextNodeName.set(node == null ? "" : node.getName());
  }
  public void setPreviousNode(BLNode node) {
    previousNodeName.set(node == null ? "" : node.getName());
  }
  /**
   * Named string properties with an empty default, so a new node starts with no links.
   */
  private JetString previousNodeName = new JetString(this, "PreviousNode", "");
  private JetString nextNodeName = new JetString(this, "NextNode", "");
}
