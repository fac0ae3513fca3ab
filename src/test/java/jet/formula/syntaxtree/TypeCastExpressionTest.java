/*
 * Checks that a type cast expression turns its operand into the target type: a float constant cast
 * to INTEGER gives a DbBigInt, and an integer constant cast to NUMBER gives a DbDouble.
 */
package jet.formula.syntaxtree;

import static org.junit.Assert.assertEquals;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.formula.DataTypeDef;

import org.junit.Test;

public class TypeCastExpressionTest {

    @Test
    public void castGivesTheValueInTheTargetType() throws Exception {
        TypeCastExpression toInt = new TypeCastExpression(DataTypeDef.INTEGER,
                new ConstantExpression(new FloatConstant(2.75)));
        // 2.75 comes back as 2, so the cast drops the fraction instead of rounding it up.
        assertEquals(2, ((DbBigInt) toInt.evaluate()).value);
        TypeCastExpression toNumber = new TypeCastExpression(DataTypeDef.NUMBER,
                new ConstantExpression(new IntConstant(3)));
        assertEquals(3.0, ((DbDouble) toNumber.evaluate()).value, 0.0);
    }
}
