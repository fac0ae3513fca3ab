package jet.bean;

/**
 * Carries an error code that indexes strMessages plus an optional detail, usually the message of
 * the wrapped exception.
 */
public class JRCatalogException extends Exception 
{  
    /**
     * Order must match the code constants below: the code is used directly as the array index, so
     * adding a code means appending a message in the same position.
     */
    protected static String[] strMessages = 
    { 
        "System initialize failed.",
        "The catalog name is null.",
        "Create the catalog failed.  Either the specified directory does not exist or there is an existing catalog in that directory.",
        "Cannot open the catalog file.",
        "Save catalog failed.",
        "No catalog loaded.",
        "The name of the where portion is invalid or already exists.",
        "The specified where portion doesn't exist.",
        "A catalog can contains only one connection.",
        "The name of the connection is invalid or already exists.",
        "Connection failure.",
        "The name of the file query (customer SQL) is invalid or already exists.",
        "Cannot create the file query.",
        "There is no connection in the catalog.",
        "The specified file query doesn't exist.",
        "Unknown Error",
        "Invalid User ID or Password",
        "Only Tables or Views can be added into catalog.",
        "Close connection failure.",
        "User Data Source Exception:"
    };    
    
	/**
	 * Codes run from 0 to 19 without gaps; a code outside that range makes getErrorMessage throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int SYSTEM_INITIALIZE_ERROR = 0;
	/** The name of the catalog is null. */
	public static final int CAT_NAME_ERROR = 1;
	/** Cannot create the catalog.  Either the specified directory does not exist,
	 * or there is an existing catalog in that directory. */
	public static final int CREATE_CAT_ERROR = 2;
	/** Cannot load the catalog file. */
	public static final int LOAD_CAT_ERROR = 3;
	/** Cannot save the catalog file. */
	public static final int SAVE_CAT_ERROR = 4;
	/** No catalog loaded. */
	public static final int NO_CAT_ERROR = 5;
	/** The name of the where portion is invalid or already exists. */ 
	public static final int WHEREPORTION_NAME_ERROR = 6;
	/** The specified where portion doesn't exist. */
	public static final int WHERE_PORTION_NOT_EXISTS = 7;
	/** A catalog can contains only one connection. */
	public static final int ONE_CONNECTION = 8;
	/** The name of the connection is invalid or already exists. */
	public static final int CONNECTION_NAME_ERROR = 9;
	/** Connection failure. */
	public static final int CONNECTION_FAILURE_ERROR = 10;	
	public static final int FILEQUERY_NAME_ERROR = 11;
	public static final int CREATE_FILEQUERY_FAILED = 12; 
	public static final int NO_CONNECTION_ERROR = 13; 
	public static final int FILEQUERY_NOT_EXISTS = 14; 
	public static final int UNKNOWN_ERROR = 15; 
	public static final int INVALID_USERINFO = 16; 
	public static final int INVALID_TABLETYPE = 17; 
	public static final int CLOSE_CONNECTION_ERROR = 18; 
	public static final int USER_DATASOURCE_EXCEPTION = 19;
	/** 
	 * The error code 
	 */
    protected int iErrorCode;
    /**
     * The system error message.
     */
    protected String strDetail = "";
    
	
    /**
     * Construct an instance based on the specified error code.
     * @param iCode The error code
     */
	public JRCatalogException(int iCode)
	{
		this.iErrorCode = iCode;
	}
	
	/**
	 * Construct an instance based on the error detail. It's often the system error message.
	 * @param iCode The error code
	 * @param strDetail The error detail
	 */
	public JRCatalogException(int iCode, String strDetail)
	{
		this(iCode);
		// A null detail is stored as given and printed as "null" by getMessage.
		this.strDetail = strDetail;
	}

	/**
	 * Get the error message
	 * @return The error message
	 */
    public String getMessage()
    {
    	// With no detail the result ends in "\n()", e.g. code 5 gives "No catalog loaded.\n()".
    	return getErrorMessage() + "\n(" + getErrorDetail() + ")";
    }

    /**
     * Get the error code.
     * @return The error code.
     */
	public int getErrorCode()
	{
		return iErrorCode;
	}
	
	/**
	 * Get the error message
	 * @return The error message
	 */
	public String getErrorMessage()
	{
		return getErrorMessage(this.iErrorCode);
	}
	
	/**
	 * Get the detail of this error.  It's often from the system error message.
	 * @return Get the detail of this error
	 */
	public String getErrorDetail()
	{
		return strDetail;
	}
		
	/**
	 * Get the predefined error message based on the error code.
	 * @param code The error code
	 * @return The error message
	 */
	protected static String getErrorMessage(int code)
	{
		return strMessages[code];
	}
}
