/*
 * Describes a type in a hierarchy of object types, where a type may name one or more parent types.
 * isTypeOfMine answers whether a given type is this type or descends from it by following parents
 * upward, and typed containers use it to decide what they accept. Each instance takes a distinct
 * negative id from a shared counter, which fixes its sort order.
 */
package com.mirevo.dataservice.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class AObjectType
         implements Comparable
{

         protected String typeName;

         protected int typeId;

         /**
          * Counts down from 0 and is shared by all instances, so ids run -1, -2 and so on in
          * creation order.
          */
         protected static int currentTypeId = 0;

         /**
          * Parents keyed by type name, so a second parent with the same name replaces the first;
          * null while there are none.
          */
         protected Map parentTypeMap = null;

         /**
          * Only stored and reported here; nothing in this class checks it.
          */
         protected boolean bAbstract = false;

         protected AObjectType(String name)
         {
            this.typeName = name;

            if (this.typeId == 0)
            {
                      this.typeId = (--currentTypeId);
            }
         }

         protected AObjectType(String name, AObjectType parent)
         {
            this(name);

            if (parent != null)
            {
                      this.parentTypeMap = new HashMap();
                      this.parentTypeMap.put(parent.getTypeName(), parent);
            }
         }

         protected AObjectType(String name, AObjectType parent, boolean abstractType)
         {
            this(name, parent);
            this.bAbstract = abstractType;
         }

         public void addParentType(AObjectType parent)
         {
            if (this.parentTypeMap == null)
            {
                      this.parentTypeMap = new HashMap();
            }

            this.parentTypeMap.put(parent.getTypeName(), parent);
         }

         public String getTypeName()
         {
            return this.typeName;
         }

         public String toString()
         {
            return new StringBuffer().append(getClass().getName()).append(":").append(getTypeName()).toString();
         }

         public boolean isTypeOfMine(AObjectType objType)
         {
            if (objType == null)
            {
                      return false;
            }

            if (objType == this)
            {
                      return true;
            }

            if (objType.parentTypeMap != null)
            {
                      // A parent whose name equals this type's name counts as a match even if it
                      // is another instance.
                      boolean result = objType.parentTypeMap.containsKey(this.typeName);

                      if (result == true)
                      {
                                return result;
                      }

                      for (Iterator i = objType.parentTypeMap.keySet().iterator(); i.hasNext();)
                      {
                                String key = (String) i.next();

                                AObjectType parent = (AObjectType) objType.parentTypeMap.get(key);

                                if (parent == this)
                                {
                                          return true;
                                }

                                if (parent.parentTypeMap != null)
                                {
                                          // Example: with B a child of A and C a child of B,
                                          // A.isTypeOfMine(C) finds no A among C's parents, then
                                          // recurses into B and finds A there.
                                          if (isTypeOfMine(parent) == true)
                                          {
                                                    return true;
                                          }
                                }
                      }
            }
            return false;
         }

         public boolean isAbstract()
         {
            return this.bAbstract;
         }

         public int compareTo(Object o)
         {
            // Sorts by creation: for a made first (id -1) and b second (id -2), a.compareTo(b) is
            // -2 - (-1) = -1, so a comes first.
            return ((AObjectType) o).typeId - this.typeId;
         }
}
