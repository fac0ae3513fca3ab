/*
 * A paragraph node that applies one style, made of a name, a value and a value type, to the child
 * paragraph nodes it contains. The three style parts live in properties. styleType caches the
 * name's index in NStyle.TYPE_NAME: afterInit recomputes it, setStyle sets it, and a deep
 * duplicate copies it. getStyle and getStyleValue build fresh style objects from the properties on
 * each call. A start/end index pair, -1 when unset, marks the node's range and decides, together
 * with the edge children, whether it is open on the left or right.
 */
package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptParaStyleElement
    extends JetRptContainer
    implements ParaStyleNode
{
  private int startIndex = -1;
  private int endIndex = -1;

  /**
   * Must match styleNameProp; it starts at 3 and is only brought in line with the loaded name in
   * afterInit.
   */
  private int styleType = 3;

  public JetRptParaStyleElement()
  {
    // Inherited properties are dropped first, then the three style properties are created with
    // their defaults "FontSize", "660" and value type 4.
    removePropertiesAndGroups();

    styleNameProp = new JetString(this, PropertyNameConstant.getNameByID(1612), "FontSize");
    styleValueProp = new JetString(this, PropertyNameConstant.getNameByID(1614), "660");
    valueTypeProp = new JetNumber(this, PropertyNameConstant.getNameByID(1613), 4);
  }

  public void afterInit()
  {
    super.afterInit();
    // Runs after the superclass has loaded property values, so the cached index follows the stored
    // name; a name not in TYPE_NAME gives -1.
    styleType = styleTypeIndex(styleNameProp.get());
  }


  public JetRptParaStyleElement(int aStyleType, String aValue, int aValueType)
  {
    this();
    NStyleValue sv = new ParaStyleValue(aValue, aValueType, aStyleType);
    setStyle(new ParaStyle(aStyleType, sv));
  }

  public JetRptParaStyleElement(NStyle aStyle)
  {
    this();
    setStyle(aStyle);
  }

  public int getNodeType()
  {
    return 4097;
  }

  public int getStartIndex()
  {
    return startIndex;
  }

  public int getEndIndex()
  {
    return endIndex;
  }

  /**
   * Both increments return the new value, so the first call after a reset turns -1 into 0.
   */
  public int increaseStartIndex()
  {
    startIndex++;
    return startIndex;
  }

  public int increaseEndIndex()
  {
    endIndex++;
    return endIndex;
  }

  public void setStartIndex(int aIndex)
  {
    startIndex = aIndex;
  }

  public void setEndIndex(int aIndex)
  {
    endIndex = aIndex;
  }

  public void resetSEIndex()
  {
    startIndex = -1;
    endIndex = -1;
  }

  /**
   * Open on the left only when the range starts at 0 and the first child is itself open on the
   * left; no children, or a first child that is not a ParaNode, gives false.
   */
  public boolean isInfiniteLeft()
  {
    if (startIndex != 0)
      return false;
    ParaNode child = firstChildNode();
    if (child != null)
      return child.isInfiniteLeft();
    return false;
  }

  public boolean isInfiniteRight()
  {
    // With no children, length() - 1 is -1, which matches an unset endIndex, but lastChildNode
    // then returns null, so the result is still false.
    if (endIndex != length() - 1)
      return false;
    ParaNode child = lastChildNode();
    if (child != null)
      return child.isInfiniteRight();
    return false;
  }

  /**
   * Compares index range and node type only, not style or children; all three checks must pass for
   * a count of 3.
   */
  public boolean equal(ParaNode aNode)
  {
    int count = 0;
    if (aNode.getEndIndex() == getEndIndex())
      count++;
    if (aNode.getStartIndex() == getStartIndex())
      count++;
    if (aNode.getNodeType() == getNodeType())
      count++;
    if (count == 3)
      return true;
    return false;
  }

  public boolean equals(Object aObject)
  {
    if (aObject instanceof ParaStyleNode)
    {
      ParaStyleNode node = (ParaStyleNode) aObject;
      if (!equal(node))
        return false;
      // Vector.equals compares the children pair by pair with equals, so the comparison recurses
      // through nested style nodes.
      return getChildrenList().equals(node.getChildrenList());
    }
    return false;
  }

  public boolean isIncludePosition(boolean isStart, int pos)
  {
    return false;
  }

  /**
   * Unlike getStyleValue, returns the stored value string with no unit conversion.
   */
  public NStyle getStyle()
  {
    String value = styleValueProp.get();
    int type = valueTypeProp.intValue();
    NStyleValue sv = new ParaStyleValue(value, type);
    return new ParaStyle(styleType, sv);
  }

  public int getStyleType()
  {
    return styleType;
  }

  public String getStyleName()
  {
    return styleNameProp.get();
  }

  public NStyleValue getStyleValue()
  {
    String value = styleValueProp.get();
    int type = valueTypeProp.intValue();
    // When the value type is 9004, the stored string is parsed as a float and converted to pixels;
    // a non-numeric string throws NumberFormatException.
    if (type == 9004)
    {
      value = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(value));
    }
    return new ParaStyleValue(value, type);
  }

  public String getStyleStringValue()
  {
    String value = styleValueProp.get();
    int type = valueTypeProp.intValue();
    if (type == 9004)
    {
      value = "" + ValueToUnit.convertUnitToPixel(Float.parseFloat(value));
    }
    return value;
  }

  public NStyle setStyle(NStyle aStyle)
  {
    // A null style is ignored and returns null. An out-of-range style type throws
    // ArrayIndexOutOfBoundsException from TYPE_NAME before any field changes.
    if (aStyle == null)
      return null;
    int type = aStyle.getStyleType();
    NStyleValue value = aStyle.getValue();
    String name = value.getStringValue();
    int vType = value.getValueType();

    styleType = type;
    styleNameProp.set(NStyle.TYPE_NAME[type]);
    styleValueProp.set(name);
    valueTypeProp.set(vType);
    return aStyle;
  }

  /**
   * Keeps the current style type and name and replaces only the value and value type; the returned
   * ParaStyle wraps the argument.
   */
  public NStyle setStyleValue(NStyleValue aValue)
  {
    if (aValue == null)
      return null;

    String value = aValue.getStringValue();
    int type = aValue.getValueType();

    styleValueProp.set(value);
    valueTypeProp.set(type);
    return new ParaStyle(styleType, aValue);
  }

  public ParaNode childAt(int idx)
  {
    // Out-of-range indexes and children that are not ParaNodes both give null rather than an
    // exception.
    if (idx < 0 || idx >= length())
      return null;
    Object obj = getChildren().get(idx);
    if (obj instanceof ParaNode)
      return (ParaNode) obj;
    return null;
  }

  private ParaNode firstChildNode()
  {
    if (length() >= 1 && getChildren().firstElement() instanceof ParaNode)
      return (ParaNode) getChildren().firstElement();
    return null;
  }

  private ParaNode lastChildNode()
  {
    if (length() >= 1 && getChildren().lastElement() instanceof ParaNode)
      return (ParaNode) getChildren().lastElement();
    return null;
  }

  public int length()
  {
    return getChildren().size();
  }

  public Vector getChildrenList()
  {
    return getChildren();
  }

  public void clear()
  {
    getChildren().removeAllElements();
  }

  public int indexOf(ParaNode aNode)
  {
    return getChildren().indexOf(aNode);
  }

  public ParaNode parent()
  {
    if (getParent() instanceof ParaNode)
      return (ParaNode) getParent();
    return null;
  }

  /**
   * Name "FontSize" and value "660" with no children print as "[FontSize:660{}]"; children are
   * printed in order inside the braces.
   */
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append("[");
    buf.append(styleNameProp.get() + ":");
    buf.append(styleValueProp.get() + "{");
    for (int i = 0; i < length(); i++) {
      buf.append(childAt(i).toString());
    }
    buf.append("}]");
    return buf.toString();
  }

  public String getInstancePrefix()
  {
    return "StyleElement";
  }

  /**
   * Linear search with compareTo over TYPE_NAME; returns the first exact match, or -1.
   */
  private int styleTypeIndex(String aType)
  {
    int length = NStyle.TYPE_NAME.length;
    for (int i = 0; i < length; i++)
    {
      if (NStyle.TYPE_NAME[i].compareTo(aType) == 0)
        return i;
    }
    return -1;
  }

 
  public JetObject deepDupWithoutCopyProperties(Hashtable aReplaceElement,
                                                Hashtable aOldNewNameMap,
                                                boolean applyArrayProperty,
                                                boolean aCheckName)
  {

    JetRptParaStyleElement result = (JetRptParaStyleElement) super.
        deepDupWithoutCopyProperties(aReplaceElement, aOldNewNameMap,
                                     applyArrayProperty, aCheckName);
    // styleType is a plain field, not a property, so the copy made by the superclass lacks it and
    // it is set here.
    result.styleType = this.styleType;
    return result;
  }

  public boolean canBeBrowse()
  {
    return false;
  }

  private JetString styleNameProp;

  private JetString styleValueProp;

  private JetNumber valueTypeProp;

  /**
   * Maps property names to their index order.
   */
  private static final HashMap indexMap = new HashMap(3);
  static
  {
    int counter = 0;
    indexMap.put("StyleNodeName",new Integer(counter++));
    indexMap.put("StyleNodeValue",new Integer(counter++));
    indexMap.put("StyleNodeType",new Integer(counter++));


  }
  public HashMap getIndecialMap()
  {
    return indexMap;
  }


  private static final HashVector propGroups;

  /**
   * The one group, "Style", lists the name and value properties; the value type property is not
   * part of any group.
   */
  static
  {
    propGroups = new HashVector(1);
    String grp = "Style";
    Vector propIDs = new Vector(2);
    propIDs.add("StyleNodeName");
    propIDs.add("StyleNodeValue");
    propGroups.put(grp, propIDs);
  }

  public HashVector getPropGrpsDesc()
  {
    // Groups are exposed only while the element is editable; otherwise null is returned.
    if (bEditable)
      return propGroups;
    else
      return null;
  }

}
