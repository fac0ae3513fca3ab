package jet.textobj;

import java.util.Vector;

/**
 * A property with the values false and true.
 */

public class ToggleProp extends Prop {
  
  /**
   * A toggle prop.
   */
  public ToggleProp(String name, String description, int defLevel, int options) {
	super(name, description, 1, defLevel, options);
    initListItems();
  }

  /**
   * Construct a new toggle prop.
   */
  public ToggleProp(String name, String description, int defLevel, int options,
   									 Dest owner, boolean initValue) {
   // The initial value is stored as a Boolean object.
   super(name, description, 1, defLevel, options, new Boolean(initValue));
   initListItems();
  }

  /**
   * Initialize lists
   */
  void initListItems()  {
  	// Index 0 is "false" and 1 is "true"; getOrgValue depends on this order to map a string to its
  	// value.
  	listItems = new Vector();
  	listItems.addElement("false");
  	listItems.addElement("true");
  }
  
  /**
   * Translates string to the original index.
   */
  public int getOrgValue(String stringValue)  {
  	return indexOfListItems(stringValue);
  }
}
