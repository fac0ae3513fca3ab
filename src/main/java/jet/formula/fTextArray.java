/*
 * Constructors only delegate to fArray; clone gives a new fTextArray holding a shallow copy of the
 * value array and bNull.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * An array of long strings.
 */
public class fTextArray extends fArray {

   public fTextArray() {
   }

   public fTextArray ( int size ) {
      super(size);
   }

   public fTextArray ( DbValue[] v, boolean b ) {
      super(v, b);
   }

   public Object clone ( ) {
      return new fTextArray(value == null ? null : value.clone(), bNull);
   }

}
