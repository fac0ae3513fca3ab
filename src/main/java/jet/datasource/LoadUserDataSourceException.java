package jet.datasource;

/**
 * Thrown when the class of a user data source cannot be loaded or created. The code tells why:
 * 1 class not found, 2 not instantiable, 3 not accessible; the detail names the class. An
 * SQLException, as the query engines that load user data sources pass it on as one.
 */
public class LoadUserDataSourceException extends java.sql.SQLException
{
	private int code;
	private String detail;

	public LoadUserDataSourceException(int code, String detail)
	{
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
