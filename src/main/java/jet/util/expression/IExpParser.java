/*
 * Flattens an engine expression tree into the flat token element list that getFilterExpression
 * takes. emit switches on the expression type code and writes tokens in infix order: left side,
 * operator, right side. A parenthesized expression is wrapped in parenthesis tokens. Single
 * conditions write the operand and then the operator, and triple conditions fold their two bounds
 * into one variable-list token.
 */
package jet.util.expression;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

public class IExpParser {
	/**
	 * Replaced at the start of each parser call, so calls sharing one instance overwrite each
	 * other's output.
	 */
	private List elements = null;
	public List parser(IExpression exp) throws ConditionException {
		elements = new ArrayList();
		emit(exp);
		return elements;	
	}
	/**
	 * Expects a non-null expression; an unlisted type code only prints a message and adds no
	 * tokens apart from any parentheses.
	 */
	private void emit(IExpression exp) throws ConditionException {
		int type = exp.expressionType();
		boolean par = exp.isParenthesized();
		if (par) {
			elements.add(ElementFactory.createElement(ExpressionUtil.LeftPar));
		}
		switch(type) {
		case 1576962:
			emitTriple((ITripleConditionExpression)exp);
			break;
		case 1183746:
			emitSingleCondition((ISingleConditionExpression)exp);
			break;
		case 1314817:
			emitBinaryLogic((IBinaryLogicExpression)exp);
			break;
		case 1314818:
			emitBinaryCondition((IBinaryConditionExpression) exp);
			break;
		case 32768:
		case 32769 :
		case 32770:
		case 32772:
		case 32776:
			emitVariable((IVariableExpression)exp);
			break;
		case 32784:
			emitVariableList((IVariableList)exp);
			break;		
		default:
			System.err.println("unkown Expression Types=" + type);
			break;
		}  
		if (par) {
			elements.add(ElementFactory.createElement(ExpressionUtil.RightPar));
		}
	}
	
	void emitBinaryLogic(IBinaryLogicExpression exp) throws ConditionException {
		emit(exp.getExpression1());
		int opType = exp.getOperator().operatorType();
		elements.add(ElementFactory.createElement(opType));
		emit(exp.getExpression2()); 
	}
	
	void emitSingleCondition(ISingleConditionExpression single) throws ConditionException {
		emit(single.getExpression());
		int opType = single.getOperator().operatorType();
		elements.add(ElementFactory.createElement(opType));
	}
		
	
	void emitTriple(ITripleConditionExpression exp) throws ConditionException{
		emit(exp.getExpression1());
		int opType = exp.getOperator().operatorType();
		elements.add(ElementFactory.createElement(opType));
		// The size taken here shows whether each bound produced exactly one token. Example: with 5
		// elements after the operator, two single-token bounds give 7, and elements 6 and 7 are
		// moved in order into a new 32784 token named after the expression.
		int listSize = elements.size();
		emit(exp.getExpression2());
		emit(exp.getExpression3());
		// A bound that was parenthesized or spread over several tokens leaves the tokens flat, and
		// no list token is made.
		if (elements.size() == listSize + 2) {
			List child = new ArrayList();
			child.add(elements.remove(elements.size() - 2));
			child.add(elements.remove(elements.size() -1));
			elements.add(ElementFactory.createElement(32784,exp.getName(),child) );
		}
	}
	
	
	void emitBinaryCondition(IBinaryConditionExpression exp) throws ConditionException{
		emit(exp.getExpression1());
		int opType = exp.getOperator().operatorType();
		elements.add(ElementFactory.createElement(opType));	
		emit(exp.getExpression2());
	}
	
	/**
	 * Special-field constants take the SPECIALFIELD code, to match buildOperand and
	 * getStringValue; other variables keep their own code and name.
	 */
	void emitVariable(IVariableExpression exp) throws ConditionException {
		if (exp.expressionType() == 32770 && exp instanceof IConstant &&
		  ((IConstant)exp).isSpecialField()) {
		  elements.add(ElementFactory.createElement(ExpressionUtil.SPECIALFIELD,exp.getName()));            
	    }
        else
	 	  elements.add(ElementFactory.createElement(exp.expressionType(),exp.getName()));
	} 
	/**
	 * Each non-null member becomes a child token with its own code, with special-field constants
	 * recoded as above. An empty list still gives one list token with no children.
	 */
	void emitVariableList(IVariableList list) throws ConditionException {
		 List child = new ArrayList();
		 if (list != null && list.size() > 0) {
			 for(int i =0; i< list.size();i++) {
				 IVariableExpression exp = list.getVariableExp(i);
					if (exp != null) {
						 int type = exp.expressionType();
						 if (type == 32770 && exp instanceof IConstant &&
						   ((IConstant)exp).isSpecialField()) {
						   type =  ExpressionUtil.SPECIALFIELD;           
					     }
						 child.add(ElementFactory.createElement(type,exp.getName()));
					}
			}
		 }
		elements.add(ElementFactory.createElement(list.expressionType(),list.getName(),child));
	}
}
