/*
 * Base for the named objects: each instance gets an id at construction, a name that may be null,
 * an alias name and a logger named after its runtime class. getName falls back to the id's text
 * while no name is set, so it returns a string even for an unnamed object.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JNamedObject;
import com.mirevo.dataservice.api.NamedObjectId;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public abstract class ANamedObject implements JNamedObject
{

         private static String logTag = "ANamedObject";

         protected String name = null;

         private com.mirevo.dataservice.api.NamedObjectId id = new com.mirevo.dataservice.api.NamedObjectId();

         protected String aliasName = null;

         /**
          * Created per instance with the concrete subclass's class name, so log lines show the
          * actual type.
          */
         protected DSLog log = DSLog.getDSLog(getClass().getName());

         private ANamedObject()
         {
         }

         public ANamedObject(String name, String alias_name)
                   throws DSException
         {
            super();
            setName(name);
            setAliasName(alias_name);
         }

         /**
          * The single-argument form sets the alias to the empty string, not null.
          */
         public ANamedObject(String name)
                   throws DSException
         {
            this(name, "");
         }

         public String getName()
         {
            // An object with a null name is reported by its id, e.g. "7" for the eighth id handed
            // out.
            if (this.name == null)
            {
                      return this.id.toString();
            }
            return this.name;
         }

         public void setName(String name)
                   throws DSException
         {
            if (name == null)
            {
                      this.name = null;
            }
            else
            {
                      this.name = name;
            }
         }

         public com.mirevo.dataservice.api.NamedObjectId getId()
         {
            return this.id;
         }

         public void dump()
         {
            this.log.indent(logTag);
            // Name and id lines are logged between indent markers so they nest under a container's
            // dump.
            this.log.debug("");

            this.log.debug(new StringBuffer().append("Name: ").append(getName()).append(" =============").toString());
            this.log.debug(new StringBuffer().append("Id: ").append(getId()).toString());

            this.log.deIndent(logTag);
         }

         public final String getAliasName()
         {
            return this.aliasName;
         }

         public void setAliasName(String aliasName)
         {
            this.aliasName = aliasName;
         }
}
