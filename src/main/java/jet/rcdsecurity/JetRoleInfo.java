/*
 * Holds a role: its name and member user names as persistent properties, with its security filters
 * held as container children. Each constructor calls initFields first, because every setter works
 * on the property objects it creates. Users and filters are added without duplicates.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRoleInfo extends JetSecuContainer implements RoleInfo {
    private JetString role;
    private JetVector users;

    //Constructors
    public JetRoleInfo() {
        initFields();
    }

    public JetRoleInfo(String role, String user) {
        initFields();
        setRole(role);
        addUser(user);
    }

    public JetRoleInfo(String role) {
        initFields();
        setRole(role);
    }

    public JetRoleInfo(String role, Vector users) {
        initFields();
        setRole(role);
        this.users.set(users);
    }

    public JetRoleInfo(String role, SecurityFilterInfo sfi) {
        initFields();
        setRole(role);
        addSecuFilterInfo(sfi);
    }


    public JetRoleInfo(String role, String user, SecurityFilterInfo sfi) {
        initFields();
        setRole(role);
        addSecuFilterInfo(sfi);
        // Appended directly with no duplicate check, since the role was just created and has no
        // users yet.
        users.add(user);
    }

    public JetRoleInfo(String role, String user, Vector filter) {
        initFields();
        setRole(role);
        addUser(user);
        for (int i = 0; i < filter.size(); i++)
            addSecuFilterInfo((SecurityFilterInfo) filter.elementAt(i));
    }

    //--------[ Methods Implements Interface ] ----------------//

    public boolean setRole(String role) {
        // setProp keeps an existing non-blank name when given null or blank text.
        return setProp(this.role, role);
    }

    public String getRole() {
        return role.get();
    }

    public boolean addSecuFilterInfos(Vector sfis) {
        // Starts true and is ANDed, so the result is true only if every filter was newly added; an
        // empty vector returns true.
        boolean bChanged = true;
        for (int i = 0; i < sfis.size(); i++)
            bChanged &= addSecuFilterInfo((SecurityFilterInfo) sfis.elementAt(i));
        return bChanged;
    }

    //----- contains -----//
    public boolean addSecuFilterInfo(SecurityFilterInfo sfi) {
        //if this sfi is no exist, add it
        if (!children.contains(sfi))
            return add((JetSecuFilterInfo) sfi) != null;
        else
            return false;

    }

    /**
     * Returns the live children vector; getSecuByUser reads it and copies before merging.
     */
    public Vector getSecuFilterInfos() {
        return children;
    }

    public boolean addUser(String user) {
        // A user name already listed is skipped and false is returned.
        if (!users.get().contains(user)) {
            users.add(user);
            return true;
        } else
            return false;
    }

    public Vector getUsers() {
        return users.get();
    }

    //--------[ Methods Overwrite java.lang.Object ] ----------------//
    public boolean equals(Object obj) {
        // Roles compare equal by name alone, so the container's add treats a second role with the
        // same name as already present.
        if (obj instanceof JetRoleInfo)
            return role.get().equals(((JetRoleInfo) obj).getRole());
        else
            return false;
    }

    public String toString() {
        return "RoleInfo:" + role.get() + " users:" + users.get() + " FilterInfo: " + children;
    }

    //--------[ Methods Implements JetObject ] ----------------//
    public String getInstancePrefix() {
        return "SecuRole";
    }

    public String getPrefix() {
        return JResource.getMessage("SecuRole");
    }

    //--------[ JetBase Staff ] ----------------//
    private static final HashMap indexMap = new HashMap(2);

    static {
        // Index order must match the property names passed in initFields.
        int i = 0;
        indexMap.put("name", new Integer(i++));
        indexMap.put("users", new Integer(i++));
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }

    //--------[ anything else ] ----------------//
    private void initFields() {
        role = new JetString(this, "name");
        users = new JetVector(this, "users");
    }
}
