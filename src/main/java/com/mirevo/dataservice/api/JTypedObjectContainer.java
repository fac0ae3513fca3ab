/*
 * Typed container that registers which object types it accepts and checks a type or an object
 * against them.
 */
package com.mirevo.dataservice.api;

public abstract interface JTypedObjectContainer extends JTypedObject, JDataServiceObjectContainer
{

         public abstract boolean canContain(AObjectType paramAObjectType);

         public abstract boolean canContain(JTypedObject paramJTypedObject);

         public abstract void addContentType(AObjectType paramAObjectType);
}
