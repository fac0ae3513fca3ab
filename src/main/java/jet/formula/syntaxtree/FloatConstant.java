/*
 * Floating-point literal node typed as float (2); it keeps the value both as a double and as a
 * DbDouble, and setValue updates the two together.
 */
package jet.formula.syntaxtree;

import java.text.DecimalFormat;

import jet.connect.DbDouble;

public class
FloatConstant extends Constant
{


 private	double	flt;


	
 public FloatConstant (double flt)
  {
   super ();
   type = Constant.CONST_FLOAT;
   this.flt = flt;
   dataType = 2;
   theDbValue = new DbDouble(flt);
  }
 

	
 public void setValue (double flt)
  {
   this. flt = flt;
   ((DbDouble)theDbValue).set(flt);
  }
 
	
 public double value ()
  {
   return flt;
  }


	
 public String toString (boolean indent)
  {
   String string = null;
   
   // The pattern prints one or two fraction digits and no leading zero, using the default locale's
   // separator: 3 gives "3.0", 0.5 gives ".5" and 1.256 gives "1.26".
   DecimalFormat format = new DecimalFormat("#.0#");
   string = format.format(flt);
   return string;
  }
	
 public String createJavaCode ()
  {
   String text = "";
   return text;
  }
}
