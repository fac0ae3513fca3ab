/*
 * Number property whose string setter keeps a Double only when the text contains a decimal point,
 * and otherwise stores the parsed number truncated to an Integer.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;

/**
 * JetDoubleNumber.java is a subclass of JetNumber for double type.
 * @see	jet.controls.JetNumber
 */
public class JetDoubleNumber extends JetNumber {
   public JetDoubleNumber() {
   }
   public int getPropType() {
      return 11;
   }
   
   public JetDoubleNumber(JetObject owner, String name) {
      super(owner, name);
   }
   
   public JetDoubleNumber(JetObject owner, String name, int style) {
      super(owner, name, style);
   }
   
   public void set(String svalue) {
      Object old = value;
      if (svalue != null) {
         if (svalue.length() != 0) {
            // For example, "2.5" stays Double 2.5, while "7" or "7e2" parse as double and become
            // Integer 7 or 700. Non-numeric text throws NumberFormatException out of set.
            if (svalue.indexOf(".") != -1) {
               value = new Double(svalue);
            }
            else {
               value = new Integer((new Double(svalue).intValue()));
            }
         }
      }
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, old, value));
      propertyChanged();
   }
}
