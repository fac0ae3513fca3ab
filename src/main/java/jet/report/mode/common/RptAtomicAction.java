/*
 * Declares one indivisible action step with a kind code and an ordered list of parameters, with
 * equality, lookup and cloning.
 */
package jet.report.mode.common;

import java.util.List;

public interface RptAtomicAction {
	/**
	 * The AT_ kind codes run 1 to 4, so zero matches none of them.
	 */
	public static final int AT_JAVASCRIPT = 1;
	
	public static final int AT_INNERAPI = 2;
	
	public static final int AT_USERDEFINED = 3;
	
	public static final int AT_USECUSTOMIZED = 4;
	
	public int getAtomicType();
	
	public boolean isEqual(RptAtomicAction atomicAction2);
	
	public RptAtomicAction cloneThis();
	
	public List getAtomicParams();
	
	public int getAtomicParamsSize();
	
	public RptAtomicParam getAtomicParamAt(int idx);
	
	public int indexOf(RptAtomicParam arg);
}
