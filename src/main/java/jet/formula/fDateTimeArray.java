/*
 * Constructors only delegate to fArray; clone returns a new fDateTimeArray over a shallow copy of
 * the value array, keeping bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of date-times.
 */
public class fDateTimeArray extends fArray {

   public fDateTimeArray() {
   }

   public fDateTimeArray ( int size ) {
      super(size);
   }

   public fDateTimeArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fDateTimeArray(value == null ? null : value.clone(), bNull);
   }

}
