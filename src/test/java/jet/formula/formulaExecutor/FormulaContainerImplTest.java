/*
 * Exercises FormulaContainerImpl in two ways. Named formulas are added with addFormula, parsed
 * together by parseFormulas and run with executeFormulaByName, so one formula can reference
 * another through @. Single expressions are run with executeFormulaByExp without being registered.
 * Results come back as DbValue: numbers are read through num, and other values are compared by
 * toString. Parse failures are collected into one ParseFormulaFailedException listing each failed
 * formula.
 */
package jet.formula.formulaExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;

import org.junit.Test;

/**
 * R2: formulas added to a FormulaContainerImpl are parsed and executed to their values.
 */
public class FormulaContainerImplTest {

    /**
     * The cast makes a non-numeric result fail with ClassCastException rather than give a number.
     */
    private static double num(DbValue v) {
        return ((DbNumber) v).doubleValue();
    }

    @Test
    public void evaluatesArithmeticStringDateAndReferencedFormulas() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        c.addFormula("Price", "2.5 * 4 + 1");
        // Price evaluates to 2.5 * 4 + 1 = 11, so Total, which references it, gives 22.
        c.addFormula("Total", "@\"Price\" * 2");
        // The number 5 from Length is joined to the strings, which gives "AB-5".
        c.addFormula("Name", "UpperCase(\"ab\") + \"-\" + Length(\"hello\")");
        // Adding one day to 2020-12-31 crosses the year boundary, so Year returns 2021.
        c.addFormula("Yr", "Year(DateAdd(Date(2020, 12, 31), 1))");
        // Price is 11, which is more than 10, so Flag returns "big".
        c.addFormula("Flag", "if (@Price > 10) return \"big\"; else return \"small\";");
        // All five formulas are parsed in one pass before any is executed by name.
        c.parseFormulas();

        assertEquals(11.0, num(c.executeFormulaByName("Price")), 0.0);
        assertEquals(22.0, num(c.executeFormulaByName("Total")), 0.0);
        assertEquals("AB-5", c.executeFormulaByName("Name").toString());
        assertEquals(2021.0, num(c.executeFormulaByName("Yr")), 0.0);
        assertEquals("big", c.executeFormulaByName("Flag").toString());
    }

    @Test
    public void localVariablesAndOperatorPrecedence() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        // Multiplication binds first: x = 2 + 3 * 4 = 14.
        assertEquals(14.0, num(c.executeFormulaByExp("number x = 2; x = x + 3 * 4; x")), 0.0);
        // not (1 > 2) is true and "a" < "b" is true, so the conjunction prints true.
        assertEquals("true", c.executeFormulaByExp("not (1 > 2) && \"a\" < \"b\"").toString());
    }

    @Test
    public void arithmeticKeepsFractionsAndVariablesTheirType() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        // 85 * 1.19 = 101.15; the 1e-9 tolerance absorbs binary floating-point error.
        assertEquals(101.15, num(c.executeFormulaByExp("85*1.19")), 1e-9);
        assertEquals(1.5, num(c.executeFormulaByExp("1+0.5")), 0.0);
        // 7/2 gives 3.5, so division between integer literals keeps the fraction.
        assertEquals(3.5, num(c.executeFormulaByExp("7/2")), 0.0);
        assertEquals("true", c.executeFormulaByExp("number s=0; s=9; s>5").toString());
        assertEquals("true", c.executeFormulaByExp("1+2 > 2").toString());
        assertEquals("true", c.executeFormulaByExp("7/2 > 3").toString());
    }

    @Test
    public void currencyComparesByAmountAndItsPercentInAComparison() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        // c = 2.5 doubled is 5, and the currency compares equal to the plain number 5.
        assertEquals("true", c.executeFormulaByExp("currency c = 2.5; c = c * 2; 5 == c").toString());
        assertEquals("true", c.executeFormulaByExp("currency c = 200; (10 % c) > 1").toString());
        assertEquals(2.5, num(c.executeFormulaByExp("currency c = 10; c / 4")), 0.0);
    }

    @Test
    public void aBlockUsesTheVariableItDeclares() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        // k is declared inside the block and copied to s, so s is 5 after the block.
        assertEquals(5.0, num(c.executeFormulaByExp("integer s = 0; if (1 < 2) { integer k = 5; s = k; } s")), 0.0);
        // an empty block gives no value, as a branch without a statement does
        assertNull(c.executeFormulaByExp("if (1 > 2) return 1; else {}"));
    }

    @Test
    public void syntaxErrorsAreReported() throws Exception {
        FormulaContainerImpl c = new FormulaContainerImpl();
        // Three failing formulas: a malformed operator, a reference to an unknown field, and a
        // global declaration.
        c.addFormula("Bad", "1 + * 2");
        c.addFormula("Unknown", "@\"NoSuchField\" + 1");
        c.addFormula("Global", "global integer g = 1; g");
        try {
            c.parseFormulas();
            fail("syntax errors not reported");
        } catch (ParseFormulaFailedException e) {
            // All three failures are reported together, so parsing continues past the first
            // failure instead of stopping there.
            assertEquals(3, e.getFailedFormulas().size());
            assertTrue(e.getFailedFormulas().elementAt(0) instanceof FormulaSyntaxErrorException);
        }
        try {
            // An unclosed call in a single expression is reported through the same exception type,
            // with one failure listed.
            c.executeFormulaByExp("Length(");
            fail("syntax error not reported");
        } catch (ParseFormulaFailedException e) {
            assertEquals(1, e.getFailedFormulas().size());
        }
    }
}
