/*
 * Marker joining a calculate expression with the one-operand ISingle shape, adding no members.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.ISingle;

public interface ISingleCalculateExpression extends ICalculateExpression,ISingle {

}
