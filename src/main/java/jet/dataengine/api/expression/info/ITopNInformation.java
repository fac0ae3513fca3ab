package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Describes a top or bottom filter counted either in rows or as a percentage.
 */
public interface ITopNInformation extends IOperatorInformation {

	/**
	 * Use getN with TOP_N and BOTTOM_N, and getPercent with TOP_PERCENT and BOTTOM_PERCENT.
	 */
	public static final int TOP_N = 0;
	
	public static final int BOTTOM_N = 1;
	
	public static final int TOP_PERCENT = 2;
	
	public static final int BOTTOM_PERCENT = 3;
	
	public int getTopNType();
	
	/**
	 * used when it is topn or bottom n 
	 */
	public int getN();
	
	/**
	 * used when it is top percent or bottom percent
	 */
	public double getPercent();
	
	/**
	 * Takes a double so one setter serves both the row count and the percentage; an unusable value
	 * is reported through ConditionException.
	 */
	public void setN(double n) throws ConditionException;
	
}
