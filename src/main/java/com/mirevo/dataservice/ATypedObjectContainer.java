/*
 * Container that accepts only children whose type matches one of the content types registered with
 * addContentType. Each add goes through canContain, which asks every registered type whether the
 * child's type is that type or descends from it, and only then runs the inherited add with its
 * name and parent handling. Until a content type is registered, every add is refused.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JTypedObject;
import com.mirevo.dataservice.api.JTypedObjectContainer;

import java.util.Collections;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import jet.dataengine.api.DSException;

public abstract class ATypedObjectContainer extends ADataServiceObjectContainer
         implements JTypedObjectContainer
{

         private AObjectType type;

         /**
          * Ordered by the types' sequential ids, which is their creation order, and wrapped for
          * synchronized access.
          */
         protected SortedSet contentTypeSet;

         public ATypedObjectContainer(String name, AObjectType type)
                   throws DSException
         {
            super(name);

            this.contentTypeSet = Collections.synchronizedSortedSet(new TreeSet());

            this.type = type;
         }

         public boolean canContain(AObjectType objType)
         {

            for (Iterator i = this.contentTypeSet.iterator(); i.hasNext();)
            {

                      AObjectType content_type = (AObjectType) i.next();

                      // A null child type matches nothing, so canContain then returns false.
                      if (content_type.isTypeOfMine(objType))
                      {
                                return true;
                      }
            }

            return false;
         }

         public boolean canContain(JTypedObject o)
         {
            return canContain(o.getTypedObjectType());
         }

         public void addContentType(AObjectType objType)
         {
            this.contentTypeSet.add(objType);
         }

         public AObjectType getTypedObjectType()
         {
            return this.type;
         }

         /**
          * Overrides the inherited add, so every add through any reference is type checked; the
          * element must be a JTypedObject.
          */
         public void addContentElement(JDataServiceObject typedElement)
                   throws DSException
         {

            // The cast requires a JTypedObject; a refused element raises a DSException carrying
            // this container's own type name.
            if (canContain((JTypedObject) typedElement))
            {
                      super.addContentElement(typedElement);
            }
            else
            {

                      throw new DSException(2094, new String[]
                                {getTypedObjectType().getTypeName()});
            }
         }

         public void dump()
         {
            super.dump();
         }
}
