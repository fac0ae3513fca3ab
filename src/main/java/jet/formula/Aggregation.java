/*
 * Base class for aggregate calculators. Each instance keeps its descriptor and its running result
 * in agg, which subclasses update in exec. A static table maps function names to arrays of codes.
 * A compound function lists its own code first and then the helper codes it needs, for example
 * AVERAGE is {AVG, CNT, SUM}. mapCode builds one instance per code through makeAgg and hands the
 * whole array to the first one, which must be a CompondAggregation. reset, clone and deepClone let
 * a caller reuse or copy an aggregation with an empty result.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

public abstract class Aggregation {
	public static final int CNT = 1;
	public static final int SUM = 2;
	public static final int MIN = 3;
	public static final int MAX = 4;
	public static final int DCNT = 5;
	public static final int AVG = 6;
	public static final int SQRSUM = 7;
	public static final int POPSTDDEV = 8;
	public static final int POPVRNCE = 9;
	public static final int STDDV = 10;
	public static final int VRNCE = 11;
	public static final int RECMIN = 12;
	public static final int RECMAX = 13;
	public static final int RECSATISFY = 14;
	public static final int RECNOTSATISFY = 15;
	
	/**
	 * Each array lists the main code first; the rest are helper aggregations whose results the
	 * first one reads.
	 */
	public static final int[] COUNT = new int[]{CNT};
	public static final int[] SUMMARY = new int[]{SUM};
	public static final int[] MINIMUM = new int[]{MIN};
	public static final int[] MAXIMUM = new int[]{MAX};
	public static final int[] DISTINCTCOUNT = new int[]{DCNT};
	public static final int[] AVERAGE = new int[]{AVG,CNT,SUM};
	public static final int[] POPULATIONSTDDEV = new int[]{POPSTDDEV,CNT,SUM,SQRSUM};
	public static final int[] POPULATIONVARIANCE  = new int[]{POPVRNCE,CNT,SUM,SQRSUM};
	public static final int[] STDDEV = new int[]{STDDV,CNT,SUM,SQRSUM};
	public static final int[] VARIANCE = new int[]{VRNCE,CNT,SUM,SQRSUM};
	public static final int[] RECINDMIN = new int[]{RECMIN};
	public static final int[] RECINDMAX = new int[]{RECMAX};
	public static final int[] RECSATISFYCON = new int[]{RECSATISFY};
	public static final int[] RECNOTSATISFYCON = new int[]{RECNOTSATISFY};
	
	AggDesc desc;
	protected DbValue agg;
	private static Hashtable aggCodesByName = new Hashtable();
	/**
	 * A shared zero that reset copies into numeric results. Its null flag is cleared in the static
	 * block so it reads as a real value.
	 */
	protected static DbBigInt ZERO = new DbBigInt(new DbColDesc("",
			4, 15, 0, 2));
	
	static {
		aggCodesByName.put("SUM", SUMMARY);
		aggCodesByName.put("COUNT", COUNT);
		aggCodesByName.put("MAXIMUM", MAXIMUM);
		aggCodesByName.put("MINIMUM", MINIMUM);
		aggCodesByName.put("AVERAGE", AVERAGE);
		aggCodesByName.put("DISTINCTCOUNT", DISTINCTCOUNT);
		aggCodesByName.put("POPULATIONSTDDEV", POPULATIONSTDDEV);
		aggCodesByName.put("POPULATIONVARIANCE", POPULATIONVARIANCE);
		aggCodesByName.put("STDDEV", STDDEV);
		aggCodesByName.put("VARIANCE", VARIANCE);
		
		aggCodesByName.put("RECMIN", RECINDMIN);
		aggCodesByName.put("RECMAX", RECINDMAX);
		aggCodesByName.put("RECSATISFY", RECSATISFYCON);
		aggCodesByName.put("RECNOTSATISFY", RECNOTSATISFYCON);
		
		ZERO.bNull = false;
	}

	Aggregation() {
	}

	Aggregation(AggDesc desc) {
		this.desc = desc;
	}
	
	public static final Aggregation[] mapCode(String funcName, String fieldname,
			String groupname, boolean onFml, String specFunc)
	{
		return mapCode(funcName, fieldname, groupname, onFml, specFunc, false);
	}
	
	public static final Aggregation[] mapCode(String funcName, String fieldname,
			String groupname, boolean onFml)
	{
		return mapCode(funcName, fieldname, groupname, onFml, false);
	}

	public static final Aggregation[] mapCode(String funcName, String fieldname,
			String groupname, boolean onFml, String specFunc, boolean dynamicSummary) {
		// The name is matched case-insensitively against the keys registered above, e.g. "average"
		// selects {AVG, CNT, SUM}.
		int[] aggcodes = ((int[]) aggCodesByName.get(funcName.toUpperCase()));
		Aggregation[] aggs = new Aggregation[aggcodes.length];
		for (int i = 0; i < aggcodes.length; i++)
		{
			AggDesc desc;
			if (specFunc != null)
				desc = new AggDesc(fieldname, groupname, aggcodes[i], onFml,
						specFunc);
			else
				desc = new AggDesc(fieldname, groupname, aggcodes[i], onFml);	
			aggs[i] = makeAgg(desc);
			// Set after the descriptor is built, so the caller's flag replaces the one AggDesc
			// worked out from the group name.
			desc.setDynamicSummary(dynamicSummary);
		}
		// For AVERAGE, aggs[0] is an Average that receives all three aggregations. It sees itself
		// at index 0, the count at 1 and the sum at 2, which is the layout Average.calculate
		// expects.
		if (aggs.length > 1) {
			CompondAggregation ca = (CompondAggregation) aggs[0];
			ca.setUsedAggs(aggs);
		}
		return aggs;	

	}
	
	/**
	 * The same as the overload above, but never attaches a special function.
	 */
	public static final Aggregation[] mapCode(String funcName, String fieldname,
			String groupname, boolean onFml, boolean dynamicSummary) {
		int[] aggcodes = ((int[]) aggCodesByName.get(funcName.toUpperCase()));
		Aggregation[] aggs = new Aggregation[aggcodes.length];
		for (int i = 0; i < aggcodes.length; i++)
		{
			AggDesc desc;
			desc = new AggDesc(fieldname, groupname, aggcodes[i], onFml);	
			aggs[i] = makeAgg(desc);
			desc.setDynamicSummary(dynamicSummary);
		}
		if (aggs.length > 1) {
			CompondAggregation ca = (CompondAggregation) aggs[0];
			ca.setUsedAggs(aggs);
		}
		return aggs;
	}
	

	/**
	 * Builds the subclass that matches the code. A code outside 1 to 15 throws an Error.
	 */
	public static final Aggregation makeAgg(AggDesc desc) {
		Aggregation agg;
		int aggcode = desc.aggCode;
		switch (aggcode) {
		case CNT:
			agg = new Count(desc);
			break;
		case SUM:
			agg = new Summary(desc);
			break;
		case MIN:
			agg = new Minimum(desc);
			break;
		case MAX:
			agg = new Maximum(desc);
			break;
		case DCNT:
			agg = new Distinctcount(desc);
			break;
		case AVG:
			agg = new Average(desc);
			break;
		case SQRSUM:
			agg = new SQRSUM(desc);
			break;
		case POPSTDDEV:
			agg = new PopulationStdDev(desc);
			break;
		case POPVRNCE:
			agg = new PopulationVariance(desc);
			break;
		case STDDV:
			agg = new StdDev(desc);
			break;
		case VRNCE:
			agg = new Variance(desc);
			break;
		case RECMIN:
			agg = new RecMin(desc);
			break;
		case RECMAX:
			agg = new RecMax(desc);
			break;
		case RECSATISFY:
			agg = new RecSatisfy(desc);
			break;
		case RECNOTSATISFY:
			agg = new RecNotSatisfy(desc);
			break;			
		default:
			throw new Error("error agg type : " + aggcode);
		}
		return agg;
	}

	public abstract void exec(DbValue dV);

	public abstract void exec(Record r);

	public DbValue getValue() {
		return agg;
	}

	public boolean isCountFunc() {
		return desc.aggCode == CNT || desc.aggCode == DCNT;
	}

	/**
	 * Defaults to -1 until setBaseGroup is called. Both clone methods copy it.
	 */
	int baseGroup = -1;

	/**
	 * A numeric result is zeroed in place, so the same object can be reused. Any other result type
	 * is dropped and has to be created again by the next exec.
	 */
	public void reset() {
		if (agg != null) {
			if (agg instanceof DbNumber)
				((DbNumber) agg).setValue(ZERO);
			else
			{	
				agg = null;
			}
		}
	}
	
	/**
	 * Creates the copy through the class's no-arg constructor, so every subclass needs one. The
	 * descriptor is shared with the original, and the result is copied and then reset, so the
	 * clone starts empty. Any failure is logged and null is returned.
	 */
	public Object clone()
	{
		try
		{
			Aggregation clone = (Aggregation) this.getClass()
					.newInstance();
			clone.desc = desc;
			clone.baseGroup = baseGroup;
			if (agg != null)
			{
				clone.agg = (DbValue) agg.clone();
				clone.reset();
			}
			return clone;
		} catch (Exception e) {
			if(logger.isErrorEnabled())
				logger.error("", e);
			return null;
		}
	}
	
	/**
	 * Unlike clone, this copies the descriptor and the result's column description. It also sets
	 * the column index to -1, so the copy is not tied to the original column. The result is then
	 * reset.
	 */
	public Aggregation deepClone()
	{
		try {
			Aggregation clone = (Aggregation) this.getClass()
					.newInstance();
			clone.desc = (AggDesc) desc.clone();
			clone.baseGroup = baseGroup;
			if (agg != null)
			{
				clone.agg = (DbValue) agg.clone();
				clone.agg.desc = (DbColDesc) agg.desc.clone();
				clone.agg.desc.setColIndex(-1);
				clone.reset();
			}
			return clone;
		} catch (InstantiationException e) {
			if(logger.isErrorEnabled())
				logger.error("", e);
		} catch (IllegalAccessException e) {
			if(logger.isErrorEnabled())
				logger.error("", e);
		}
		return null;
	}

	public AggDesc getAggDesc() {
		return desc;
	}

	/**
	 * Two aggregations are equal when their descriptors are equal under AggDesc.equals; their
	 * running values are ignored.
	 */
	public boolean equals(Object obj) {
		Aggregation agg = (Aggregation) obj;
		AggDesc ad = agg.getAggDesc();
		return desc.equals(ad);
	}

	public void writeDescToStream(DataOutputStream output) throws IOException {
		desc.writeToStream(output);
	}

	public void readDescFromStream(DataInputStream input) throws IOException {
		desc.readFromStream(input);
	}

	public void setBaseGroup(int baseGroup) {
		this.baseGroup = baseGroup;
	}

	public int getBaseGroup() {
		return baseGroup;
	}

	public String getFName() {
		return desc.fieldname;
	}
	
	private static JRLogger logger = JRLogger.getLogger(Aggregation.class
			.getName());

}
