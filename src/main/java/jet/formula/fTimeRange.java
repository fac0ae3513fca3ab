package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>Time</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbTime ( ) );
 *   DbArray range_end = new DbArray ( new DbTime ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fTimeRange tRange = range_start to range_end;
 *   fTimeRange tNotWholeRange = ~ (tRange);
 *   let ( range_start.set (
 *                          new DbTime ("120000")
 *                          ),
 *         range_end.set (
 *                        new DbTime ("175534")
 *                        ) // Will change tRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fTimeRange extends fRange {

   /**
    * Constructs a <code>fTimeRange</code> object.
    * <blockquote><pre>
    *  fTimeRange(new DbTime, new DbTime) timeRange
    * </pre></blockquote>
    */
   public fTimeRange() {
   }

   /**
    * Constructs a <code>fTimeRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fTimeRange ( int size ){
      // Any size other than 2 is rejected by fRange with IllegalArgumentException.
      super(size);
   }

   /**
    * Constructs a <code>fTimeRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fTimeRange ( DbValue upper, DbValue lower ) {
      // The upper limit is passed first but stored at index 1, with the lower limit at index 0.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fTimeRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fTimeRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fTimeRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The clone gets a new two-slot array holding the same limit objects, so setting a limit
         // through one range also changes the other.
         return new fTimeRange(value,bNull);
      }
      catch (Exception e) {
         // A null array or one not of length 2 makes the copy throw; an empty range is returned
         // instead.
         return new fTimeRange();
      }
   }

}
