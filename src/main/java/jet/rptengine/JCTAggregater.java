package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTGroup;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.util.DbRecordable;

/**
 * Aggregates the records of the cells of a crosstab: one aggregation (with its helpers, e.g.
 * the count and sum of an average) a measure; a cell keeps its own copy while records come and
 * gets the result values when it is finished.
 */
public class JCTAggregater implements CTAggregater {
	/** the aggregations of each measure (an Aggregation[]; null for a special measure) */
	private Vector measures = new Vector();

	public void addAggs(Aggregation[] aggs) {
		measures.addElement(aggs);
	}

	public int size() {
		return measures.size();
	}

	public void aggregate(CTGroup group, DbRecordable record) {
		// Stops at the shorter of the measure list and the cell's values.
		for (int i = 0; i < measures.size() && i < group.size(); i++) {
			Aggregation[] proto = (Aggregation[]) measures.elementAt(i);
			// A special measure has no aggregations, and its cell value is left untouched.
			if (proto == null)
				continue;
			Object v = group.valAt(i);
			Aggregation[] aggs;
			// A cell's first record turns its value into reset deep clones of the prototypes, so
			// cells never share state. Later records reuse those clones.
			if (v instanceof Aggregation[])
				aggs = (Aggregation[]) v;
			else {
				aggs = new Aggregation[proto.length];
				for (int k = 0; k < proto.length; k++) {
					aggs[k] = proto[k].deepClone();
					aggs[k].reset();
				}
				// a compound measure (Average...) reads the cell's own parts, as GroupModel points them
				if (aggs.length > 1 && aggs[0] instanceof CompondAggregation)
					((CompondAggregation) aggs[0]).setUsedAggs(aggs);
				group.setValAt(i, aggs);
			}
			// Records that are not a Record still set up the cell's aggregations, but they are not
			// counted.
			if (record instanceof Record)
				for (int k = 0; k < aggs.length; k++)
					aggs[k].exec((Record) record);
		}
	}

	/**
	 * Each measure of the cell becomes the value of its main aggregation.
	 */
	public void finish(CTGroup group) {
		// Walks every cell value, not only the measures. A value that is no longer an
		// Aggregation[] is left alone, so a second finish changes nothing.
		for (int i = 0; i < group.size(); i++) {
			Object v = group.valAt(i);
			if (v instanceof Aggregation[] && ((Aggregation[]) v).length > 0) {
				DbValue result = ((Aggregation[]) v)[0].getValue();
				group.setValAt(i, result);
			}
		}
	}
}
