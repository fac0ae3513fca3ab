/*
 * Data service object that holds other data service objects, which it can add, look up by name,
 * remove, list as arrays or names, replace as a whole and count. Being a data service object
 * itself, a container can sit inside another container, forming a tree.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

public abstract interface JDataServiceObjectContainer extends JDataServiceObject
{

         public abstract void addContentElement(JDataServiceObject paramJDataServiceObject)
                   throws DSException;

         public abstract JDataServiceObject getContentElement(String paramString);

         public abstract JDataServiceObject removeContentElement(JDataServiceObject paramJDataServiceObject)
                   throws DSException;

         public abstract void removeAllContentElements()
                   throws DSException;

         public abstract JDataServiceObject[] getAllContentElements();

         public abstract JDataServiceObject[] getAllContentElements(JDataServiceObject[] paramArrayOfJDataServiceObject);

         public abstract String[] getAllContentElementNames();

         public abstract void setAllContentElements(JDataServiceObject[] paramArrayOfJDataServiceObject)
                   throws DSException;

         public abstract boolean contains(String paramString);

         public abstract boolean containsContentElement(JDataServiceObject paramJDataServiceObject);

         public abstract int size();
}
