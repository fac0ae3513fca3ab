/*
 * Declares a registry of users and roles that can each carry security filters; add methods return
 * a UserInfo or RoleInfo, and lookups return filter or admin lists.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public abstract interface RecordSecurity {
    public abstract UserInfo addUserSecu(String sUserName, SecurityFilterInfo secuFilter);

    public abstract UserInfo addUser(String sUserName);

    public abstract UserInfo addUserRole(String sUserName, String sRole);

    public abstract RoleInfo addRoleSecu(String sRole, SecurityFilterInfo secuFilter);

    /**
     * Returns a raw Vector, so callers must cast each element themselves.
     */
    public abstract Vector getSecuByUser(String sUser);

    public abstract Vector getSecuByRole(String sRole);

    public abstract UserInfo getUserInfo(String sUser);

    public abstract RoleInfo getRoleInfo(String sRole);

    public abstract boolean isAdmin(String sUser);

    public abstract Vector getAdmin();
}
