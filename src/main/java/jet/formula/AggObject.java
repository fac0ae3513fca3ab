/*
 * A source of aggregate values, looked up by pass and index or by descriptor.
 */
package jet.formula;

import jet.connect.DbValue;

public interface AggObject {

	void setFormulaValue(int pos, DbValue dv);

	public abstract DbValue getAggValue(int pass, int idx);

	public abstract DbValue getAggValue(AggDesc aggdesc);

}
