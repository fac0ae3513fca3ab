/*
 * Marker joining a calculate expression with the two-operand IBinary shape, adding no members.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.IBinary;

public interface IBinaryCalculateExpression extends ICalculateExpression,IBinary {

}
