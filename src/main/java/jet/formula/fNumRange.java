package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>Floating-point</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbArray range_start = new DbArray ( new DbDouble ( ) );
 *   DbArray range_end = new DbArray ( new DbDouble ( ) );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fNumRange nRange = range_start to range_end;
 *   fNumRange nNotWholeRange = ~ (nRange);
 *   let ( range_start.set ( (double)range_start.get ( ) + 10d ) ,
 *         range_end.set ( (double)range_end.get ( ) - 10d ) // Will change nRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fNumRange extends fRange {

   /**
    * Constructs a <code>fNumRange</code> object.
    * <blockquote><pre>
    *  fNumRange(0d, 12d5) in_range
    *             //instead of
    *  new fNumRange (2, new DbValue[]
    *                     {new fNumeral ( ),
    *                      new fNumeral ( )
    *                     });
    * </pre></blockquote>
    */
   public fNumRange() {
   }

   /**
    * Constructs a <code>fNumRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fNumRange ( int size ){
      // Any size but 2 makes fRange throw IllegalArgumentException.
      super(size);
   }

   /**
    * Constructs a <code>fNumRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fNumRange ( DbValue upper, DbValue lower ) {
      // The upper limit is given first, yet it is stored at index 1, and the lower limit is stored
      // at index 0.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fNumRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fNumRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fNumRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The copy owns a new two-slot array but shares both limit objects, so a change to a
         // limit through one range shows in the other.
         return new fNumRange(value,bNull);
      }
      catch (Exception e) {
         // A null array or one whose length is not 2 makes the copy fail; an empty range is
         // returned instead.
         return new fNumRange();
      }
   }

}
