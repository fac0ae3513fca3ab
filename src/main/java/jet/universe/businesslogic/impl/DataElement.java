/*
 * Data elements keep a prompt, a reference mapping name and next/previous sibling links as named
 * string properties of the node. Similarity builds on the base node check and then compares
 * display name and prompt exactly, and the reference mapping name ignoring case. Sibling links
 * store the sibling's name and are resolved through the parent on each read.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetString;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

public class DataElement extends BLNodeImpl implements DataElementInfo {
  /**
   * Protected, so only subclasses or classes in this package create data elements.
   */
  protected DataElement() {
    super();
  }
  public void setPrompt(String prompt) {
    // A null prompt is ignored and the earlier value stays.
    if(prompt != null) {
      this.prompt.set(prompt);
    }
  }
  public String getPrompt() {
    return this.prompt.get();
  }
  public void setRefMappingName(String name) {
    // Surrounding blanks are trimmed before storing, so " Sales " is kept as "Sales"; null is
    // ignored.
    if(name != null) {
      this.refMappingNameValue.set(name.trim());
    }
  }
  public String getRefMappingName() {
    return this.refMappingNameValue.get();
  }
  /**
   * Determines if this DataElement is similar to another BLNode.
   * It inspects the basic BLNode properties
   * as well as all the properties of the DataElement.
   * @param n The BLNode to compare with this one.
   * @return <code>true</code> if the DataElements are similar;
   * <code>false</code> otherwise.
   */
  public boolean isSimilar(BLNode n) {
    if (!super.isSimilar(n))
      return false;

    DataElementInfo de = (DataElementInfo)n;

    // Display name and prompt must match exactly; the mapping name check below ignores case, so
    // "SALES" matches "Sales".
    if (!getDisplayName().equals(de.getDisplayName()))
      return false;
    if (!getPrompt().equals(de.getPrompt()))
      return false;
    if (!getRefMappingName().equalsIgnoreCase(de.getRefMappingName()))
      return false;

    return true;
  }

  static final private HashMap indexMap;
  static final private HashVector propGroups;
  static {
    // Six properties map to positions 0 to 5 for indexed property access.
    indexMap = new HashMap(6);
    propGroups = new HashVector(1);
    
    indexMap.put("name", new Integer(0));
    indexMap.put("BLElementType", new Integer(1));
    indexMap.put("Description", new Integer(2));
    indexMap.put("DisplayName", new Integer(3));
    indexMap.put("Prompt", new Integer(4));
    indexMap.put("RefMappingName", new Integer(5));

    Vector generalGroup = null;
    String key = "General";
    generalGroup = new Vector(5);
    generalGroup.add("name");
    generalGroup.add("BLElementType");
    generalGroup.add("Description");
    generalGroup.add("Prompt");
    generalGroup.add("RefMappingName");
    propGroups.put(key, generalGroup);
  }	
  
  public HashMap getIndecialMap() {
    return indexMap;
  }
  
  public HashVector getPropGrpsDesc() {
    return propGroups;
  }
  
  /**
   * An empty stored name means no next sibling; otherwise the name is looked up in the parent on
   * each call.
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
   * Null stores the empty string, which clears the link.
   */
  public void setNextNode(BLNode node) {
    nextNodeName.set(node == null ? "" : node.getName());
  }
  public void setPreviousNode(BLNode node) {
    previousNodeName.set(node == null ? "" : node.getName());
  }
  private JetString prompt = new JetString(this, "Prompt");
  private JetString refMappingNameValue = new JetString(this, "RefMappingName", "");
  private JetString previousNodeName = new JetString(this, "PreviousNode", "");
  private JetString nextNodeName = new JetString(this, "NextNode", "");
}
