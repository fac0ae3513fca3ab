/*
 * Plain exception that only passes its message text to Exception.
 */
package jet.universe.exception;

public class SecurityEntryException extends Exception 
{
	public SecurityEntryException(String s)
	{
		super(s);
	}
}
