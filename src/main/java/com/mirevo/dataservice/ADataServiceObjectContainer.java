/*
 * Keeps the named children of a container in a map keyed by name and keeps each child's container
 * link in step with membership. Adding checks that the name is unique, moves the child out of any
 * other container, points it at this one and sets its depth. Removing clears the link again, and
 * the listing, replacing and dump methods all work over the same map.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JDataServiceObjectContainer;
import com.mirevo.dataservice.schema.relational.DupleDSONameException;
import com.mirevo.dataservice.schema.relational.NoSuchDSOElementException;

import java.lang.reflect.Array;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.util.MapList;

public abstract class ADataServiceObjectContainer extends ADataServiceObject
         implements JDataServiceObjectContainer
{
         private static String logTag = "ADataServiceObjectContainer";

         /**
          * Children keyed by name; each name is held at most once.
          */
         private MapList contents = new MapList();

         public ADataServiceObjectContainer(String name)
                   throws DSException
         {
            super(name);
         }

         public void addContentElement(JDataServiceObject element)
                   throws DSException
         {
            // A null element is ignored rather than rejected.
            if (element == null)
            {
                      return;
            }

            // Names must be unique here, so an element whose name is already held is refused even
            // if it is a different object.
            if (contents.containsKey(element.getName()))
            {
                      throw new DupleDSONameException();
            }

            // Detaches the element from any other container first, so one container holds it at a
            // time; an element already linked to this container keeps that link. The cast requires
            // the element to extend ADataServiceObject.
            JDataServiceObjectContainer cur_parent = element.getContainer();
            if (cur_parent != null)
            {
                      if (cur_parent != this)
                      {
                                cur_parent.removeContentElement(element);
                                ((ADataServiceObject) element).setContainer(this);
                      }
            }
            else
            {
                      ((ADataServiceObject) element).setContainer(this);
            }

				// Depth is one more than this container's, e.g. a container at depth 2 gives its
				// child 3.
				element.setAncestorHierarchyCount (getAncestorHierarchyCount()+ 1);
				
            contents.put(element.getName(), element);

         }

         public JDataServiceObject getContentElement(String name)
         {
            return (JDataServiceObject) contents.get(name);
         }

         public JDataServiceObject removeContentElement(JDataServiceObject databaseElement)
                   throws DSException
         {
            if (databaseElement == null)
            {
                      throw new NoSuchDSOElementException();
            }

            String databaseElement_name = databaseElement.getName();
            // Membership is checked by name only, and the link cleared afterwards is the
            // argument's.
            if (!contents.containsKey(databaseElement_name))
            {
                      throw new NoSuchDSOElementException();
            }

            contents.remove(databaseElement_name);
            ((ADataServiceObject) databaseElement).setContainer(null);
            return databaseElement;
         }

         public void removeAllContentElements()
                   throws DSException
         {
            // Each child is detached one by one so its container link is cleared before the map is
            // emptied.
            Iterator namesI = contents.keySet().iterator();

            while (namesI.hasNext())
            {
                      String name = (String) namesI.next();
                      removeContentElement((JDataServiceObject) contents.get(name));
            }

            contents.clear();
         }

         public JDataServiceObject[] getAllContentElements()
         {
            if (contents != null)
            {
                      return (JDataServiceObject[]) contents.toArray(new JDataServiceObject[0]);
            }

            return new JDataServiceObject[0];
         }

         public JDataServiceObject[] getAllContentElements(JDataServiceObject[] dataServices)
         {
            if (contents != null)
            {
                      return (JDataServiceObject[]) contents.toArray(dataServices);
            }

            // Returns an empty array of the caller's element type rather than of the base
            // interface type.
            return (JDataServiceObject[]) Array.newInstance(dataServices.getClass().getComponentType(), 0);
         }

         public String[] getAllContentElementNames()
         {
            String[] names = new String[0];
            names = (String[]) contents.keySet().toArray(names);
            return names;
         }

         public void setAllContentElements(JDataServiceObject[] dataServices)
                   throws DSException
         {
            // Old children are detached first, then the array is added in order; a duplicate name
            // in the array throws after the earlier entries have already been added.
            removeAllContentElements();

            for (int i = 0; i < dataServices.length; i++)
            {
                      addContentElement(dataServices[i]);
            }
         }

         public boolean contains(String name)
         {
            return contents.contains(name);
         }

         public boolean containsContentElement(JDataServiceObject element)
         {
            return contents.containsValue(element);
         }

         public int size()
         {
            return contents.size();
         }

         public void dump()
         {
            super.dump();
            log.debug("---- Begin ContainedElements: ");
            // Indents between the markers so each child's dump appears nested under this
            // container.
            log.indent(logTag);

            if (contents != null)
            {
                      Iterator namesI = contents.keySet().iterator();

                      while (namesI.hasNext())
                      {
                                String name = (String) namesI.next();
                                getContentElement(name).dump();
                      }
            }

            log.deIndent(logTag);
            log.debug("---- End   ContainedElements: ");
         }
}
