/*
 * Constructors just pass through to fArray; clone returns a new fStrArray over a shallow copy of
 * value, keeping bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of strings.
 */
public class fStrArray extends fArray {

   public fStrArray() {
   }

   public fStrArray ( int size ) {
      super(size);
   }

   public fStrArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fStrArray(value == null ? null : value.clone(), bNull);
   }

}
