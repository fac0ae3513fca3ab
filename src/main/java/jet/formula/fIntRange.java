package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>Integer</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbBigInt ( ) );
 *   DbArray range_end = new DbArray ( new DbBigInt ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fIntRange iRange = range_start to range_end;
 *   fIntRange iNotWholeRange = ~ (iRange);
 *   let ( range_start.set ( (int)range_start.get ( ) + 10 ) ,
 *         range_end.set ( (int)range_end.get ( ) - 10 ) // Will change iRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fIntRange extends fRange {

   /**
    * Constructs a <code>fIntRange</code> object.
    * <blockquote><pre>
    *  fIntRange(top_of_window, size_of_window) ?in_range
    *             //instead of
    *  new fIntRange (2, new DbValue[]
    *                     {new fInteger (top_of_window),
    *                      new fInteger (top_of_window+size_of_window)
    *                     });
    * </pre></blockquote>
    */
   public fIntRange() {
   }

   /**
    * Constructs a <code>fIntRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fIntRange ( int size ){
      // fRange throws IllegalArgumentException for any size other than 2.
      super(size);
   }

   /**
    * Constructs a <code>fIntRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fIntRange ( DbValue upper, DbValue lower ) {
      // The upper limit is the first argument, but fRange stores it at index 1, with the lower
      // limit at index 0.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fIntRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fIntRange ( DbValue[] v, boolean b ) {
      // Only the first two references of v are kept, copied into a new array after the length is
      // checked to be exactly 2.
      super(v,b);
   }

   /**
    * Clones this <code>fIntRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The clone has a new array with the same limit objects, so setting a limit through
         // either range changes both.
         return new fIntRange(value,bNull);
      }
      catch (Exception e) {
         // If value is null or not of length 2, the copy throws and an empty range is returned.
         return new fIntRange();
      }
   }

}
