package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of Boolean values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   DbBit range_start = new DbBit ( );
 *   DbBit range_end = new DbBit ( );
 *   range_start.set ( ... );
 *   range_end.set ( ... );
 *   fBoolRange bRange = range_start to range_end;
 *   fBoolRange bNotWholeRange = ~ (bRange);
 *   let ( range_start.set (not(range_start.get())),
 *         range_end.set (not(range_end.get())) // Will change bRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fBoolRange extends fRange {

   /**
    * Constructs a <code>fBoolRange</code> object.
    * <blockquote><pre>
    *  fBoolRange(0, 12) in_range
    *             //instead of
    *  new fBoolRange (2, new DbValue[]
    *                     {new DbBit ( ),
    *                      new DbBit ( )
    *                     });
    * </pre></blockquote>
    */
   public fBoolRange () {
   }

   /**
    * Constructs a <code>fBoolRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fBoolRange ( int size ){
      // fRange rejects any size other than 2 with IllegalArgumentException.
      super(size);
   }

   /**
    * Constructs a <code>fBoolRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fBoolRange ( DbValue upper, DbValue lower ) {
      // The upper limit is passed first, but fRange stores it at index 1, so the lower limit ends
      // up at index 0.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fBoolRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fBoolRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fBoolRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The copy gets its own two-slot array but shares both limit objects, so setting a limit
         // through one range also changes the other.
         return new fBoolRange(value,bNull);
      }
      catch (Exception e) {
         // If value is null or not exactly two long, the copy fails and an empty range is returned
         // instead of an error.
         return new fBoolRange();
      }
   }

}
