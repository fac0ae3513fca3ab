/*
 * Marker subtype of JRelation shared by JColumnIndexedRelation and JExpressionIndexedRelation; it
 * adds no members.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.dataservice.api.schema.relational.JRelation;

public abstract interface JIndexedRelation
  extends JRelation
{}
