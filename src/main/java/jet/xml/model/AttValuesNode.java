/*
 * Holds the collected values of one XML attribute as an ordered list, one entry per element
 * occurrence or fill. ElementNode writes through addValue, which stops taking values once
 * accepting is turned off. It also reads the hasValues flag, which resetData clears each time the
 * element opens again, to tell whether the current occurrence has already given a value.
 */
package jet.xml.model;

import java.util.Vector;

import jet.controls.JetObject;

public class AttValuesNode
{
  private String name = "";
  private boolean hasValues = false;
  private Vector values = new Vector();
  private boolean accepting = true;
  private JetObject object = null;
  String fullName = "";

  public AttValuesNode(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void clear()
  {
    values.clear();
    name = null;
  }

  /**
   * Returns false and stores nothing when accepting is off, which FetchXMLData sets for attributes
   * that were not requested.
   */
  boolean addValue(String value)
  {
    if (accepting)
    {
      values.addElement(value);
      hasValues = true;
      return true;
    }
    return false;
  }

  public Vector getValues()
  {
    return values;
  }

  int valueCount()
  {
    if (values != null)
    {
      return values.size();
    }
    return 0;
  }

  public void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public String getFullName()
  {
    return fullName;
  }

  void setAccepting(boolean accepting)
  {
    this.accepting = accepting;
  }

  boolean isAccepting()
  {
    return accepting;
  }

  void setHasValues(boolean hasValues)
  {
    this.hasValues = hasValues;
  }

  boolean isHasValues()
  {
    return hasValues;
  }

  public void setObject(JetObject object)
  {
    this.object = object;
  }

  public JetObject getObject()
  {
    return object;
  }

}
