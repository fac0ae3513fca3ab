/*
 * Constructors only delegate to fArray; clone makes a new fNumArray from a shallow copy of the
 * value array and bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of numbers.
 */
public class fNumArray extends fArray {

   public fNumArray() {
   }

   public fNumArray ( int size ) {
      super(size);
   }

   public fNumArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fNumArray(value == null ? null : value.clone(), bNull);
   }

}
