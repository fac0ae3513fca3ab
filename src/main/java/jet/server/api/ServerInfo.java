package jet.server.api;

import java.util.Vector;

/**
 * What a report server tells an engine that runs in it: the groups a user (by session user id)
 * belongs to. The server hands it in through EngSInfo.
 */
public interface ServerInfo {

	/**
	 * The names of the groups of the user (Strings).
	 */
	public Vector getUserGroups(String userID) throws RptServerException;
}
