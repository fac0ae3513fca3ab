package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Describes one sort key: the column reference, the direction and whether case is ignored.
 */
public interface ISortInformation extends IOperatorInformation {

	/**
	 * Zero means no direction was chosen, so a default-initialized int reads as NORMAL.
	 */
	final int NORMAL = 0;
	
	final int ASC = 1;
	/**
	 * Text forms of ASC and DESC; keep each in step with its int code.
	 */
	final String ASC_name = "ASC";
	final int DESC = 2;
	final String DESC_name = "DESC";
	/**
	 * must returns one of NORMAL,ASC,DESC
	 * @return sort type
	 */
	public int getSortType();

	/**
	 * @param sortType One of NORMAL,ASC,DESC of ISortInformation
	 */
	public void setSortType(int sortType);

	/**
	 * Sets the reference to the value the rows are sorted by.
	 */
	public void setReference(IReference sortKey);

	public IReference getReference();
	
	/**
	 * Only meaningful for text keys; it controls whether case differences change the order.
	 */
	public boolean isIgnoreCase();
	
	public void setIgnoreCase(boolean bIgnoreCase);
}
