/*
 * Named object that can be placed in a container, reports its dotted qualified name and stores its
 * depth below the containers holding it.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public abstract interface JDataServiceObject extends JNamedObject
{

         public abstract String getQualifyName();

         public abstract void addToContainer(JDataServiceObjectContainer paramJDataServiceObjectContainer)
                   throws DSException;

         public abstract JDataServiceObjectContainer getContainer();
		 
		 public abstract void setAncestorHierarchyCount(int level);
		 
		 public abstract int getAncestorHierarchyCount ();
}
