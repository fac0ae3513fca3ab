package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.expression.relational.IBinaryRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbSchema;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;

/**
 * The class RexpTool is used to produce a Connection Object
 * for a RelationExpression.
 */
public class RexpTool 
{

    /**
     * Get the depend IRelationExpression(s)
     * @param rexp IRelationExpression
     * @return IRelationExpression[]
     */
    public static IRelationExpression[] getDependExp(IRelationExpression rexp)
    {
    	// A single expression depends on exactly one sub-expression, returned as a one-element
    	// array.
    	if(ExpressionToolKit.isSingleExp(rexp.expressionType())){
    		ISingleRelationExpression sin = (ISingleRelationExpression)rexp;
    		return new IRelationExpression[]{ 
    				sin.getExpression()
    			};
    	}
    	// A binary expression yields both operands, first operand at index 0.
    	if(ExpressionToolKit.isBinaryExp(rexp.expressionType())){
    		IBinaryRelationExpression bin = (IBinaryRelationExpression)rexp;
    		return new IRelationExpression[]{
    	        	bin.getExpression1(),
    	        	bin.getExpression2()
    			};
    	}
    	// Any other type is a leaf; the empty array ends the descent loop in getConnection.
    	return new IRelationExpression[0];
    }
    
    /**
     * Get the Connection depend on the IRelationExpression
     * @param rexp IRelationExpression
     * @return Connection
     * @throws DSException
     */
    public static Connection getConnection(IRelationExpression rexp) throws DSException
    {
       
        IRelationExpression[] rexps;
        //Follow the first dependency down to a leaf expression; a relation model expression is a
        //leaf although its type carries the single expression bit
        while(!ExpressionToolKit.isRelationModelExp(rexp.expressionType()) && (rexps = getDependExp(rexp)).length != 0){
            rexp=rexps[0];
        }
        //Only a relation model expression (type 229408) carries a connection
        if(rexp.expressionType()== 229408){
        	Connection localConn = ((RdbConnection)((JRdbSchema)(((IRelationModelExpression)rexp).getRelationalSchema())).getDSConnection()).getConnection();
            return localConn;
        }
        // A leaf of any other type has no connection, so a DSException is thrown.
        throw new DSException("The leaf expression is not a relation model expression.");
    }
    
    /**
     * Get the Connection depend on the IRelationModelExpression
     * @param rexpModel IRelationModelExpression
     * @return Connection
     * @throws DSException
     */
    public static Connection getConnection(IRelationModelExpression rexpModel) throws DSException
    {
       
        // The casts assume the schema is a JRdbSchema backed by an RdbConnection; any other
        // implementation throws ClassCastException.
        Connection localConn = ((RdbConnection)((JRdbSchema)(rexpModel.getRelationalSchema())).
        		getDSConnection()).getConnection();

        return localConn;
    }
}
