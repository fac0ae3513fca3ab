/*
 * Holds the settings of one database connection as values fixed at construction, since the class
 * has only getters. The package-private constructor means instances are created only inside this
 * package. equals compares every field, and toString turns the int codes into text through DbTools
 * helpers.
 */
package toolkit.db.api;

import toolkit.db.DbTools;

/**
 * This class is for containing the information for a database connection, including
 * JDBC driver class, url, user, password, date format, time format, timestamp format,
 * transaction isolation, read only, qualified name, extra name and encoding patterns.
 */
public class ConnectionInfo
{
	/** Transaction isolation */
	public static final int TRANSACTION_DEFAULT         = 0;
	/**
	 * These codes are not the java.sql.Connection values (SERIALIZABLE is 8 there and 5 here), so
	 * passing them straight to setTransactionIsolation would select a different level.
	 */
	public static final int TRANSACTION_NONE            = 1;
	public static final int TRANSACTION_READ_UNCOMMITTED= 2;
	public static final int TRANSACTION_READ_COMMITTED  = 3;
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	public static final int TRANSACTION_SERIALIZABLE    = 5;

	/** Read only */
	public static final int READ_ONLY_DEFAULT           = 1;
	/**
	 * READ_ONLY_FALSE is 0, so a zero passed to the constructor means read-write, not the default.
	 */
	public static final int READ_ONLY_TRUE              = 2;
	public static final int READ_ONLY_FALSE             = 0;

	/** Qualified name pattern */
	public static final int TABLE_QUALIFIED_PATTERN_UNQUALIFIED              = 0;
	public static final int TABLE_QUALIFIED_PATTERN_TWO_PARTS                = 1;
	public static final int TABLE_QUALIFIED_PATTERN_THREE_PARTS              = 2;

	/** Extra name retrieved from JDBC metadata or user defined qualified name. */
	public static final int EXTRA_NAME_JDBC = 0;
	public static final int EXTRA_NAME_USERDEFINED = 1;

    /** Encoding pattern. */
    public static final int ENCODING_AUTO = 0;
    public static final int ENCODING_YES = 1;
    public static final int ENCODING_NO = 2;

	/**
	 * The only constructor assigns every field, so the initial values given below are always
	 * replaced.
	 */
	private String driver;
	private String url;
	private String user;
	private transient String password; // not serialized
	private String dateFormat;
	private String timeFormat;
	private String timestampFormat;
    private int transactionIsolation = TRANSACTION_DEFAULT;
    private int readOnly = READ_ONLY_DEFAULT;
    private int qualifiedNamePattern = TABLE_QUALIFIED_PATTERN_UNQUALIFIED;
    private int extraNamePattern = EXTRA_NAME_JDBC;
	private int encodingPattern = ENCODING_AUTO;

	/**
	 * Arguments are stored as given, without range or null checks.
	 */
	ConnectionInfo(String driver, String url, String user, String password,
		String dateFormat, String timeFormat, String timestampFormat,
        int transactionIsolation, int readOnly,
        int qualifiedNamePattern, int extraNamePattern,
		int encodingPattern)
	{
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
        this.transactionIsolation = transactionIsolation;
        this.readOnly = readOnly;
        this.qualifiedNamePattern = qualifiedNamePattern;
        this.extraNamePattern = extraNamePattern;
		this.encodingPattern = encodingPattern;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getURL()
	{
		return url;
	}

	public String getUser()
	{
		return user;
	}

	public String getPassword()
	{
		return password;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	public String getTimestampFormat()
	{
		return timestampFormat;
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation;
	}

	public int getReadOnly()
	{
		return readOnly;
	}

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern;
	}

	public int getExtraNamePattern()
	{
		return extraNamePattern;
	}

	public int getEncodingPattern()
	{
		return encodingPattern;
	}

	/**
	 * indicates whether this object is equal or not - with another one.
	 * @param obj java.lang.Object
	 * @return boolean
	 */
	public boolean equals(Object obj)
	{
		if ( obj == this ) return true;

		if (obj instanceof ConnectionInfo)
		{
			ConnectionInfo cobj = (ConnectionInfo)obj;
			// The strings are compared ignoring case, except password, which must match exactly;
			// every string field of this object must be non-null because the comparison is called
			// on it.
			return (
				driver.equalsIgnoreCase(cobj.getDriver())
				&& url.equalsIgnoreCase(cobj.getURL())
				&& user.equalsIgnoreCase(cobj.getUser())
				&& password.equals(cobj.getPassword())
				&& dateFormat.equalsIgnoreCase(cobj.getDateFormat())
				&& timeFormat.equalsIgnoreCase(cobj.getTimeFormat())
				&& timestampFormat.equalsIgnoreCase(cobj.getTimestampFormat())
				&& (transactionIsolation == cobj.getTransactionIsolation())
				&& (readOnly == cobj.getReadOnly())
				&& (qualifiedNamePattern == cobj.getQualifiedNamePattern())
                && (extraNamePattern == cobj.getExtraNamePattern())
				&& (encodingPattern == cobj.getEncodingPattern())
			);
		} else
		{
			return false;
		}
	}

	/**
	 * return the string representation for this object.
	 * @return java.lang.String
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("[ ");
		sb.append(driver); sb.append(" | ");
		sb.append(url); sb.append(" | ");
		sb.append(user); sb.append(" | ");
		sb.append(password); sb.append(" | ");
		sb.append(dateFormat); sb.append(" | ");
		sb.append(timeFormat); sb.append(" | ");
		sb.append(timestampFormat); sb.append(" | ");
		// The transaction isolation, read-only, qualified-name, extra-name and encoding codes are
		// printed as text from the DbTools helpers, not as raw numbers.
		sb.append(DbTools.getTransactionStringFromInt(transactionIsolation)); sb.append(" | ");
		sb.append(DbTools.getReadOnlyStringFromInt(readOnly)); sb.append(" | ");
		sb.append(DbTools.getQualifyOptionStringFromInt(qualifiedNamePattern)); sb.append(" | ");
		sb.append(DbTools.getExtraNamePatternFromInt(extraNamePattern)); sb.append(" | ");
		sb.append(DbTools.getEncodingPatternFromInt(encodingPattern));
		sb.append(" ]");
		return sb.toString();
	}
}
