/*
 * Boolean literal node typed as bool (4); its value is kept both as a plain boolean and as a DbBit
 * in theDbValue.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;

public class
BoolConstant extends Constant
{


 private boolean bln;


	
 public BoolConstant (boolean truth)
  {
   super ();
   type =  Constant.CONST_BOOL;
   bln = truth;
   dataType = 4;
   theDbValue = new DbBit(bln);
  }



 /**
  * Updates both copies so that evaluate and toString stay in agreement.
  */
 public void setValue(boolean truth)
  {
   bln = truth;
   ((DbBit)theDbValue).set(bln);
  }
	

 public boolean value ()
  {
   return bln; 
  }


	
 public String toString(boolean indent)
  {
   if (bln == true)
    {
	 return "true";
    }
   else
    {
     return "false";
    }
  }

 public String	createJavaCode ()
  {
   String text = String.valueOf(bln);
   return text;
  }
}
