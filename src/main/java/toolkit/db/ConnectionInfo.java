/*
 * Holds the settings for one database connection: URL, user id, password and driver, plus
 * name-pattern, quoting, encoding, date-format, isolation and read-only values. The three-argument
 * constructor sets only the URL, user id and password. It leaves the driver null and takes the
 * quote characters and format strings from the DbTools defaults. The URL, user id and password
 * have no setters, so they stay fixed after construction. Every setter stores its value unchecked.
 */
package toolkit.db;

public class ConnectionInfo {

	private String		url = null;
	private String		uid = null;
	private String		password = null;

	/**
	 * Stays null unless the full constructor or setDriver supplies it.
	 */
	private String		driver;

	private int			qualifiedNamePattern = 0;

	private int			extraNamePattern = 0;

	/**
	 * Set from the DbTools default when the object is created, but the full constructor overwrites
	 * it with whatever it is given.
	 */
	private String		extraNameChar	= DbTools.sExtraNameChar;
    
	private String		quoteNameChar	= DbTools.sQuoteChar;

	private int			encodingPattern = 0;

	private String		dateFormat = DbTools.DEF_DATE_FORMAT;

	private String		timeFormat = DbTools.DEF_TIME_FORMAT;

	private String		timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;

	/**
	 * False unless set; isUptoDateSupportInfo and getUptoDateSupportInfo both return this same
	 * field.
	 */
	private boolean			uptoDateSupport;
	
	private int			transactionIsolation = 0;
	
	/**
	 * Kept as an int with a default of 1 rather than a boolean; the value is stored and returned
	 * as given.
	 */
	private int			readOnly = 1;	

	public ConnectionInfo(String url, String uid, String password) {
		
		this.url = url;
		
		this.uid = uid;
		
		this.password = password;
		
	}
	
	/**
	 * Replaces every default with its argument, so a null format string or quote character stays
	 * null instead of falling back to the DbTools default.
	 */
	public ConnectionInfo(
		String url, String uid, String password, String driver,	int qualifiedNamePattern, 
		int extraNamePattern, String extraNameChar, String quoteNameChar, int encodingPattern,
		String dateFormat, String timeFormat, String timestampFormat, boolean uptoDateSupport, 
		int transactionIsolation, int readOnly)
	{
		this.url = url;
		
		this.uid = uid;
		
		this.password = password;
		
		this.driver = driver;

		this.qualifiedNamePattern = qualifiedNamePattern;

		this.extraNamePattern = extraNamePattern;

		this.extraNameChar = extraNameChar;

		this.quoteNameChar = quoteNameChar;

		this.encodingPattern = encodingPattern;

		this.dateFormat = dateFormat;

		this.timeFormat = timeFormat;

		this.timestampFormat = timestampFormat;

		this.uptoDateSupport = uptoDateSupport;
		
		this.transactionIsolation = transactionIsolation;
		
		this.readOnly = readOnly;
	}

	public String getUrl() {
		return url;
	}
	
	public String getUid() {
		return uid;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getDriver()
	{
		return driver;
	}

	public void setDriver(String driver)
	{
		this.driver = driver;
	}

	public int getQualifiedNamePattern()
	{
		return qualifiedNamePattern;
	}

	public void setQualifiedNamePattern(int qualifiedNamePattern)
	{
		//don't check the paramter value
		this.qualifiedNamePattern = qualifiedNamePattern;
	}

	public int getExtraNamePattern()
	{
		return extraNamePattern;
	}

	public void setExtraNamePattern(int extraNamePattern)
	{
		//don't check the paramter value
		this.extraNamePattern = extraNamePattern;
	}

	public int getEncodingPattern()
	{
		return encodingPattern;
	}

	public void setEncodingPattern(int encodingPattern)
	{
		this.encodingPattern = encodingPattern;
	}

	public String getDateFormat()
	{
		return dateFormat;
	}

	public void setDateFormat(String dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}

	public String getTimestampFormat()
	{		 
		return timestampFormat;
	}

	public void setTimestampFormat(String timestampFormat)
	{		
		this.timestampFormat = timestampFormat;
	}

	public boolean isUptoDateSupportInfo() {
		return uptoDateSupport;
	}

	/**
	 * Stored as given, with no check against any range of isolation levels.
	 */
	public void setTransactionIsolation(int transactionIsolation) {
		this.transactionIsolation = transactionIsolation;
	}
	
	public int getTransactionIsolation() {
		return transactionIsolation;
	}

	public void setReadOnly(int readOnly) {
		this.readOnly = readOnly;
	}
	
	public int getReadOnly() {
		return readOnly;
	}
	public void setUptoDateSupportInfo(boolean uptoDateSupport) {
		this.uptoDateSupport = uptoDateSupport;
	}

	public boolean getUptoDateSupportInfo() {
		return uptoDateSupport;
	}

	public String getExtraNameChar()
	{
		return extraNameChar;
	}

	public void setExtraNameChar(String extraNameChar)
	{
		this.extraNameChar = extraNameChar;
	}
	
	public String getQuoteNameChar()
	{
		return quoteNameChar;
	}

	public void setQuoteNameChar(String quoteNameChar)
	{
		this.quoteNameChar = quoteNameChar;
	}

}
