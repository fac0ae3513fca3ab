/*
 * Supplies the count and distinct count for one value slot of a node, so calculators can use
 * either detail-based or sub-node-based counting.
 */
package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

public interface ICountCalculator {
	long count(ANode node, int nodeValueIndex) throws DSException;
	
	long distinctCount(ANode node, int nodeValueIndex) throws DSException;
}
