package jet.formula;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueComparer;

/**
 * A group filter on a summary of the group's records, such as Sum(SALARY) > 20000: the answer is
 * whether the summary (any function Aggregation.mapCode knows) of the records given meets the
 * satisfy expression, or with not, doesn't.
 */
public class SummarySatisfy extends RecAggregation {
	private String func;
	private boolean not;
	private Aggregation[] summary;

	public SummarySatisfy() {
	}

	public static Aggregation make(String func, String fieldname, String groupname, boolean not, DbValueComparer valueComp) {
		SummarySatisfy s = new SummarySatisfy();
		s.func = func;
		s.not = not;
		// Every aggregation gets each record, but the answer is read from the first one only.
		s.summary = Aggregation.mapCode(func, fieldname, groupname, false);
		// Shares the first aggregation's description, and clone rebuilds the summary from its
		// field and group names.
		s.desc = s.summary[0].desc;
		s.setSatisfy(valueComp);
		return s;
	}

	public void exec(Record rec) {
		for (int i = 0; i < summary.length; i++)
			summary[i].exec(rec);
	}

	public DbValue getValue() {
		DbValue v = summary[0].getValue();
		// A null summary never satisfies, and not then makes the answer true. For example, Sum
		// 25000 with > 20000 gives true, or false with not.
		return new DbBit(not != (v != null && !v.isNull() && getSatisfy().compare(v)));
	}

	/** each group starts from an empty summary */
	public Object clone() {
		return make(func, desc.fieldname, desc.groupname, not, getSatisfy());
	}

	public Aggregation deepClone() {
		return (Aggregation) clone();
	}
}
