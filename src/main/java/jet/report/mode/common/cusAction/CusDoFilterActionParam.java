/*
 * Declares one filter condition: a name expression, a value expression, a relation operator code
 * and a logic operator code joining it to the next condition.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CusDoFilterActionParam extends CustomActionParam{
	/**
	 * Relation codes EQUAL through NOT_IN are distinct positive ints, while AND and OR are
	 * negative; END is -1, which differs from every other code here.
	 */
	public static final int EQUAL = 556793872;
	
	public static final int GE = 556793984;
	
	public static final int GREATER = 556793920;
	
	public static final int LESS = 556794112;
	
	public static final int LE = 556794368;
	
	public static final int UNEQUAL = 556793888;
	
	public static final int AND = -2125463550;
	
	public static final int OR = -2125463548;
	
	public static final int IN = 556793857;
	
	public static final int NOT_IN = 556793858;
	
	public static final int END = -1;
	
	public AtomicParamArgExp getParamName();
	
	public AtomicParamArgExp getParamValue();
	
	public int getRelationOperator();
	
	public int getLogicOperator();
}
