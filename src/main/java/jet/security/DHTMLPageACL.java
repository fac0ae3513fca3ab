/*
 * Extends PageACL with a per-role table of group connector tables, which is created on the first
 * addGroups call; null connectors are not stored.
 */
package jet.security;

import java.util.Hashtable;

public class DHTMLPageACL extends PageACL {
    Hashtable groups;

    public void addGroups(String forRole, Hashtable groupConnector) {
        if (groups == null) groups = new Hashtable();
        if (groupConnector != null)
            groups.put(forRole, groupConnector);
    }

    public Hashtable getGroups(String forRole) {
        if (groups == null) return null;
        return (Hashtable) groups.get(forRole);

    }
}
