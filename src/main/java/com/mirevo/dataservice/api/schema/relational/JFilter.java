/*
 * Names a filter by display name and a where-clause string, and makes copies through copy.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

public interface JFilter extends JSchemaObject {
   void setDisplayName(String displayName);

   String getDisplayName();

   void setWhere(String where);

   String getWhere();

   /**
    * Returns a JFilter, so callers can change the copy's display name or where text.
    */
   JFilter copy();
}
