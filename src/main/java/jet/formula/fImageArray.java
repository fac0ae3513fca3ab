/*
 * Constructors only delegate to fArray; clone builds a new fImageArray from a shallow copy of
 * value and the same bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of images.
 */
public class fImageArray extends fArray {

   public fImageArray() {
   }

   public fImageArray ( int size ) {
      super(size);
   }

   public fImageArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fImageArray(value == null ? null : value.clone(), bNull);
   }

}
