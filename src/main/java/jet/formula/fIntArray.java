/*
 * Constructors simply delegate to fArray; clone returns a new fIntArray over a shallow copy of
 * value, bNull kept as is.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of integers.
 */
public class fIntArray extends fArray {

   public fIntArray() {
   }

   public fIntArray ( int size ) {
      super(size);
   }

   public fIntArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fIntArray(value == null ? null : value.clone(), bNull);
   }

}
