/*
 * Ordered holder of ISortInformation entries, added one at a time and read back by an index below
 * size().
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

public interface ISortInformationCollector extends IOperatorInformation{

	public ISortInformation getSortInformation(int index);
	
	public void addSortInformation(ISortInformation info);
	
	public int size();
}
