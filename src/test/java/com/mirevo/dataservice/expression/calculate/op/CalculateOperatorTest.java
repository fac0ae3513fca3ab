/*
 * Checks that instances of four operator classes are pairwise unequal and fall into four map
 * entries, while a fresh AbsoluteImpl finds the entry stored under another AbsoluteImpl.
 */
package com.mirevo.dataservice.expression.calculate.op;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class CalculateOperatorTest {

    /** absolute, negative, square root and substring are four operators, also as map keys */
    @Test
    public void singleAndTripleOperatorsAreDistinct() throws Exception {
        Object[] ops = {new AbsoluteImpl(), new NegativeImpl(), new SqrtImpl(), new SubStringImpl()};
        Map names = new HashMap();
        for (int i = 0; i < ops.length; i++) {
            // Each operator is compared only with those before it, so every pair is checked once.
            for (int j = 0; j < i; j++)
                assertFalse(ops[i] + " equals " + ops[j], ops[i].equals(ops[j]));
            names.put(ops[i], ops[i].getClass().getName());
        }
        assertEquals(4, names.size());
        assertEquals(AbsoluteImpl.class.getName(), names.get(new AbsoluteImpl()));
    }
}
