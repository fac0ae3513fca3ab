/*
 * Abstract base for filter variables that adds a numeric data-type property, created in the
 * constructor and bound to this object, and requires each subclass to supply getName and setName.
 */
package jet.report.filter.variable;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.filter.JetFilterExpression;

/**
 * <p>
 * 一个表达式，它用于封装变量。
 * 
 */
public abstract class JetVariableExpression extends JetFilterExpression {
	protected JetNumber dataType;

	public JetVariableExpression() {
		super();
		this.dataType = new JetNumber(this, PropertyNameConstant
				.getNameByID(619));
	}

	public void setDataType(int type) {
		this.dataType.set(type);
	}

	public int getDataType() {
		return dataType.intValue();
	}
	
	abstract String getName();
		
	abstract void setName(String name);

}
