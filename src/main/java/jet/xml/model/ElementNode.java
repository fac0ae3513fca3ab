/*
 * Represents one element path of an XML document as a tree node, shared by all occurrences of that
 * path: FetchXMLStruct builds the tree with children unique by name, and FetchXMLData then appends
 * each occurrence's text to value and its attribute values to AttValuesNode lists. For each
 * occurrence, resetData clears the data flags when the element opens and fillValues runs when it
 * closes. fillValues gives silent children and attributes a default entry and, when propagating,
 * pads the subtree through fillTo so its lists reach a common length. The dataAdded, filledCount
 * and enabled fields carry state between these steps.
 */
package jet.xml.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Resource;
import jet.controls.JetObject;
import jet.log.JRLogger;

public class ElementNode
{
  private String name = null;

  /**
   * The attribute nodes of this element, keyed by attribute name
   */
  private Hashtable attributes = new Hashtable(6);

  /**
   * The values in this element, may have no value at all!
   */
  public Vector value = null;

  public Vector children = new Vector(6);

  public ElementNode parent = null;

  public static char pathDelimer = '.';

  /**
   * True once the current occurrence has added its first value; later text chunks are then joined
   * onto that entry instead of starting a new one. Cleared by resetData.
   */
  private boolean dataAdded = false;

  private String defaultValue = null;

  /**
   * Highest count this subtree has been padded to; fillTo returns at once unless asked for more,
   * so a level is not padded twice to the same count.
   */
  private int filledCount = 0;

  /**
   * False for elements that were not requested; setData then ignores text, and fillValues and
   * fillTo skip the node.
   */
  private boolean enabled = true;

  private JetObject object = null;

  private static JRLogger logger = JRLogger.getLogger(ElementNode.class.getName());

  public ElementNode(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  /**
   * For the specified attribute name to set the attribute value.
   * @param attName String
   * @param attValue String
   * @return boolean
   */
  public boolean setAttValue(String attName, String attValue)
  {
    // The attribute must have been registered with addAttribute; an unknown name has no entry, so
    // the call throws NullPointerException.
    return ( (AttValuesNode) attributes.get(attName)).addValue(attValue);
  }

  /**
   * Add node attribute
   * @param name String
   */
  public void addAttribute(String name)
  {
    attributes.put(name, new AttValuesNode(name));
  }

  /**
   * <p>Set element node value</p> <p>The first data since the last reset
   * adds a new value, further non-blank data is appended to the last
   * value.</p>
   * @param data String
   * @return boolean
   */
  public boolean setData(String data)
  {
    // Does nothing and returns false while value is null (the element never held text) or the node
    // is disabled. Example: chunks "ab" then "cd" in one occurrence give a single entry "abcd"; a
    // whitespace-only chunk after the first is dropped, but a first chunk is stored even if blank.
    if (value != null && enabled)
    {
      if (!dataAdded)
      {
        value.addElement(data);
        dataAdded = true;
      }
      else if (data.trim().length() > 0)
      {
        value.setElementAt( (String) value.lastElement() + data, value.size() -
                           1);
      }
      return true;
    }
    return false;
  }

  /**
   * For construct the xml tree structure
   * @param parent ElementNode
   */
  public void setParent(ElementNode parent)
  {
    // appendChild also sets parent and refuses a child whose name is already present, in which
    // case the child stays out of the parent's list.
    this.parent = parent;
    parent.appendChild(this);
  }

  public Vector getValue()
  {
    if (value != null)
    {
      return value;
    }
    else
    {
      // A fresh empty vector, not linked to this node, when the element never held text; values
      // added to it are not seen by the tree.
      return new Vector(0);
    }
  }

  public Hashtable getAttributs()
  {
    return attributes;
  }

  public Enumeration getAttNames()
  {
    return attributes.keys();
  }

  public Vector getAttValue(String name)
  {
    return ( (AttValuesNode) attributes.get(name)).getValues();
  }

  public AttValuesNode getAttNode(String name)
  {
    return (AttValuesNode) attributes.get(name);
  }

  /**
   * Keeps child names unique, which findChildByName and the path-based lookups rely on; on a
   * duplicate nothing changes and null is returned.
   */
  public ElementNode appendChild(ElementNode node)
  {
    String name = node.getName();
    /**
     * This node has same name present already, dont add it.
     */
    boolean found = false;
    for (int i = 0; i < children.size() && !found; i++)
    {
      ElementNode child = (ElementNode) children.elementAt(i);
      found = child.getName().equals(name);
    }
    if (found)
    {
      return null;
    }
    children.addElement(node);
    node.parent = this;
    return node;
  }

  public ElementNode getParent()
  {
    return parent;
  }

  public Vector getChildren()
  {
    return children;
  }

  public boolean isLeaf()
  {
    return children.size() <= 0 && attributes.size() <= 0;
  }

  /**
   * The result mixes ElementNode leaves with an AttValuesNode for every attribute, so callers must
   * check each entry's type.
   */
  public Vector getLeaf()
  {
    Vector children = getChildren();
    Vector list = new Vector();
    for (int i = 0; i < children.size(); i++)
    {
      ElementNode node = (ElementNode) children.elementAt(i);
      if (node.isLeaf())
      {
        list.add(node);
      }
    }
    for (Enumeration en = attributes.elements(); en.hasMoreElements(); )
    {
      AttValuesNode node = (AttValuesNode) en.nextElement();

      list.add(node);
    }
    return list;
  }

  public void setObject(JetObject object)
  {
    this.object = object;
  }

  public JetObject getObject()
  {
    return object;
  }

  /**
   * Walks parents up to the root, joining names with pathDelimer; for root, item, name the result
   * is root.item.name.
   */
  public static String getFullPath(ElementNode node)
  {
    String fullName = node.getName();
    ElementNode parent = node.getParent();
    while (parent != null)
    {
      fullName = parent.getName() + pathDelimer + fullName;
      parent = parent.getParent();
    }
    return fullName;
  }

  public String getFullPath()
  {
    return getFullPath(this);
  }

  /**
   * Two nodes count as equal here when their paths from the root match, even if they are different
   * objects.
   */
  public boolean isEquals(ElementNode node)
  {
    return getFullPath(this).equals(getFullPath(node));
  }

  public ElementNode findChildByName(String name)
  {
    ElementNode node = null;
    boolean found = false;
    for (int i = 0; i < children.size() && !found; i++)
    {
      node = (ElementNode) children.elementAt(i);
      found = node.getName().equals(name);
    }
    if (found)
    {
      return node;
    }
    return null;
  }

  public boolean isEmpty()
  {
    return value == null || value.size() == 0;
  }

  public boolean isValueNode()
  {
    return value != null;
  }

  public boolean isEmptyAtt(String name)
  {
    return getAttValue(name).size() == 0;
  }

  /**
   * Called when an occurrence of this element opens, so its next text starts a new entry; children
   * with no values keep their flag, and attributes lose hasValues so fillValues can spot those
   * this occurrence did not set.
   */
  void resetData()
  {
    dataAdded = false;
    for (int i = 0; i < children.size(); i++)
    {
      ElementNode node = (ElementNode) children.elementAt(i);
      if (! (node.isEmpty()))
      {
        node.dataAdded = false;
      }
    }
    for (Enumeration en = attributes.elements(); en.hasMoreElements(); )
    {
      AttValuesNode node = (AttValuesNode) en.nextElement();
      node.setHasValues(false);
    }
  }

  private boolean containedIn(Vector recorded)
  {
    return recorded.indexOf(this) != -1;
  }

  // The value used to pad a child: its last value if it was recorded, else the default
  private String childFillValue(ElementNode node, Vector recorded)
  {
    if (!node.containedIn(recorded))
    {
      return defaultValue;
    }
    return (String) node.value.lastElement();
  }

  // The value used to pad an attribute: its last value if this node was recorded, else the default
  private String attFillValue(AttValuesNode node, Vector recorded)
  {
    // Unlike childFillValue, the check is on this element, since FetchXMLData records an element
    // together with its attributes.
    if (!containedIn(recorded))
    {
      return defaultValue;
    }
    return (String) node.getValues().lastElement();
  }

  // Pads the values of this subtree up to count entries
  private void fillTo(int count, Vector recorded)
  {
    // Sets filledCount before recursing, so each level pads at most once per count. Disabled
    // children and non-accepting attributes are not padded, but the recursion still visits every
    // child.
    if (filledCount < count)
    {
      filledCount = count;
      for (int i = 0; i < children.size(); i++)
      {
        ElementNode node = (ElementNode) children.elementAt(i);
        if (node.enabled
            && node.isValueNode()
            && node.value.size() < count)
        {
          String fill = childFillValue(node, recorded);
          // Example: a recorded child holding ["x"] padded to 3 becomes ["x","x","x"]; an
          // unrecorded one gets the default twice instead.
          for (int j = node.value.size(); j < count; j++)
          {
            node.value.addElement(fill);
          }
        }
        node.fillTo(count, recorded);
      }

      for (Enumeration en = attributes.elements(); en.hasMoreElements(); )
      {
        AttValuesNode node = (AttValuesNode) en.nextElement();

        if (node.isAccepting()
            && node.valueCount() < count)
        {
          String fill = attFillValue(node, recorded);
          for (int i = node.valueCount(); i < count; i++)
          {
            node.addValue(fill);
          }
        }
      }
      // Own values are padded by repeating the last one, and only when there is at least one to
      // repeat; an empty list stays empty.
      if (enabled && value != null && value.size() < count && value.size() > 0)
      {
        String fill = (String) value.lastElement();
        for (int i = value.size(); i < count; i++)
        {
          value.addElement(fill);
        }
      }
    }
  }

  // Gives children and attributes without data the default value, then optionally pads to the largest count
  void fillValues(boolean propagate, Vector recorded)
  {
    // The target count starts at the larger of this node's value count and filledCount. Example: 2
    // own values, filledCount 1, a child filled to 4 and an attribute with 3 values give count 4,
    // and fillTo pads the subtree to 4.
    int count = 0;
    if (value != null && filledCount < value.size())
    {
      count = value.size();
    }
    else
    {
      count = filledCount;
    }
    for (int i = 0; i < children.size(); i++)
    {
      ElementNode node = (ElementNode) children.elementAt(i);
      // Only children still without data in this occurrence get the default; dataAdded is false
      // here, so setData takes its first-entry branch and adds a new entry.
      if (node.enabled && node.isValueNode() && !node.dataAdded)
      {
        node.setData(defaultValue);
      }
      if (propagate)
      {
        int ct = node.filledCount;
        if (ct > count)
        {
          count = ct;
        }
      }
    }

    for (Enumeration en = attributes.elements(); en.hasMoreElements(); )
    {
      AttValuesNode node = (AttValuesNode) en.nextElement();
      // Attributes not given in this occurrence receive the default value, so their list grows
      // along with the others.
      if (node != null && node.isAccepting() && !node.isHasValues())
      {
        node.addValue(defaultValue);
      }
      if (propagate && node.isAccepting())
      {
        int ct = node.valueCount();
        if (ct > count)
        {
          count = ct;
        }
      }
    }
    if (propagate)
    {
      fillTo(count, recorded);
    }
  }

  void setEnabled(boolean flag)
  {
    this.enabled = flag;
  }

  public void setHaveData()
  {
    if (value == null)
    {
      value = new Vector();
    }
  }

  public String toString()
  {
    return name;
  }

  public void clear()
  {
    // Resource.isJDK11 guards the Hashtable.values() view call; attributes.clear() below empties
    // the table either way.
    if (!Resource.isJDK11())
    {
      attributes.values().clear();
    }
    attributes.clear();
    if (value != null)
    {
      value.clear();
    }
    for (int i = 0; i < children.size(); i++)
    {
      ( (ElementNode) children.elementAt(i)).clear();
    }
    children.clear();
    name = null;
  }

}
