package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorToolKit;

/**
 * Parse relation expression and decide whether can be pushed down to data base.
 */
public class RelationExpressionParser {
	Hashtable instructionSet;
	IRelationExpression expression;

	public RelationExpressionParser(IRelationExpression exp){
		expression = exp;
	}

	// recursively checks the expression tree and computes its depth.
	private MiddleResult analyze(IRelationExpression p){
		// Type 229408 is treated as a leaf that always succeeds, with depth 0, before the operator
		// check.
		if( p.expressionType() == 229408 )
			return new MiddleResult(true);
		if( ! supportsOperator(p) )
			return new MiddleResult(false);
		IRelationExpression[] childs = RexpTool.getDependExp(p);
		// isAll starts true only when this node is itself a theta join, and stays true only if
		// every child reports thetaJoin.
		int maxDepth = 0; boolean isAll = OperatorToolKit.isThetaJoin(p.expressionType());
		for(int k=0;k<childs.length;k++){
			MiddleResult m = analyze(childs[k]);
			if(! m.success) return new MiddleResult(false); //every sub expression should success.
			if(m.depth > maxDepth) maxDepth = m.depth;
			if(! m.thetaJoin) isAll = false; //every sub expression are all thetaJoin.
		}
		maxDepth++;
		// A chain made only of theta joins counts as depth 1 however deep it is.
		if(isAll) return new MiddleResult(true, true, 1); //only the first thetaJoin's depth = 1.
		return new MiddleResult(true, false, maxDepth);
	}

	private boolean supportsOperator(IRelationExpression p){
		Integer key = new Integer(p.getOperator().operatorType());
		// Looks the key up among the table's values, not its keys.
		return instructionSet.contains(key);
	}

	private void loadInstructionSet() throws DSException{
		Connection con = RexpTool.getConnection(expression);
		DBSpecificInfo dbsi = new DBSpecificInfo(con);
		instructionSet = dbsi.getInstructionSet();
	}

	/**
	 * Any failure to load the instruction set, such as no connection, means the expression is not
	 * pushed down.
	 */
	public boolean isPushDown(){
		try {
			loadInstructionSet();
		}catch(DSException de){
			de.printStackTrace();
			return false;
		}
		int singleNodePath = 1; // this value is the depth of balance tree if expression is simply a single node.
		MiddleResult m = analyze(expression);
		// A relation model alone (depth 0), one operator over relation models or a chain of theta
		// joins (depth 1) is pushed down; anything deeper is not.
		return m.success && (m.depth <= singleNodePath);
	}
}
