/*
 * Keeps the member, integer operator and one or two string operands of a range condition fixed
 * once built, and dumps them using RangGroupBreaker's presentation name for the operator.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.dataengine.util.DSLog;
import jet.util.StringTools;

/***************************************************************************
 * Describes a range group condition: member, operator and operands.
 ***************************************************************************/
public class RangDescription {
	protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

	private final String member;
	private final int operator;
	private final String operand1;
	private final String operand2;

	/**
	 * Error 1118 is thrown when member or operand1 is null or all spaces, or when operator is 0
	 * and operand2 is null or all spaces. Only operator 0 requires a second operand: ("Sales", 0,
	 * "10", null) fails while ("Sales", 1, "10", null) passes.
	 */
	public RangDescription(String member, int operator, String operand1, String operand2) throws DSException {
		if (StringTools.nullOrAllSpaces(member) || StringTools.nullOrAllSpaces(operand1) || (operator == 0 && StringTools.nullOrAllSpaces(operand2))) {
			throw new DSException(1118);
		}

		this.member = member;
		this.operator = operator;
		this.operand1 = operand1;
		this.operand2 = operand2;
	}

	/**
	 * Leaves operand2 null, which passes validation only when operator is not 0.
	 */
	public RangDescription(String member, int operator, String operand1) throws DSException {
		this(member, operator, operand1, null);
	}

	public String getMember() {
		return member;
	}

	public int getOperator() {
		return operator;
	}

	public String getOperand1() {
		return operand1;
	}

	public String getOperand2() {
		return operand2;
	}

	/**
	 * operand2 prints as null for conditions built without a second operand.
	 */
	public void dump() {
		if (!log.isDebugEnabled())
			return;
		log.debug(member + ", " + RangGroupBreaker.getPresentationName(operator) + ", " + operand1 + ", " + operand2);
	}
}
