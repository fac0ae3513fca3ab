package jet.universe.businesslogic.impl;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNoSuchElementException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.HierarchyContainer;
import jet.universe.businesslogic.HierarchyInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Root node of a business logic tree: a Category whose element type is 0, with no BL parent. The
 * links between siblings are added lazily the first time any typed child list is read.
 */
public class BusinessLogic extends Category implements JBusinessLogic {
  /**
  Contructs an empty Business Logic
   */
  public BusinessLogic() {
    super();
    // Type 0 marks the root; addNode treats 0 like a category (3) when choosing where a child
    // goes.
    setElementType(0);
    try {
      // A name clash or illegal name here is only printed, so the object is still built, keeping
      // whatever name it had before.
      this.setName("NewBusinessLogic");
    }
    catch(BLDupleNameException e) {
      e.printStackTrace();
    }
    catch(BLIlegalNameException e) {
      e.printStackTrace();
    }
  }

  public CategoryInfo[] getCategories() {
    // Each public getter runs the one-time sibling linking before it returns the lists, so callers
    // see next/previous links even on a tree that was loaded without them.
    ensureBCFilter(this);
    return super.getCategories();
  }
  public DimensionInfo[] getDimensions() {
    ensureBCFilter(this);
    return super.getDimensions();
  }
  public MeasureInfo[] getMeasures() {
    ensureBCFilter(this);
    return super.getMeasures();
  }
  public DetailInformation[] getDetailInfos() {
    ensureBCFilter(this);
    return super.getDetailInfos();
  }

  /**
   * Checks whether the nodes of a level are still unlinked and
   * at least two of them can be linked.
   * @param c the container to check.
   */
  private static boolean isSingleChain(CategoryInfo c) {
    CategoryInfo[] cats = c.getCategories();
    DimensionInfo[] dims = c.getDimensions();
    MeasureInfo[] meas = c.getMeasures();
    DetailInformation[] dis = c.getDetailInfos();
    if (cats == null) cats = new CategoryInfo[0];
    if (dims == null) dims = new DimensionInfo[0];
    if (meas == null) meas = new MeasureInfo[0];
    if (dis == null) dis = new DetailInformation[0];
    
    BLNode[] nodes = new BLNode[cats.length + dims.length + meas.length + dis.length];
    System.arraycopy(cats, 0, nodes, 0, cats.length);
    System.arraycopy(dims, 0, nodes, cats.length, dims.length);
    System.arraycopy(meas, 0, nodes, cats.length + dims.length, meas.length);
    System.arraycopy(dis, 0, nodes, cats.length + dims.length + meas.length, dis.length);
    
    int count = 0;
    // Returns as soon as a second node is seen. For a level of [cat, dim], the first node is
    // checked, count becomes 2 and the result is true; only the first node's previous link is
    // inspected.
    for (int i = 0; i < nodes.length; i ++) {
      if (nodes[i].getPreviousNode() != null)
        return false;
      if (++ count > 1) {
        return true;
      }
    }
    
    // The level holds only one node at this point, so the decision passes to the first
    // sub-category.
    if (cats.length > 0)
      return isSingleChain(cats[0]);

    DetailInformation[] infos;
    if (dims.length > 0) {
      infos = dims[0].getInformations();
    }
    else {
      // No category, dimension or measure: a lone detail info, or an empty level, has nothing to
      // link.
      if (meas.length <= 0)
        return false;
      infos = meas[0].getInformations();
    }
    count = 0;
    for (int i = 0; i < infos.length; i ++) {
      if (infos[i].getPreviousNode() != null)
        return false;
      if (++ count > 1) {
        return true;
      }
    }   
    return false;
  }
  
  /**
   * The flag is set before the check, so linking is tried at most once per instance, even when the
   * check says no. The method is synchronized so two threads cannot both link.
   */
  private synchronized void ensureBCFilter(CategoryInfo c) {
    if (!bcFilterAdded) {
      bcFilterAdded = true;
      if (isSingleChain(c))
        linkChain(c);
    }
  }
  /**
   * Adds next/previous links within each level, recursing into sub-categories.
   * @param c the container to link.
   */
  private static void linkChain(CategoryInfo c) {
    CategoryInfo[] cats = c.getCategories();
    DimensionInfo[] dims = c.getDimensions();
    MeasureInfo[] meas = c.getMeasures();
    DetailInformation[] dis = c.getDetailInfos();
    if (cats == null) cats = new CategoryInfo[0];
    if (dims == null) dims = new DimensionInfo[0];
    if (meas == null) meas = new MeasureInfo[0];
    if (dis == null) dis = new DetailInformation[0];
    
    BLNode[] nodes = new BLNode[cats.length + dims.length + meas.length + dis.length];
    System.arraycopy(cats, 0, nodes, 0, cats.length);
    System.arraycopy(dims, 0, nodes, cats.length, dims.length);
    System.arraycopy(meas, 0, nodes, cats.length + dims.length, meas.length);
    System.arraycopy(dis, 0, nodes, cats.length + dims.length + meas.length, dis.length);
    
    // An empty level stops the method here, which also skips the recursion below. Sub-levels of an
    // empty level cannot exist anyway.
    if (nodes.length < 1) return;
    for (int i = 1; i < nodes.length; i ++) {
      nodes[i - 1].setNextNode(nodes[i]);
      nodes[i].setPreviousNode(nodes[i - 1]);
    }
    for (int i = 0; i < cats.length; i ++) 
      linkChain(cats[i]);

    for (int i = 0; i < dims.length; i ++) {
      DetailInformation[] infos = dims[i].getInformations();
      // Detail infos are linked only among the infos of the same dimension or measure, never
      // across owners.
      if (infos.length < 1) continue;
      for (int j = 1; j < infos.length; j ++) {
        infos[j - 1].setNextNode(infos[j]);
        infos[j].setPreviousNode(infos[j - 1]);
      }
    }
    for (int i = 0; i < meas.length; i ++) {
      DetailInformation[] infos = meas[i].getInformations();
      if (infos.length < 1) continue;
      for (int j = 1; j < infos.length; j ++) {
        infos[j - 1].setNextNode(infos[j]);
        infos[j].setPreviousNode(infos[j - 1]);
      }
    }
  }
  
  /**
  Return the HierarchyContainer object
  @return the HierarchyContainer object
   */
  public HierarchyContainer getHierarchyContainer() {
    // Looks first for an existing child of type 15. If more than one exists, the last one found
    // wins. Only when none is found is a container named "Hierarchies" created and added.
    if(hierarchyContainer == null) {
      Vector children = this.getChildren();
      for(Iterator it = children.iterator(); it.hasNext();) {
        BLNode child = (BLNode)it.next();
        if(child.getElementType() == 15) {
          this.hierarchyContainer = (HierarchyContainer)child;
        }
      }
      if(this.hierarchyContainer == null) {
        this.hierarchyContainer = new HierarchyContainerImpl();
        try {
          this.hierarchyContainer.setName("Hierarchies");
          this.addChild(this.hierarchyContainer);
        }
        catch(BLDupleNameException e) {
          e.printStackTrace();
        }
        catch(BLIlegalNameException e) {
          e.printStackTrace();
        }
      }
    }
    return(this.hierarchyContainer);
  }
  /**
  Return a BLNode descendant object specified by its qualify name
  @param qID a String, the Business Logic qualify name of the sub element
  @return the corresponding descendant object
   */
  public BLNode get(String qID) {
    // Splits on literal dots. The first segment must match the root name, ignoring case; for
    // example "BL.Cat1.Dim2" on root "BL" walks Cat1 and then Dim2.
    String[] names = qID.split("\\x2E");
    BLNode ret = this;
    BLContainer ownObj = null;
    int i = 0;
    if(names[0].equalsIgnoreCase(this.getName())) {
      i++;
      for(int j = 1; j < names.length; j++) {
        // Reaching a non-container before the path ends leaves i short of names.length, so the
        // method returns null instead of a partial match.
        if(!(ret instanceof BLContainer)) {
          break;
        }
        ownObj = (BLContainer)ret;
        // A missing child makes ret null, and null fails the instanceof test on the next step,
        // which also ends the walk early. If it was the last segment, the null itself is returned.
        ret = ownObj.getChildByName(names[j]);
        i++;
      }
    }
    if(i == names.length) {
      return ret;
    }
    else {
      return null;
    }
  }
  /**
  Return a BLNode descendant object specified by its qualify display name
  @param qName a String, the Business Logic qualify display name of the sub element
  @return the corresponding descendant object
   */
  public BLNode getByDisplayName(String qName) {
    // Unlike get, the root is not named in the path; the first segment is already a child of this
    // node.
    String[] names = qName.split("\\x2E");
    BLNode ret = this;
    BLContainer ownObj = null;
    int i = 0;
    for(int j = 0; j < names.length; j++) {
      if(!(ret instanceof BLContainer)) {
        break;
      }
      ownObj = (BLContainer)ret;
      ret = ownObj.getChildByDisplayName(names[j]);
      i++;
    }
    if(i == names.length) {
      return ret;
    }
    else {
      return null;
    }
  }
  /**
  Create a node of the specified type and belong to the Business Logic
  @param nodeType the type of the node to be created
  @return the new node
   */
  public BLNode getNewNode(int nodeType) {
    BLNodeImpl node = null;

    switch(nodeType) {
      case 17:
        node = new Prefilter();
        break;
      case 16:
        node = new BCFilter();
        break;
      case 9:
        node = new Hierarchy();
        break;
      case 3:
        node = new Category();
        break;
      case 4:
        node = new Dimension();
        break;
      case 5:
        node = new Measure();
        break;
      case 7:
        node = new DetailInfo();
        break;
      default:
        // With assertions disabled, an unknown type returns null, and the two-argument overload
        // passes that null on.
        assert false : "Unknown BL Type:" + nodeType;
    }
    return(node);
  }
  /**
   * Creates a node and names it with the first free "<Type><n>" under parent, starting at 1. For
   * example, if "Dimension1" is taken, the new node gets "Dimension2". The name is only checked,
   * not reserved: the node is not added to parent.
   */
  public BLNode getNewNode(BLContainer parent, int nodeType) {
    BLNode node = getNewNode(nodeType);
    if(node == null) {
      return null;
    }
    String typePrifix = null;
    switch(node.getElementType()) {
      case 4:
        DimensionInfo dim = (DimensionInfo)node;
        typePrifix = "Dimension";
        break;
      case 5:
        MeasureInfo mea = (MeasureInfo)node;
        typePrifix = "Measure";
        break;
      case 3:
        CategoryInfo cat = (CategoryInfo)node;
        typePrifix = "Category";
        break;
      case 7:
        DetailInformation det = (DetailInformation)node;
        typePrifix = "DetailInfo";
        break;
      case 9:
        HierarchyInfo hier = (HierarchyInfo)node;
        typePrifix = "Hierarchy";
        break;
      case 16:
      // Both filter kinds share the "Filter" prefix, so BC filters and prefilters count up
      // together.
      case 17:
        FilterInfo filter = (FilterInfo)node;
        typePrifix = "Filter";
        break;
      default:
        assert false : "Unknown BL Type:" + nodeType;
        return null;
    }
    int i = 1;
    String newName = typePrifix + i;
    while(parent.isUsedName(newName)) {
      i++;
      newName = typePrifix + i;
    }
    try {
      node.setName(newName);
      node.setDisplayName(newName);
    }
    catch(BLIlegalNameException e) {
      e.printStackTrace();
    }
    catch(BLDupleNameException e) {
      e.printStackTrace();
    }
    return(node);
  }
  /**
   Add the given node into the specified container
   @param toPath qualify name of the containing container
   @param node the node to add
   @return The node added
   @throws BLDupleNameException if the node with same name already exist in the container
   @throws BLNoSuchElementException if the container doesn't exist
   */
  public BLNode addNode(String toPath, BLNode node) throws BLDupleNameException, BLNoSuchElementException {
    BLNode tp = get(toPath);
    if(tp == null) {
      throw new BLNoSuchElementException(toPath);
    }
    else if(!(tp instanceof BLContainer)) {
      throw new BLNoSuchElementException(toPath);
    }
    else {
      int nodeType = node.getElementType();
      // Children are only accepted by categories or the root, by dimensions and measures (which
      // take detail infos only), and by the hierarchy container (which takes hierarchies only).
      // Any other target is reported as missing.
      switch(tp.getElementType()) {
        case 3:
        case 0:
          CategoryInfo cat = (CategoryInfo)tp;
          switch(nodeType) {
            case 3:
              cat.addCategory((CategoryInfo)node);
              break;
            case 4:
              cat.addDimension((DimensionInfo)node);
              break;
            case 5:
              cat.addMeasure((MeasureInfo)node);
              break;
            case 7:
              cat.addDetailInformation((DetailInfo)node);
              break;
            case 16:
              // Filters always attach to the root, whatever category the path names. A second BC
              // filter is silently ignored, because addBCFilter returns null.
              this.addBCFilter((FilterInfo)node);
              break;
            case 17:
              this.addPrefilter((FilterInfo)node);
              break;
            default:
              assert false : "Can't add the node: " + node;
          }
          break;
        case 4:
        case 5:
          Attachable dim = (Attachable)tp;
          switch(nodeType) {
            case 7:
              DetailInfo detail = (DetailInfo)node;
              dim.addInfo(detail);
              break;
            default:
              assert false : "The node " + node + " is not a detail info.";
          }
          break;
        case 15:
          HierarchyContainer contain = (HierarchyContainer)tp;
          switch(nodeType) {
            case 9:
              contain.addHierarchy((HierarchyInfo)node);
              break;
            default:
              assert false : "The node " + node + " is not a hierarchy.";
          }
          break;
        default:
          throw new BLNoSuchElementException(toPath);
      }
    }
    return(node);
  }
  /**
   Remove the node specified by the qualified from its parent
   @param qName the qualify name of the node
   @return the node removed
   */
  public BLNode removeNode(String qName) {
    BLNode le = get(qName);
    if(le != null) {
      // le is never the root here, because get returns the root only for its own name, whose BL
      // parent is null.
      BLContainer p = (BLContainer)le.getBLParent();
      p.removeChildByName(le.getName());
    }
    return(le);
  }
  /**
   Check if the given name has been used
   @param sBelong the level in which the given name to be checked
   @param oNewTitle the name to be checked
   @return if the given name has been used
   */
  public boolean isUsedName(String sBelong, String oNewTitle) {
    boolean ret;
    BLNode node = get(sBelong);
    // A missing or non-container level counts as "used", so callers will not offer a name there.
    if(node == null) {
      ret = true;
    }
    else if(!(node instanceof BLContainer)) {
      ret = true;
    }
    else {
      ret = ((BLContainer)node).isUsedName(oNewTitle);
    }
    return(ret);
  }
  /**
   * Get parent of the BL, always null.
   */
  public BLContainer getBLParent() {
    return null;
  }
  public JetObject getQuery() {
    return (JetObject)this.getParent();
  }
  public void setQuery(JetObject jet) {
    setParent((JetContainable)jet);
  }
  public String toString() {
    return getBLQualifyName();
  }
  /**
   * Determines if two BusinessLogic trees are similar.
   * @return true if the trees are similar; false otherwise.
   */  
  public boolean isSimilar(BLNode n) {
    if (!super.isSimilar(n))
      return false;

    BusinessLogic node = (BusinessLogic)n;

    // Compares the cached field, not getHierarchyContainer(), so a tree that has not looked up its
    // container yet compares as having none.
    HierarchyContainer thisHier = hierarchyContainer;
    HierarchyContainer nodeHier = node.hierarchyContainer;
    if (thisHier == nodeHier)
      return true;
    if (thisHier == null || nodeHier == null)
      return false;
    return thisHier.isSimilar(nodeHier);
  }
  /**
   * Creates a deep copy of this BusinessLogic.
   * @return a deep copy of this BusinessLogic.
   */
  public JBusinessLogic copy() {
    return (JBusinessLogic)deepDup();
  }
  
  public String getInstancePrefix() {
    return "BusinessLogic";
  }
  
  public FilterInfo getBCFilterInfo() {
    BLNode children[] = this.getBLChildren();
    for (int i = 0; i < children.length; i ++) {
      if (children[i].getElementType() == 16)
        return (FilterInfo)children[i];
    }
    return null;
  }
  public FilterInfo[] getPrefilterInfo() {
    BLNode children[] = this.getBLChildren();
    // Sized for the worst case, then trimmed to the count actually found.
    FilterInfo[] ret = new FilterInfo[children.length];
    int i, count;
    for (i = 0, count = 0; i < children.length; i ++) {
      if (children[i].getElementType() == 17)
        ret[count ++] = (FilterInfo)children[i];
    }
    FilterInfo[] ret2 = new FilterInfo[count];
    System.arraycopy(ret, 0, ret2, 0, count);
    return ret2;
  }
  public FilterInfo addBCFilter(FilterInfo filter) throws BLDupleNameException {
    // Only one BC filter (type 16) is allowed; a later one is rejected by returning null, without
    // any exception.
    if(getBCFilterInfo() != null)
      return null;
    this.addChild(filter);
    return filter;
  }
  public FilterInfo addPrefilter(FilterInfo filter) throws BLDupleNameException {
    this.addChild(filter);
    return filter;
  }
  
  /* instance variables **************************************/
  HierarchyContainer hierarchyContainer = null;
  private boolean bcFilterAdded = false;
}
