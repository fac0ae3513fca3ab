package jet.cs.ui.param;

import java.util.Locale;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;

/**
 * Checks a value typed for a parameter of a type against the parameter's format, by the rules of
 * ParamDesc: the value must be one its type and format read, else InvalidParameterException
 * tells what is expected.
 */
class ParameterTools {

	private static void check(String type, String value, String format) throws InvalidParameterException {
		// A null format is passed on as empty.
		ParamDesc param = new ParamDesc("", type, "", new Vector(), new Vector(),
				format == null ? "" : format, 0, 0);
		// The value is read with the JVM's default locale, not a report's.
		param.check(value, Locale.getDefault());
	}

	static void checkIntergerParam(String value, String format) throws InvalidParameterException {
		check("Integer", value, format);
	}

	static void checkNumberParam(String value, String format) throws InvalidParameterException {
		check("Number", value, format);
	}

	static void checkStringParam(String value, String format) throws InvalidParameterException {
		check("String", value, format);
	}

	static void checkCurrencyParam(String value, String format) throws InvalidParameterException {
		check("Currency", value, format);
	}

	static void checkBooleanParam(String value, String format) throws InvalidParameterException {
		check("Boolean", value, format);
	}

	/**
	 * @param type 5 for a date, 6 for a time, 7 for a date and time.
	 */
	static void checkDateTimeParam(String value, String format, int type) throws InvalidParameterException {
		// Any type other than 5 or 6 is checked as DateTime.
		check(type == 5 ? "Date" : type == 6 ? "Time" : "DateTime", value, format);
	}

	static void checkParametersParam(String value) throws InvalidParameterException {
		// This type is checked with no format.
		check(ParamDesc.TYPE_PARAMETER, value, "");
	}
}
