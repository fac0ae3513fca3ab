package jet.formula;

import jet.connect.DbValue;

/**
 * Class for range of <B><i>Currency</i></B> values.
 * Instances of this class cannot be constructed explicitly.
 * The special <i>range</i> operator <i>to</i> is used instead.
 * <blockquote><pre>
 *   ...
 *   fCurrency cur = new fCurrency ( );
 *   fCurrency range_end = new fCurrency ( );
 *   cur.set ( ... );
 *   range_end.set ( ... );
 *   fCurRange cRange = cur to range_end;
 *   fCurRange cNotWholeRange = ~ (cRange);
 *   let ( cur.set ((float)cur.get()+5),
 *         range_end.set ((float)cur.get()-5) // Will change cRange value
 *       );
 *   ...
 * </pre></blockquote>
 * @see		fRange
 */
public class fCurRange extends fRange  {

   /**
    * Constructs a <code>fCurRange</code> object.
    * <blockquote><pre>
    *  fCurRange(0f, 12f5) in_range
    *             //instead of
    *  new fCurRange (2, new DbValue[]
    *                     {new fCurrency ( ),
    *                      new fCurrency ( )
    *                     });
    * </pre></blockquote>
    */
   public fCurRange() {
   }

   /**
    * Constructs a <code>fCurRange</code> object. Internal use only.
    * @param    size size of an inner data array
    */
   public fCurRange ( int size ){
      // Any size but 2 makes fRange throw IllegalArgumentException.
      super(size);
   }

   /**
    * Constructs a <code>fCurRange</code> object. Internal use only.
    * @param    upper upper limit of range
    * @param    lower lower limit of range
    */
   public fCurRange ( DbValue upper, DbValue lower ) {
      // Arguments come upper first, yet fRange keeps the lower limit at index 0 and the upper
      // limit at index 1.
      super(upper,lower);
   }

   /**
    * Constructs a <code>fCurRange</code> object. Internal use only.
    * @param    v array of values
    * @param    b null if true
    */
   public fCurRange ( DbValue[] v, boolean b ) {
      super(v,b);
   }

   /**
    * Clones this <code>fCurRange</code> object. Internal use only.
    */
   public Object clone ( ){
      try {
         // The clone holds a new two-slot array with the same limit objects, so changing a limit
         // through one range shows in the other.
         return new fCurRange(value,bNull);
      }
      catch (Exception e) {
         // A null array or one not of length 2 makes the copy throw; an empty range is returned in
         // its place.
         return new fCurRange();
      }
   }

}
