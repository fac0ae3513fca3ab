/*
 * Exception that carries one of the integer codes below plus an optional text, both returned
 * unchanged by its getters.
 */
package jet.universe.exception;

public class AddTableViewException extends Exception 
{
	public static final int UNKNOWN          = 0;
	public static final int INVALID_TYPE     = 1;
	public static final int NO_CONNECTION    = 2;
	
	protected int    iType;
	protected String strMsg = "";
		
	public AddTableViewException(int iType)
	{
		this.iType = iType;
	}
	
	public AddTableViewException(int iType,String strMsg)
	{
		this.iType = iType;
		this.strMsg = strMsg;
	}
	
	/**
	 * Overrides the superclass message, so the one-argument constructor yields an empty string,
	 * not null.
	 */
	public String getMessage() 
	{
		return strMsg;
	}
	
	public int getErrorType()
	{
		return iType;
	}
}
