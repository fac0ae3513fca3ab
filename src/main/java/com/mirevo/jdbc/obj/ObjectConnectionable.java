/*
 * Marker interface with no members, implemented by ObjectConnection.
 */
package com.mirevo.jdbc.obj;

public interface ObjectConnectionable {
}
