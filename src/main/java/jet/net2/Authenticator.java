package jet.net2;

import java.net.InetAddress;

/**
 * Gives the credentials a server asks for. A subclass answers getPasswordAuthentication from the
 * requesting site, port, protocol, prompt and scheme set before it is asked.
 */
public abstract class Authenticator
{
	private static Authenticator theAuthenticator;

	private InetAddress requestingSite;
	private int requestingPort;
	private String requestingProtocol;
	private String requestingPrompt;
	private String requestingScheme;

	public static synchronized void setDefault(Authenticator a)
	{
		theAuthenticator = a;
	}

	/**
	 * Asks the default authenticator for the credentials of that request; null when there is none.
	 */
	public static PasswordAuthentication requestPasswordAuthentication(InetAddress addr, int port, String protocol,
		String prompt, String scheme)
	{
		// The field is read once, so a setDefault running meanwhile cannot swap the authenticator
		// between the null check and the request.
		Authenticator a = theAuthenticator;
		if (a == null)
			return null;
		// The request fields are set and read under the authenticator's own lock, so concurrent
		// requests cannot mix each other's site, port or prompt.
		synchronized (a)
		{
			a.requestingSite = addr;
			a.requestingPort = port;
			a.requestingProtocol = protocol;
			a.requestingPrompt = prompt;
			a.requestingScheme = scheme;
			return a.getPasswordAuthentication();
		}
	}

	protected final InetAddress getRequestingSite()
	{
		return requestingSite;
	}

	protected final int getRequestingPort()
	{
		return requestingPort;
	}

	protected final String getRequestingProtocol()
	{
		return requestingProtocol;
	}

	protected final String getRequestingPrompt()
	{
		return requestingPrompt;
	}

	protected final String getRequestingScheme()
	{
		return requestingScheme;
	}

	/**
	 * Unless a subclass overrides this, no credentials are given.
	 */
	public PasswordAuthentication getPasswordAuthentication()
	{
		return null;
	}
}
