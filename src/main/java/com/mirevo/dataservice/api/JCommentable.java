/*
 * Contract for objects carrying a text comment that can be set and read.
 */
package com.mirevo.dataservice.api;

public abstract interface JCommentable
{

         public abstract void setComment(String paramString);

         public abstract String getComment();
}
