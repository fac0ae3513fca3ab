/*
 * Declares a user record with name, email and title, plus security filters and roles; filters are
 * added one at a time, and roles singly or in bulk from a Vector.
 */
package com.mirevo.interfaces.query;

import java.util.Vector;

public abstract interface UserInfo {
    public abstract boolean setUser(String sUser);

    public abstract String getUser();

    public abstract boolean setEmail(String sEmail);

    public abstract String getEmail();

    public abstract boolean setTitle(String sTitle);

    public abstract String getTitle();

    public abstract boolean addSecuFilterInfo(SecurityFilterInfo secuFilter);

    public abstract Vector getSecuFilterInfos();

    public abstract boolean addRole(String sRole);

    public abstract boolean addRoles(Vector sRoles);

    public abstract Vector getRoles();
}
