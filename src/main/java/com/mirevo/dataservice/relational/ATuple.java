/*
 * Base ITuple that adds only a wasNull flag, initially false, for subclasses.
 */
package com.mirevo.dataservice.relational;

public abstract class ATuple
    implements ITuple
{
    protected boolean wasNull = false;
}
