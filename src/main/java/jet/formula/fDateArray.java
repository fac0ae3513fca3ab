/*
 * Constructors just delegate to fArray; clone gives a new fDateArray holding a shallow copy of the
 * value array and bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of dates.
 */
public class fDateArray extends fArray {

   public fDateArray() {
   }

   public fDateArray ( int size ) {
      super(size);
   }

   public fDateArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fDateArray(value == null ? null : value.clone(), bNull);
   }

}
