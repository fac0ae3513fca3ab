package jet.crosstab;

/**
 * A cell of a crosstab header: the header node it shows and whether it spans the nodes below it
 * (the cell of a value) or stands for the node's total.
 */
public class CTHdrCell {
	private CTNode node;

	private boolean span;

	/**
	 * With span false the cell stands for the node's total and prints with "total " before it.
	 */
	public CTHdrCell(CTNode node, boolean span) {
		this.node = node;
		this.span = span;
	}

	public CTNode getNode() {
		return node;
	}

	/** Whether the cell shows the node's value over the cells below it; else its total. */
	public boolean isSpan() {
		return span;
	}

	public String toString() {
		return (span ? "" : "total ") + node;
	}
}
