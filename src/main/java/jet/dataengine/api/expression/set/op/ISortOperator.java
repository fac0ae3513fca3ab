/*
 * Marker subtype of ISetOperator with no members of its own.
 */
package jet.dataengine.api.expression.set.op;

public interface ISortOperator extends ISetOperator {

}
