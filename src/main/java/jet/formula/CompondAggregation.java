/*
 * Aggregation whose value is derived from other aggregations held in usedAggs rather than from
 * records, so both exec methods ignore their input. A subclass's calculate produces the value on
 * the first getValue, and it is cached in agg until agg becomes null again.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import jet.connect.DbValue;
import jet.connect.Record;

public abstract class CompondAggregation extends Aggregation {
	Aggregation[] usedAggs;
	int[] idxs;

	public CompondAggregation() {
	}

	public CompondAggregation(AggDesc agg) {
		super(agg);
	}

	public Aggregation[] getUsedAggs() {
		return usedAggs;
	}

	public void setUsedAggs(Aggregation[] uAggs) {
		usedAggs = uAggs;
	}

	public void exec(Record record) {
	}

	public void exec(DbValue value) {
	}

	public DbValue getValue() {
		if (agg == null)
			agg = calculate();
		return agg;
	}

    public int[] clearIdxs(){
        int[] tmp = idxs;
        idxs = null;
        return tmp;
    }
    
	public void writeDescToStream(DataOutputStream stream) throws IOException {
		desc.writeToStream(stream);
		// Writes the array length and then aggidx for slots 1 onward; slot 0 is neither written
		// here nor read back.
		stream.writeInt(usedAggs.length);
		for (int i = 1; i < usedAggs.length; i++)
			stream.writeInt(usedAggs[i].desc.aggidx);
	}
    
	public void readDescFromStream(DataInputStream stream) throws IOException {
		// Rebuilds only the index list and an empty usedAggs of the same length; clearIdxs hands
		// those indexes over and drops them.
		idxs = new int[stream.readInt()];
        usedAggs = new Aggregation[idxs.length];
		for (int i = 1; i < idxs.length; i++)
			idxs[i] = stream.readInt();
	}

	abstract DbValue calculate();
    
    public Aggregation deepClone() {
    	CompondAggregation ret = (CompondAggregation) super.deepClone();
    	// Gives the copy its own array holding the same Aggregation references.
    	ret.usedAggs = new Aggregation[usedAggs.length];
    	System.arraycopy(usedAggs, 0, ret.usedAggs, 0, usedAggs.length);
    	return ret;
	}

    public Object clone() {
    	CompondAggregation ret = (CompondAggregation) super.clone();
    	ret.usedAggs = new Aggregation[usedAggs.length];
    	System.arraycopy(usedAggs, 0, ret.usedAggs, 0, usedAggs.length);
    	return ret;    	
    }
}
