/*
 * Wraps one report object, its first child, as an inline element inside paragraph text. The
 * paragraph code sees it as a node of length 0 or 1, depending on the wrapped template's position.
 * It keeps no start or end index. The index setters only switch the infiniteLeft flag, which also
 * decides isInfiniteRight. Equality compares the wrapped objects, and a static map gives each
 * property name a fixed order.
 */
package jet.report.paragraph.build;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaReplaceNode;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.util.HashVector;

public class JetRptParaReplaceElement
    extends JetRptDataContainer
    implements ParaReplaceNode, ReplaceElement
{
   
	/**
	 * Layout policy enumeration property; the constructor creates it and sets it to 0.
	 */
	private JetEnumeration layoutPolicy;
	/**
	 * Set by setStartIndex with an index of 0 or less and cleared by setEndIndex with an index of
	 * 1 or more; isInfiniteRight returns its negation, so exactly one side is infinite at any
	 * time.
	 */
	private boolean infiniteLeft = false;

  public JetRptParaReplaceElement()
  {
    layoutPolicy = new JetEnumeration(this,
                                    PropertyNameConstant.getNameByID(1196), 56);

    
    layoutPolicy.set(new Integer(0));

    // Position and display take fixed flow constants, and edit flag 0 is applied to both so they
    // keep those values.
    position.set(EnumerationConstant.FLOW_POSITION[0]);
    position.setEditFlag(0);

    display.set(EnumerationConstant.FLOW_DISPLAY[1]);
    display.setEditFlag(0);

    setObjectType(524293);
  }

  public String getInstancePrefix(){
	    return "ReplaceElement";
	}
	
  /**
   * Returns 0 when the wrapped object is a JRObjectTemplate whose position equals 2, otherwise 1;
   * isIncludePosition builds on this value.
   */
  public int length()
  {
    JetRptObject obj = getObject();
    if (obj instanceof JRObjectTemplate &&
        ( (JRObjectTemplate) obj).position.intValue() == 2)
      return 0;
    else
      return 1;
  }

  public int getNodeType()
  {
    return 258;
  }

  /**
   * None of the index methods track a range; each returns -1 whatever was set before.
   */
  public int getStartIndex()
  {
    return -1;
  }

  public int getEndIndex()
  {
    return -1;
  }

  public int increaseStartIndex()
  {
    return -1;
  }

  public int increaseEndIndex()
  {
    return -1;
  }

  /**
   * Only the flag changes and the index is not stored: setStartIndex(0) makes the element infinite
   * on the left, while setStartIndex(3) leaves the flag as it was.
   */
  public void setStartIndex(int aIndex)
  {
    if (aIndex <= 0)
      infiniteLeft = true;
  }

  /**
   * setEndIndex(1) clears infiniteLeft, and setEndIndex(0) leaves it unchanged.
   */
  public void setEndIndex(int aIndex)
  {
    if (aIndex >= 1)
      infiniteLeft = false;
  }

  public void resetSEIndex()
  {
  }

  /**
   * Node comparison always reports a mismatch; equals below compares the wrapped objects instead.
   */
  public boolean equal(ParaNode aNode)
  {
    return false;
  }

  /**
   * Both sides go through getObject, so an element without children throws from
   * Vector.firstElement before any comparison happens.
   */
  public boolean equals(Object aNode)
  {
    if (aNode instanceof JetRptParaReplaceElement)
    {
      return ( (JetRptParaReplaceElement) aNode).getObject().
          equals(this.getObject());
    }
    else
      return false;
  }

  /**
   * With length 1, a start position is included only at 1 and an end position only at 0. With
   * length 0, neither test can pass, so every position returns false.
   */
  public boolean isIncludePosition(boolean isStart, int pos)
  {
    int length = this.length();
    if (isStart)
    {
      if (length >= pos && pos > 0)
        return true;
    }
    else
    {
      if (length > pos && pos >= 0)
        return true;
    }
    return false;
  }

  public boolean isInfiniteLeft()
  {
    return infiniteLeft;
  }

  public boolean isInfiniteRight()
  {
    return ! infiniteLeft;
  }

  public ParaNode parent()
  {
    if (getParent() instanceof ParaNode)
      return (ParaNode) getParent();
    return null;
  }

  /**
   * Assumes the first child is a JetRptObject: no children throws NoSuchElementException, and any
   * other type throws ClassCastException.
   */
  public JetRptObject getObject()
  {
    return (JetRptObject) getChildren().firstElement();
  }

  public int getLayoutPolicy()
  {
    return layoutPolicy.intValue();
  }

  public boolean canBeBrowse()
  { 
	 return false;
  }
  
  
  /**
   * Maps property names to their index order.
   */
  private static final HashMap indexMap = new HashMap(66);
  /**
   * Returns the shared static map, so a change through it affects every instance.
   */
  public HashMap getIndecialMap()
  {
	  return indexMap;
  }
  /**
   * Puts 69 names into the map in the listed order, giving each the next counter value from 0 to
   * 68; the HashMap grows past its initial capacity of 66.
   */
  static
  {
	  int counter = 0;
	  indexMap.put("LayoutPolicy",new Integer(counter++));
	    indexMap.put("border-bottom-width",new Integer(counter++));
	    indexMap.put("RTFID",new Integer(counter++));
	    indexMap.put("Suppressed",new Integer(counter++));
	    indexMap.put("SuppressedIfNoRecords",new Integer(counter++));
	    indexMap.put("ChildStyle",new Integer(counter++));
	    indexMap.put("AnchorDispValue",new Integer(counter++));
	    indexMap.put("padding-top",new Integer(counter++));
	    indexMap.put("UDORenderName",new Integer(counter++));
	    indexMap.put("ExportToXLS",new Integer(counter++));
	    indexMap.put("padding-bottom",new Integer(counter++));
	    indexMap.put("LeftLine",new Integer(counter++));
	    indexMap.put("ExportToCSV",new Integer(counter++));
	    indexMap.put("border-right-width",new Integer(counter++));
	    indexMap.put("DisplayName",new Integer(counter++));
	    indexMap.put("clear",new Integer(counter++));
	    indexMap.put("margin-right",new Integer(counter++));
	    indexMap.put("Width",new Integer(counter++));
	    indexMap.put("Shadow",new Integer(counter++));
	    indexMap.put("Invisible",new Integer(counter++));
	    indexMap.put("BorderColor",new Integer(counter++));
	    indexMap.put("Background",new Integer(counter++));
	    indexMap.put("padding-left",new Integer(counter++));
	    indexMap.put("ObjectIndex",new Integer(counter++));
	    indexMap.put("TopLine",new Integer(counter++));
	    indexMap.put("ShadowColor",new Integer(counter++));
	    indexMap.put("Y",new Integer(counter++));
	    indexMap.put("float",new Integer(counter++));
	    indexMap.put("X",new Integer(counter++));
	    indexMap.put("Alignment",new Integer(counter++));
	    indexMap.put("padding-right",new Integer(counter++));
	    indexMap.put("border-left-color",new Integer(counter++));
	    indexMap.put("border-top-color",new Integer(counter++));
	    indexMap.put("margin-top",new Integer(counter++));
	    indexMap.put("UDOName",new Integer(counter++));
	    indexMap.put("z-order",new Integer(counter++));
	    indexMap.put("BottomLine",new Integer(counter++));
	    indexMap.put("TOCAnchor",new Integer(counter++));
	    indexMap.put("refMode",new Integer(counter++));
	    indexMap.put("margin-left",new Integer(counter++));
	    indexMap.put("Height",new Integer(counter++));
	    indexMap.put("BorderWidth",new Integer(counter++));
	    indexMap.put("margin-bottom",new Integer(counter++));
	    indexMap.put("position",new Integer(counter++));
	    indexMap.put("border-left-width",new Integer(counter++));
	    indexMap.put("border-bottom-color",new Integer(counter++));
	    indexMap.put("Name_",new Integer(counter++));
	    indexMap.put("border-top-width",new Integer(counter++));
	    indexMap.put("ExternalCSSClassValue",new Integer(counter++));
	    indexMap.put("UDOResultName",new Integer(counter++));
	    indexMap.put("id",new Integer(counter++));
	    indexMap.put("Style",new Integer(counter++));
	    indexMap.put("RightLine",new Integer(counter++));
	    indexMap.put("RecordLocation",new Integer(counter++));
	    indexMap.put("WebStyleGroup",new Integer(counter++));
	    indexMap.put("dataInherit",new Integer(counter++));
	    indexMap.put("display",new Integer(counter++));
	    indexMap.put("border-right-color",new Integer(counter++));
	    indexMap.put("WebStyleName",new Integer(counter++));
	    indexMap.put("ColumnIndex",new Integer(counter++));
	    indexMap.put("RunTimeInstName",new Integer(counter++));
	    indexMap.put("StyleName",new Integer(counter++));
	    indexMap.put("dataSet",new Integer(counter++));
	    indexMap.put("class",new Integer(counter++));
	    indexMap.put("RowIndex",new Integer(counter++));
	    indexMap.put("ExportToDHTML",new Integer(counter++));
	    indexMap.put("Lang",new Integer(counter++));
	    indexMap.put("ExternalStyle",new Integer(counter++));
	    indexMap.put("ExternalID",new Integer(counter++));
  }

  
  
  /**
   * This element defines no property groups.
   */
  public HashVector getPropGrpsDesc(){ 
	  return null;
  }
  
  
}
