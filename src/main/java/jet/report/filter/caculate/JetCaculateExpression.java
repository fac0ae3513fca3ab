/*
 * Base for calculation expressions: operands are kept as children, and each operand slot is a
 * numeric property holding the operand's child index, managed by setExp and getExp.
 */
package jet.report.filter.caculate;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public  abstract class JetCaculateExpression extends JetFilterExpression {
	protected JetNumber operator = new JetNumber(this, PropertyNameConstant.getNameByID(1958));
	
	/**
	 * Replacing an existing operand removes it, adds the new one, then moves the new one back to
	 * the old slot index; an empty slot instead records the current child count as its index.
	 */
	protected void setExp(JetFilterExpression exp , JetNumber expPos){
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		JetFilterExpression temp = getExp(expPos.get());
		if( temp != null)
			logic.remove(temp);
		else
			expPos.set(getChildren().size());

		logic.add(this,exp);
		if( temp != null){
			getChildren().remove(exp);
			getChildren().add(expPos.get(), exp);
		}
	}
	
	protected JetFilterExpression getExp(int pos){
		// Negative or out-of-range indices, such as the unset defaults, yield null.
		if(pos >= 0 && pos < getChildren().size() )
			return (JetFilterExpression) getChildren().get(pos);
		else return null;
	}
	
	/*
	 * Get the operator.
	 */
	public int getOperator() {
		return operator.get();
	}
	/*
	 * Set the operator.
	 */
	public void setOperator(int operator) {
		this.operator.set(operator);
	}
	
}
