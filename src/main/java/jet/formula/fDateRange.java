package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>Date</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbDate ( ) );
 *   DbArray range_end = new DbArray ( new DbDate ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fDateRange dRange = range_start to range_end;
 *   fDateRange dNotWholeRange = ~ (dRange);
 *   let ( range_start.set (
 *                          new DbDate ("19921225")
 *                          ),
 *         range_end.set (
 *                        new DbDate ("19970502")
 *                        ) // Will change dRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fDateRange extends fRange {

   /**
    * Constructs a <code>fDateRange</code> object.
    * <blockquote><pre>
    *  fDateRange(new DbDate, new DbDate) dateRange
    * </pre></blockquote>
    */
   public fDateRange() {
   }

   /**
    * Constructs a <code>fDateRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fDateRange ( int size ){
      // fRange accepts only a size of 2 and throws IllegalArgumentException otherwise.
      super(size);
   }

   /**
    * Constructs a <code>fDateRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fDateRange ( DbValue upper, DbValue lower ) {
      // The upper limit is passed first, but it is stored at index 1, with the lower limit at
      // index 0.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fDateRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fDateRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fDateRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // Only the array is new; the clone shares both limit objects with this range, so setting
         // a limit on one shows in the other.
         return new fDateRange(value,bNull);
      }
      catch (Exception e) {
         // If value is null or not two long, the copy throws and an empty range is returned.
         return new fDateRange();
      }
   }

}
