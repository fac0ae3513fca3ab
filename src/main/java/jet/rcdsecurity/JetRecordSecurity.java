/*
 * Keeps a catalog of user and role entries for record security, each indexed by name in a
 * hashtable and also held as a child of this container. Every add method looks the name up first
 * and creates and registers an entry only when none exists; otherwise it extends the existing
 * entry. So a new entry must go into both the map and add(). getSecuByUser merges a user's own
 * filters with its roles' filters, and an empty result means the user is unrestricted. afterInit
 * fills both maps from loaded children, and remove keeps the maps and users' role lists in step.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRecordSecurity extends JetSecuContainer implements RecordSecurity {
    //contains two hastables;
    //userMap <user,userInfo>
    //roleMap <role,roleInfo>
    Hashtable userMap = new Hashtable(6);
    /**
     * Keyed by role name; each value is a JetRoleInfo that is also in children.
     */
    Hashtable roleMap = new Hashtable(6);

    //Interface Implementation
    public UserInfo addUserSecu(String name, SecurityFilterInfo sfi) {
        // An existing user only gains the filter, and a filter equal to one already held is
        // skipped. A new user is stored in the map and attached as a child.
        JetUserInfo ui = (JetUserInfo) userMap.get(name);
        if (ui != null)
            ui.addSecuFilterInfo(sfi);
        else {
            ui = new JetUserInfo(name, sfi);
            userMap.put(name, ui);
            add(ui);
        }
        return ui;
    }

    public RoleInfo addRoleSecu(String name, SecurityFilterInfo sfi) {
        JetRoleInfo ri = (JetRoleInfo) roleMap.get(name);
        if (ri != null)
            ri.addSecuFilterInfo(sfi);
        else {
            ri = new JetRoleInfo(name, sfi);
            roleMap.put(name, ri);
            add(ri);
        }
        return ri;
    }

    public UserInfo addUser(String name) {
        JetUserInfo ui = (JetUserInfo) userMap.get(name);
        if (ui == null) {
            ui = new JetUserInfo(name);
            userMap.put(name, ui);
            add(ui);
        }
        return ui;
    }

    public RoleInfo addRole(String name) {
        JetRoleInfo ri = (JetRoleInfo) roleMap.get(name);
        if (ri == null) {
            ri = new JetRoleInfo(name);
            roleMap.put(name, ri);
            add(ri);
        }
        return ri;
    }

    public RoleInfo addRole(String name, SecurityFilterInfo sfi) {
        JetRoleInfo ri = (JetRoleInfo) roleMap.get(name);
        //add a role
        if (ri == null) {
            // A null filter creates a role with no filters rather than one holding a null child.
            ri = sfi == null ? new JetRoleInfo(name) : new JetRoleInfo(name, sfi);
            roleMap.put(name, ri);
            add(ri);
            //add a security filter to existing role
        } else if (sfi != null)
            ri.addSecuFilterInfo(sfi);
        return ri;
    }

    public RoleInfo addRole(String name, String user, SecurityFilterInfo sfi) {
        JetRoleInfo ri = (JetRoleInfo) roleMap.get(name);

        //add a role
        if (ri == null) {
            ri = sfi == null ? new JetRoleInfo(name, user) : new JetRoleInfo(name, user, sfi);
            roleMap.put(name, ri);
            add(ri);
            //add a user to existing role
        } else {
            // addUser skips a name already listed, so repeating this call for the same pair leaves
            // one entry.
            ri.addUser(user);
            //add a SecurityFilterInfo to existing role
            if (sfi != null)
                ri.addSecuFilterInfo(sfi);
        }

        // Records the link on the user's side too. addUserRole also calls addUser on the role
        // again, which is harmless because that call skips duplicates.
        addUserRole(user, name);
        return ri;
    }

    /**
     * Links a user and a role in both directions, creating whichever side is missing, so
     * getUserInfosByRole and getSecuByUser see the same membership.
     */
    public UserInfo addUserRole(String user, String role) {
        JetUserInfo ui = (JetUserInfo) userMap.get(user);
        //an new user in this catalog
        if (ui == null) {
            ui = new JetUserInfo(user);
            ui.addRole(role);
            userMap.put(user, ui);
            add(ui);
            //add a role to existing user
        } else {
            ui.addRole(role);
        }

        JetRoleInfo ri = (JetRoleInfo) roleMap.get(role);
        //add a role in this catalog
        if (ri == null) {
            ri = new JetRoleInfo(role);
            ri.addUser(user);
            roleMap.put(role, ri);
            add(ri);
            //add a user to existing role
        } else
            ri.addUser(user);

        return ui;
    }

    /*
    * @return all filter this user has.
    *   user with role a and role b... get the union of
    * role a's and role b's filter
    */
    public Vector getSecuByUser(String user) {
        UserInfo ui = (UserInfo) userMap.get(user);
        Vector filters = new Vector();
        if (ui != null) {
            // With no roles this returns the user's own children vector. unionVectors works on
            // clones, so merging never alters the stored filters.
            filters = ui.getSecuFilterInfos();
            //list roles
            Vector roles = ui.getRoles();
            // A user holding the admin role gets no filters at all, even ones added directly to
            // the user.
            if (!roles.contains(JetUserInfo.adminRole)) {
                //add role filter
                for (int i = 0; i < roles.size(); i++) {
                    //get role's filters
                    Vector roleFilter = getSecuByRole((String) (roles.elementAt(i)));
                    // Example: own filter F1, role a with F2, role b with F1 and F3 gives F1, F2,
                    // F3. If a later role c has no filters, the whole result becomes empty.
                    if (roleFilter.size() > 0) {
                        filters = unionVectors(filters, roleFilter);
                    } else {
                        //some roles have none security, this roles base have no filter
                        filters = new Vector();
                        break;
                    }
                }
            } else {
                //admin has no filter
                filters = new Vector();
            }
        }

        return filters;
    }

    /**
     * Returns a new vector: a copy of the longer input, keeping its order, followed by the shorter
     * input's elements not already in it. Example: v1 [A,B] and v2 [B,C,D] give [B,C,D,A]. Neither
     * input is modified.
     */
    static Vector unionVectors(Vector v1, Vector v2) {
        Vector masterv, childv;

        if (v1.size() >= v2.size()) {
            masterv = (Vector) v1.clone();
            childv = (Vector) v2.clone();
        } else {
            masterv = (Vector) v2.clone();
            childv = (Vector) v1.clone();
        }

        for (int i = 0; i < childv.size(); i++) {
            Object o = childv.elementAt(i);
            if (!masterv.contains(o))
                masterv.add(o);
        }
        return masterv;
    }

    /*
    * @return all filter this role has.
    */
    public Vector getSecuByRole(String role) {
        RoleInfo ri = (RoleInfo) roleMap.get(role);
        // An unknown role yields an empty vector, which getSecuByUser treats like a role without
        // filters.
        return ri != null ? ri.getSecuFilterInfos() : new Vector(1);
    }

    public UserInfo getUserInfo(String user) {
        return (UserInfo) userMap.get(user);
    }

    public RoleInfo getRoleInfo(String role) {
        return (RoleInfo) roleMap.get(role);
    }

    public boolean isAdmin(String user) {
        // A user listed in userMap whose merged filter set is empty is admin. A user not listed is
        // never admin, even though it has no filters.
        return isSpecifyUser(user) && getSecuByUser(user).size() == 0;
    }

    public boolean isSpecifyUser(String user) {
        return userMap.get(user) != null;
    }

    public Vector getAdmin() {
        Vector v = new Vector(6);
        Enumeration keys = userMap.keys();
        while (keys.hasMoreElements()) {
            String user = (String) keys.nextElement();
            if (isAdmin(user))
                v.addElement(user);
        }
        return v;
    }

    public String toString() {
        String s = "";
        for (int i = 0; i < children.size(); i++)
            s = s + "\n" + i + " " + children.elementAt(i);
        return s;
    }

    public String getInstancePrefix() {
        return "RecordSecurityInfo";
    }

    public String getPrefix() {
        return JResource.getMessage("RecordSecurity");
    }


    /**
     * Loaded entries arrive only as children, so the lookup maps are filled from them here.
     * Without this, the add methods would create second entries for names already present.
     */
    public void afterInit() {
        super.afterInit();
        Vector v = getChildren();
        Hashtable children = new Hashtable();
        for (int i = 0; i < v.size(); i++) {
            Object or = v.elementAt(i);
            if (or instanceof JetRoleInfo) {
                JetRoleInfo ri = (JetRoleInfo) or;
                roleMap.put(ri.getRole(), ri);
            } else if (or instanceof JetUserInfo) {
                JetUserInfo ui = (JetUserInfo) or;
                userMap.put(ui.getUser(), ui);
            }
        }
    }

    public JetObject remove(JetObject o) {
        if (o instanceof JetUserInfo) {
            JetUserInfo ui = (JetUserInfo) o;
            userMap.remove(ui.getUser());
        } else if (o instanceof JetRoleInfo) {
            JetRoleInfo ri = (JetRoleInfo) o;
            roleMap.remove(ri.getRole());
            // Each user listing the removed role has that name stripped from its role vector, so
            // getSecuByUser stops consulting it.
            Vector users = getUserInfosByRole(ri.getRole());
            for (int i = 0; i < users.size(); i++)
                ((UserInfo) users.elementAt(i)).getRoles().removeElement(ri.getRole());
        }
        return super.remove(o);
    }

    /**
     * Emptiness is judged by the two maps, not by children.
     */
    public boolean isEmpty() {
        return (userMap == null || userMap.size() == 0) &&
                (roleMap == null || roleMap.size() == 0);
    }

    public Vector getUserInfosByRole(String role) {
        Vector v = new Vector();
        Enumeration en = userMap.elements();
        while (en.hasMoreElements()) {
            UserInfo ui = (UserInfo) en.nextElement();
            if (((JetUserInfo) ui).isRole(role))
                v.add(ui);
        }
        return v;
    }
}
