/*
 * Constructors only delegate to fArray; clone builds a new fTimeArray from a shallow copy of
 * value, with the same bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of times.
 */
public class fTimeArray extends fArray {

   public fTimeArray() {
   }

   public fTimeArray ( int size ) {
      super(size);
   }

   public fTimeArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fTimeArray(value == null ? null : value.clone(), bNull);
   }

}
