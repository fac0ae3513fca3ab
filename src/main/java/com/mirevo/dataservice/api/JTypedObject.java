/*
 * Data service object that reports the object type it belongs to.
 */
package com.mirevo.dataservice.api;

public abstract interface JTypedObject extends JDataServiceObject
{

         public abstract AObjectType getTypedObjectType();
}
