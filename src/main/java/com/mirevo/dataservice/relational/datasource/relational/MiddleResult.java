package com.mirevo.dataservice.relational.datasource.relational;

/**
 * A helper class used to analyse relation expression.
 */
public class MiddleResult {
	/**
	 * Result of one step of the recursive analysis in RelationExpressionParser.
	 */
	boolean success;	//push down success ?
	boolean thetaJoin;	//only consist ThetaJoin ?
	int depth;					//depth of the expression.

	/**
	 * Defaults thetaJoin to true and depth to 0.
	 */
	MiddleResult(boolean b){
		this(b, true, 0);
	}

	MiddleResult(boolean b, boolean j, int d){
		success = b;
		thetaJoin = j;
		depth = d;
	}
}
