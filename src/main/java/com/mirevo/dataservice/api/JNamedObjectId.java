/*
 * Identity of a named object, comparable with another id and printable as text.
 */
package com.mirevo.dataservice.api;

public abstract interface JNamedObjectId
{
         public abstract boolean equals(JNamedObjectId paramJNamedObjectId);

         public abstract String toString();
}
