/*
 * Walks a chain of set expressions from the root down to its tuple expression and removes any sort
 * that follows an earlier sort with no top-N between them. The removed sort's child is spliced
 * into its parent. The pending-sort flag is an instance field that keeps its value across calls
 * and is not cleared by processSortLogic.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

class SortProcessor {

	private boolean sortPending;
	
	public SortProcessor(ResourceContainer resource){
		sortPending = false;
	}

	public void processSortLogic(IExpression root) throws DSException {
		walkSortChain(null, root);
	}

	// removes a sort expression that follows another sort without a top-N in between
	private void walkSortChain(IExpression parent, IExpression child) throws DSException {
		
		while(child != null){
			if(ExpressionToolKit.isSortExp(child.expressionType())){
				if(!sortPending){
					sortPending = true;
				}else{	
					// The parent keeps its place and is pointed past the redundant sort. The loop
					// then re-examines the new child under the same parent, so a run of sorts is
					// removed one after another: Sort, Sort, TopN, Tuple becomes Sort, TopN,
					// Tuple.
					ISetExpression pe = (ISetExpression)parent;
					ISetExpression ce = (ISetExpression)child;
					IExpression sub = ce.getExpression();
					try {
						pe.setExpression(sub);
					} catch (ConditionException e) {
						throw new DSException(2565,
								new Object[]{"set sub exp error" }, e);
					}
					child = sub;
					if(child == null){
						break;
					}else{
						if(ExpressionToolKit.isTopNExp(child.expressionType())){
							sortPending = false;
						}
					}
					continue;
				}
			}else if(ExpressionToolKit.isTopNExp(child.expressionType())){
				sortPending = false;
			}else if(ExpressionToolKit.isTupleExp(child.expressionType())){
				break;
			}else{
				throw new DSException(2566,
						new Object[]{"exp type error, not support"});
			}
			if(child == null){
				break;
			}else{
				// Descent continues only through set expressions; anything else stops the walk.
				if(ExpressionToolKit.isSetExp(child.expressionType())){
					parent = child;
					child = ((ISetExpression)parent).getExpression();
				}else{
					break;
				}
			}
		}
	}

}
