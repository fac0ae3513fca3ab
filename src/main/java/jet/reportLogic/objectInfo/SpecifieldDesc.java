/*
 * Describes one named group by an operator code and a list of operands, and can produce a copy
 * whose operand list is independent of the original.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * 
 * 描述：指定字段的描述信息
 * 
 */
public class SpecifieldDesc implements Cloneable {

	private String groupName;

	private int operator;

	private Vector operands;

	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		this.operands = operands;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public int getOperator() {
		return this.operator;
	}

	public void setOperands(Vector operands) {
		this.operands = operands;
	}

	public Vector getOperands() {
		return this.operands;
	}

	public Object clone() {
		SpecifieldDesc sfd1 = null;
		try {
			sfd1 = (SpecifieldDesc) super.clone();

			// Each operand is cast to String, so a non-String entry throws ClassCastException; a
			// null operand list becomes an empty Vector in the copy, so a clone never has null
			// operands.
			if (this.operands != null) {
				Vector newOperands = new Vector(this.operands.size());
				String operand;
				for (int i = 0; i < this.operands.size(); i++) {
					operand = (String) this.operands.get(i);
					newOperands.add(new String(operand));
				}
				sfd1.setOperands(newOperands);
			} else {
				sfd1.setOperands(new Vector());
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sfd1;
	}

	public String toString() {
		StringBuffer strBuf = new StringBuffer();
		// For group g, operator 3 and operands [x], this yields "GrpName :g OpType :3 Rands :[x]".
		strBuf.append("GrpName :").append(this.groupName);
		strBuf.append(" OpType :").append(this.operator);
		strBuf.append(" Rands :").append(this.operands);
		return strBuf.toString();
	}

}
