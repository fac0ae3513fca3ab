package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * This class is a special class which presents <B><i>Long Binary</i></B> database field type.
 * In fact this class does not provide any additional functionality to cover JetForm Language formula needs
 * but it allows to identify <B><i>Long Binary</i></B> fields inside JetForm Language formula.
 */
public class fImage extends DbBinary {

   /**
    * Constructs a default and null <code>fImage</code> object.
    *  Usually you do not need to construct a <code>fImage</code> object explicitly.
    */
   public fImage() {
      // Supplies a fixed default column description, so the object can be created without passing
      // one in.
      this( new DbColDesc(null,-4,0,0,2));
    }

   public fImage( DbColDesc d ) {
      super( d );
   }

}
