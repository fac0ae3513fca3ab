/*
 * Contract for objects with a changeable name, an id, an alias name and a dump method for their
 * state.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public abstract interface JNamedObject
{

         public abstract String getName();

         public abstract void setName(String paramString)
                   throws DSException;

         public abstract NamedObjectId getId();

         public abstract void dump();

         public abstract void setAliasName(String paramString);

         public abstract String getAliasName();
}
