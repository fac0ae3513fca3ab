/*
 * Marker joining a calculate expression with the three-operand ITriple shape, adding no members.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ITriple;

public interface ITripleCalculateExpression extends ICalculateExpression,ITriple {

}
