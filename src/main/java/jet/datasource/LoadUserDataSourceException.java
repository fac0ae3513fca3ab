package jet.datasource;

/**
 * Thrown when the class of a user data source cannot be loaded or created. The code tells why:
 * 1 class not found, 2 not instantiable, 3 not accessible, 6 not a user data source, 8 no result
 * set; the detail names the class. Not an SQLException, so that the loaders' handlers of SQL
 * errors (code -1) do not take it for one.
 */
public class LoadUserDataSourceException extends Exception
{
	private int code;
	private String detail;

	public LoadUserDataSourceException(int code, String detail)
	{
		// The message joins code and detail: code 1 with detail "a.B" gives "1: a.B".
		super(code + ": " + detail);
		this.code = code;
		this.detail = detail;
	}

	public int getCode()
	{
		return code;
	}

	public String getDetail()
	{
		return detail;
	}
}
