/*
 * Builds text keys and readable labels for special grouping settings. Both getSpecKey overloads
 * turn a formula-side or a universe-side settings object into a string of fields, each ending with
 * ";", and the fields depend on the object's type code: 1 string, 2 date-time, 3 value change, 4
 * number. Another type code adds no type fields and gives only the trailing field. The desc
 * methods build English phrases such as "For each month", and getDateDesc throws a DSException for
 * an unknown date unit code.
 */
package jet.dataengine.api;

import jet.formula.Functions;
import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;

public class SumrySpecKeyTool {
	//--------------------------------------------------------- constants
	public static final int EACH = 1;

	/**
	 * Each field appended by getSpecKey ends with this delimiter, the last one included, so every
	 * key ends with ";".
	 */
	public static final String DELIM = ";";
	public static final char SPACE = ' ';

	/**
	 * Prefix used by getNumberDesc when the range is not bounded.
	 */
	public static final String UPTO = "Up to";

	/**
	 * get specKey of SpecFormulaInfo
	 */
	public static String getSpecKey(SpecFormulaInfo info) {
		// Ends with the keepNullGroup flag, so the same settings with a different null handling
		// give different keys.
		StringBuffer sb = new StringBuffer();
		int type = info.getType();
		switch (type) {
		case 1 :
			SpecFormulaString sfs = (SpecFormulaString) info;
			sb.append(sfs.getType() + SumrySpecKeyTool.DELIM);
			sb.append(sfs.getIntervalType() + SumrySpecKeyTool.DELIM);
			sb.append(sfs.getLength() + SumrySpecKeyTool.DELIM);
			sb.append(sfs.getCaseSensitive() + SumrySpecKeyTool.DELIM);
			sb.append(sfs.getConvertGroupName() + SumrySpecKeyTool.DELIM);
			sb.append(sfs.getOtherGroupName() + SumrySpecKeyTool.DELIM);
			break;
		case 2 :
			SpecFormulaDateTime sfdt = (SpecFormulaDateTime) info;
			int interval = sfdt.getInterval();
			int unit = sfdt.getUnit();
			// With an interval of 1, a single function-name field replaces the separate interval
			// and unit fields, so the date part of the key has one field fewer.
			if (interval == 1) {
				sb.append(
					Functions.getSpecFuncName(Integer.toString(1), unit)
						+ DELIM);
			} else {
				sb.append(interval + DELIM);
				sb.append(unit + DELIM);
			}
			sb.append(sfdt.getType() + DELIM);
			sb.append(sfdt.getBenchmarkPoint() + DELIM);
			sb.append(sfdt.getZoneOffset() + DELIM);
			sb.append(sfdt.getFirstDayOfWeek() + DELIM);
			sb.append(sfdt.getOtherGroupName() + DELIM);
			break;
		case 3 :
			SpecFormulaValueChange sfvc = (SpecFormulaValueChange) info;
			sb.append(sfvc.getType() + DELIM);
			sb.append(sfvc.isIncrease() + DELIM);
			sb.append(sfvc.getTolerance() + DELIM);
			sb.append(sfvc.getOtherGroupName() + DELIM);
			break;
		case 4 :
			SpecFormulaNum sfn = (SpecFormulaNum) info;
			sb.append(sfn.getType() + DELIM);
			sb.append(sfn.getInterval() + DELIM);
			sb.append(sfn.getStartPoint() + DELIM);
			sb.append(sfn.getOtherGroupName() + DELIM);
			break;
		default :
			break;
		}

		//append keepNullGroup
		boolean keepNull = info.isKeepNullGroup();
		sb.append(keepNull + DELIM);
		return sb.toString();

	}
	/**
	 * get specKey of JetUSpecFuncInfo
	 */
	public static String getSpecKey(JetUSpecFuncInfo info) {
		// Mirrors the SpecFormulaInfo overload, but ends with getCusOtherName instead of the
		// keepNullGroup flag.
		StringBuffer sb = new StringBuffer();
		int type = info.getType();
		switch (type) {
		case 1 :
			JetUSpecFuncString jusfString = (JetUSpecFuncString) info;
			sb.append(jusfString.getType() + DELIM);
			sb.append(jusfString.getDirection() + DELIM);
			sb.append(jusfString.getInterNum() + DELIM);
			sb.append(jusfString.getCaseSensitive() + DELIM);
			sb.append(jusfString.getConvertGroupName() + DELIM);
			sb.append(jusfString.getOtherName() + DELIM);
			break;
		case 2 :
			JetUSpecFuncDateTime jfdt = (JetUSpecFuncDateTime) info;
			String interNum = jfdt.getInterNum();
			int unit = jfdt.getUnit();
			// interNum must be a decimal integer, or parseInt throws NumberFormatException.
			if (Integer.parseInt(interNum) == 1) {
				sb.append(Functions.getSpecFuncName(interNum, unit) + DELIM);
			} else {
				sb.append(interNum + DELIM);
				sb.append(unit + DELIM);
			}
			sb.append(jfdt.getType() + DELIM);
			sb.append(jfdt.getBenchPoint() + DELIM);
			sb.append(jfdt.getZoneOffset() + DELIM);
			sb.append(jfdt.getfirstDayOfWeek() + DELIM);
			sb.append(jfdt.getOtherName() + DELIM);
			break;
		case 3 :
			JetUSpecFuncValChan jfvc = (JetUSpecFuncValChan) info;
			sb.append(jfvc.getType() + DELIM);
			sb.append(jfvc.getIncrease() + DELIM);
			sb.append(jfvc.getInterNum() + DELIM);
			sb.append(jfvc.getOtherName() + DELIM);
			break;
		case 4 :
			JetUSpecFuncNum jfn = (JetUSpecFuncNum) info;
			sb.append(jfn.getType() + DELIM);
			sb.append(jfn.getInterNum() + DELIM);
			sb.append(jfn.getStartPoint() + DELIM);
			sb.append(jfn.getOtherName() + DELIM);
			break;
		default :
			break;
		}
		//append other group name
		sb.append(info.getCusOtherName() + DELIM);

		return sb.toString();
	}

	/**
	 * create the string desc
	 * 
	 * @param mode
	 *            1 for the first letters, otherwise the last letters
	 */
	public static String getStringDesc(int mode, String interLen) {
		// interLen must parse as an integer. For example, mode 1 with "5" gives "For first 5
		// letters", and mode 2 with "3" gives "For last 3 letters".
		int length = Integer.parseInt(interLen);
		StringBuffer sb = new StringBuffer();
		sb.append("For");
		sb.append(SumrySpecKeyTool.SPACE);
		boolean plualLetters = true;
		if (mode == 1) {
			if (length == 1) {
				sb.append("1st");
				plualLetters = false;
			} else {
				sb.append("first");
			}
		} else
			sb.append("last");
		//length
		sb.append(SumrySpecKeyTool.SPACE);
		if (plualLetters)
			sb.append(interLen);
		sb.append(SumrySpecKeyTool.SPACE);
		if (length == 1) {
			sb.append("letter");
		} else {
			sb.append("letters");
		}
		return sb.toString();
	}

	/**
	 * create desc for date function
	 * 
	 * @param unit
	 * @param interNum
	 */
	public static String getDateDesc(int unit, String interNum)
		throws DSException {
		// For example, unit 2 with "1" gives "For each month", and unit 5 with "3" gives "For 3
		// day"; the unit name is not made plural.
		int value = Integer.parseInt(interNum);
		StringBuffer sb = new StringBuffer();
		String unitName = getDateUnitName(unit);
		sb.append("For");
		sb.append(SumrySpecKeyTool.SPACE);
		if (value == 1) {
			sb.append("each");
			sb.append(SumrySpecKeyTool.SPACE);
			sb.append(unitName);
		} else {
			sb.append(interNum);
			sb.append(SumrySpecKeyTool.SPACE);
			sb.append(unitName);
		}
		return sb.toString();
	}

	/**
	 * get date function unit name from unit
	 * 
	 * @param unit
	 *            the date unit code
	 * @return the unit name
	 * @throws DSException
	 */
	private static String getDateUnitName(int unit) throws DSException {
		// Maps each supported date unit code to its English name; any other code throws
		// DSException 4135 with the code as its argument.
		String unitName = null;
		switch (unit) {
		case 13 :
			unitName = "second";
			break;
		case 12 :
			unitName = "minute";
			break;
		case 10 :
			unitName = "hour";
			break;
		case 5 :
			unitName = "day";
			break;
		case 24 :
			unitName = "week";
			break;
		case 2 :
			unitName = "month";
			break;
		case 22 :
			unitName = "quarter";
			break;
		case 1 :
			unitName = "year";
			break;
		case 23 :
			unitName = "bi-week";
			break;
		case 21 :
			unitName = "half month";
			break;
		case 20 :
			unitName = "half year";
			break;
		default :
			throw new DSException(
				4135,
				new Object[] { new Integer(unit)});
		}
		return unitName;
	}

	/**
	 * create desc for number function
	 * 
	 */
	public static String getNumberDesc(
		boolean isBounded,
		boolean isIncrease,
		String interNum) {
		// isIncrease matters only when isBounded is true. For example, (true, false, "10") gives
		// "Decreasing Within 10", and (false, any value, "10") gives "Up to 10".
		StringBuffer sb = new StringBuffer();
		if (isBounded) {
			if (isIncrease) {
				sb.append("Increasing Within");
			} else {
				sb.append("Decreasing Within");
			}
		} else {
			sb.append(SumrySpecKeyTool.UPTO);
		}
		sb.append(SumrySpecKeyTool.SPACE);
		sb.append(interNum);
		return sb.toString();
	}

}
