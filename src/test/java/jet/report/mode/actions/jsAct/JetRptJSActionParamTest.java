/*
 * Checks that cloning a JS action parameter gives the clone its own argument expression, parented
 * to the clone. The original keeps its own expression, and the clone's copy still holds East.
 */
package jet.report.mode.actions.jsAct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import jet.controls.JetObject;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;

import org.junit.Test;

public class JetRptJSActionParamTest {

    /** a clone of a param gets a value of its own, and the param keeps its value */
    @Test
    public void aCloneLeavesTheValueWithTheParam() throws Exception {
        JetRptJSActionParam p = new JetRptJSActionParam("region", "java.lang.String",
                new JetRptAtomicParamConstArgExp("East"));
        JetRptJSActionParam c = (JetRptJSActionParam) p.clone();
        // Each param must be the parent of its own value; if the value were shared, both params
        // would report the same parent.
        assertSame(p, ((JetObject) p.getArgumentValue()).getParent());
        assertSame(c, ((JetObject) c.getArgumentValue()).getParent());
        assertEquals("East", ((AtomicParamConstArgExp) c.getArgumentValue()).getValue());
    }
}
