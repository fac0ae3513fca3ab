package jet.server.api;

import java.util.Vector;

/**
 * Who a report is run for: the user name and the names of the user's roles. The program that
 * embeds the engine (a report server, or a JRSecurityContextFactory) hands it in; record and
 * column security and the user data sources read it.
 */
public interface SecurityContext {

	/**
	 * The name the record and column security match, together with getRoles.
	 */
	public String getUserName();

	/**
	 * The names of the user's roles (Strings), or null.
	 */
	public Vector getRoles();
}
