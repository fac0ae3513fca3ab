/*
 * Checked exception for fax server failures, with or without a message.
 */
package jet.bean;

public class JRFaxServerException extends Exception
{
    public JRFaxServerException(){}

    public JRFaxServerException(String message)
	{
		super(message);
	}
}
