/*
 * Describes one report parameter (its name, declared type, prompt, optional format pattern,
 * bounds, allowed values and current value) and converts between text and typed DbValue objects.
 * User or internal text goes through parseAndValidate: checkFormat, then createDbValue, which
 * dispatches on the numeric type code that applyType stored in symbolInfo, then checkRange against
 * limitValues. Values turn back into text in two ways: valueToString gives fixed internal text in
 * the default locale, and getDisplayValue gives locale- or pattern-formatted text. Multi-valued
 * parameters hold an fArray as the current value and use type codes offset by 11. Static helpers
 * walk a Hashtable of parameters, keyed by upper-case name, to follow references between
 * parameters.
 */
package jet.formula;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.log.JRLogger;
import jet.util.StringFormatCheck;
import jet.util.StringToolKit;

public class ParamDesc {

	/**
	 * Declared type names; applyType matches them case-insensitively to the numeric codes 1 to 8,
	 * and TYPE_PARAMETER maps to the same code as TYPE_STRING.
	 */
	public static final String TYPE_INTEGER = "Integer";
	public static final String TYPE_NUMBER = "Number";
	public static final String TYPE_STRING = "String";
	public static final String TYPE_CURRENCY = "Currency";
	public static final String TYPE_BOOLEAN = "Boolean";
	public static final String TYPE_DATE = "Date";
	public static final String TYPE_TIME = "Time";
	public static final String TYPE_DATETIME = "DateTime";
	public static final String TYPE_PARAMETER = "Parameters";

	/**
	 * Used by splitValue: SEPARATOR1 splits a value into names, and one trailing SEPARATOR2 is
	 * removed from each trimmed name.
	 */
	public static final String TYPE_PARAMETER_SEPARATOR1 = "@";
	public static final String TYPE_PARAMETER_SEPARATOR2 = ",";

	/**
	 * Read once when the class loads; used whenever a caller passes a null locale and by all
	 * internal text conversion.
	 */
	public static final Locale defaultLocale = Locale.getDefault();
	public static final int dateStyle = DateFormat.LONG;
	public static final int timeStyle = DateFormat.MEDIUM;

	/**
	 * Column modes held in columnMode; isColumn is true for any mode other than NORMAL, and PSEUDO
	 * changes duplicate handling in setValues and the comparison in isSimilar.
	 */
	public static final int NORMAL = 0;
	public static final int GROUPSORT = 1;
	public static final int AUTO = 2;
	public static final int IMPORT = 3;
	public static final int PSEUDO = 4;
	public static final int SORTORDER = 5;

	public String name;
	public String type;
	public String promptText;

	/**
	 * Display text of the current value, as produced by getDisplayValue; inValue holds the
	 * matching internal text from valueToString.
	 */
	public String value;

	/**
	 * When true, an empty string makes a String value null in createDbValue, and checkFormat lets
	 * empty input through without checking it.
	 */
	public boolean isStringNull;

	public String stringFormat;

	public String inValue;

	/**
	 * symbolInfo.type holds the parameter's type code, with 11 added for multi-valued parameters;
	 * most type switches in this class read it.
	 */
	private SymbolInfo symbolInfo = new SymbolInfo();

	/**
	 * Built by applyType from the element type code and passed to every DbValue that this class
	 * creates.
	 */
	private DbColDesc colDesc = null;

	/**
	 * Filled lazily by initParam the first time getValue, getStrValue or getMultiStrValue finds it
	 * null.
	 */
	private DbValue currentValue = null;

	private int columnMode = NORMAL;

	String column;

	Vector columns;

	private boolean distinct;

	private boolean required;

	/**
	 * Index 0 holds the lower bound and index 1 the upper bound, as checkRange reads them; an
	 * empty bound is kept as a null entry so the positions stay fixed.
	 */
	private Vector limitValues = new Vector(2);

	/**
	 * Final, so it is cleared and refilled in place rather than replaced; an empty list means any
	 * value is accepted by isOutOfRange.
	 */
	private final Vector allowedValues = new Vector(6);

	private Vector showValues = new Vector(6);

	/**
	 * Positions that the last setValues call rejected; setShowValues removes the same positions
	 * from the show list so both lists stay aligned.
	 */
	private Vector invalidIndices = new Vector(6);

	private boolean useCurrentDate = false;

	private boolean useCurrentDateWhenBlank = false;

	private String dynamicTemplate = "";

	private boolean hideWhenSingleValue = false;

	private String formatPattern = "";

	/**
	 * -1 selects the last allowed value; setDefaultIndex maps any index past the end to -1.
	 */
	private int defaultIndex = -1;

	/**
	 * Operation code that checkRange passes to JetOperation.Operation together with the bounds.
	 */
	private int operation = -1;

	private String binding = null;

	private static String fileEncoding = System.getProperty("file.encoding");

	/**
	 * When this differs from the platform file encoding, date patterns and date display text are
	 * re-decoded through it.
	 */
	private String encoding = fileEncoding;

	private Vector defaultValues = new Vector();

	String dataSource;

	private String importSql = null;

	private Vector importParams = new Vector();

	private static JRLogger logger = JRLogger.getLogger(ParamDesc.class
			.getName());

	private String securityEntry;

	public void setSecurityEntry(String securityEntry) {
		this.securityEntry = securityEntry;
	}

	public String getSecurityEntry() {
		return securityEntry;
	}

	/**
	 * Parameters whose import lists name this one; addReferParamToVsortParams creates and fills
	 * it.
	 */
	private Vector referedBy = null;

	private boolean multipleValue = false;

	private Vector selectedValues;

	protected boolean isCascading = false;

	protected String previousLevel;

	protected String nextLevel;

	protected String chainID = "";

	protected boolean isSetAsParameter;

	/**
	 * Raw flag; isAllSelected() reports it only when the parameter is multi-valued and allowAll is
	 * set.
	 */
	protected boolean isAllSelected = true;

	private boolean allowAll = false;

	protected boolean allowTypeIn = true;

	/**
	 * Policies held in whenOutOfRange; its initial value 0 matches none of them, so out-of-range
	 * input is adopted just as with ADOPT_DIRECTLY.
	 */
	public static final int ADOPT_DIRECTLY = 1;
	public static final int USE_DEFAULT = 2;
	public static final int WARN = 3;

	protected int whenOutOfRange;

	private boolean useExpression;

	public ParamDesc() {

	}

	/**
	 * Every shorter constructor chains down to the full one, filling in NORMAL column mode, no
	 * column, no columns, an empty show list, distinct and required false and single-valued.
	 */
	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation, int defaultIndex) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, null);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, String binding) {

		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, ParamDesc.NORMAL, null, null, new Vector(6),
				binding);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int columnMode) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, columnMode, null, null, new Vector<String>(6),
				null);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int columnMode, String column, Vector columns,
			Vector showValues, String binding) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, columnMode, column, columns, showValues, binding,
				false, false);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int columnMode, String column, Vector columns,
			Vector showValues, String binding, boolean distinct,
			boolean required) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, columnMode, column, columns, showValues, binding,
				distinct, required, false);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, boolean multipleValue) {

		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, null, multipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, String binding, boolean multipleValue) {

		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, ParamDesc.NORMAL, null, null, new Vector(6),
				binding, multipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int columnMode, boolean multipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, columnMode, null, null, new Vector<String>(6),
				null, multipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String format, int operation,
			int defaultIndex, int columnMode, String column, Vector columns,
			Vector showValues, String binding, boolean multipleValue) {
		this(name, type, promptText, limit, defaultValues, format, operation,
				defaultIndex, columnMode, column, columns, showValues, binding,
				false, false, multipleValue);
	}

	public ParamDesc(String name, String type, String promptText, Vector limit,
			Vector defaultValues, String formatPattern, int operation,
			int defaultIndex, int columnMode, String column, Vector columns,
			Vector showValues, String binding, boolean distinct,
			boolean required, boolean multipleValue) {

		// name and multipleValue must be set before applyType, which reads both to build colDesc
		// and symbolInfo.
		this.type = type;
		this.name = name;
		this.promptText = promptText;

		this.operation = operation;
		this.binding = binding;
		this.columnMode = columnMode;
		this.multipleValue = multipleValue;

		applyType(type);
		this.defaultValues = defaultValues;
		// Works only because applyType has just created colDesc.
		this.colDesc.setColName(name);
		this.distinct = distinct;
		this.required = required;

		String error = "";
		// Anything shorter than one character is stored as the "" literal, which the other methods
		// compare against to mean no pattern; for String parameters the pattern doubles as the
		// encoding name of the column descriptor.
		if (formatPattern != null && formatPattern.length() > 0) {
			this.formatPattern = formatPattern;
			if (this.type.equalsIgnoreCase(TYPE_STRING)) {
				colDesc.setEncodingName(this.formatPattern);
			}
		} else
			this.formatPattern = "";

		// Limits are applied before values because setLimit clears allowedValues, and setValues
		// then range-checks each value against the new limits.
		if (limit != null && limit.size() > 0) {
			try {
				setLimit(limit, null);
			} catch (InvalidParameterException e) {
				// Errors are collected and only logged at the end, so construction goes on with
				// whatever limits and values were accepted.
				error += e.getMessage();
			}
		}

		if (defaultValues != null && defaultValues.size() > 0) {
			try {
				setValues(defaultValues, null);
			} catch (InvalidParameterException e) {
				error += e.getMessage();
			}
		}

		// Run after setValues so the index is checked against the final allowed list; it also sets
		// the current value and both text fields.
		setDefaultIndex(defaultIndex);
		this.inValue = getDefaultValue();
		// getDisplayValue returns null for an fArray, so a multi-valued parameter gets a null
		// display text here.
		if (allowedValues.size() > 0)
			this.value = getDisplayValue(getValue(), Locale.getDefault());
		else
			this.value = "";

		this.column = column;
		// An empty vector replaces a null list so isSimilar can read its size for PSEUDO
		// parameters.
		this.columns = (columns == null) ? new Vector() : columns;
		this.showValues = showValues;

		if (error.length() > 0 && logger.isErrorEnabled()) {
			logger.error("init Parameter\n" + name + ": " + error);
		}
	}

	public Vector getDefaultValues() {
		return defaultValues;
	}

	public SymbolInfo getInfo() {
		return this.symbolInfo;
	}

	public DbValue getValue() {

		// A multi-valued parameter with all values selected reports a special instance from fArray
		// rather than the stored value.
		if (multipleValue && isAllSelected()) {
			return fArray.getSpecialInstance(symbolInfo.type, colDesc);
		}

		// Lazy start: initParam picks the default allowed value or an empty value; on failure the
		// error is logged and null returned.
		if (this.currentValue == null) {

			try {
				initParam(defaultLocale);
			} catch (InvalidParameterException e) {

				if (logger.isErrorEnabled())
					logger.error("", e);

				return null;
			}
		}

		return this.currentValue;
	}

	/**
	 * Returns the internal text of the current value, lazily initializing it like getValue, and ""
	 * when initialization fails.
	 */
	public String getStrValue() {

		if (currentValue == null) {

			try {
				initParam(defaultLocale);
			} catch (InvalidParameterException e) {

				if (logger.isErrorEnabled())
					logger.error("", e);

				return "";
			}

		}

		return valueToString(currentValue);
	}

	/**
	 * Converts date and time values whose own SQL type maps to a different type code than this
	 * parameter's, building a value on this parameter's colDesc and copying the raw time. For
	 * example a DateTime value (8) passed to a Date parameter (6) becomes a DbDate holding the
	 * same milliseconds. Array values are converted element by element; all other types are
	 * returned unchanged.
	 */
	private DbValue coerceToType(DbValue value) {
		DbValue dbValue;

		dbValue = value;
		DbColDesc colDesc0 = value.getColDesc();
		final int type = DataTypeDef.SqlToFml(colDesc0.getSqlType(),
				colDesc0.isCurrency());

		switch (symbolInfo.type) {
		case 17: // date array
		case 18: // time array
		case 19: // timestamp array

			if (type != symbolInfo.type) {
				fArray v = fArray.getInstance(symbolInfo.type, colDesc);

				// A null element array counts as zero elements, giving an empty converted array.
				final int length = ((((fArray) value).value == null) ? 0
						: ((fArray) value).value.length);
				DbDateTime[] objs = null;

				switch (symbolInfo.type) {
				case 18:
				case 17:
				case 19:
					objs = new DbDateTime[length];
					break;
				}

				for (int i = 0; i < length; i++) {
					objs[i] = (DbDateTime) DbValue.makeDbValue(colDesc);

					DbDateTime source = (DbDateTime) ((fArray) value).value[i];
					objs[i].set(source.get());
				}

				v.set(objs);
				// The null flag is carried over because v starts as a fresh instance.
				if (value.bNull)
					v.bNull = true;
				dbValue = v;
			}
			break;
		case 6: // date
		case 7: // time
		case 8: // timestamp
			if (type != symbolInfo.type) {
				dbValue = DbValue.makeDbValue(colDesc);
				((DbDateTime) dbValue).set(((DbDateTime) value).value);
			}
			break;
		default:
			;
		}

		return dbValue;
	}

	/**
	 * An all-values marker only selects "all" when the parameter is multi-valued. In every other
	 * case the value is coerced, and then copied into a copy of the existing current value (which
	 * may be an allowed value) or cloned. The stored value is never the caller's object itself.
	 */
	public void set(DbValue value) {

		if (value instanceof IAllValue) {
			if (multipleValue == true) {
				setAllSelected(true);
				return;
			}
		}

		setAllSelected(false);

		DbValue o = coerceToType(value);
		// Forces the lazy initialization so that, when it succeeds, the existing value's concrete
		// class is reused through clone and setValue.
		if (currentValue == null) {

			getValue();
		}

		if (currentValue != null) {

			this.currentValue = (DbValue) this.currentValue.clone();
			this.currentValue.setValue(o);
		} else {

			this.currentValue = (DbValue) o.clone();
		}

		// Text fields are only kept for single-valued parameters, since getDisplayValue returns
		// null for arrays.
		if (!multipleValue) {

			inValue = valueToString(currentValue);
			this.value = getDisplayValue(o, Locale.getDefault());
		}
	}

	/**
	 * Uses the stored value as is, without lazy initialization, so it returns "" before any value
	 * exists.
	 */
	public String getValueMeaning() {

		return getDisplayValue(currentValue, Locale.getDefault());
	}

	/**
	 * Goes through getValue, so it triggers lazy initialization, and for an all-selected
	 * multi-valued parameter reports the special instance's descriptor.
	 */
	public DbColDesc getColDesc() {

		return getValue().getColDesc();
	}

	/**
	 * Rejects an empty name or type with a localized message, then takes the default allowed value
	 * (at defaultIndex, or the last one for -1), or an empty value when there are none.
	 */
	public void initParam(Locale locale) throws InvalidParameterException {
		String argument;

		if (this.name.equals("")) {

			argument = JResource.getMessage("FML_ERRNAME");
			throw new InvalidParameterException(argument);
		}

		if (this.type.equals("")) {
			argument = JResource.getMessage("FML_ERRTYPE");
			throw new InvalidParameterException(argument);
		}

		if (allowedValues.size() > 0) {
			DbValue value = null;
			if (this.defaultIndex == -1) {
				value = (DbValue) allowedValues.lastElement();
			} else {
				value = (DbValue) allowedValues.elementAt(this.defaultIndex);
			}

			// Multi-valued parameters go through setValue(String[]) with the display text, so the
			// default is reparsed in the default locale and wrapped in an array.
			if (this.multipleValue) {

				String str = getDisplayValue(value, Locale.getDefault());
				setValue(new String[] { str }, Locale.getDefault());
			} else {
				this.currentValue = value;
				this.inValue = valueToString(this.currentValue);
				this.value = getDisplayValue(this.currentValue,
						Locale.getDefault());
			}
		} else {

			if (this.multipleValue) {

				// An empty selection; setValue(String[]) marks the resulting array null.
				this.setValue(new String[0], Locale.getDefault());
			} else {

				// Parsing "" yields a null value of the type's class, except for Strings, which
				// are null only when isStringNull is set.
				this.currentValue = createDbValue("", defaultLocale, false);

				this.value = "";
				this.inValue = "";
			}
		}
	}

	public void setBeColumn(int mode) {
		this.columnMode = mode;
	}

	public int getBeColumn() {
		return this.columnMode;
	}

	public boolean isColumn() {
		return this.columnMode != NORMAL;
	}

	/**
	 * True only for modes above NORMAL; with the non-negative mode constants it gives the same
	 * answer as isColumn.
	 */
	public boolean isColumnCal() {
		return this.columnMode > NORMAL;
	}

	/**
	 * Replaces both bounds. A null locale means internal parsing in the default locale; an
	 * explicit locale makes createDbValue apply formatPattern. Null or empty entries become null
	 * bounds. On a parse error, or when compareBetweenBounds reports 1, the previous bounds are
	 * restored and the error thrown; a result of -1 drops all bounds. Allowed values are cleared
	 * at the end because they may no longer fit.
	 */
	public void setLimit(Vector limit, Locale locale)
			throws InvalidParameterException {
		final boolean isDefaultLocale = locale == null;
		final int limitSize = limit.size();
		final Locale currLoc = isDefaultLocale ? defaultLocale : locale;
		Vector<String> oldLimit = (Vector<String>) limitValues.clone();
		limitValues.removeAllElements();

		String error = "";

		for (int i = 0; i < limitSize; i++) {
			final String l0 = (String) limit.elementAt(i);
			if (l0 != null && l0.length() > 0) {
				try {

					DbValue tmp = createDbValue(l0, currLoc, !isDefaultLocale);
					limitValues.addElement(tmp);
				} catch (InvalidParameterException e) {
					// Assigned rather than appended, so the message names only the last bound that
					// failed to parse.
					error = new StringBuffer().append("\n").append("\"").append(
							l0).append("\": ").append(e.getMessage()).toString();
				}
			} else {
				limitValues.addElement(null);
			}
		}

		if (error.length() > 0) {
			limitValues = oldLimit;

			error = JResource.getMessage("FML_INVALIDLIMIT", error);
			throw new InvalidParameterException(error);
		}

		int r = JetOperation.compareBetweenBounds(1, limitValues);
		if (r == 1) {
			limitValues = oldLimit;

			error = JResource.getMessage("FML_LIMITMATCH");
			error = JResource.getMessage("FML_INVALIDLIMIT", error);
			throw new InvalidParameterException(error);
		} else if (r == -1) {
			limitValues = new Vector(6);
		}

		allowedValues.removeAllElements();
	}

	/**
	 * Replaces the single bound at index, which must already exist in limitValues. The slot is set
	 * to null first so that parseAndValidate checks the new bound only against the other bound,
	 * not against the value it replaces.
	 */
	public void setLimit(String l, Locale locale, int index)
			throws InvalidParameterException {
		String errorInfo = "";
		Vector oldLimit = (Vector) limitValues.clone();
		if (l.length() > 0) {
			try {
				this.limitValues.setElementAt(null, index);

				DbValue tmp = parseAndValidate(l, locale, true);
				this.limitValues.setElementAt(tmp, index);
			} catch (InvalidParameterException e) {
				this.limitValues = oldLimit;
				errorInfo = new StringBuffer().append("\"").append(l).append(
						"\": ").append(e.getMessage()).toString();
				throw new InvalidParameterException(errorInfo);
			}
		} else {
			this.limitValues.setElementAt(null, index);
		}

		// Same consistency check as the vector form: 1 restores the old bounds and throws, -1
		// drops all bounds.
		int r = JetOperation.compareBetweenBounds(1, limitValues);
		if (r == 1) {
			limitValues = oldLimit;

			errorInfo = JResource.getMessage("FML_LIMITMATCH");
			errorInfo = JResource.getMessage("FML_INVALIDLIMIT", errorInfo);
			throw new InvalidParameterException(errorInfo);
		} else if (r == -1) {
			limitValues = new Vector(6);
		}

		allowedValues.removeAllElements();
	}

	/**
	 * With a user pattern (isParam and formatPattern set) the text must parse in full with
	 * DecimalFormat built from that pattern and the locale's symbols. Otherwise the locale number
	 * format is tried first, then the currency format; in a US locale "1,234.5" parses as a
	 * number, while "$1,234.50" stops at index 0 and is then accepted by the currency format. A
	 * partial parse counts as failure, and the error shows both patterns.
	 */
	private Number parseDecimal(String s, Locale locale, final boolean isParam)
			throws InvalidParameterException {
		DecimalFormatSymbols dfs;
		NumberFormat f;
		ParsePosition pp;
		Number result = null;
		if (isParam && formatPattern != "") {
			dfs = new DecimalFormatSymbols(locale);
			f = new DecimalFormat(formatPattern, dfs);
			pp = new ParsePosition(0);
			result = (Number) f.parseObject(s, pp);

			if (pp.getIndex() != s.length())
				result = null;
			if (result == null) {
				String value = (f instanceof DecimalFormat) ? ((DecimalFormat) f)
						.toLocalizedPattern()
						: formatPattern;
				s = JResource.getMessage("FML_USERFORMAT", value);
				throw new InvalidParameterException(s);
			}
		} else {
			f = (DecimalFormat) DecimalFormat.getNumberInstance(locale);
			NumberFormat f1 = (DecimalFormat) DecimalFormat.getCurrencyInstance(locale);

			pp = new ParsePosition(0);
			result = (Number) f.parse(s, pp);

			if (pp.getIndex() != s.length()) {
				pp = new ParsePosition(0);

				result = (Number) f1.parse(s, pp);

				if (pp.getIndex() != s.length())
					result = null;
			}

			if (result == null) {
				s = JResource.getMessage("FML_VALIDFORMAT",
						new Object[] {
								((DecimalFormat) f).toLocalizedPattern(),
								((DecimalFormat) f1).toLocalizedPattern() });
				throw new InvalidParameterException(s);
			}
		}

		return result;
	}

	/**
	 * Same scheme as parseDecimal without the currency fallback. The default path parses integers
	 * only, so "12.5" stops at index 2 and is rejected. The error message builds sample patterns
	 * from the locale's digit and grouping symbols, such as "#,###" and "#####" in a US locale.
	 */
	private Number parseLong(String s, Locale locale, final boolean isParam)
			throws InvalidParameterException {
		Number result = null;
		ParsePosition pp;
		DecimalFormatSymbols dfs;
		NumberFormat f;
		if (isParam && formatPattern != "") {
			pp = new ParsePosition(0);
			dfs = new DecimalFormatSymbols(locale);
			f = new DecimalFormat(formatPattern, dfs);
			result = (Number) f.parseObject(s, pp);

			if (pp.getIndex() != s.length())
				result = null;
			if (result == null) {
				String value = (f instanceof DecimalFormat) ? ((DecimalFormat) f)
						.toLocalizedPattern()
						: formatPattern;
				s = JResource.getMessage("FML_USERFORMAT", value);
				throw new InvalidParameterException(s);
			}
		} else {

			f = (DecimalFormat) DecimalFormat.getNumberInstance(locale);
			pp = new ParsePosition(0);

			((NumberFormat) f).setParseIntegerOnly(true);

			result = (Number) f.parse(s, pp);

			if (pp.getIndex() != s.length())
				result = null;

			if (result == null) {
				dfs = ((DecimalFormat) f).getDecimalFormatSymbols();
				String thousandsDigits = dfs.getDigit() + ""
						+ dfs.getGroupingSeparator() + "" + dfs.getDigit() + ""
						+ dfs.getDigit() + "" + dfs.getDigit() + "";
				char[] b = new char[5];
				for (int i = 0; i < b.length; i++)
					b[i] = dfs.getDigit();

				s = JResource.getMessage("FML_VALIDFORMAT", new String[] {
						thousandsDigits, String.valueOf(b) });
				throw new InvalidParameterException(s);
			}
		}

		return result;
	}

	/**
	 * Same scheme as parseLong but accepts fractions and reports the locale number pattern on
	 * failure.
	 */
	private Number parseDouble(String s, Locale locale, final boolean isParam)
			throws InvalidParameterException {
		final ParsePosition pp = new ParsePosition(0);
		Number result = null;
		if (isParam && formatPattern != "") {
			final DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			final NumberFormat f = new DecimalFormat(formatPattern, dfs);
			result = (Number) f.parseObject(s, pp);

			if (pp.getIndex() != s.length())
				result = null;
			if (result == null) {
				String value = (f instanceof DecimalFormat) ? ((DecimalFormat) f)
						.toLocalizedPattern()
						: formatPattern;
				s = JResource.getMessage("FML_USERFORMAT", value);
				throw new InvalidParameterException(s);
			}
		} else {
			final NumberFormat f = (DecimalFormat) DecimalFormat
					.getNumberInstance(locale);
			result = (Number) f.parse(s, pp);

			if (pp.getIndex() != s.length())
				result = null;
			if (result == null) {
				s = JResource.getMessage("FML_VALIDFML",
						((DecimalFormat) f).toLocalizedPattern());
				throw new InvalidParameterException(s);
			}
		}

		return result;
	}

	/**
	 * Splits at the first slash: "Yes/No" gives ["Yes", "No"], and a pattern without a slash, such
	 * as "Yes", gives ["Yes", "false"].
	 */
	private static String[] splitBooleanPair(String pattern) {
		final int slash = pattern.indexOf("/");
		String trueStr;
		String falseStr;
		if (slash != -1) {
			trueStr = pattern.substring(0, slash);
			falseStr = pattern.substring(slash + 1);
		} else {
			trueStr = pattern;
			falseStr = "false";
		}
		return new String[] { trueStr, falseStr };
	}

	/**
	 * Case-insensitive match; the true literals are checked first, and null means no literal
	 * matched.
	 */
	private Boolean matchBooleanLiteral(String s, String[] trueLiterals,
			String[] falseLiterals) {
		for (int i = 0; i < trueLiterals.length; i++)
			if (s.equalsIgnoreCase(trueLiterals[i]))
				return new Boolean(true);

		for (int i = 0; i < falseLiterals.length; i++)
			if (s.equalsIgnoreCase(falseLiterals[i]))
				return new Boolean(false);

		return null;
	}

	/**
	 * Row 0 holds the true literals and row 1 the false ones, each as the pattern-derived word
	 * followed by "1" or "0", matching what parseBoolean accepts for user input.
	 */
	public String[][] getBooleanLiteral() {
		final String trueStrings0;
		final String falseStrings0;

		if (formatPattern != "") {
			String[] arr = splitBooleanPair(formatPattern);
			trueStrings0 = arr[0];
			falseStrings0 = arr[1];
		} else {
			trueStrings0 = "true";
			falseStrings0 = "false";
		}

		String[][] __resultLiterals = new String[2][2];

		__resultLiterals[0][0] = trueStrings0;
		__resultLiterals[0][1] = "1";

		__resultLiterals[1][0] = falseStrings0;
		__resultLiterals[1][1] = "0";

		return __resultLiterals;

	}

	/**
	 * Accepts the true or false word, or "1" or "0", case-insensitively. The words come from
	 * formatPattern only for user input; internal text ("TRUE"/"FALSE" from valueToString) is
	 * matched against the default words.
	 */
	private boolean parseBoolean(String s, Locale locale, final boolean isParam)
			throws InvalidParameterException {

		String[] trueLiterals;
		String[] falseLiterals;
		String trueStrings0;
		String falseStrings0;

		if (isParam && formatPattern != "") {
			String[] arr = splitBooleanPair(formatPattern);
			trueStrings0 = arr[0];
			falseStrings0 = arr[1];
		} else {

			trueStrings0 = "true";
			falseStrings0 = "false";
		}

		trueLiterals = new String[] { trueStrings0, "1" };
		falseLiterals = new String[] { falseStrings0, "0" };

		final Boolean toget = matchBooleanLiteral(s, trueLiterals,
				falseLiterals);

		if (toget != null)
			return toget.booleanValue();

		// The message lists the default words when no pattern is set, and otherwise the pattern's
		// words.
		if (formatPattern == "") {
			throw new InvalidParameterException(JResource.getMessage(
					"FML_VALIDFORMAT", new String[] { "true", "false" }));
		} else {
			throw new InvalidParameterException(JResource.getMessage(
					"FML_USERFORMAT", new StringBuffer().append("TRUE = \"")
							.append(trueStrings0).append("\" , FALSE = \"")
							.append(falseStrings0).append("\"").toString()));
		}
	}

	/**
	 * Runs StringFormatCheck whenever a stringFormat is set or the parameter is not a column, for
	 * every type. With isStringNull set, empty input skips the check. The input is returned
	 * unchanged; a failed check is logged and thrown.
	 */
	private String checkFormat(String s) throws InvalidParameterException {

		if (stringFormat != null && stringFormat.length() != 0 || !isColumn()) {
			if (!isStringNull || !(s.equals("") || s == "")) {
				if (!StringFormatCheck.checkString(stringFormat, s)) {
					String error = JResource.getMessage("FML_USERFORMAT",
							stringFormat);
					logger.fatal(error, new InvalidParameterException(error));
					throw new InvalidParameterException(error);
				}
			} else
				return s;
		}

		return s;
	}

	/**
	 * With a user pattern, the text must parse in full with that pattern. Otherwise a list of
	 * locale formats is tried in order until one consumes the whole text: four date styles plus
	 * "yyyy-MM-dd z" for dates, four time styles for times, and all sixteen date/time style pairs
	 * plus the GMT "yyyy-MM-dd HH:mm:ss.SSS" form for date-times. The last two fixed forms match
	 * the internal text that valueToString produces.
	 */
	private Date parseDateTime(String s, final int type, Locale locale,
			final boolean isParam) throws InvalidParameterException {
		Date result = null;

		if (isParam && formatPattern != "") {
			final ParsePosition pp = new ParsePosition(0);
			final DateFormatSymbols dfs = new DateFormatSymbols(locale);
			final SimpleDateFormat f = new SimpleDateFormat(formatPattern, dfs);

			result = (Date) f.parseObject(s, pp);
			if (result != null && pp.getIndex() != s.length())
				result = null;
			if (result == null) {
				final String error = JResource.getMessage("FML_USERFORMAT",
						f.toLocalizedPattern());
				logger.fatal(error, new InvalidParameterException(error));
				throw new InvalidParameterException(error);
			}
		} else {
			SimpleDateFormat[] fArr = null;
			switch (type) {
			case 6: // Date
				fArr = new SimpleDateFormat[5];
				fArr[0] = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
						DateFormat.SHORT, locale);
				fArr[1] = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
						DateFormat.MEDIUM, locale);
				fArr[2] = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
						DateFormat.LONG, locale);
				fArr[3] = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
						DateFormat.FULL, locale);
				fArr[4] = new SimpleDateFormat("yyyy-MM-dd z", defaultLocale);

				break;
			case 7: // Time
				fArr = new SimpleDateFormat[4];
				fArr[0] = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
						DateFormat.SHORT, locale);
				fArr[1] = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
						DateFormat.MEDIUM, locale);
				fArr[2] = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
						DateFormat.LONG, locale);
				fArr[3] = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
						DateFormat.FULL, locale);
				break;
			case 8: // DateTime
				fArr = new SimpleDateFormat[17];
				int position = 0;
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.SHORT, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.SHORT,
								DateFormat.MEDIUM, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.MEDIUM,
								DateFormat.SHORT, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.MEDIUM,
								DateFormat.MEDIUM, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.MEDIUM,
								DateFormat.LONG, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.MEDIUM,
								DateFormat.FULL, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.LONG,
								DateFormat.MEDIUM, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.FULL,
								DateFormat.MEDIUM, locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.FULL, DateFormat.LONG,
								locale);
				fArr[position++] = (SimpleDateFormat) SimpleDateFormat
						.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL,
								locale);
				fArr[position] = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS", defaultLocale);
				fArr[position].setTimeZone(TimeZone.getTimeZone("GMT"));
				break;
			}

			for (int i = 0; result == null && i < fArr.length; i++) {
				String pattern = fArr[i].toLocalizedPattern();

				// When a parameter encoding is set that differs from the platform one, the
				// localized pattern is re-encoded to bytes and read back with the default charset
				// before parsing.
				if (!encoding.equals(fileEncoding)) {
					try {
						pattern = new String(pattern.getBytes(encoding));

						fArr[i].applyLocalizedPattern(pattern);
					} catch (UnsupportedEncodingException uee) {
						if (logger.isDebugEnabled())
							logger.debug(uee.getMessage(), uee);
					}
				}

				// Strict parsing, and time zone names are removed from the format's symbols before
				// each attempt.
				fArr[i].setLenient(false);

				final DateFormatSymbols dateFormatSymbols = fArr[i]
						.getDateFormatSymbols();
				final String[][] zoneStrings = new String[0][0];

				dateFormatSymbols.setZoneStrings(zoneStrings);
				fArr[i].setDateFormatSymbols(dateFormatSymbols);

				final ParsePosition pp = new ParsePosition(0);
				result = fArr[i].parse(s.trim(), pp);
				if (result != null && pp.getIndex() != s.length())
					result = null;
			}

			// The failure message lists every pattern tried, one per line, to show the user the
			// accepted forms.
			if (result == null) {
				String message = JResource.getMessage("FML_VALIDFML1");

				for (int j = 0; j < fArr.length; j++) {
					message += "\n" + "    "
							+ fArr[j].toLocalizedPattern();
				}

				releaseFormats(fArr);

				if (logger.isFatalEnabled())
					logger.fatal(message,
							new InvalidParameterException(message));

				throw new InvalidParameterException(message);
			}

			releaseFormats(fArr);
		}

		if (logger.isDebugEnabled())
			logger.debug("Parse Date Time Parameter with Format\n" + "Value: "
					+ s + "\nDataType: " + type + "\nLocale: " + locale
					+ "\nReturn: " + result);

		return result;
	}

	/**
	 * Only clears the array's slots; the format objects stay reachable while anything else
	 * references them.
	 */
	private void releaseFormats(java.text.SimpleDateFormat[] dfs) {

		for (int i = 0; i < dfs.length; i++) {
			dfs[i] = null;
		}

	}

	public void clearMem() {
		this.limitValues.removeAllElements();
		this.allowedValues.removeAllElements();
	}

	/**
	 * Turns text into a DbValue of this parameter's element type (array codes minus 11) on
	 * colDesc. All text except Strings is trimmed, and empty text gives a null value of the right
	 * class. isParam selects user formats in parseXxx; when it is false, date and time types first
	 * try the fixed internal forms. Unknown codes, such as 0 left by an unrecognized type name,
	 * throw.
	 */
	private DbValue createDbValue(String valueStr, Locale currLoc,
			final boolean isParam) throws InvalidParameterException {

		int dataType = this.symbolInfo.type;

		// array types are offset by 11 from their element types
		if (DataTypeDef.isArray(dataType))
			dataType -= 11;

		if (dataType != 5)
			valueStr = valueStr.trim();

		DbValue result = null;

		switch (dataType) {
		case 3: // Currency
			result = new DbDecimal(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {
				((DbDecimal) result).value = new BigDecimal(parseDecimal(
						valueStr, currLoc, isParam).doubleValue());
				result.bNull = false;
			}
			break;
		case 1: // Integer
			result = new DbBigInt(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {
				((DbBigInt) result).value = parseLong(valueStr, currLoc,
						isParam).longValue();

				result.bNull = false;
			}
			break;
		case 2: // Number
			result = new DbDouble(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {
				((DbDouble) result).value = parseDouble(valueStr, currLoc,
						isParam).doubleValue();

				result.bNull = false;
			}
			break;
		case 4: // Boolean
			result = new DbBit(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {
				((DbBit) result).value = parseBoolean(valueStr, currLoc,
						isParam);

				result.bNull = false;
			}
			break;
		case 5: // String
			result = new DbChar(colDesc);
			((DbChar) result).value = valueStr;

			if (isStringNull && valueStr.equals(""))
				result.bNull = true;
			else
				result.bNull = false;
			break;
		case 6: // Date
			java.util.Date date0 = null;
			result = new DbDate(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {

				// Internal text is tried first as "yyyy-MM-dd z" with zone names removed, then as
				// java.sql.Date.valueOf's yyyy-mm-dd form; failures fall through to the locale
				// formats.
				if (!isParam) {
					try {

						SimpleDateFormat f1 = new SimpleDateFormat(
								"yyyy-MM-dd z");

						DateFormatSymbols dateFormatSymbols = f1
								.getDateFormatSymbols();
						String[][] zoneStrings = new String[0][0];
						dateFormatSymbols.setZoneStrings(zoneStrings);
						f1.setDateFormatSymbols(dateFormatSymbols);

						date0 = f1.parse(valueStr);
					} catch (Exception e) {
						date0 = null;
					}

					if (date0 == null) {
						try {
							date0 = java.sql.Date.valueOf(valueStr);
						} catch (IllegalArgumentException e) {
							date0 = null;
						}
					}
				}

				if (date0 == null)
					date0 = parseDateTime(valueStr, dataType, currLoc, isParam);

				((DbDate) result).value = date0.getTime();
				result.bNull = false;
			}
			break;
		case 7: // Time
			if (result == null)
				result = new DbTime(colDesc);

			if (valueStr.equals(""))
				result.bNull = true;
			else {
				java.util.Date d = null;

				// Internal text is tried first in java.sql.Time's hh:mm:ss form before the locale
				// time formats.
				if (!isParam) {
					try {
						d = Time.valueOf(valueStr);
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + valueStr
									+ "\n" + e.getMessage());
						d = null;
					}
				}

				if (d == null)
					d = new Time(parseDateTime(valueStr, dataType, currLoc,
							isParam).getTime());

				((DbTime) result).value = d.getTime();
				result.bNull = false;
			}

			break;
		case 8: // DateTime
			if (result == null)
				result = new DbTimestamp(colDesc);
			if (valueStr.equals("")) {
				result.bNull = true;
			} else {
				Timestamp ts = null;

				// Internal text is tried first as "yyyy-MM-dd HH:mm:ss.SSS" in GMT, the form
				// valueToString writes.
				if (!isParam) {
					try {

						SimpleDateFormat f2 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss.SSS");
						f2.setTimeZone(TimeZone.getTimeZone("GMT"));

						ts = new Timestamp(f2.parse(valueStr).getTime());
					} catch (Exception e) {
						if (logger.isDebugEnabled())
							logger.debug("Parse Time Parameter\n" + valueStr
									+ "\n" + e.getMessage());
						ts = null;
					}
				}

				if (ts == null)
					ts = new Timestamp(parseDateTime(valueStr, dataType,
							currLoc, isParam).getTime());

				((DbTimestamp) result).set(ts);
			}
			break;
		default:

			String error = "Invalid parameter type " + this.type + "!";
			throw new InvalidParameterException(error);

		}
		return result;
	}

	/**
	 * Order matters: the string format check runs on the raw text, the typed value is built next,
	 * and only a non-null value is range-checked, so empty input passes whatever the bounds.
	 */
	private DbValue parseAndValidate(String s, Locale locale,
			final boolean isParam) throws InvalidParameterException {

		s = checkFormat(s);

		DbValue obj = createDbValue(s, locale, isParam);

		if (!obj.isNull()) {
			checkRange(obj, locale);
		}

		return obj;
	}

	/**
	 * JetOperation.Operation returns 0 when the value is within bounds; -1 reports the lower bound
	 * (index 0) and any other non-zero result the upper bound (index 1) in the localized message.
	 */
	private void checkRange(DbValue obj, Locale l)
			throws InvalidParameterException {
		int r = JetOperation.Operation(operation, limitValues, obj);
		if (r != 0) {
			String param = getDisplayValue((DbValue) limitValues
					.elementAt(r == -1 ? 0 : 1), l);
			param = JResource
					.getMessage(r == -1 ? "FML_CMPMIN" : "FML_CMPMAX", param);
			throw new InvalidParameterException(JResource.getMessage(
					"FML_CMPBEYOND", param));
		}
	}

	/**
	 * Maps the type name to a code case-insensitively; an unknown name is logged and leaves code
	 * 0. colDesc is built from the element code, and only symbolInfo gets the 11 offset when the
	 * parameter is multi-valued.
	 */
	private void applyType(String type) {
		int sType = 0;
		if (type.equalsIgnoreCase(TYPE_INTEGER))
			sType = 1;
		else if (type.equalsIgnoreCase(TYPE_NUMBER))
			sType = 2;
		else if (type.equalsIgnoreCase(TYPE_STRING))
			sType = 5;
		else if (type.equalsIgnoreCase(TYPE_CURRENCY))
			sType = 3;
		else if (type.equalsIgnoreCase(TYPE_BOOLEAN))
			sType = 4;
		else if (type.equalsIgnoreCase(TYPE_DATE))
			sType = 6;
		else if (type.equalsIgnoreCase(TYPE_TIME))
			sType = 7;
		else if (type.equalsIgnoreCase(TYPE_DATETIME))
			sType = 8;
		else if (type.equalsIgnoreCase(TYPE_PARAMETER))
			sType = 5;
		else if (logger.isErrorEnabled()) {
			logger.error("Invalid parameter type " + type + "!");
		}

		this.type = type;
		this.colDesc = DataType.toDbColDesc(sType, -1, -1);

		if (multipleValue)
			sType += 11;

		symbolInfo.setInfo(this.name, null, sType, -1, 7, -1, true);
	}

	/**
	 * Internal text of the default allowed value (at defaultIndex, or the last one for -1); ""
	 * when the list is empty or the entry is null.
	 */
	public String getDefaultValue() {
		String retValue = "";
		if (allowedValues.size() > 0) {
			DbValue value = null;
			if (this.defaultIndex == -1) {
				value = (DbValue) allowedValues.lastElement();
			} else {
				value = (DbValue) allowedValues.elementAt(this.defaultIndex);
			}

			if (value != null) {
				retValue = valueToString(value);
			}
		}

		return retValue;
	}

	/**
	 * Internal text, formatted in defaultLocale and dispatched on the value's own SQL type rather
	 * than the parameter's. Integers keep grouping (1234567 becomes "1,234,567" in a US locale),
	 * booleans become "TRUE"/"FALSE", dates use "yyyy-MM-dd z", times use java.sql.Time's form,
	 * and date-times use GMT "yyyy-MM-dd HH:mm:ss.SSS". createDbValue with isParam false reads
	 * these forms back; null values and unknown types give "".
	 */
	private String valueToString(DbValue value) {
		String strValue = "";

		if (value == null || value.isNull())
			return "";

		int dataType = DataTypeDef.SqlToFml(value.getSqlType(), value
				.isCurrency());

		switch (dataType) {
		case 3: // Currency
			strValue = new String(NumberFormat.getCurrencyInstance(defaultLocale)
					.format(((DbDecimal) value).value));
			break;
		case 1: // Integer
			strValue = new String(NumberFormat.getNumberInstance(defaultLocale)
					.format(((DbNumber) value).longValue()));
			break;
		case 2: // Number
			strValue = new String(NumberFormat.getNumberInstance(defaultLocale)
					.format(((DbNumber) value).doubleValue()));
			break;
		case 4: // Boolean
			strValue = new String(((DbBit) value).value ? "TRUE"
					: "FALSE");
			break;
		case 5: // String
			strValue = ((DbChar) value).value;
			break;
		case 6: // Date
			SimpleDateFormat f3 = new SimpleDateFormat("yyyy-MM-dd z");
			DateFormatSymbols dateFormatSymbols = f3.getDateFormatSymbols();
			String[][] zoneStrings = new String[0][0];
			dateFormatSymbols.setZoneStrings(zoneStrings);
			f3.setDateFormatSymbols(dateFormatSymbols);

			strValue = f3.format(((DbDate) value).getDate());
			break;
		case 7: // Time
			strValue = new Time(((DbTime) value).value).toString();
			break;
		case 8: // DateTime

			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			f2.setTimeZone(TimeZone.getTimeZone("GMT"));

			strValue = f2.format(((DbTimestamp) value).toUtilDate());
			break;
		default:
			if (logger.isErrorEnabled()) {
				logger.error(value + " Unknow parameter type!");
			}
		}

		return strValue;
	}

	/**
	 * Text for showing a value to the user, dispatched on the parameter's element type code. A
	 * non-empty formatPattern overrides the locale styles. Array values give null and null values
	 * give "". Only the Date branch re-encodes through a non-default encoding.
	 */
	public String getDisplayValue(DbValue v, Locale l) {
		if (v instanceof fArray)
			return null;

		int dataType = this.symbolInfo.type;

		if (DataTypeDef.isArray(dataType))
			dataType -= 11;

		String s = "";

		if (v == null || v.isNull())
			return "";

		switch (dataType) {
		case 3: // Currency

			if (formatPattern != "") {
				DecimalFormat format = new DecimalFormat(formatPattern);
				s = format.format(((DbDecimal) v).value);
			} else {
				s = NumberFormat.getCurrencyInstance(l).format(
						((DbDecimal) v).value);
			}

			break;
		case 1: // Integer

			if (formatPattern != "") {
				DecimalFormat format = new DecimalFormat(formatPattern);
				s = format.format(new Long(((DbNumber) v).longValue()));
			} else {
				s = NumberFormat.getNumberInstance(l).format(
						((DbNumber) v).longValue());
			}

			break;
		case 2: // Number

			if (formatPattern != "") {
				DecimalFormat format = new DecimalFormat(formatPattern);
				s = format.format(new Double(((DbNumber) v).doubleValue()));
			} else {
				s = NumberFormat.getNumberInstance(l).format(
						((DbNumber) v).doubleValue());
			}

			break;
		case 4: // Boolean
			// Without a pattern the value's own toString is used; with one, the two halves of a
			// "true/false" pattern pick the text.
			if (formatPattern == "") {
				s = v.toString();
			} else {
				String trueStr, falseStr;

				final String fp0;
				fp0 = formatPattern;
				String[] arr = splitBooleanPair(fp0);
				trueStr = arr[0];
				falseStr = arr[1];

				s = ((DbBit) v).value ? trueStr : falseStr;
			}
			break;
		case 5: // String
			s = ((DbChar) v).value;
			break;
		case 6: // Date
			SimpleDateFormat format = null;

			if (formatPattern != "")
				format = new SimpleDateFormat(formatPattern);
			else
				format = (SimpleDateFormat) DateFormat.getDateInstance(
						DateFormat.LONG, l);

			DateFormatSymbols dateFormatSymbols = format
					.getDateFormatSymbols();
			String[][] zoneStrings = new String[0][0];
			dateFormatSymbols.setZoneStrings(zoneStrings);
			format.setDateFormatSymbols(dateFormatSymbols);

			format.setTimeZone(java.util.TimeZone.getDefault());
			s = format.format(new java.util.Date(((DbDate) v).value));

			if (!encoding.equals(fileEncoding)) {
				try {
					s = new String(s.getBytes(encoding));
				} catch (UnsupportedEncodingException uee) {
					if (logger.isDebugEnabled())
						logger.debug(uee.getMessage(), uee);
				}
			}

			break;
		case 7: // Time
			if (formatPattern != "") {
				format = new SimpleDateFormat(formatPattern);
				s = format.format(new java.util.Date(((DbTime) v).value));
			} else {
				DateFormat timeFormat = DateFormat.getTimeInstance(
						DateFormat.MEDIUM, l);
				s = timeFormat.format(new java.util.Date(((DbTime) v)
						.value));
			}
			break;
		case 8: // DateTime
			java.util.Date date = ((DbTimestamp) v).toUtilDate();
			if (formatPattern != "") {
				format = new SimpleDateFormat(formatPattern);
				format.setTimeZone(java.util.TimeZone.getDefault());
				s = format.format(date);
			} else {
				DateFormat timeformat = DateFormat.getDateTimeInstance(
						DateFormat.LONG, DateFormat.MEDIUM, l);
				timeformat.setTimeZone(java.util.TimeZone.getDefault());

				s = timeformat.format(date);
			}
			break;
		default:
			s = v.toString();
		}

		return s;
	}

	/**
	 * One display string per allowed value, in list order, so indices match allowedValues and
	 * defaultIndex.
	 */
	public Vector getDisplayValues(final Locale l) {
		final int size = allowedValues.size();
		final Vector result = new Vector(size);
		for (int i = 0; i < size; ++i)
			result.addElement(getDisplayValue((DbValue) allowedValues
					.elementAt(i), l));

		return result;
	}

	/**
	 * Internal text of each allowed value in list order; equals, isSimilar and clone compare or
	 * reparse these strings.
	 */
	public Vector getValues() {
		final int size = allowedValues.size();
		final Vector ret = new Vector(size);
		for (int i = 0; i < size; i++) {
			final DbValue v = (DbValue) allowedValues.elementAt(i);
			ret.addElement(valueToString(v));
		}
		return ret;
	}

	public boolean isValuesNotEmpty() {
		if (allowedValues.size() > 0)
			return true;
		return false;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getPrompt() {
		return promptText;
	}

	/**
	 * Bounds as text via limitToString; a null bound becomes "", so the result keeps two positions
	 * when two bounds are set.
	 */
	public Vector getLimit() {
		Vector limit = this.limitValues;
		final int size = limit.size();
		Vector ret = new Vector(size);
		for (int i = 0; i < size; i++) {
			final DbValue v = (DbValue) limit.elementAt(i);
			ret.addElement(limitToString(v));
		}
		return ret;
	}

	public Vector getDisplayLimit(Locale l) {
		final int size = this.limitValues.size();
		final Vector ret = new Vector(size);
		for (int i = 0; i < size; ++i) {
			final DbValue v = (DbValue) this.limitValues.elementAt(i);
			ret.addElement(this.getDisplayValue(v, l));
		}
		return ret;
	}

	public String getFormat() {
		return formatPattern;
	}

	/**
	 * Pattern of the MEDIUM locale style for single-valued date, time and date-time parameters;
	 * other codes, including array codes, give null.
	 */
	public String getDefaultDateFormat(Locale l) {
		SimpleDateFormat f1 = null;
		switch (this.symbolInfo.type) {
		case 6: // Date
			f1 = (SimpleDateFormat) SimpleDateFormat.getDateInstance(
					DateFormat.MEDIUM, l);
			break;
		case 7: // Time
			f1 = (SimpleDateFormat) SimpleDateFormat.getTimeInstance(
					DateFormat.MEDIUM, l);
			break;
		case 8: // DateTime
			f1 = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM, l);
			break;
		}

		return f1 == null ? null : f1.toPattern();
	}

	public int getDefaultIndex() {
		return this.defaultIndex;
	}

	public int getOperation() {
		return this.operation;
	}

	/**
	 * Anything shorter than one character is stored as the "" literal that the other methods treat
	 * as no pattern.
	 */
	public void setFormat(String f) {
		formatPattern = (f.length() > 0) ? f : "";
	}

	public void setPrompt(String p) {
		this.promptText = p;
	}

	/**
	 * Parses each string in order and writes it into allowedValues. A null locale means internal
	 * text in the default locale; a given locale means user input with formatPattern. A non-blank
	 * importSql clears the list first. Positions that already exist are overwritten; new ones are
	 * appended, with duplicates skipped unless the mode is PSEUDO. Rejected or null entries are
	 * recorded in invalidIndices, and all messages are thrown together after the loop, so the
	 * valid entries stay applied.
	 */
	public void setValues(final Vector vec, final Locale locale)
			throws InvalidParameterException {
		invalidIndices.clear();
		if (importSql != null && importSql.trim().length() != 0) {
			this.allowedValues.clear();
		}

		final int size0 = vec.size();
		final int size1 = allowedValues.size();

		final boolean isDefaultLocale = locale == null;

		final Locale currLoc = isDefaultLocale ? defaultLocale : locale;

		String error = "";

		for (int i = 0; i < size0; i++) {
			final String s0 = (String) vec.elementAt(i);
			if (s0 != null) {
				try {

					DbValue obj = parseAndValidate(s0, currLoc,
							!isDefaultLocale);
					if (i < size1)
						allowedValues.setElementAt(obj, i);
					else if (columnMode == ParamDesc.PSEUDO) {
						allowedValues.addElement(obj);
					} else if (!allowedValues.contains(obj)) {

						allowedValues.addElement(obj);
					}
				} catch (InvalidParameterException e) {
					this.invalidIndices.addElement(new Integer(i));
					error += new StringBuffer().append("\n").append("\"").append(
							s0).append("\": ").append(e.getMessage())
							.toString();
				}
			} else
				this.invalidIndices.addElement(new Integer(i));
		}

		// Drops entries beyond the input length: with 3 stored values and 2 inputs, positions 0
		// and 1 are overwritten and position 2 is removed.
		if (columnMode != ParamDesc.PSEUDO) {
			int size2 = allowedValues.size();

			for (int i = --size2; i >= size0; i--) {

				allowedValues.removeElementAt(i);
			}
		}

		if (error.length() > 0) {

			throw new InvalidParameterException(error);
		}
	}

	/**
	 * Stores the caller's vector and removes the rejected positions from it, last first, so
	 * earlier removals do not shift later indices.
	 */
	public void setShowValues(Vector showValues) {
		this.showValues = showValues;

		for (int index = this.invalidIndices.size() - 1; index >= 0; index--)
			this.showValues.removeElementAt(((Integer) this.invalidIndices
					.elementAt(index)).intValue());
	}

	/**
	 * Without import SQL, an absent or empty show list falls back to a new vector holding the
	 * allowed values.
	 */
	public Vector getShowValues() {
		if (importSql == null || importSql.length() == 0)
			return (this.showValues == null || this.showValues.size() == 0) ? new Vector(allowedValues)
					: this.showValues;
		else
			return this.showValues;
	}

	/**
	 * Rebuilds through the full constructor from the text forms of bounds and values, so they are
	 * reparsed in the default locale, then copies the other settings. The import list, referedBy
	 * and selected values are shared with the original, not copied.
	 */
	public Object clone() {
		ParamDesc nparam = new ParamDesc(getName(), getType(), getPrompt(),
				getLimit(), getValues(), getFormat(), getOperation(),
				getDefaultIndex(), getBeColumn(), getColumn(), getColumns(),
				getShowValues(), getBinding(), isDistinct(), isRequired(),
				multipleValue);

		nparam.setImportSql(getImportSql());
		nparam.setUseCurrentDate(useCurrentDate);
		nparam.setUseCurrentDateWhenBlank(useCurrentDateWhenBlank);
		nparam.setDynamicTemplate(getDynamicTemplate());
		nparam.setHideParameterWhenSingleValueReturn(this
				.isHideParameterWhenSingleValueReturn());
		nparam.setSelectedValues(this.getSelectedValues());
		nparam.setIsCascading(this.isCascading);
		nparam.setAllSelected(isAllSelected);
		nparam.setAllowAll(isAllowAll());
		nparam.allowTypeIn = allowTypeIn;
		nparam.whenOutOfRange = whenOutOfRange;
		nparam.setAllowUseExpression(allowUseExpression());
		nparam.setCascadingInfo(chainID, previousLevel, nextLevel,
				isSetAsParameter);

		nparam.setImportParams(importParams);

		nparam.referedBy = referedBy;

		return nparam;
	}

	/**
	 * Sets the default position, with -1 or any index past the end meaning the last value, then
	 * refreshes the current value and text. For example, with 3 allowed values index 5 becomes -1
	 * and the third value is used. Multi-valued parameters reparse the chosen value as a
	 * one-element selection unless all are selected, and turn a parse failure into a
	 * RuntimeException.
	 */
	public void setDefaultIndex(int index) {
		DbValue theValue;

		int last = this.allowedValues.size() - 1;
		if (index == -1 || index > last)
			defaultIndex = -1;
		else
			defaultIndex = index;

		if (last == -1) {
			inValue = "";
			value = "";
		} else {
			theValue = (defaultIndex == -1) ? (DbValue) allowedValues
					.lastElement() : (DbValue) allowedValues
					.elementAt(defaultIndex);

			if (multipleValue) {

				if (isAllSelected()) {

				} else {
					value = getDisplayValue(theValue, Locale.getDefault());
					try {
						setValue(new String[] { value }, Locale.getDefault());
					} catch (InvalidParameterException e) {
						throw new RuntimeException(e.getMessage());
					}
				}
			} else {
				inValue = getDefaultValue();
				currentValue = theValue;
				value = getDisplayValue(currentValue, Locale.getDefault());
			}
		}
	}

	/**
	 * An overload, not Object.equals, and it does not compare names. Prompt, type and format are
	 * compared case-insensitively with default index and operation, then bounds position by
	 * position, then each value of the other parameter is looked up in this one's value texts.
	 */
	public boolean equals(ParamDesc paramDesc) {
		boolean ret = true;

		ret = getPrompt().equalsIgnoreCase(paramDesc.getPrompt())
				&& getType().equalsIgnoreCase(paramDesc.getType())
				&& getFormat().equalsIgnoreCase(paramDesc.getFormat())
				&& getDefaultIndex() == paramDesc.getDefaultIndex()
				&& getOperation() == paramDesc.getOperation();

		if (ret) {
			Vector v1 = paramDesc.getLimit();
			Vector v2 = getLimit();
			if (v1.size() == v2.size()) {
				for (int i = 0; ret && i < v1.size(); i++) {
					ret = ((String) v1.elementAt(i))
							.equalsIgnoreCase((String) v2.elementAt(i));
				}
			} else {
				ret = false;
			}

			if (ret) {
				v1 = paramDesc.getValues();
				v2 = getValues();
				if (v1.size() == v2.size()) {
					for (int i = 0; ret && i < v1.size(); i++) {
						ret = v2.contains(v1.elementAt(i));
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Parses internal text (as produced by valueToString) in the default locale and range-checks
	 * it.
	 */
	public DbValue parseInternalValue(String value)
			throws InvalidParameterException {

		return parseAndValidate(value, defaultLocale, false);
	}

	private boolean isOutOfRange(DbValue value) {
		// empty strings and null values are never treated as out of range
		if (value != null) {
			if (value instanceof DbChar) {
				if (((DbChar) value).value.equals(""))
					return false;
			} else if (value.bNull) {
				return false;
			}
		}
		// An empty allowed list never counts as out of range; otherwise a value is out of range
		// when DbValue equality finds no match in the list.
		return allowedValues.size() > 0 && !allowedValues.contains(value);
	}

	/**
	 * Parses user text, applies the out-of-range policy, stores the value and registers it. A new
	 * value is appended to allowedValues and becomes the default through -1 (the last entry). For
	 * example, with allowed [A, B], input C under ADOPT_DIRECTLY gives [A, B, C], whereas input B
	 * sets defaultIndex to 1. Returns the display text computed before the list changes.
	 */
	public String setValue(String value, Locale loc)
			throws InvalidParameterException {
		if (multipleValue) {
			throw new InvalidParameterException(
					"Please call setValue(String[], locale) for multi-value parameter");
		}

		if (loc == null)
			loc = defaultLocale;

		DbValue theObj = parseAndValidate(value, loc, true);

		boolean isOutOfRange = isOutOfRange(theObj);

		// USE_DEFAULT swaps the input for the default allowed value, reparsed from its internal
		// text; WARN throws instead of storing anything.
		if (getWhenOutOfRange() == USE_DEFAULT && isOutOfRange) {
			theObj = parseInternalValue(getDefaultValue());
		} else if (getWhenOutOfRange() == WARN && isOutOfRange) {
			throw new InvalidParameterException(
					"Warning: the inputed value '" + value
							+ "' is out of range");
		}

		this.currentValue = theObj;

		String intValue = valueToString(theObj);
		String displayValue = getDisplayValue(theObj, loc);

		if (!allowedValues.contains(theObj)) {
			allowedValues.addElement(theObj);

			this.defaultIndex = -1;

			this.inValue = intValue;
			this.value = getDisplayValue(theObj, loc);
		} else {
			this.defaultIndex = allowedValues.indexOf(theObj);
			this.value = getDisplayValue(theObj, loc);
			this.inValue = valueToString(theObj);
		}

		return displayValue;
	}

	/**
	 * Typed counterpart of setValue(String); multi-valued parameters need an fArray and return the
	 * first display entry, or "" for none. Date and time values are first coerced to this
	 * parameter's type.
	 */
	public String setValue(DbValue value, Locale loc)
			throws InvalidParameterException {

		if (multipleValue) {
			String[] shown = setValue((fArray) value, loc);
			return shown.length > 0 ? shown[0] : "";
		}

		DbValue dbValue = coerceToType(value);

		boolean isOutOfRange = isOutOfRange(dbValue);

		if (isOutOfRange && getWhenOutOfRange() == USE_DEFAULT) {
			this.currentValue = parseInternalValue(getDefaultValue());
		} else if (isOutOfRange && getWhenOutOfRange() == WARN) {
			throw new InvalidParameterException(
					"Warning: the inputed value '"
							+ getDisplayValue(dbValue, loc)
							+ "' is out of range");
		} else {
			this.currentValue = dbValue;
		}
		this.inValue = valueToString(currentValue);
		this.value = getDisplayValue(currentValue, loc);

		if (!allowedValues.contains(currentValue)) {
			allowedValues.addElement(currentValue);

			this.defaultIndex = -1;
		} else {
			this.defaultIndex = allowedValues.indexOf(currentValue);
		}

		return this.value;
	}

	/**
	 * Validates by actually setting the value, so a successful check changes the current value and
	 * may extend allowedValues.
	 */
	public void check(String value, Locale loc) throws InvalidParameterException {

		setValue(value, loc);
	}

	/**
	 * Looser than equals: it compares column mode and ignores the default index. PSEUDO parameters
	 * must also match column and columns. For bounds it needs the same texts, and for values
	 * NORMAL mode accepts this parameter's values as a subset of the other's, while other modes
	 * need equal counts and full membership.
	 */
	public boolean isSimilar(final ParamDesc paramDesc) {
		boolean ret = true;
		ret = getPrompt().equalsIgnoreCase(paramDesc.getPrompt())
				&& getType().equalsIgnoreCase(paramDesc.getType())
				&& getFormat().equalsIgnoreCase(paramDesc.getFormat())
				&& getOperation() == paramDesc.getOperation()
				&& getBeColumn() == paramDesc.getBeColumn();

		if (ret) {

			if (columnMode == ParamDesc.PSEUDO) {
				if (this.column.equals(paramDesc.column)
						&& this.columns.size() == paramDesc.columns.size()) {
					final int size = columns.size();
					int i = size;
					while (--i >= 0)
						if (!columns.elementAt(i).equals(
								paramDesc.columns.elementAt(i)))
							return false;

				} else {
					return false;
				}
			}

			final Vector v1 = paramDesc.getLimit();
			final Vector v2 = getLimit();
			if (v1.size() == v2.size()) {
				for (int i = 0; ret && i < v1.size(); i++) {
					if (!((String) v1.elementAt(i))
							.equalsIgnoreCase((String) v2.elementAt(i))) {
						ret = false;
						break;
					}
				}
			} else {
				ret = false;
			}

			if (ret) {
				final Vector v3 = paramDesc.getValues();
				final Vector v4 = getValues();

				if (this.columnMode == NORMAL) {
					if (v4.size() <= v3.size()) {
						for (int i = 0; ret && i < v4.size(); i++) {
							ret = v3.contains(v4.elementAt(i));
						}
					}
				} else {
					if (v4.size() == v3.size()) {
						for (int i = 0; ret && i < v4.size(); i++) {
							if (!v3.contains(v4.elementAt(i)))
								return false;
						}
					} else {
						ret = false;
					}

				}

			}

		}

		return ret;
	}

	public String getBinding() {
		return binding;
	}

	public void setBinding(String b) {
		binding = b;
	}

	public String getColumn() {
		return this.column;
	}

	public Vector getColumns() {
		return this.columns;
	}

	public void setColumn(String c) {
		this.column = c;
	}

	public void setColumns(Vector cs) {
		this.columns = cs;
	}

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	public boolean isDistinct() {
		return this.distinct;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isRequired() {
		return this.required;
	}

	public void setDataSource(String aDataSource) {
		this.dataSource = aDataSource;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public String getImportSql() {
		return this.importSql;
	}

	public void setImportSql(String sql) {
		this.importSql = sql;
	}

	/**
	 * For a Parameters-type parameter, splits each allowed value into parameter names, looks each
	 * up by upper-case name, adds new ones to v and recurses into them. The v.contains check stops
	 * repeated visits when references loop. The type test is case-sensitive.
	 */
	public static void getRelatedParamDescsByParam(Hashtable pHtable, Vector v,
			ParamDesc param) {
		if (!param.type.equals(ParamDesc.TYPE_PARAMETER))
			return;

		Vector vec = param.getValues();
		int i;
		for (i = 0; i < vec.size(); i++) {
			String values[] = ParamDesc.splitValue(vec.get(i).toString());
			for (int j = 0; j < values.length; j++) {
				ParamDesc par = (ParamDesc) pHtable.get(values[j].toString()
						.toUpperCase());
				if (par != null && !v.contains(par)) {
					v.add(par);
					ParamDesc.getRelatedParamDescsByParam(pHtable, v, par);
				}
			}
		}
	}

	/**
	 * One level only: the parameters named in the single value v, without duplicates.
	 */
	public static Vector getFirstLevelRelatedParamByValue(Hashtable pHtable,
			ParamDesc param, Object v) {
		Vector vec = new Vector();
		if (!param.type.equals(ParamDesc.TYPE_PARAMETER))
			return vec;

		String values[] = ParamDesc.splitValue(v.toString());
		for (int j = 0; j < values.length; j++) {
			ParamDesc par = (ParamDesc) pHtable.get(values[j].toString()
					.toUpperCase());
			if (par != null && !vec.contains(par))
				vec.add(par);
		}

		return vec;
	}

	/**
	 * Follows the names in value, then for each newly found parameter follows its default value,
	 * collecting into v.
	 */
	public static void getFirstShowParamDescs(Hashtable pHtable, Vector v,
			ParamDesc param, Object value) {

		if (!param.type.equals(ParamDesc.TYPE_PARAMETER))
			return;

		String values[] = ParamDesc.splitValue(value.toString());
		for (int j = 0; j < values.length; j++) {
			ParamDesc par = (ParamDesc) pHtable.get(values[j].toString()
					.toUpperCase());
			if (par != null && !v.contains(par)) {
				v.add(par);
				ParamDesc.getFirstShowParamDescs(pHtable, v, par, par
						.getDefaultValue());
			}
		}
	}

	/**
	 * Removes from the table every parameter referenced by another one, leaving the top-level
	 * parameters.
	 */
	public static void getFirstLevelParam(Hashtable pHtable) {
		Vector parms = getReferPara(pHtable);
		for (int i = 0; i < parms.size(); i++) {
			ParamDesc param = (ParamDesc) parms.get(i);

			if (pHtable.containsKey(param.getName().toUpperCase())) {
				pHtable.remove(param.getName().toUpperCase());
			}
		}

	}

	/**
	 * Like getFirstShowParamDescs but follows every allowed value of each found parameter, not
	 * just the default.
	 */
	public static void getAllRelatedParamByValue(Hashtable pHtable, Vector v,
			ParamDesc param, Object value) {

		if (!param.type.equals(ParamDesc.TYPE_PARAMETER))
			return;

		String values[] = ParamDesc.splitValue(value.toString());
		for (int j = 0; j < values.length; j++) {
			ParamDesc par = (ParamDesc) pHtable.get(values[j].toString()
					.toUpperCase());
			if (par != null && !v.contains(par)) {
				v.add(par);

				Vector vec = par.getValues();
				for (int i = 0; i < vec.size(); i++) {
					ParamDesc.getAllRelatedParamByValue(pHtable, v, par, vec
							.get(i).toString());
				}
			}
		}

	}

	/**
	 * True when any parameter in the table has the Parameters type; a null table gives false.
	 */
	public static boolean hasNestedPara(Hashtable pHtable) {
		boolean ret = false;
		if (pHtable == null)
			return ret;

		for (Enumeration i = pHtable.keys(); i.hasMoreElements();) {
			ParamDesc para = (ParamDesc) pHtable.get(i.nextElement());

			if (para.type.equals(ParamDesc.TYPE_PARAMETER)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	public static Vector getReferPara(Hashtable pHtable) {
		Vector v = new Vector();
		for (Enumeration i = pHtable.keys(); i.hasMoreElements();) {
			ParamDesc param = (ParamDesc) pHtable.get(i.nextElement());
			ParamDesc.getRelatedParamDescsByParam(pHtable, v, param);
		}
		return v;
	}

	public static String[] splitValue(String value) {
		StringTokenizer token = new StringTokenizer(
				value, ParamDesc.TYPE_PARAMETER_SEPARATOR1);
		String[] strs = new String[token.countTokens()];

		for (int i = 0; i < strs.length; i++) {

			strs[i] = token.nextToken().trim();

			if (strs[i].endsWith(ParamDesc.TYPE_PARAMETER_SEPARATOR2))
				strs[i] = strs[i].substring(0, strs[i].length()
						- ParamDesc.TYPE_PARAMETER_SEPARATOR2.length());
		}

		return strs;

	}

	public boolean IsParameters() {
		return this.type.equals(ParamDesc.TYPE_PARAMETER);
	}

	public Vector getImportParams() {
		return this.importParams;
	}

	public void setImportParams(Vector paras) {
		this.importParams = paras;
	}

	/**
	 * True when any parameter in the list has a non-empty import list.
	 */
	public static boolean hasImportParam(Vector paras) {
		boolean retbln = false;

		for (int i = 0; i < paras.size(); i++) {
			ParamDesc p = (ParamDesc) paras.get(i);
			if (p.getImportParams() != null && p.getImportParams().size() != 0) {
				retbln = true;
				break;
			}
		}

		return retbln;
	}

	/**
	 * With p null, true when any parameter in paras imports p1 by name; otherwise true when p
	 * imports p1. In both cases p1 itself must be in paras.
	 */
	public static boolean isImportByPara(ParamDesc p1, ParamDesc p,
			Vector paras) {
		if (paras == null)
			return false;
		boolean retbln = false;
		int i = 0;

		if (p == null) {

			for (i = 0; i < paras.size(); i++) {
				ParamDesc param = (ParamDesc) paras.get(i);
				if (param.getImportParams().contains(p1.name)
						&& paras.contains(p1)) {
					return true;
				}
			}

			return retbln;
		} else {
			if (paras.contains(p1) && p.importParams.contains(p1.name)) {
				retbln = true;
			}

			return retbln;
		}

	}

	public Vector getReferedBy() {
		return this.referedBy;
	}

	public boolean isReferedBy() {
		return this.referedBy != null && this.referedBy.size() > 0;
	}

	public void clearReferedBy() {
		if (referedBy != null) {
			this.referedBy.clear();
			this.referedBy = null;
		}
	}

	public boolean isReferOther() {
		return (this.importParams != null && this.importParams.size() > 0);
	}

	/**
	 * Orders parameter names so that imported ones come first. Each imported name not yet in paras
	 * is inserted just before this parameter's name, or at the front if that name is absent. For
	 * example, with paras [X] and X importing Y, it becomes [Y, X]. The imported parameter is
	 * recorded in oHtable, gets this one added to its referedBy, and has its own imports handled
	 * recursively.
	 */
	public void addReferParamToVsortParams(Hashtable pHtable, Hashtable oHtable,
			Vector paras) {
		int index = 0;
		String name = null;
		if (importParams.size() == 0)
			return;
		for (Enumeration enume = importParams.elements(); enume
				.hasMoreElements();) {
			String para = (String) enume.nextElement();
			name = para.toUpperCase();
			ParamDesc param = (ParamDesc) pHtable.get(name);
			if (!paras.contains(para)) {
				index = paras.indexOf(this.name);
				if (index == -1)
					index = 0;
				paras.insertElementAt(para, index);
			}

			if (oHtable.get(name) == null)
				oHtable.put(name, param);

			if (param.referedBy == null) {
				param.referedBy = new Vector();
			}

			if (!param.referedBy.contains(this)) {
				param.referedBy.add(this);
			}

			if (param != null && param.importParams.size() != 0)
				param.addReferParamToVsortParams(pHtable, oHtable, paras);

		}
	}

	/**
	 * Collects the table's non-null parameters in enumeration order; a null table gives an empty
	 * vector.
	 */
	public static Vector changedHashToVector(Hashtable pHtable) {
		Vector paras = new Vector();

		if (pHtable != null) {
			for (Enumeration enume = pHtable.keys(); enume.hasMoreElements();) {
				Object key = enume.nextElement();
				ParamDesc param = (ParamDesc) pHtable.get(key);
				if (param != null) {
					paras.add(param);
				}
			}
			return paras;
		} else {
			return paras;
		}
	}

	/**
	 * Keys each parameter by its upper-case name, the key form the static lookups use; later
	 * duplicates replace earlier ones.
	 */
	public static Hashtable changedVectorToHash(Vector paras) {
		Hashtable paramsByName = new Hashtable();

		if (paras != null) {
			for (int i = 0; i < paras.size(); i++) {
				ParamDesc p = (ParamDesc) paras.get(i);
				if (p != null)
					paramsByName.put(p.getName().toUpperCase(), p);
			}
			return paramsByName;
		} else {
			return paramsByName;
		}
	}

	/**
	 * A parameter that imports others takes over the given parameter's allowed and show lists; any
	 * parameter takes its default index, which also refreshes the current value.
	 */
	public void transferValues(ParamDesc param) {
		if (isReferOther()) {
			this.allowedValues.clear();
			this.showValues.clear();
			this.allowedValues.addAll(param.allowedValues);
			this.showValues.addAll(param.showValues);
		}
		this.setDefaultIndex(param.defaultIndex);
	}

	/**
	 * Multi-valued parameters print the current value object, others the display text.
	 */
	public String toString() {

		if (multipleValue) {
			return new StringBuffer().append("(").append(name).append(",")
					.append(currentValue).append(")").toString();
		} else
			return new StringBuffer().append("(").append(name).append(",")
					.append(value.toString()).append(")").toString();
	}

	/**
	 * Like valueToString, except currency uses the value's toString and numbers have "," removed,
	 * so 1234567 becomes "1234567" in a US locale.
	 */
	private String limitToString(DbValue value) {
		String strValue = "";

		if (value == null || value.isNull())
			return "";

		int dataType = DataTypeDef.SqlToFml(value.getSqlType(), value
				.isCurrency());

		switch (dataType) {
		case 3: // Currency

			strValue = value.toString();
			break;
		case 1: // Integer

			strValue = StringToolKit
					.replaceAll(new String(NumberFormat.getNumberInstance(defaultLocale)
							.format(((DbNumber) value).longValue())), ",", "");
			break;
		case 2: // Number

			strValue = StringToolKit
					.replaceAll(new String(NumberFormat.getNumberInstance(defaultLocale)
							.format(((DbNumber) value).doubleValue())), ",", "");
			break;
		case 4: // Boolean
			strValue = new String(((DbBit) value).value ? "TRUE"
					: "FALSE");
			break;
		case 5: // String
			strValue = ((DbChar) value).value;
			break;
		case 6: // Date
			SimpleDateFormat f3 = new SimpleDateFormat("yyyy-MM-dd z");

			DateFormatSymbols dateFormatSymbols = f3.getDateFormatSymbols();
			String[][] zoneStrings = new String[0][0];
			dateFormatSymbols.setZoneStrings(zoneStrings);
			f3.setDateFormatSymbols(dateFormatSymbols);

			strValue = f3.format(((DbDate) value).getDate());
			break;
		case 7: // Time
			strValue = new Time(((DbTime) value).value).toString();
			break;
		case 8: // DateTime

			SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			f2.setTimeZone(TimeZone.getTimeZone("GMT"));

			strValue = f2.format(((DbTimestamp) value).toUtilDate());
			break;
		default:
			if (logger.isErrorEnabled()) {
				logger.error(value + " Unknow parameter type!");
			}
		}

		return strValue;
	}

	public boolean isUseCurrentDate() {
		return useCurrentDate;
	}

	/**
	 * Enabling is refused, returning false with no change, for any type code other than
	 * single-valued date, time or date-time; disabling is always accepted.
	 */
	public boolean setUseCurrentDate(boolean useCurrentDate) {
		if (useCurrentDate
				&& (symbolInfo.type != 6
						&& symbolInfo.type != 7 && symbolInfo.type != 8)) {
			return false;
		}

		this.useCurrentDate = useCurrentDate;

		return true;
	}

	public boolean isUseCurrentDateWhenBlank() {
		return useCurrentDateWhenBlank;
	}

	public boolean setUseCurrentDateWhenBlank(boolean useCurrentDateWhenBlank) {
		if (useCurrentDateWhenBlank
				&& (symbolInfo.type != 6
						&& symbolInfo.type != 7 && symbolInfo.type != 8)) {
			return false;
		}

		this.useCurrentDateWhenBlank = useCurrentDateWhenBlank;

		return true;
	}

	/**
	 * Builds a date or time from the given instant and dynamicTemplate. Tokens (yyyy, MM, dd, H,
	 * mm, ss) keep the instant's field, and numbers replace it. For example, the template
	 * "yyyy-MM-1" gives the first of the instant's month at midnight. A blank template means the
	 * instant itself when useCurrentDateWhenBlank is set, and a null value otherwise. Milliseconds
	 * are truncated to whole seconds. Returns null when neither flag is set or the type code is
	 * not 6, 7 or 8.
	 */
	public DbValue getDynamicValue(long time, Locale locale) {

		if (!useCurrentDate && !useCurrentDateWhenBlank) {
			return null;
		}

		String pattern = dynamicTemplate;
		DbDateTime obj = null;
		Calendar c = Calendar.getInstance(locale);
		c.setTimeInMillis(time);
		switch (symbolInfo.type) {
		case 6: // Date
			if (pattern.length() == 0 && useCurrentDateWhenBlank)
				pattern = "yyyy-MM-dd";
			else if (pattern.length() == 0) {
				obj = new DbDate(colDesc);
				obj.bNull = true;
				break;
			}

			// Field positions come from the separators, so the template must have the
			// year-month-day shape that setDynamicTemplate enforces.
			int first = pattern.indexOf('-');
			int second = pattern.indexOf('-', first + 1);

			if (pattern.indexOf("yyyy") == -1)
				c.set(Calendar.YEAR, Integer.parseInt(pattern.substring(0,
						first)));

			if (pattern.indexOf("MM") == -1)
				c.set(Calendar.MONTH, Integer.parseInt(pattern.substring(
						first + 1, second)) - 1);

			if (pattern.indexOf("dd") == -1)
				c.set(Calendar.DATE, Integer.parseInt(pattern
						.substring(second + 1)));

			// A date keeps no time of day; only hours, minutes and seconds are zeroed here, and
			// the remaining milliseconds are removed by the subtraction below.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);

			obj = new DbDate(colDesc);
			obj
					.set(c.getTimeInMillis() - c.getTimeInMillis() % 1000L);
			break;

		case 7: // Time
			if (pattern.length() == 0 && useCurrentDateWhenBlank)
				pattern = "H:mm:ss";
			else if (pattern.length() == 0) {
				obj = new DbTime(colDesc);
				obj.bNull = true;
				break;
			}

			// Same scheme for "H:mm:ss" style templates; "H:30:00" gives the instant's hour with
			// minute 30 and second 0.
			first = pattern.indexOf(':');
			second = pattern.indexOf(':', first + 1);

			if (pattern.indexOf('H') == -1)
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pattern
						.substring(0, first)));

			if (pattern.indexOf("mm") == -1)
				c.set(Calendar.MINUTE, Integer.parseInt(pattern.substring(
						first + 1, second)));

			if (pattern.indexOf("ss") == -1)
				c.set(Calendar.SECOND, Integer.parseInt(pattern
						.substring(second + 1)));

			obj = new DbTime(colDesc);
			// keep only the time of day, truncated to whole seconds
			obj
					.set(c.getTimeInMillis() % 86400000L - c.getTimeInMillis()
							% 1000L);
			break;

		case 8: // DateTime
			// Date and time parts are joined by a third '-', as in "yyyy-MM-dd-H:mm:ss".
			if (pattern.length() == 0 && useCurrentDateWhenBlank)
				pattern = "yyyy-MM-dd-H:mm:ss";
			else if (pattern.length() == 0) {
				obj = new DbTimestamp(colDesc);
				obj.bNull = true;
				break;
			}

			first = pattern.indexOf('-');
			second = pattern.indexOf('-', first + 1);
			int third = pattern.indexOf('-', second + 1);
			int fourth = pattern.indexOf(':', third + 1);
			int fifth = pattern.indexOf(':', fourth + 1);

			if (pattern.indexOf("yyyy") == -1)
				c.set(Calendar.YEAR, Integer.parseInt(pattern.substring(0,
						first)));

			if (pattern.indexOf("MM") == -1)
				c.set(Calendar.MONTH, Integer.parseInt(pattern.substring(
						first + 1, second)) - 1);

			if (pattern.indexOf("dd") == -1)
				c.set(Calendar.DATE, Integer.parseInt(pattern.substring(
						second + 1, third)));

			if (pattern.indexOf('H') == -1)
				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pattern.substring(
						third + 1, fourth)));

			if (pattern.indexOf("mm") == -1)
				c.set(Calendar.MINUTE, Integer.parseInt(pattern.substring(
						fourth + 1, fifth)));

			if (pattern.indexOf("ss") == -1)
				c.set(Calendar.SECOND, Integer.parseInt(pattern
						.substring(fifth + 1)));

			obj = new DbTimestamp(colDesc);
			obj
					.set(c.getTimeInMillis() - c.getTimeInMillis() % 1000L);
			break;
		}

		return obj;
	}

	/**
	 * Accepts, for the parameter's single-valued date, time or date-time code, a template whose
	 * fields are each a token or a number, as long as not every field is a number. For example
	 * "yyyy-MM-15" is accepted while an all-numeric template is rejected. null or empty clears the
	 * template and returns true; a rejected template leaves the old one in place.
	 */
	public boolean setDynamicTemplate(String dynamicTemplate) {
		if (dynamicTemplate == null || dynamicTemplate.length() == 0) {
			this.dynamicTemplate = "";
			return true;
		}

		boolean ret = true;

		switch (symbolInfo.type) {
		case 6: // Date
			if (!dynamicTemplate
					.matches("((y{4}|\\d{2,4})-(M{2}|\\d{1,2})-(d{2}|\\d{1,2}))")
					|| dynamicTemplate
							.matches("(\\d{2,4}-\\d{1,2}-\\d{1,2})"))
				ret = false;
			break;

		case 7: // Time
			if (!dynamicTemplate
					.matches("((H|\\d{1,2}):(m{2}|\\d{1,2}):(s{2}|\\d{1,2}))")
					|| dynamicTemplate
							.matches("(\\d{1,2}:\\d{1,2}:\\d{1,2})"))
				ret = false;
			break;

		case 8: // DateTime
			if (!dynamicTemplate
					.matches("((y{4}|\\d{2,4})-(M{2}|\\d{1,2})-(d{2}|\\d{1,2}))-((H|\\d{1,2}):(m{2}|\\d{1,2}):(s{2}|\\d{1,2}))")
					|| dynamicTemplate
							.matches("(\\d{2,4}-\\d{1,2}-\\d{1,2})-(\\d{1,2}:\\d{1,2}:\\d{1,2})"))
				ret = false;
			break;
		default:
			ret = false;
			break;
		}

		if (ret)
			this.dynamicTemplate = dynamicTemplate;

		return ret;

	}

	public String getDynamicTemplate() {
		return dynamicTemplate;
	}

	public void setHideParameterWhenSingleValueReturn(boolean hideParam) {
		this.hideWhenSingleValue = hideParam;
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return hideWhenSingleValue;
	}

	public void setIsMultipleValue(boolean multipleValue) {
		this.multipleValue = multipleValue;
	}

	public boolean isMultipleValue() {
		return this.multipleValue;
	}

	/**
	 * null for single-valued parameters and {"ALL"} when all values are selected; otherwise the
	 * display text of each element in order.
	 */
	public String[] getMultiDisplayValue(fArray value, Locale locale) {

		if (!multipleValue)
			return null;

		if (isAllSelected()) {
			return new String[] { "ALL" };
		}

		DbValue[] values = ((fArray) value).value;
		String[] ret = new String[values == null ? 0 : values.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = getDisplayValue(values[i], locale);
		}

		return ret;

	}

	/**
	 * Builds an fArray whose column descriptor is the array descriptor for the array type code,
	 * named by the upper-case parameter name, and clears all-selected. Every entry is parsed
	 * first, so one bad entry throws before anything is stored. If any value is out of range under
	 * USE_DEFAULT, the whole selection becomes the single default value. An empty input gives an
	 * array marked null.
	 */
	public String[] setValue(String[] values, Locale loc)
			throws InvalidParameterException {

		fArray fArr = fArray
				.getInstance(symbolInfo.type, colDesc);

		DbColDesc colDesc0 = DataTypeDef.toDbColDesc(symbolInfo.type,
				symbolInfo.precise, symbolInfo.scale);

		colDesc0.setArray(true);
		colDesc0.setColName(this.name.toUpperCase());
		fArr.setColDesc(colDesc0);
		this.setAllSelected(false);

		if (loc == null)
			loc = defaultLocale;

		int length = values.length;
		DbValue[] theVals = new DbValue[length];
		for (int i = 0; i < length; i++) {
			theVals[i] = parseAndValidate(values[i], loc, true);
		}

		boolean isOutOfRange = false;
		for (int i = 0; i < length; i++) {
			if (isOutOfRange(theVals[i])) {
				isOutOfRange = true;
				break;
			}
		}

		if (getWhenOutOfRange() == USE_DEFAULT && isOutOfRange) {
			DbValue theDbV = parseInternalValue(getDefaultValue());
			fArr.set(new DbValue[] { theDbV });
			if (theDbV.bNull) {

				fArr.bNull = true;
			}

			this.currentValue = fArr;
		} else {
			fArr.set(theVals);
			if (length == 0) {

				fArr.bNull = true;
			}

			this.currentValue = fArr;
		}

		return getMultiDisplayValue((fArray) currentValue,
				loc);
	}

	/**
	 * Stores the caller's array as the current value. An IAllValue marks all selected; otherwise,
	 * if any element is out of range under USE_DEFAULT, the selection becomes the single default
	 * value.
	 */
	public String[] setValue(fArray fArr, Locale loc)
			throws InvalidParameterException {

		if (loc == null)
			loc = defaultLocale;

		this.currentValue = fArr;

		if (fArr instanceof IAllValue) {
			this.setAllSelected(true);
		} else {

			this.setAllSelected(false);

			DbValue[] values = ((fArray) fArr).value;
			if (values != null) {
				boolean isOutOfRange = false;
				for (int i = 0; i < values.length; i++) {
					if (this.isOutOfRange(values[i])) {
						isOutOfRange = true;
						break;
					}
				}

				if (isOutOfRange && getWhenOutOfRange() == USE_DEFAULT) {
					String def = getDefaultValue();
					fArray ft = fArray
							.getInstance(symbolInfo.type, colDesc);
					DbValue theDbV = parseInternalValue(def);
					ft.set(new DbValue[] { theDbV });
					if (theDbV.bNull) {
						ft.bNull = true;
					}
					this.currentValue = ft;
				}
			}
		}

		return getMultiDisplayValue((fArray) currentValue,
				loc);
	}

	/**
	 * Internal text for each selected element, with lazy initialization like getValue; null for
	 * single-valued parameters and an empty array when initialization fails.
	 */
	public String[] getMultiStrValue() {

		if (!multipleValue)
			return null;

		if (currentValue == null) {

			try {
				initParam(defaultLocale);
			} catch (InvalidParameterException e) {

				if (logger.isErrorEnabled())
					logger.error("", e);

				return new String[0];
			}
		}

		DbValue[] values = ((fArray) currentValue).value;
		String[] ret = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			ret[i] = valueToString(values[i]);
		}
		return ret;
	}

	public void setSelectedValues(Vector values) {
		this.selectedValues = values;
	}

	public Vector getSelectedValues() {
		return this.selectedValues;
	}

	public boolean isCascading() {
		return isCascading;
	}

	public void setIsCascading(boolean isCascading) {
		this.isCascading = isCascading;
	}

	public void setCascadingInfo(String chainID, String previousLevel,
			String nextLevel, boolean isSetAsParam) {

		this.previousLevel = previousLevel;

		this.nextLevel = nextLevel;

		this.chainID = chainID;

		this.isSetAsParameter = isSetAsParam;

	}

	public String getChainID() {
		return this.chainID;
	}

	public String getPreviousLevel() {
		return previousLevel;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public boolean isSetAsParameter() {
		return isSetAsParameter;
	}

	public void setAllSelected(boolean isAllSelected) {
		this.isAllSelected = isAllSelected;
	}

	/**
	 * Only a multi-valued parameter that allows "all" can report all selected; the raw flag is
	 * ignored otherwise.
	 */
	public boolean isAllSelected() {

		boolean r = !multipleValue ? false : (!allowAll ? false : isAllSelected);

		return r;
	}

	public void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowTypeIn(boolean allowTypeIn) {
		this.allowTypeIn = allowTypeIn;
	}

	public boolean isAllowTypeIn() {
		return this.allowTypeIn;
	}

	public void setWhenOutOfRange(int whenOutOfRange) {
		this.whenOutOfRange = whenOutOfRange;
	}

	public int getWhenOutOfRange() {
		return this.whenOutOfRange;
	}

	public void setValueList(Vector values) throws InvalidParameterException {

	}

	/**
	 * Returns the input strings whose parsed values are missing from a non-empty allowed list, in
	 * input order. It returns an empty result when all values are selected, and a string that
	 * fails to parse throws instead.
	 */
	public String[] detectInvalidValues(String[] values, Locale locale)
			throws InvalidParameterException {

		if (isAllSelected())
			return new String[0];

		if (locale == null)
			locale = defaultLocale;

		Vector r = new Vector();
		for (int i = 0; i < values.length; i++) {
			DbValue theVal = parseAndValidate(values[i], locale, true);
			if (allowedValues.size() > 0 && !allowedValues.contains(theVal)) {
				r.add(values[i]);
			}
		}

		String[] ret = new String[r.size()];
		for (int i = 0; i < r.size(); i++) {
			ret[i] = (String) r.elementAt(i);
		}

		return ret;

	}

	public void setAllowUseExpression(boolean useExpression) {
		this.useExpression = useExpression;
	}

	public boolean allowUseExpression() {
		return useExpression;
	}

	/**
	 * Rewrites the user pattern with the locale's symbols for numeric and date/time types, so
	 * "#,##0.00" reads "#.##0,00" in a German locale; other types and an empty pattern are
	 * returned as they are.
	 */
	public String getLocalizedUserFormat(Locale locale) {

		if (formatPattern == null || formatPattern.length() == 0)
			return formatPattern;

		String str = null;
		int type = symbolInfo.type;

		if (DataTypeDef.isArray(type))
			type -= 11;

		switch (type) {
		case 1: // Integer
		case 2: // Number
		case 3: // Currency
			DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
			DecimalFormat f = new DecimalFormat(formatPattern, dfs);

			str = f.toLocalizedPattern();
			break;

		case 6: // Date
		case 8: // DateTime
		case 7: // Time
			DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(locale);
			SimpleDateFormat f1 = new SimpleDateFormat(formatPattern,
					dateFormatSymbols);

			str = f1.toLocalizedPattern();
			break;

		default:
			str = formatPattern;
			break;
		}

		return str;

	}
}
