/*
 * Extends a field join with an SQL-92 flag and an expression describing the join.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;

import jet.dataengine.api.expression.IExpression;

public interface JRDBJoin extends JFieldJoin{
	public boolean isSQL92();
	public IExpression getJoinExp();
}
