/*
 * Data service object that also carries an object type, given at construction and only read
 * afterwards, which typed containers match against the content types they accept.
 */
package com.mirevo.dataservice;

import com.mirevo.dataservice.api.AObjectType;
import com.mirevo.dataservice.api.JTypedObject;

import jet.dataengine.api.DSException;

public abstract class ATypedObject extends ADataServiceObject
         implements JTypedObject
{

         private AObjectType type = null;

         public ATypedObject(String name, AObjectType type)
                   throws DSException
         {
            super(name);
            this.type = type;
         }

         public ATypedObject(String name, String aliasName, AObjectType type)
                   throws DSException
         {
            super(name, aliasName);
            this.type = type;
         }

         public AObjectType getTypedObjectType()
         {
            return this.type;
         }

}
