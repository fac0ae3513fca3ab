/*
 * Walks the parse tree of a token list and builds the engine's filter expression from the bottom
 * up. Each condition term builds an expression into currentExpression. The AND and OR cases visit
 * and save their left side, visit the right side, and join both in a logic expression. A bracketed
 * term marks its result as parenthesized. setExpFactory must be called before the walk, because
 * every builder uses that factory.
 */
package jet.util.expression;

import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.tuple.op.ISingleConditionOperator;
import jet.dataengine.api.expression.tuple.op.ITripleConditionOperator;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.util.expression.analysis.DepthFirstAdapter;
import jet.util.expression.node.AAndlogicFactor;
import jet.util.expression.node.AConditionTerm;
import jet.util.expression.node.AExpTerm;
import jet.util.expression.node.AOrlogicExp;
import jet.util.expression.node.Start;
import jet.util.expression.node.TOp;
import jet.util.expression.node.TOperand;

public class FilterAnalysis extends DepthFirstAdapter {
	/**
	 * Holds the expression built last; each parent reads it just after visiting a child, so visit
	 * order matters.
	 */
	private IExpression currentExpression = null;
	
	private IExpressionFactory expFactory = null;
	  /**
	   * Taken from the engine-wide operator factory in the constructor, which may throw
	   * ConditionException.
	   */
	  private IOperatorFactory operatorFactory;  
	   
	  private IExpression filterExpression;
	
	
  public FilterAnalysis() throws ConditionException
  {
	  filterExpression = null;
	  operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
  }
  public void setExpFactory(IExpressionFactory expFactory) {
  	this.expFactory = expFactory;
  }
  /**
   * Both operands are converted before the operator is checked. Single-condition codes use only
   * the left operand. Triple-condition codes read two children from the right operand, and the
   * listed binary codes use both sides.
   */
  public void caseAConditionTerm(AConditionTerm node) throws ConditionException {
    	TOperand left = node.getLeft();
    	TOperand right = node.getRight();	    
    	TOp op = node.getOp();
    	IVariableExpression leftVar =  ExpressionUtil.buildOperand(left,expFactory);
    	IVariableExpression rightVar =  ExpressionUtil.buildOperand(right,expFactory);
    	// With no operator, or a code outside these cases, currentExpression keeps whatever the
    	// previous visit built.
    	if (op != null) {
    		 switch(op.getType()) {
    		 case 288358401:
    		 case 288358402:
    	       {              	
    	          // The right operand here is the blank constant that ListLexer inserts after each
    	          // single-condition operator, and it goes unused.
    	          ISingleConditionOperator single=operatorFactory.createSingleConsitionOp(op.getType());
    	          currentExpression = expFactory.createSingleConditionExp(single, leftVar);    	       	
    	          break;
    	        }
    		  case 1093664769:
    		  case 1093664770: 
    		  {              
    			   ITripleConditionOperator triple= operatorFactory.createTripleConditionOp(op.getType());
    			   // Expects the right operand to be a variable-list token holding the two bounds,
    			   // as emitTriple produces; with any other child count nothing is built.
    			   List values  = right.getChildren();
    			   if (values != null && values.size() == 2) {
    				   IVariableExpression fromVar =  ExpressionUtil.buildOperand((TOperand)values.get(0),expFactory);
    				   IVariableExpression toVar =  ExpressionUtil.buildOperand((TOperand)values.get(1),expFactory);
    				   currentExpression = expFactory.createTripleConditionExp(triple, leftVar, fromVar, toVar);
    			   }
				  break;
    		 }
    		  case 556793857:
    		  case 556793858:
    		  case 556793860:
    		  case 556793864:
    		  case 556793872:
    		  case 556793888:
    		  case 556793920:
    		  case 556793984:
    		  case 556794112:
    		  case 556794368:
    		  {
    			  IBinaryConditionOperator binary = operatorFactory.createBinaryConditionOp(op.getType());
    			  currentExpression = expFactory.createBinaryConditionExp(binary, leftVar, rightVar);
    			  break;
    		  }    		
    		 }
    	  }

  } 
/**
 * The right term's visit overwrites currentExpression, so the left result must be saved before it.
 */
public void caseAAndlogicFactor(AAndlogicFactor node) throws ConditionException {
	IExpression left = null;
	if (node.getFactor() != null)
		node.getFactor().apply(this);
	left = currentExpression;
	if (node.getAnd() != null)
		node.getAnd().apply(this);
	IBinaryLogicOperator logicOp = operatorFactory.createBinaryLogicOp(-2125463550);
	if (node.getTerm() != null)
		node.getTerm().apply(this);
	IExpression right = currentExpression;
	// The factory overload follows the runtime kind of each side, so each side must be either a
	// boolean or a variable expression.
	if (left instanceof IBooleanExpression) {
		if (right instanceof IVariableExpression) {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IBooleanExpression) left,(IVariableExpression) right);
		}
		else {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IBooleanExpression) left,
					                                            (IBooleanExpression) right);
		}
	}
	else if (right instanceof IVariableExpression) {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IVariableExpression) left,(IVariableExpression) right);
	}
	else {
		currentExpression = expFactory.createBinaryLogicExp(logicOp,(IVariableExpression) left,(IBooleanExpression) right);
	}
		
}


/**
 * Only the inner expression's result is flagged as parenthesized; IExpParser later turns that flag
 * back into parenthesis tokens.
 */
public void caseAExpTerm(AExpTerm node) throws ConditionException {
	if (node.getLeft() != null)
		node.getLeft().apply(this);
	if (node.getExp() != null) {
		node.getExp().apply(this);
		currentExpression.parenthesize(true);
	}
	if (node.getRight() != null)
		node.getRight().apply(this);
}
/**
 * Same as caseAAndlogicFactor but with the OR operator: the left expression is visited and saved
 * first, then the right factor.
 */
public void caseAOrlogicExp(AOrlogicExp node) throws ConditionException {
	IExpression left = null;
	if (node.getExp() != null)
		node.getExp().apply(this);
	left = currentExpression;
	if (node.getOr() != null)
		node.getOr().apply(this);
	IBinaryLogicOperator logicOp = operatorFactory.createBinaryLogicOp(-2125463548);
	if (node.getFactor() != null)
		node.getFactor().apply(this);
	IExpression right = currentExpression;
	if (left instanceof IBooleanExpression) {
		if (right instanceof IVariableExpression) {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IBooleanExpression) left,(IVariableExpression) right);
		}
		else {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IBooleanExpression) left,(IBooleanExpression) right);
		}
	}
	else if (right instanceof IVariableExpression) {
			currentExpression = expFactory.createBinaryLogicExp(logicOp,(IVariableExpression) left,(IVariableExpression) right);
	}
	else {
		currentExpression = expFactory.createBinaryLogicExp(logicOp,(IVariableExpression) left,(IBooleanExpression) right);
	}
}

/**
 * Clearing filterExpression first means a walk that throws leaves null rather than an earlier
 * tree's result.
 */
public void caseStart(Start node) throws ConditionException
  {
	 filterExpression = null;
	 node.getPExp().apply(this);
	 node.getEOF().apply(this);
	 filterExpression =  currentExpression;
  }
  
  public IExpression getFilterExpression()
  {
     return filterExpression;
  }

}
