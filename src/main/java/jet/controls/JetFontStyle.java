/*
 * Font style enumeration whose Integer value treats bold and italic as two independent flags. The
 * setters and toggles each change one flag, keep the other, and return the new value.
 */
package jet.controls;

import guitools.PainterConstants;

import jet.naming.EnumerationConstant;

/**
 * JetFontStyle is used as one of font property for the
 * object which can change style of his font.
 *
 * @see guitools.PainterConstants
 */
public class JetFontStyle extends JetEnumeration
implements PainterConstants {
   public JetFontStyle() {
      // Without an owner, the four names go straight into the table; the owner constructor uses
      // predefined list 38 instead.
      addStyleNames();
   }
   public JetFontStyle(JetObject owner, String name) {
      super(owner, name, 38);
      // New styles default to plain.
      defaultValue = new Integer(0);
   }
   private void addStyleNames() {
      // The default value is assigned inside the first add call.
      add(EnumerationConstant.FONTSTYLE_STR_NAMES[0], defaultValue = new Integer(0));
      add(EnumerationConstant.FONTSTYLE_STR_NAMES[1], new Integer(1));
      add(EnumerationConstant.FONTSTYLE_STR_NAMES[2], new Integer(2));
      add(EnumerationConstant.FONTSTYLE_STR_NAMES[3], new Integer(3));
   }
   
   // Style values: 0 plain, 1 bold, 2 italic, 3 bold italic.
   public Integer setFontStyle(boolean isbold, boolean isitalic) {
      if (isbold && isitalic) {
         setValue(new Integer(3));
      }
      else if (isbold) {
         setValue(new Integer(1));
      }
      else if (isitalic) {
         setValue(new Integer(2));
      }
      else {
         setValue(new Integer(0));
      }
      return (Integer) this.value;
   }
   
   public Integer switchBold() {
      // Reads the field rather than get(), so it must already hold an Integer.
      int value = ((Integer) this.value).intValue();
      // Flips bold: 1 and 0 swap, 3 and 2 swap, and any value outside 0 to 3 becomes 1.
      if (value == 1) {
         value = 0;
      }
      else if (value == 3) {
         value = 2;
      }
      else if (value == 2) {
         value = 3;
      }
      else {
         value = 1;
      }
      setValue(new Integer(value));
      return (Integer) this.value;
   }
   
   public Integer setBold(boolean bold) {
      int value = ((Integer) this.value).intValue();
      // Example: bold on from italic (2) gives 3; values that already have the flag, or lie
      // outside 0 to 3, are kept.
      if (bold) {
         if (value == 2)
            value = 3;
         else if (value == 0)
            value = 1;
      }
      else {
         if (value == 1)
            value = 0;
         else if (value == 3)
            value = 2;
      }
      setValue(new Integer(value));
      return (Integer) this.value;
   }
   
   public Integer switchItalic() {
      int value = ((Integer) this.value).intValue();
      // Flips italic: 1 and 3 swap, 2 becomes 0, and 0 or any other value becomes 2.
      if (value == 1) {
         value = 3;
      }
      else if (value == 3) {
         value = 1;
      }
      else if (value == 2) {
         value = 0;
      }
      else {
         value = 2;
      }
      setValue(new Integer(value));
      return (Integer) this.value;
   }
   
   public Integer setItalic(boolean italic) {
      int value = ((Integer) this.value).intValue();
      // Example: italic off from 3 gives 1, while 0 and 1 stay as they are.
      if (italic) {
         if (value == 1)
            value = 3;
         else if (value == 0)
            value = 2;
      }
      else {
         if (value == 2)
            value = 0;
         else if (value == 3)
            value = 1;
      }
      setValue(new Integer(value));
      return (Integer) this.value;
   }
}
