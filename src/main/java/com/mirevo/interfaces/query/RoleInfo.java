/*
 * Declares a role record: a settable name plus added security filters and user names, with add and
 * set calls reporting a boolean.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public abstract interface RoleInfo {
    public abstract boolean setRole(String sRole);

    public abstract String getRole();

    public abstract boolean addSecuFilterInfo(SecurityFilterInfo secuFilter);

    public abstract Vector getSecuFilterInfos();

    public abstract boolean addUser(String sUser);

    public abstract Vector getUsers();
}
