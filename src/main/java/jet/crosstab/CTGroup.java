package jet.crosstab;

import java.util.Stack;

import jet.connect.DbNumber;
import jet.connect.DbValue;

/**
 * The cell group where a column header node and a row header node meet: the values of the
 * aggregations for the records of both, and, for the value named by the middle value index, its
 * running total along the order the crosstab is walked (its "middle value").
 */
public class CTGroup {
	private CTNode xNode;

	private CTNode yNode;

	private Object[] values;

	private Object[] middleValues;

	public CTGroup(CTNode xNode, CTNode yNode, int numOfValues) {
		this.xNode = xNode;
		this.yNode = yNode;
		// Both arrays have one slot per aggregation.
		values = new Object[numOfValues];
		middleValues = new Object[numOfValues];
	}

	/** The key a group of the two nodes is kept under (the order of the nodes counts). */
	public static Object getKey(CTNode first, CTNode second) {
		return new Key(first, second);
	}

	public Object getKey() {
		return getKey(xNode, yNode);
	}

	public CTNode getXNode() {
		return xNode;
	}

	public CTNode getYNode() {
		return yNode;
	}

	public int size() {
		return values.length;
	}

	public Object valAt(int index) {
		// An index out of range reads as null instead of throwing.
		return index >= 0 && index < values.length ? values[index] : null;
	}

	public void setValAt(int index, Object value) {
		// Unlike valAt, an index out of range throws here.
		values[index] = value;
	}

	public Object middleValueAt(int index) {
		return index >= 0 && index < middleValues.length ? middleValues[index] : null;
	}

	/**
	 * Adds the value at index to the running total that the walk keeps at the bottom of stack (a
	 * double[] pushed first by the caller; the total starts again when the caller pushes a new
	 * one), and keeps the total reached as this group's middle value.
	 */
	public void calcMiddleValue(int index, Stack stack) {
		// The running total is used only when the bottom of the stack is a double[]. Otherwise the
		// group's own value alone is kept.
		double[] total = stack.size() > 0 && stack.elementAt(0) instanceof double[]
				? (double[]) stack.elementAt(0) : null;
		Object v = valAt(index);
		// A null or non-numeric value counts as 0. For example, values 3, null, 5 met in walk
		// order give middle values 3, 3 and 8.
		double d = v instanceof DbNumber && !((DbValue) v).isNull() ? ((DbNumber) v).doubleValue() : 0;
		if (total != null) {
			total[0] += d;
			d = total[0];
		}
		middleValues[index] = new Double(d);
	}

	private static class Key {
		private CTNode a, b;

		Key(CTNode a, CTNode b) {
			this.a = a;
			this.b = b;
		}

		public boolean equals(Object o) {
			// Nodes compare by identity, so two distinct nodes with equal values give different
			// keys.
			return o instanceof Key && ((Key) o).a == a && ((Key) o).b == b;
		}

		public int hashCode() {
			// Identity hash codes match the identity equals above.
			return System.identityHashCode(a) * 31 + System.identityHashCode(b);
		}
	}
}
