/*
 * Constructors only delegate to fArray; clone returns a new fBinaryArray over a shallow copy of
 * the value array, keeping bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of binary values.
 */
public class fBinaryArray extends fArray {

   public fBinaryArray() {
   }

   public fBinaryArray ( int size ) {
      super(size);
   }

   public fBinaryArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fBinaryArray(value == null ? null : value.clone(), bNull);
   }

}
