/*
 * Stand-in for the Java Communications API (a serial port device; not served by a registry).
 */
package javax.comm;

public class NoSuchPortException extends Exception
{
	public NoSuchPortException(String message)
	{
		super(message);
	}
}
