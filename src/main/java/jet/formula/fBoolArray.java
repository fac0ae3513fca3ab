/*
 * Constructors only delegate to fArray; clone builds a new fBoolArray from a shallow copy of the
 * value array and the same bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of booleans.
 */
public class fBoolArray extends fArray {

   public fBoolArray() {
   }

   public fBoolArray ( int size ) {
      super(size);
   }

   public fBoolArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fBoolArray(value == null ? null : value.clone(), bNull);
   }

}
