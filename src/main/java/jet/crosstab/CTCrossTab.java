package jet.crosstab;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A computed crosstab: its column (x) and row (y) header trees and, where a node of each meets,
 * the cell group with the aggregated values. The builder fills it; the roots stand for the grand
 * totals, the inner nodes for the subtotals.
 */
public class CTCrossTab {
	private CTCrossTabDef def;

	private CTBuilder builder;

	/**
	 * Both roots stay null until the builder's init runs. The builder sets them directly.
	 */
	CTRoot xRoot, yRoot;

	/** CTGroup.getKey(x node, y node) to the group */
	Hashtable groups = new Hashtable();

	/**
	 * Each crosstab owns exactly one builder, made here.
	 */
	public CTCrossTab(CTCrossTabDef def) {
		this.def = def;
		builder = new CTBuilder(this);
	}

	public CTCrossTabDef getDef() {
		return def;
	}

	public CTBuilder getBuilder() {
		return builder;
	}

	public CTRoot getXRoot() {
		return xRoot;
	}

	public CTRoot getYRoot() {
		return yRoot;
	}

	/** The group where the column node x and the row node y meet; null where no record fell. */
	public CTGroup getGroup(CTNode x, CTNode y) {
		return (CTGroup) groups.get(CTGroup.getKey(x, y));
	}

	/** The value of aggregation index where x and y meet; null where no record fell. */
	public Object getValue(CTNode x, CTNode y, int index) {
		CTGroup g = getGroup(x, y);
		return g == null ? null : g.valAt(index);
	}

	public Enumeration groups() {
		return groups.elements();
	}

	public int getNumOfGroups() {
		return groups.size();
	}
}
