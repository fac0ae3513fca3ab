package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

/**
 * This class represents description of <B><i>Currency floating-point</i></B> database fields.
 */
public class fCurrency extends DbDecimal {

   /**
    * Constructs a null <code>fCurrency</code> object.
    */
   public fCurrency() {
      // No column description is attached, and the object starts flagged null with no value set.
      super( null);
      bNull = true;
   }

   /**
    * Constructs a non-null <code>fCurrency</code> object holding the BigDecimal value given as argument.
    */
   public fCurrency( BigDecimal c ) {
     // The value is placed directly and the null flag cleared, without any column description.
     super( null);
     value = c;
     bNull = false;
   }

   /**
    * Constructs a <code>fCurrency</code> object with the DbColDesc object given as argument.
    * You should never need to create a Currency object directly this way.
    */
   public fCurrency( DbColDesc d ) {
      super( d );
   }

   /**
    * Clones this <code>fCurrency</code> object. Internal use only.
    */
   public Object clone ( ){
      fCurrency nc = new fCurrency(desc);
      nc.bNull = this.bNull;
      // Only the reference is copied, so the clone shares the value object and the column
      // description with this one.
      nc.value = this.value;
      return nc;
   }

}
