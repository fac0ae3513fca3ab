/*
 * Stand-in for the Java Communications API (a serial port device; not served by a registry).
 * The machine's ports are those named, separated by commas, in the system property
 * javax.comm.ports; there are none unless it is set.
 */
package javax.comm;

import java.util.StringTokenizer;

public class CommPortIdentifier
{
	private String name;

	private CommPortIdentifier(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public static CommPortIdentifier getPortIdentifier(String name) throws NoSuchPortException
	{
		StringTokenizer st = new StringTokenizer(System.getProperty("javax.comm.ports", ""), ",");
		while (st.hasMoreTokens())
			if (st.nextToken().trim().equals(name))
				return new CommPortIdentifier(name);
		throw new NoSuchPortException(name);
	}
}
