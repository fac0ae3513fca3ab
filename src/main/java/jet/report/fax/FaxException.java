/*
 * Checked exception that the fax sending code raises with a failure message.
 */
package jet.report.fax;

public class FaxException extends Exception
{
	private static final long serialVersionUID = 20051114L;

	public FaxException()
    {
        super();
    }
    public FaxException(String msg)
    {
        super(msg);
    }
}
