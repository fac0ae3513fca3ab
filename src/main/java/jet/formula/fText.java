package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * This class is a special class which presents <B><i>Long String</i></B> database field type.
 * In fact this class does not provide any additional functionality to cover JetForm Language formula needs
 * but it allows to identify <B><i>Long String</i></B> fields inside JetForm Language formula.
 */
public class fText extends DbChar {

   public fText() {
      // Supplies a fixed default column description, so the object can be created without passing
      // one in.
      this( new DbColDesc(null,-1,0, 0, 2) );
   }

   /**
    * Constructs a non-null <code>fText</code> object holding the given string.
    */
   public fText(String s) {
      // The default descriptor is installed first; the string and a cleared null flag are then set
      // over it.
      this();
      this.value = s;
      this.bNull = false;
   }

   /**
    * Constructs a <code>fText</code> object with the given column description.
    */
   public fText(DbColDesc d) {
     super(d);
   }

}
