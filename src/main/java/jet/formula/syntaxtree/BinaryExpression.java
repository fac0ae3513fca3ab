/*
 * Evaluates one two-operand node of a formula syntax tree. The constructor links both operand
 * expressions as children. setContext pushes context and scope down and then derives this node's
 * dataType from the operand types and the operator id. evaluate evaluates both operands and
 * dispatches on the operator id and the two operand dataTypes to the arithmetic, comparison,
 * logical or membership helpers, wrapping the result in theDbValue. evaluate relies on the
 * dataType values that setContext assigns, so context must be set first.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fRange;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class
BinaryExpression extends Expression
{


 /**
  * Operator id in the numbering the helpers below switch on; 14 is the membership test and is
  * handled only in evaluate.
  */
 protected int operatorID;
 protected Expression expOne;
 protected Expression expTwo;



 public	int	getOperator()
  { return operatorID; }

 public Expression getOperandOne()
  {
   return expOne;
  }

 public Expression getOperandTwo()
  {
   return expTwo;
  }



 /**
  * Both operands must be non-null, because each one is told this node is its parent.
  */
 public BinaryExpression (Expression expOne, Expression expTwo, int operatorID)
  {
   super (Expression.BINARYEXP);
   this.expOne = expOne;
   this.expTwo = expTwo;
   this.operatorID = operatorID;
   this.expOne.setParent(this);
   this.expTwo.setParent(this);
  }


 // operators: 3 plus, 4 minus, 5 times, 6 divide, 7 percent
 private	double	applyArithmetic (double value1, double value2, int operator)
  {
   // Unrecognised operator ids return 0. Percent expresses value1 as a percentage of value2: 25
   // percent 200 gives (25*100)/200 = 12.5. Double division by zero gives infinity or NaN rather
   // than throwing.
   double value = 0;

   switch (operator)
    {
	 case	3:	value = value1 + value2;			break;
	 case	4:	value = value1 - value2;			break;
	 case	5:	value = value1 * value2;			break;
	 case	6:	value = value1 / value2;			break;
	 case	7:	value = (value1 * 100) / value2;	break;
	 default:
	  break;
    }

   return value;
  }


 // comparators: 8 >, 9 <, 10 >=, 11 <=, 12 ==, 13 !=
 private	boolean	compareNumbers (int comparator, double value1, double value2)
  {
   // Starts true, so an unrecognised comparator id yields true. Date, time and timestamp
   // comparisons also arrive here, with their stored values widened to double.
   boolean truth = true;

   switch (comparator)
    {
	 case	8:		truth = value1 > value2;		break;
	 case	9:		truth = value1 < value2;		break;
	 case	10:		truth = value1 >= value2;		break;
	 case	11:		truth = value1 <= value2;		break;
	 case	12:		truth = value1 == value2;		break;
	 case	13:		truth = value1 != value2;		break;
	 default:	break;
    }

   return truth;
  }

 /**
  * Equality uses compareTo, so 2.0 and 2.00 are equal for every comparator.
  */
 private	boolean	compareDecimals (int comparator, BigDecimal value1, BigDecimal value2)
  {
   boolean truth = false;
   int num = 0;

   switch (comparator)
    {
     case	8:
	  // BigDecimal.compareTo returns only -1, 0 or 1, so testing for exactly 1 here and exactly -1
	  // below matches greater and less.
	  num = value1.compareTo(value2);
	  if (num == 1) truth = true;
	  break;

     case	9:
	  num = value1.compareTo(value2);
	  if (num == -1) truth = true;
	  break;

     case	10:
	  num = value1.compareTo(value2);
	  if (num >= 0) truth = true;
	  break;

     case	11:
	  num = value1.compareTo(value2);
	  if (num <= 0) truth = true;
	  break;

     case	12:
	  truth = value1.compareTo(value2) == 0;
	  break;

     case	13:
	  truth = value1.compareTo(value2) != 0;
	  break;

     default:	break;
    }

   return truth;
  }


 // 15 and, 16 or
 private	boolean	applyLogical (boolean value1, boolean value2, int comparator)
  {
   // Besides and/or, equal and not-equal (12, 13) are handled here because evaluate routes
   // comparisons between two bool operands to this method; any other id gives false.
   boolean truth = false;

   switch (comparator)
    {
	 case	12:	truth = value1 == value2;		break;
	 case	13:	truth = value1 != value2;	break;
	 case	15:		truth = value1 && value2;	break;
	 case	16:		truth = value1 || value2;	break;
	 default:	break;
    }

   return truth;
  }


 /**
  * Ordering uses String.compareTo, so it is case-sensitive and compares UTF-16 code units, for
  * example "B" sorts before "a". Equality uses equals. Unknown comparators give false.
  */
 private	boolean	compareStrings (int comparator, String value1, String value2)
  {
   boolean truth = false;
   int num = 0;

   switch (comparator)
    {
     case	8:
	  num = value1.compareTo(value2);
	  if (num > 0) truth = true;
	  break;

     case	9:
	  num = value1.compareTo(value2);
	  if (num < 0) truth = true;
	  break;

     case	10:
	  num = value1.compareTo(value2);
	  if (num >= 0) truth = true;
	  break;

     case	11:
	  num = value1.compareTo(value2);
	  if (num <= 0) truth = true;
	  break;

     case	12:
	  truth = value1.equals(value2);
	  break;

     case	13:
	  truth = !value1.equals(value2);
	  break;

     default:	break;
    }

   return truth;
  }

 /**
  * Division gives 20 decimals, rounded half down, so 10 / 4 gives 2.5; a zero divisor throws
  * ArithmeticException. Unknown operators return null.
  */
 private	BigDecimal	applyDecimalArithmetic (BigDecimal amount1, BigDecimal amount2, int operator)
  {
   BigDecimal result = null;

   switch (operator)
    {
	 case	3:
	  result = amount1.add(amount2);
	  break;

	 case	4:
	  result = amount1.subtract(amount2);
	  break;

	 case	5:
	  result = amount1.multiply(amount2);
	  break;

	 case	6:
	  result = amount1.divide(amount2, 20, BigDecimal.ROUND_HALF_DOWN);
	  break;

	 case	7:
	  // Percent keeps the scale of amount1 times 100 and rounds away from zero, so 1.50 percent 4
	  // becomes 150.00 / 4 = 37.50.
	  result = (amount1.multiply(new BigDecimal(100.0))).divide(amount2, BigDecimal.ROUND_UP);
	  break;

	 default:
	  break;
    }

   return result;
  }

 // data types: 1 integer, 2 float, 3 currency, 4 bool, 5 char, 6 date, 7 time, 8 timestamp
 public DbValue evaluate () throws ExecFormulaFailedException
  {
   double lValue = 0;
   double rValue = 0;
   double value = 0;

   boolean result = false;
   DbValue left = null;
   DbValue right = null;

   // Both operands are evaluated before the operator is examined, so and/or do not short-circuit,
   // and an exception from either operand propagates.
   left = expOne.evaluate();
   right = expTwo.evaluate();

   switch (operatorID)
    {
	 case	3:
	 case	4:
	 case	5:
	 case	6:
	 case	7:

	  // The branch is chosen by the left operand's dataType and then the right one's. Pairs not
	  // listed assign nothing, so theDbValue keeps whatever it held before this call.
	  switch (expOne.dataType)
	   {
		case	1:
		 switch (expTwo.dataType)
		  {
		   case	1:
			lValue = ((DbNumber) left).doubleValue();
			rValue = ((DbNumber) right).doubleValue();
			value = applyArithmetic (lValue, rValue, operatorID);
			// With two ints, setContext types plus, minus and times as int, so 7 * 2 becomes
			// DbBigInt 14. Divide and percent are typed float, so 7 / 2 gives DbDouble 3.5 rather
			// than a truncated long.
			theDbValue = dataType == 1 ? new DbBigInt((long) value) : new DbDouble(value);
			break;

		   case	2:
			lValue = ((DbNumber) left).doubleValue();
			rValue = ((DbNumber) right).doubleValue();
			value = applyArithmetic (lValue, rValue, operatorID);
			theDbValue = new DbDouble(value);
			break;

		   case	3:
			lValue = ((DbNumber) left).doubleValue();
			// The left number is read through DbNumber and converted to an exact BigDecimal, while
			// the right operand is read as fCurrency, so the result is currency.
			BigDecimal amount = applyDecimalArithmetic(new BigDecimal(lValue), ((fCurrency) right).value, operatorID);
			theDbValue = new fCurrency(amount);
			break;

		   default:
			break;
		  }
		 break;


		case	2:
		 switch (expTwo.dataType)
		  {
		   case	1:
			lValue = ((DbNumber) left).doubleValue();
			rValue = ((DbNumber) right).doubleValue();
			value = applyArithmetic (lValue, rValue, operatorID);
			theDbValue = new DbDouble(value);
			break;

		   case	2:
			lValue = ((DbNumber) left).doubleValue();
			rValue = ((DbNumber) right).doubleValue();
			value = applyArithmetic (lValue, rValue, operatorID);
			theDbValue = new DbDouble(value);
			break;

		   case	3:
			lValue = ((DbNumber) left).doubleValue();
			BigDecimal amount = applyDecimalArithmetic(new BigDecimal(lValue), ((fCurrency) right).value, operatorID);
			theDbValue = new fCurrency(amount);
			break;

		   default:
			break;
		  }
		 break;


		case	5:
		 // any operator on a string concatenates the right operand's text
		 String text = ((DbChar) left).value;
		 theDbValue = new DbChar((new StringBuffer())
		  .append(text)
		  .append(right.toString())
		  .toString());
		 break;

		case	3:
		 switch (expTwo.dataType)
		  {
		   case	3:
			BigDecimal amount1 = ((fCurrency) left).value;
			BigDecimal amount2 = ((fCurrency) right).value;
			BigDecimal amount = applyDecimalArithmetic(amount1, amount2, operatorID);
			theDbValue = new fCurrency(amount);
			break;

		   case	1:
			// The right value is widened to double and converted with new BigDecimal(double),
			// which keeps the double's exact binary value; in the float case below, 0.1 therefore
			// becomes slightly more than 0.1.
			double dec = ((DbBigInt) right).value;
			BigDecimal amount3 = ((fCurrency) left).value;
			BigDecimal amount4 = new BigDecimal(dec);
			BigDecimal amount5 = applyDecimalArithmetic(amount3, amount4, operatorID);
			theDbValue = new fCurrency(amount5);
			break;

		   case	2:
			dec = ((DbDouble) right).value;
			BigDecimal amount6 = ((fCurrency) left).value;
			BigDecimal amount7 = new BigDecimal(dec);
			BigDecimal amount8 = applyDecimalArithmetic(amount6, amount7, operatorID);
			theDbValue = new fCurrency(amount8);
			break;

		   default:
			break;
		  }
		 break;

		case	6:
		 if (expTwo.dataType == 1)
		  {
		   long lngInt = ((DbBigInt) right).value;
		   Date date2 = null;

		   // Only plus calls DateAddNum; minus, times, divide and percent all call DateSubNum.
		   if (operatorID == 3)
		    date2 = JavaFormula.DateAddNum(((DbDate) left).getDate(), lngInt);
		   else	
			date2 = JavaFormula.DateSubNum(((DbDate) left).getDate(), lngInt);

		   theDbValue = new DbDate(date2);
		  }

		 if (expTwo.dataType == 6)
		  {
		   Date date = null;

		   // Only minus computes a difference, which is cast to long and wrapped as a Date. For
		   // other operators date stays null and the DbDate is built around null.
		   if (operatorID == 4)
			{
			 double ddayAge = JavaFormula.DateSubDate(((DbDate) left).getDate(), ((DbDate) right).getDate());
			 date = new Date((long) ddayAge);
			}

		   theDbValue = new DbDate(date);
		  }


		 break;

		case	7:
		 if (expTwo.dataType == 1)
		  {
		   long lngInt = ((DbBigInt) right).value;
		   java.sql.Time time2 = null;

		   // The same rule as for dates: plus adds, and every other arithmetic operator subtracts.
		   if (operatorID == 3)
		    time2 = JavaFormula.TimeAddNum(((DbTime) left).getTime(), lngInt);
		   else	
			time2 = JavaFormula.TimeSubNum(((DbTime) left).getTime(), lngInt);

		   theDbValue = new DbTime(time2);
		  }

		 if (expTwo.dataType == 7)
		  {
		   java.sql.Time time = null;

		   // Only minus yields a time built from the difference; other operators wrap null.
		   if (operatorID == 4)
			{
			 double dtemAge = JavaFormula.TimeSubTime(((DbTime) left).getTime(), ((DbTime) right).getTime());
			 time = new java.sql.Time((long) dtemAge);
			}

		   theDbValue = new DbTime(time);
		  }

		 break;


		case	8:
		 if (expTwo.dataType == 1)
		  {
		   double ltimeStamp1 = ((DbTimestamp) left).value;
		   long lngInt = ((DbBigInt) right).value;
		   // The integer is multiplied by 1000 before it is combined with the stored value, so
		   // adding 5 adds 5000. Times, divide and percent use the same applyArithmetic call.
		   double ltimeStamp2 = applyArithmetic (ltimeStamp1, 1000*lngInt, operatorID);

		   java.sql.Timestamp timeStamp = new java.sql.Timestamp((long) ltimeStamp2);
		   theDbValue = new DbTimestamp (timeStamp);
		  }

		 else if (expTwo.dataType == 8)
		  {
		   double ltimeStamp1 = ((DbTimestamp) left).value;
		   double ltimeStamp2 = ((DbTimestamp) right).value;
		   double num = 1000.00;
		   double ltimeStamp3 = 0;
		   ltimeStamp3 = applyArithmetic (ltimeStamp1, ltimeStamp2, operatorID);
		   // The combined value of two timestamps is divided by 1000 before it is wrapped: 9000
		   // minus 4000 gives 5.
		   ltimeStamp3 = ltimeStamp3 / num;

		   java.sql.Timestamp timeStamp = new java.sql.Timestamp((long) ltimeStamp3);
		   theDbValue = new DbTimestamp (timeStamp);
		  }

		 break;

		default:
		 break;
	   }

	  break;


	 case	8:
	 case	9:
	 case	10:
	 case	11:
	 case	12:
	 case	13:

	  // Each pair is converted to a common form: double for int and float, and BigDecimal when
	  // either side is currency. Unmatched pairs leave result false, and the result is still
	  // wrapped as a DbBit.
	  switch (expOne.dataType)
	   {
		case	1:
		 switch (expTwo.dataType)
		  {
		   case	1:
			result = compareNumbers(operatorID, ((DbBigInt)left).value, ((DbBigInt)right).value);
			break;

		   case	2:
			result = compareNumbers(operatorID, ((DbBigInt)left).value, ((DbDouble)right).value);
			break;

		   case	3:
			double integer = ((DbBigInt) left).value;
			BigDecimal val1 = new BigDecimal(integer);
			BigDecimal val2 = ((fCurrency) right).value;

			result = compareDecimals(operatorID, val1, val2);
			break;

		   default:
			break;
		  }
		 break;

		case	2:
		 switch (expTwo.dataType)
		  {
		   case	1:
			result = compareNumbers(operatorID, ((DbDouble)left).value, ((DbBigInt)right).value);
			break;

		   case	2:
			result = compareNumbers(operatorID, ((DbDouble)left).value, ((DbDouble)right).value);
			break;

		   case	3:
			double floatt = ((DbDouble) left).value;
			BigDecimal val1 = new BigDecimal(floatt);
			BigDecimal val2 = ((fCurrency) right).value;

			result = compareDecimals(operatorID, val1, val2);
			break;

		   default:
			break;
		  }
		 break;

		case	5:
		 result = compareStrings(operatorID, ((DbChar)left).value, ((DbChar)right).value);
		 break;

		case	3:
		 BigDecimal val1 = ((fCurrency) left).value;
		 BigDecimal val2 = null;

		 switch (expTwo.dataType)
		  {
		   case	1:
			double integer = ((DbBigInt) right).value;
			val2 = new BigDecimal(integer);
			break;

		   case	2:
			double floatt = ((DbDouble) right).value;
			val2 = new BigDecimal(floatt);
			break;

		   case	3:
			val2 = ((fCurrency) right).value;
			break;

		   default:
			break;
		  }

		 result = compareDecimals(operatorID, val1, val2);
		 break;

		case	4:
		 result = applyLogical(((DbBit)left).value, ((DbBit)right).value, operatorID);
		 break;

		case	6:
		 result = compareNumbers(operatorID, ((DbDate)left).value, ((DbDate)right).value);
		 break;

		case	7:
		 result = compareNumbers(operatorID, ((DbTime)left).value, ((DbTime)right).value);
		 break;

		case	8:
		 result = compareNumbers(operatorID, ((DbTimestamp)left).value, ((DbTimestamp)right).value);
		 break;

		default:
		 break;
	   }

	  theDbValue = new DbBit(result);
	  break;

	 // membership test: left operand in a range, an array or a string
	 case	14:

	  Object obj = null;


	  // The runtime class of the right value picks the test: a range uses inrng, an array uses
	  // inary, and a string does a substring search. Any other right value leaves result false.
	  if (right instanceof fRange)
	   {
		DbValue[] values = ((fRange)right).value;

		switch (expOne.dataType)
		 {
		  case	4:
		   result = JavaFormula.inrng(((DbBit)left).value,	values);
		   break;

		  case	1:
		   result = JavaFormula.inrng(((DbBigInt)left).value,	values);
		   break;

		  case	2:
		   result = JavaFormula.inrng(((DbDouble)left).value,	values);
		   break;

		  case	5:
		   result = JavaFormula.inrng(((DbChar)left).value,		values);
		   break;

		  case	6:
		   // Date, time and timestamp operands are wrapped as java.util.Date from their stored
		   // value before the lookup.
		   result = JavaFormula.inrng(new java.util.Date(((DbDate)left).value),	values);
		   break;

		  case	7:
		   result = JavaFormula.inrng(new java.util.Date(((DbTime)left).value),	values);
		   break;

		  case	8:
		   result = JavaFormula.inrng(new java.util.Date(((DbTimestamp)left).value), values);
		   break;

		  case	3:
		   result = JavaFormula.inrng(((fCurrency)left).value, values);
		   break;

		  default:
		   break;
		 }
	   }

	  else if (right instanceof fArray)
	   {
		DbValue[] values = ((fArray)right).value;

		switch (expOne.dataType)
		 {
		  case	4:
		   result = JavaFormula.inary(((DbBit)left).value,	values);
		   break;

		  case	1:
		   result = JavaFormula.inary(((DbBigInt)left).value,	values);
		   break;

		  case	2:
		   result = JavaFormula.inary(((DbDouble)left).value,	values);
		   break;

		  case	5:
		   result = JavaFormula.inary(((DbChar)left).value,		values);
		   break;

		  case	6:
		   result = JavaFormula.inary(new java.util.Date(((DbDate)left).value),	values);
		   break;

		  case	7:
		   result = JavaFormula.inary(new java.util.Date(((DbTime)left).value),	values);
		   break;

		  case	8:
		   result = JavaFormula.inary(new java.util.Date(((DbTimestamp)left).value), values);
		   break;

		  case	3:
		   result = JavaFormula.inary(((fCurrency)left).value, values);
		   break;

		  default:
		   break;
		 }
	   }

	  else if (right instanceof DbChar)
	   {
		String test = ((DbChar)left).value;
		String lString = ((DbChar)right).value;

		// For example, "ab" in "cabd" finds index 1 and yields true, while -1 means the text was
		// not found.
		int index = lString .indexOf(test);

		if (index >= 0)
		 result = true;
		else result = false;
	   }

	  theDbValue = new DbBit(result);
	  break;


	 case	15:
	 case	16:

	  result = applyLogical(((DbBit)left).value, ((DbBit)right).value, operatorID);
	  theDbValue = new DbBit(result);
	  break;

	 default:	break;
    }

   // The result lives in the inherited field, so each call that matches a case replaces the object
   // returned.
   return theDbValue;
  }



 /**
  * Children get context first so their dataType is set before this node derives its own. Percent
  * gives float (currency when an operand is currency), comparisons and logic give bool, and otherwise the type follows the operands: int
  * with int is int (float for divide), int with float is float, anything with currency is currency. Left types not
  * listed leave dataType unchanged.
  */
 public void setContext (Symbol aContext, Symbol aScope)
  {
   theContext = aContext;
   scope = aScope;

   if (expOne != null) expOne.setContext(aContext, aScope);
   if (expTwo != null) expTwo.setContext(aContext, aScope);

   switch (operatorID)
    {
	 case	7:
	  dataType = (expOne.dataType == 3 || expTwo.dataType == 3) ? 3 : 2;
	  break;

	 case	15:
	 case	16:
	 case	8:
	 case	9:
	 case	10:
	 case	11:
	 case	12:
	 case	13:
	  dataType = 4;
	  break;

	 default:
	  switch (expOne.dataType)
	   {
		case	5:
		 dataType = 5;
		 break;

		case	1:
		 switch (expTwo.dataType)
		  {
		   case	1:
			dataType = operatorID == 6 ? 2 : 1;
			break;

		   case	2:
			dataType = 2;
			break;

		   case	3:
			dataType = 3;
			break;
		  }

		 break;

		case	2:
		 switch (expTwo.dataType)
		  {
		   case	1:
			dataType = 2;
			break;

		   case	2:
			dataType = 2;
			break;

		   case	3:
			dataType = 3;
			break;
		  }

		 break;

		case	3:
		 dataType = 3;
		 break;

		case	6:
		 dataType = 6;
		 break;

		case	7:
		 dataType = 7;
		 break;

		case	8:
		 dataType = 8;
		 break;
	   }

	  break;
    }
  }


 /**
  * When indent is set and the node is marked as push-down, the precomputed replacedName is printed
  * instead of the expression.
  */
 public String	toString(boolean indent)
  {
   String text = "";

   if (indent && canBePushDown)
	text = replacedName;
   else
	text = formatInfix(indent);

   return text;
  }


 /**
  * No parentheses are added here; each operand renders through its own toString with the same
  * indent flag, giving text such as "a + b".
  */
 private String	formatInfix (boolean addIndent)
  {

   String expname = Operator.operIDToString (operatorID);
   String text = (new StringBuffer())
   	.append(expOne.toString(addIndent))
	.append(" ")
	.append(expname)
	.append(" ")
	.append(expTwo.toString(addIndent))
	.toString();

   return text;
  }

 /**
  * Always returns an empty string; binary nodes produce no Java code.
  */
 public String	createJavaCode()
  {
   String text = "";
   return text;
  }
}
