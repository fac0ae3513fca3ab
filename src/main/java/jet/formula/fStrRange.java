package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>String</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbChar ( ) );
 *   DbArray range_end = new DbArray ( new DbChar ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fStrRange sRange = range_start to range_end;
 *   fStrRange sNotWholeRange = ~ (sRange);
 *   let ( range_start.set ( (String)range_start.get ( )+'x') ,
 *         range_end.set ( (String)range_end.get ( )+'x' ) // Will change sRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fStrRange extends fRange {

   /**
    * Constructs a <code>fStrRange</code> object.
    * <blockquote><pre>
    *  fStrRange(string1, string2) ?in_range
    *             //instead of
    *  new fStrRange (2, new DbValue[]
    *                     {new fString (string1),
    *                      new fString (string2)
    *                     });
    * </pre></blockquote>
    */
   public fStrRange() {
   }

   /**
    * Constructs a <code>fStrRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fStrRange ( int size ){
      // fRange accepts only a size of 2 and throws IllegalArgumentException for any other.
      super(size);
   }

   /**
    * Constructs a <code>fStrRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fStrRange ( DbValue upper, DbValue lower ) {
      // Arguments come upper first; fRange keeps the lower limit at index 0 and the upper limit at
      // index 1.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fStrRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fStrRange ( DbValue[] v, boolean b ) {
      // Only the first two references of v are copied, into a new array, and only after the length
      // is checked to be exactly 2.
      super(v,b);
   }

   /**
    * Clones this <code>fStrRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The clone shares both limit objects with this range, so changing a limit through either
         // one affects both.
         return new fStrRange(value,bNull);
      }
      catch (Exception e) {
         // If value is null or not two long, the copy throws and an empty range is returned.
         return new fStrRange();
      }
   }

}
