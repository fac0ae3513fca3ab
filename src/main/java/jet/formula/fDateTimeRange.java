package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>DateTime</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbTimestamp ( ) );
 *   DbArray range_end = new DbArray ( new DbTimestamp ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fDateTimeRange dtRange = range_start to range_end;
 *   fDateTimeRange dtNotWholeRange = ~ (dtRange);
 *   let ( range_start.set (
 *                          new DbTimestamp ("19921214120000")
 *                          ),
 *         range_end.set (
 *                        new DbTimestamp ("19970502175534")
 *                        ) // Will change dtRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fDateTimeRange extends fRange {

   /**
    * Constructs a <code>fDateTimeRange</code> object.
    * <blockquote><pre>
    *  fDateTimeRange(new DbTimestamp, new DbTimestamp) dateRange
    * </pre></blockquote>
    */
   public fDateTimeRange() {
   }

   /**
    * Constructs a <code>fDateTimeRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fDateTimeRange ( int size ){
      // Any size other than 2 is rejected by fRange with IllegalArgumentException.
      super(size);
   }

   /**
    * Constructs a <code>fDateTimeRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fDateTimeRange ( DbValue upper, DbValue lower ) {
      // Arguments come upper first; fRange stores them reversed, with the lower limit at index 0
      // and the upper limit at index 1.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fDateTimeRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fDateTimeRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fDateTimeRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The clone gets its own two-slot array but the same limit objects, so changing a limit
         // through either range affects both.
         return new fDateTimeRange(value,bNull);
      }
      catch (Exception e) {
         // A null array or one not of length 2 makes the copy fail; an empty range is returned
         // instead.
         return new fDateTimeRange();
      }
   }

}
