/*
 * Adds to a named object a link to the container holding it, so a dotted qualified name can be
 * built by walking up the chain of containers. The link is written only through setContainer,
 * which the container classes call on add and remove, and addToContainer routes through a
 * container so both sides stay in step.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;

import jet.dataengine.api.DSException;

public abstract class ADataServiceObject extends ANamedObject implements JDataServiceObject
{

         /**
          * Owning container, or null while no container holds this object.
          */
         JDataServiceObjectContainer container = null;

         public ADataServiceObject(String name, String alias_name)
                   throws DSException
         {
            super(name, alias_name);
         }

         public ADataServiceObject(String name)
                   throws DSException
         {
            this(name, "");
         }

         public String getQualifyName()
         {

            if (this.container == null)
            {
                      return getName();
            }
            // Recurses through each ancestor: an object named b inside a top-level container named
            // a gives "a.b".
            return new StringBuffer().append(this.container.getQualifyName()).append(".").append(getName()).toString();
         }

         protected void setContainer(JDataServiceObjectContainer container)
         {
            this.container = container;
         }

         /**
          * A non-null target does the add itself, including detaching from any earlier container;
          * null detaches this object from its current container and does nothing when there is
          * none.
          */
         public void addToContainer(JDataServiceObjectContainer container)
                   throws DSException
         {
            if (container != null)
            {
                      container.addContentElement(this);
            }
            else
            {
                      JDataServiceObjectContainer current_container = getContainer();

                      if (current_container != null)
                      {
                                current_container.removeContentElement(this);
                      }
            }
         }

         public JDataServiceObjectContainer getContainer()
         {
            return this.container;
         }

			/**
			 * Written by a container's add as that container's own count plus one, so a direct
			 * child of a top-level container gets 1; it is set only at add time.
			 */
			protected int ancestorHierarchyCount = 0;
					 
			 public void setAncestorHierarchyCount (int level)
			  {
			  	ancestorHierarchyCount = level;
			  }
			  
			  public int getAncestorHierarchyCount ()
			  {
			  	return ancestorHierarchyCount;
			  }
			 

         public void dump()
         {
            super.dump();

            JDataServiceObjectContainer container = getContainer();

            if (container == null)
            {
                      log.debug("DataServiceObjectContainer: null");
            }
            else
            {
                      log.debug(new StringBuffer().append("DataServiceObjectContainer: ").append(container.getName()).toString());
            }
         }

}
