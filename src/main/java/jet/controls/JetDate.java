/*
 * Stores a date as a Long millisecond time stamp and treats 0 as "no date" through the isnull
 * flag. Both set methods store the value and then notify listeners, and getInspValue formats the
 * date for display with the default date-time format, or shows a resource message when the date is
 * unset.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.text.DateFormat;
import java.util.Date;

import jet.JResource;
import jet.convert.DateInfo;

/**
 * JetDate is a subclass of jet.controls.JetProperty for date values stored
 * as a long time stamp. <p>
 * 
 * @see	jet.controls.JetProperty
 */
public class JetDate extends JetProperty implements DateInfo {
   public JetDate() {
   }
   public JetDate(JetObject owner, String name) {
      super(owner, name);
      value = new Long(0);
      defaultValue = new Long(0);
   }
   
   public JetDate(JetObject owner, String name, long lvalue) {
      super(owner, name);
      defaultValue = new Long(lvalue);
      // setValue also marks the property null when lvalue is 0.
      setValue(lvalue);
   }
   
   public void set(long lvalue) {
      Object old = value;
      setValue(lvalue);
      propertyChanged(new PropertyChangeEvent(this, name, old, value));
      propertyChanged();
   }
   
   public void set(String svalue) {
      Object old = value;
      if (svalue != null) {
         if (svalue.length() != 0) {
            try {
               // The text is parsed as a millisecond count, not as a date; unparsable text becomes
               // 0, and null or empty text keeps the old value.
               value = new Long(svalue);
            }
            catch (NumberFormatException e) {
               value = new Long(0);
            }
         }
      }
      // Unlike setValue(long), this clears isnull even for 0, though get still returns 0 in that
      // case.
      isnull = false;
      propertyChanged(new PropertyChangeEvent(this, name, old, value));
      propertyChanged();
   }
   
   public String toString() {
      return isnull ? "0" : ((Long) value).toString();
   }
   
   public long get() {
      return isnull ? 0 : ((Long) value).longValue();
   }
   
   public void setValue(long lvalue) {
      value = new Long(lvalue);
      // A zero stamp marks the date unset, so get returns 0 and toString returns "0".
      isnull = lvalue == 0;
   }
   
   public String getInspValue() {
      long value = get();
      // The local value hides the field; it holds get(), so an unset date shows the message.
      if (value == 0) return JResource.getMessage("ReportDateUnknown");
      return DateFormat.getDateTimeInstance().format(new Date(value));
   }
}
