package jet.formula.javaformula;

import jet.formula.*;
import jet.util.*;
import jet.connect.*;
import java.math.*;

public class CatalogFormula1 extends ExecutableJavaFormula
{
/**
@AMOUNT * 2
*/
		public DbValue DOUBLED()
		{
			__tmp__[1][0].setfoo(__fld__AMOUNT.getDBField(rec));
				((DbBigInt)__tmp__[1][1]).set(((DbBigInt)__tmp__[1][0]).value * 2);

		return __tmp__[1][1];
		}

/**
@AMOUNT * 2
*/
		public DbValue DOUBLED()
		{
			__tmp__[1][0].setfoo(__fld__AMOUNT.getDBField(rec));
				((DbBigInt)__tmp__[1][1]).set(((DbBigInt)__tmp__[1][0]).value * 2);

		return __tmp__[1][1];
		}

			private fDbField __fld__AMOUNT = new fDbField( "AMOUNT", 1 );
	private DbValue[][] __tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];
	public CatalogFormula1()
	{
		__tmp__[1] = new DbBigInt[2];
		for (int i=0; i<2; i++)
		{
			__tmp__[1][i] = new jet.connect.DbBigInt();
		}
		usedfDbFields.add(__fld__AMOUNT);
	registerFormulaName("Doubled");
	registerFormulaName("RegionTotal");
	registerFormulaName("GrandTotal");
	registerFormulaName("Doubled");
	registerFormulaName("RegionTotal");
	registerFormulaName("GrandTotal");
	}

			public synchronized DbValue schedule(int fmlidx)
			{
				switch(fmlidx)
				{
				case 0:
					return DOUBLED();
				default :
					throw new Error("unknown formula");
				}
			}

	public Object clone(){
		Object ret = new CatalogFormula1();
		return ret;}
}
