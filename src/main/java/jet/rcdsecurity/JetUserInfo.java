/*
 * Holds a user: name, role names, email and title as persistent properties, with security filters
 * held directly as container children. The role names link it to role entries kept by
 * JetRecordSecurity, which merges those roles' filters with the user's own. Holding adminRole
 * marks a user whose filters are all ignored.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetUserInfo extends JetSecuContainer implements UserInfo {
    private JetString name;
    private JetVector roles;
    private JetString email;
    private JetString title;
    /**
     * Role name that getSecuByUser checks to give a user no filters; setAdmin grants it.
     */
    static String adminRole = "$$$A";

    //Constructors
    public JetUserInfo() {
        initFields();
    }

    public JetUserInfo(String user, String role) {
        initFields();
        setUser(user);
        addRole(role);
    }

    public JetUserInfo(String user) {
        initFields();
        setUser(user);
    }

    public JetUserInfo(String user, SecurityFilterInfo sfi) {
        initFields();
        setUser(user);
        addSecuFilterInfo(sfi);
    }

    //--------[ Methods Implements Interface ] ----------------//
    public boolean setUser(String user) {
        // setProp keeps an existing non-blank value when given null or blank text; email and title
        // follow the same rule.
        return setProp(name, user);
    }

    public String getUser() {
        return name.get();
    }

    public boolean setEmail(String email) {
        return setProp(this.email, email);
    }

    public String getEmail() {
        return email.get();
    }

    public boolean setTitle(String title) {
        return setProp(this.title, title);
    }

    public String getTitle() {
        return title.get();
    }

    public boolean addSecuFilterInfo(SecurityFilterInfo sfi) {
        //if this sfi is no exist, add it
        if (!children.contains(sfi))
            return add((JetSecuFilterInfo) sfi) != null;
        else
            return false;

    }

    /**
     * Adds the admin role and drops every filter held directly. Filters added later stay in
     * children, but getSecuByUser ignores them while the role is present.
     */
    public void setAdmin() {
        addRole(JetUserInfo.adminRole);
        children.clear();
    }

    /**
     * Returns the live children vector, not a copy.
     */
    public Vector getSecuFilterInfos() {
        return children;
    }

    public boolean addRole(String role) {
        // A role name already listed is skipped and false is returned.
        if (!roles.get().contains(role)) {
            roles.add(role);
            return true;
        } else
            return false;

    }

    public boolean addRoles(Vector roles) {
        Vector newRoles = this.roles.get();
        // Unlike JetRoleInfo.addSecuFilterInfos, this returns true when at least one role was new.
        // Example: current [a] and input [a,b] adds b and returns true; input [a] returns false.
        boolean bChanged = false;
        for (int i = 0; i < roles.size(); i++) {
            String newRole = (String) roles.elementAt(i);
            if (!newRoles.contains(newRole)) {
                this.roles.add(newRole);
                bChanged = true;
            }
        }
        return bChanged;
    }

    public Vector getRoles() {
        return roles.get();
    }

    //--------[ Methods Overwrite java.lang.Object ] ----------------//
    public boolean equals(Object obj) {
        // Users compare equal by name alone, which is how the container's add spots a repeated
        // user.
        if (obj instanceof JetUserInfo)
            return name.get().equals(((JetUserInfo) obj).getUser());
        else
            return false;
    }

    public String toString() {
        return name.get() + " roles:" + roles.get() + " Filter:" + getChildren()
                + " Email:" + email + " Title:" + title;
    }

    //--------[ Methods Implements JetObject ] ----------------//
    public String getInstancePrefix() {
        return "SecuUser";
    }

    public String getPrefix() {
        return JResource.getMessage("SecuUser");
    }

    //--------[ High Level Methods ] ----------------//

    public boolean isRole(String role) {
        // Matching is case-sensitive, and a null role argument throws NullPointerException.
        Vector roles = this.roles.get();
        for (int i = 0; i < roles.size(); i++)
            if (role.equals((String) roles.elementAt(i)))
                return true;
        return false;
    }

    //--------[ JetBase Staff ] ----------------//
    private static final HashMap indexMap = new HashMap(4);

    static {
        // Index order must match the property names passed in initFields.
        int i = 0;
        indexMap.put("roles", new Integer(i++));
        indexMap.put("name", new Integer(i++));
        indexMap.put("title", new Integer(i++));
        indexMap.put("email", new Integer(i++));
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    //--------[ anything else ] ----------------//
    private void initFields() {
        name = new JetString(this, "name");
        roles = new JetVector(this, "roles");
        email = new JetString(this, "email");
        title = new JetString(this, "title");
    }
}
