/*
 * Constructors only pass through to fArray; clone makes a new fCurArray over a shallow copy of
 * value, with bNull kept.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of currency values.
 */
public class fCurArray extends fArray {

   public fCurArray() {
   }

   public fCurArray ( int size ) {
      super(size);
   }

   public fCurArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fCurArray(value == null ? null : value.clone(), bNull);
   }

}
