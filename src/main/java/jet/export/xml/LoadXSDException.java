/*
 * Signals that an XML schema could not be loaded, passing an optional error code, message
 * arguments and cause to JetRptReportIOException.
 */
package jet.export.xml;

import jet.jetc.JetRptReportIOException;

public class LoadXSDException extends JetRptReportIOException
{

	public LoadXSDException()
	{
	}

	public LoadXSDException(Throwable cause)
	{
		super(cause);
	}

	public LoadXSDException(int errorCode)
	{
		super(errorCode);
	}

	public LoadXSDException(int errorCode, Throwable cause)
	{
		super(errorCode, cause);
	}

	public LoadXSDException(int errorCode, Object paObjects[], Throwable cause)
	{
		super(errorCode, paObjects, cause);
	}

}
