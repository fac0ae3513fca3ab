/*
 * Builds, for one user in a SecurityData store, the deduplicated names of the groups and roles
 * that user inherits. Groups come from the user's direct groups and, recursively, each group's
 * parent groups. Roles come from the user's direct roles, each reached group's roles, and the
 * parent-role chain of every role found. Starting from the user, collectPrincipal walks groups
 * first, and collectGroups calls addParentRoles for each group it resolves; then the user's own
 * roles are walked. Both name lists stay null until a first name is added.
 */
package jet.security;

import java.security.Principal;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;

public class AncestorPrinciple {
    /**
     * Key prefixes that PageACL puts before a group or role name to look up its page entry, e.g.
     * "2_" + "admin" gives "2_admin".
     */
    public static String groupPrefix = "1_";
    public static String rolePrefix = "2_";
    /**
     * Filled lazily by addRoleName in first-found order; null if no role was found.
     */
    private Vector roleNames;
    private Vector groupNames;
    private SecurityData data;

    /**
     * Looks up the named user and collects its inherited groups and roles at once.
     */
    public AncestorPrinciple(SecurityData data, String userNamme) {
        this.data = data;
        init(userNamme);
    }

    private void init(String userName) {
        // With no security data both lists remain null.
        if (null == data) {
            return;
        }
        // getUser may return null, which collectPrincipal ignores.
        BaseUser user = data.getUser(userName);
        collectPrincipal(user);
    }

    /**
     * Rebuilds from precomputed lists: element 0 is the role vector and element 1 the group
     * vector; any other size throws.
     */
    public AncestorPrinciple(Vector listNames) {
        if (2 != listNames.size()) {
            throw new RuntimeException();
        }

        roleNames = (Vector) listNames.elementAt(0);
        groupNames = (Vector) listNames.elementAt(1);
    }

    public Vector getRoleNameList() {
        return roleNames;
    }

    public Vector getGroupNameList() {
        return groupNames;
    }

    /**
     Add the groups of a principal to groupNames and the
     roles of the principal and its groups, with their
     parent roles, to roleNames.
     */
    private void collectPrincipal(Principal p) {
        if (p == null)
            return;
        // Only users, groups and roles from jacl are walked; other principals add nothing.
        if (!(p instanceof BaseGroup)
                && !(p instanceof BaseUser)
                && !(p instanceof BaseRole))
            return;
        // Groups are walked first, and their roles are added as they are found, so group-derived
        // roles can precede the user's direct roles in roleNames.
        collectGroups(p);
        // Add parent roles of this principal
        addParentRoles(p);
    }

    /**
     * Each branch re-fetches the principal by name from data and adds its direct role names, then
     * recurses into each resolved role. Example: user u has role A, and A has parent B, so
     * roleNames becomes [A, B].
     */
    private void addParentRoles(Principal p) {
        if (p instanceof BaseRole) {
            BaseRole role = data.getRole(p.getName());
            if (role == null)
                return;
            Vector parentRoles = role.getParentRoleNames();
            if (parentRoles == null) {
                // No (direct) parents
                return;
            }
            int n = parentRoles.size();
            if (n == 0) {
                // No (direct) parents
                return;
            }
            for (int i = 0; i < n; i++) {
                String parentRole = (String) parentRoles.get(i);
                addRoleName(parentRole);
                // getRole may return null here; the recursive call then does nothing, because null
                // matches no instanceof branch.
                addParentRoles(data.getRole(parentRole));
            }
        } else if (p instanceof BaseUser) {
            BaseUser user = data.getUser(p.getName());
            if (user == null)
                return;
            Vector parentRoles = user.getParentRoleNames();
            if (parentRoles == null) {
                // No (direct) parents
                return;
            }
            int n = parentRoles.size();
            if (0 == n) {
                // No (direct) parents
                return;
            }
            for (int i = 0; i < n; i++) {
                String parent = (String) parentRoles.get(i);
                addRoleName(parent);
                BaseRole r = data.getRole(parent);
                if (null != r) {
                    addParentRoles(r);
                }
            }
        } else if (p instanceof BaseGroup) {
            // p is a group
            BaseGroup group = data.getGroup(p.getName());
            if (group == null)
                return;
            Vector groupRoles = group.getRoleNames();
            if (groupRoles == null) {
                // No (direct) parents
                return;
            }
            int n = groupRoles.size();
            if (0 == n) {
                // No (direct) parents
                return;
            }
            for (int i = 0; i < n; i++) {
                String parent = (String) groupRoles.get(i);
                addRoleName(parent);
                BaseRole r = data.getRole(parent);
                if (null != r) {
                    addParentRoles(r);
                }
            }
        }
    }

    private void addGroupName(String groupName) {
        if (null == groupNames) {
            groupNames = new Vector();
        }
        // contains keeps each name once, so a group reached through two paths is listed only at
        // its first sighting.
        if (!groupNames.contains(groupName)) {
            groupNames.addElement(groupName);
        }
    }

    private void addRoleName(String roleName) {
        if (null == roleNames) {
            roleNames = new Vector();
        }
        if (!roleNames.contains(roleName)) {
            roleNames.addElement(roleName);
        }
    }

    /**
     Helper method to parse the list of groups the user
     direcly belongs to. Add all these groups to groupNames.
     */
    private void collectGroups(Principal p) {
        // For a user, walks its direct groups; for a group, its parent groups. Each found name is
        // added, then its own ancestors and roles are walked. Example: u is in G1 and G1's parent
        // is G2, so groupNames becomes [G1, G2].
        if (p instanceof BaseRole) {
            // Ignore. No group for role
            return;
        }
        if (p instanceof BaseUser) {
            BaseUser user = data.getUser(p.getName());
            // p is a user
            if (user == null)
                return;
            Vector parentGroups = user.getGroupNames();
            if (parentGroups == null || parentGroups.size() == 0) {
                // No (direct) parents
                return;
            }
            // Parse parent groups
            int n = parentGroups.size();
            for (int i = 0; i < n; i++) {
                String parent = (String) parentGroups.get(i);
                addGroupName(parent);
                BaseGroup g = data.getGroup(parent);
                if (g != null) {
                    // Search the ancestors of the group
                    collectGroups(g);
                    // Add ancestor roles of this group
                    addParentRoles(g);
                }
            }
        } else if (p instanceof BaseGroup) {
            BaseGroup group = data.getGroup(p.getName());
            if (group == null)
                return;
            Vector parentGroups = group.getParentGroupNames();
            if (parentGroups == null || parentGroups.size() == 0) {
                // No (direct) parents
                return;
            }
            // Parse parent groups
            for (int i = 0; i < parentGroups.size(); i++) {
                String parent = (String) parentGroups.get(i);
                addGroupName(parent);
                BaseGroup g = data.getGroup(parent);
                if (g != null) {
                    // Search the ancestors of the group
                    collectGroups(g);
                    // Add ancestor roles of this group
                    addParentRoles(g);
                }
            }
        }
    }
}
