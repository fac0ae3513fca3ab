package jet.formula;

import jet.connect.DbValue;

/**
 * This is an abstract class of fRange class family. Instances of this classes
 * cannot be constructed explicitly, the special <i>range</i> operator
 * <i>to</i> is used instead.
 * See subclasses names for details.
 * @see		jet.formula.fBoolRange
 * @see		jet.formula.fCurRange
 * @see		jet.formula.fTimeRange
 * @see		jet.formula.fDateRange
 * @see		jet.formula.fDateTimeRange
 * @see		jet.formula.fNumRange
 * @see		jet.formula.fIntRange
 * @see		jet.formula.fStrRange
 */
public abstract class fRange extends fArray {

   public fRange() {
   }

   public fRange ( int length ) {
      super(length);
      // fArray allocates the array before the length is checked, so any length other than 2 still
      // ends in IllegalArgumentException.
      checkLength(length);
   }

   // the upper limit is passed first; the limits are stored lower first
   public fRange ( DbValue upper, DbValue lower ) {
      super(2);
      this.value[0] = lower;
      this.value[1] = upper;
   }

   public fRange ( DbValue[] v, boolean b ) {
      // The check runs first so a wrong-sized array fails with IllegalArgumentException rather
      // than an index error. A null array throws NullPointerException here.
      checkLength(v.length);
      this.value = new DbValue[2];
      this.value[0] = v[0];
      this.value[1] = v[1];
      this.bNull = b;
   }

   public String toString ( ){
      String s = "";
      if (bNull){
         s = "null";
      } else {
         // Printed lower limit first, so a range built as (5, 1) prints as "[1 to 5]" when its
         // limits print as 5 and 1.
         s = "["+ value[0].toString() +" to "+ value[1].toString() + "]";
      }
      return s;
   }

   private final void checkLength ( int length ){
      if (length != 2) throw new IllegalArgumentException("The length of value array must be 2.");
   }

}
