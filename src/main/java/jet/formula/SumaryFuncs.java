package jet.formula;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * The summarize functions class defines the summarize functions
 */

public class SumaryFuncs {
	/**
	 * Sums the values in a DbNumber values.
	 * 
	 * @return Returns DbNumber, the sum of the DbNumber values
	 */
	public static DbNumber Sum(DbNumber number) {
		// These signatures are declarations for formula lookup; every body here returns null and
		// does no aggregation.
		return null;
	}

	/**
	 * Sums the conditional values DbNumber calculated with a break of values in
	 * a DbNumber values.
	 * 
	 * @return Returns DbNumber, the sum of the DbNumber values depending on the
	 *         conditional values that are shown with a break in the DbNumber
	 *         values.
	 */
	public static DbNumber Sum(DbNumber number, DbChar condition) {
		return null;
	}

	/**
	 * Sums the conditional values DbNumber calculated with a break of values in
	 * a DbNumber values.
	 * 
	 * @return Returns DbNumber, the sum of the DbNumber values depending on the
	 *         conditional values that are shown with a break in the DbNumber
	 *         values.
	 */
	public static DbNumber Sum(DbNumber number, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Counts the values in a values. Skips non numeric values.
	 * 
	 * @return Returns DbBigInt, the number of the values. Skips non numeric
	 *         values.
	 */
	public static DbBigInt Count(DbValue value) {
		return null;
	}

	/**
	 * Counts the conditional values DbNumber calculated with a break of values
	 * in a values. Skips non numeric conditional values.
	 * 
	 * @return Returns DbBigInt, the number of the conditional values DbNumber
	 *         calculated with a break of values in a values. Skips non numeric
	 *         conditional values.
	 */
	public static DbBigInt Count(DbValue value, DbChar condition) {
		return null;
	}

	/**
	 * Counts the conditional values DbNumber calculated with a break of values
	 * in a values. Skips non numeric conditional values.
	 * 
	 * @return Returns DbBigInt, the number of the conditional values DbNumber
	 *         calculated with a break of values in a values. Skips non numeric
	 *         conditional values.
	 */
	public static DbBigInt Count(DbValue value, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Counts the distinct values in a high value associated with every values.
	 * Skips non numeric values.
	 * 
	 * @return Returns DbBigInt, the number of the distinct values in a high
	 *         value associated with every values. Skips non numeric values.
	 */
	public static DbBigInt DistinctCount(DbValue value) {
		return null;
	}

	/**
	 * Counts the distinct values in a high value associated with every values.
	 * Skips non numeric values.
	 * 
	 * @return Returns DbBigInt, the number of the distinct values in a high
	 *         value associated with every values.Skips non numeric values.
	 */
	public static DbBigInt DistinctCount(DbValue value, DbChar condition) {
		return null;
	}

	/**
	 * Counts the distinct values in a high value associated with every values.
	 * Skips non numeric values.
	 * 
	 * @return Returns DbBigInt, the number of the distinct values in a high
	 *         value associated with every values. Skips non numeric values.
	 */
	public static DbBigInt DistinctCount(DbValue value, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Calculates the average of the values in a DbDouble values.
	 * 
	 * @return Returns DbDouble, the average of the DbDouble values.
	 */
	public static DbDouble Average(DbDouble number) {
		return null;
	}

	/**
	 * Calculates the average of the values in a fCurrency values.
	 * 
	 * @return Returns fCurrency, the average of the fCurrency values.
	 */
	public static fCurrency Average(fCurrency currency) {
		return null;
	}

	/**
	 * Calculates the average of the conditional values DbDouble calculated with
	 * a break of values in the DbDouble values.
	 * 
	 * @return Returns DbDouble, the average of the DbDouble values depending on
	 *         the conditional values that are shown with a break in the DbDouble
	 *         values.
	 */
	public static DbDouble Average(DbDouble number, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the average of the conditional values fCurrency calculated with
	 * a break of values in a fCurrency values.
	 * 
	 * @return Returns fCurrency, the average of the conditional values fCurrency
	 *         calculated with a break of values in a fCurrency values.
	 */
	public static fCurrency Average(fCurrency currency, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the average of the conditional values fCurrency calculated with
	 * a break of values in a fCurrency values.
	 * 
	 * @return Returns fCurrency, the average of the conditional values fCurrency
	 *         calculated with a break of values in a fCurrency values.
	 */
	public static fCurrency Average(fCurrency currency, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Gets the maximum of a values property values.
	 * 
	 * @return Returns values, the maximum of a values property values.
	 */
	public static DbValue Maximum(DbValue value) {
		return null;
	}

	/**
	 * Gets the maximum of the conditional values property values in a values(s)
	 * property values.
	 * 
	 * @return Returns values, the maximum of the conditional values property
	 *         values in a values(s) property values.
	 */
	public static DbValue Maximum(DbValue value, DbChar condition) {
		return null;
	}

	/**
	 * Gets the maximum of the conditional values property values in a values(s)
	 * property values.
	 * 
	 * @return Returns values, the maximum of the conditional values property
	 *         values in a values(s) property values
	 */
	public static DbValue Maximum(DbValue value, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Gets the minimum of values property values.
	 * 
	 * @return Returns values, the minimum of values property values.
	 */
	public static DbValue Minimum(DbValue value) {
		return null;
	}

	/**
	 * Gets the minimum of the conditional values property values in a values(s)
	 * property values.
	 * 
	 * @return Returns values, the minimum of the conditional values property
	 *         values in a values(s) property values
	 */
	public static DbValue Minimum(DbValue value, DbChar condition) {
		return null;
	}

	/**
	 * Gets the minimum of the conditional values property values in a values(s)
	 * property values.
	 * 
	 * @return Returns values, the minimum of the conditional values property
	 *         values in a values(s)property values
	 */
	public static DbValue Minimum(DbValue value, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Calculates the population standard deviation of the values DbNumber.
	 * 
	 * @return Returns DbDouble, the population standard deviation of the values
	 *         DbNumber property values.
	 */
	public static DbDouble PopulationStdDev(DbNumber number) {
		return null;
	}

	/**
	 * Calculates the population standard deviation of the conditional values
	 * DbNumber property values in a property values(s) property values.
	 * 
	 * @return Returns DbDouble, the population standard deviation of the
	 *         conditional values DbNumber property values in a property
	 *         values(s) property values.
	 */
	public static DbDouble PopulationStdDev(DbNumber number, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the population standard deviation of the conditional values
	 * DbNumber property values in a property values(s) property values.
	 * 
	 * @return Returns DbDouble, the population standard deviation of the
	 *         conditional values DbNumber property values in a property
	 *         values(s) property values.
	 */
	public static DbDouble PopulationStdDev(DbNumber number, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Calculates the population variance of the values property values of
	 * values DbNumber(s) property values.
	 * 
	 * @return Returns DbDouble, the population variance of the values property
	 *         values in a property values(s) property values.
	 */
	public static DbDouble PopulationVariance(DbNumber number) {
		return null;
	}

	/**
	 * Calculates the population variance of the conditional values property
	 * values of values DbNumber(s) property values.
	 * 
	 * @return Returns DbDouble, the population variance of the conditional
	 *         values property values in a values(s) property values.
	 */
	public static DbDouble PopulationVariance(DbNumber number, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the population variance of the conditional values property
	 * values of values DbNumber(s) property values.
	 * 
	 * @return Returns DbDouble, the population variance of the conditional
	 *         values property values in a values(s) property values.
	 */
	public static DbDouble PopulationVariance(DbNumber number, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Calculates the standard deviation of the values DbNumber property values
	 * in a DbNumber values.
	 * 
	 * @return Returns DbDouble, the standard deviation of the values DbNumber
	 *         property values in a DbNumber values.
	 */
	public static DbDouble StdDev(DbNumber number) {
		return null;
	}

	/**
	 * Calculates the standard deviation of the conditional values DbNumber
	 * calculated with a break of values in a DbNumber values.
	 * 
	 * @return Returns DbDouble, the standard deviation of the conditional values
	 *         DbNumber property values in a DbNumber values.
	 */
	public static DbDouble StdDev(DbNumber number, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the standard deviation of the conditional values DbNumber
	 * calculated with a break of values in a DbNumber values.
	 * 
	 * @return Returns DbDouble, the standard deviation of the conditional values
	 *         DbNumber property values in a DbNumber values.
	 */
	public static DbDouble StdDev(DbNumber number, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Calculates the variance of the values DbNumber property values in a
	 * DbNumber values.
	 * 
	 * @return Returns DbDouble, the variance of the values DbNumber property
	 *         values in a DbNumber values.
	 */
	public static DbDouble Variance(DbNumber number) {
		return null;
	}

	/**
	 * Calculates the variance of the conditional values DbNumber property
	 * values in a DbNumber values.
	 * 
	 * @return Returns DbDouble, the variance of the conditional values DbNumber
	 *         property values in a DbNumber values.
	 */
	public static DbDouble Variance(DbNumber number, DbChar condition) {
		return null;
	}

	/**
	 * Calculates the variance of the conditional values DbNumber property
	 * values in a DbNumber values.
	 * 
	 * @return Returns DbDouble, the variance of the conditional values DbNumber
	 *         property values in a DbNumber values.
	 */
	public static DbDouble Variance(DbNumber number, DbChar condition, DbChar condition2) {
		return null;
	}

	/**
	 * Lists the function names in functions2 that accept one argument of the given SQL type,
	 * sorted and without duplicates.
	 */
	public static Vector justifiedOperations(int _dataType) {
		final Vector names = new Vector();
		int size = 0;
		final int sqlType = DataTypeDef.SqlToFml(_dataType, false);
		final int[] sqlTypes = { sqlType };
		int i;
		Enumeration e = formula.functions2.keys();
		while (e.hasMoreElements()) {
			String opName = null;
			try {
				opName = (String) e.nextElement();
				// Keys carry one extra trailing character, which is stripped to get the name
				// passed to findFunction.
				opName = opName.substring(0, opName.length() - 1);
				opName = (String) formula.findFunction(opName, sqlTypes, formula.functions2)[1];
			} catch (Exception ex) {
				// A name with no match for this type makes findFunction throw, so it is skipped
				// and not listed.
				opName = null;
			}// end of try catch
			if (opName != null && !names.contains(opName)) {
				// binary search for the sorted insert position
				for (i = 0, size = names.size(); i != size;) {
					int j = (i + size) / 2;
					if (opName.compareTo((String) names.elementAt(j)) < 0) {
						size = j;
					} else {
						i = j + 1;
					} // end of if else
				} // end of for
				// size is reused as the search bound, so the increment here has no effect on the
				// next pass, which resets it.
				names.insertElementAt(opName, i);
				size++;
			} // end of if
		} // end of while
		return names;
	}// end of justifiedOperations

	/**
	 * Reports whether opName can take a single value of the SQL type; binary and BLOB types are
	 * always refused.
	 */
	public static boolean justify(String opName, int _dataType) {
		try {
			if (_dataType == Types.BINARY || _dataType == Types.LONGVARBINARY
					|| _dataType == Types.BLOB) {
				return false;
			}// end of if

			final int sqlType = DataTypeDef.SqlToFml(_dataType, false);
			final int sqlTypes[] = { sqlType };
			// Only the presence of a match matters; a lookup that throws means the function is not
			// applicable.
			formula.findFunction(opName, sqlTypes, formula.functions2);
		} catch (Exception e) {
			return false;
		}
		return true;
	}// end of justify

}// end of class
