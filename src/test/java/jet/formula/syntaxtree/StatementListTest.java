package jet.formula.syntaxtree;

import static org.junit.Assert.assertNull;

import jet.formula.formulaExecutor.FormulaContainerImpl;

import org.junit.Test;

public class StatementListTest {

    /** a branch whose body is an empty block gives no value, as a branch without a statement does */
    @Test
    public void anEmptyBlockGivesNoValue() throws Exception {
        assertNull(new FormulaContainerImpl().executeFormulaByExp("if (1 > 2) return 1; else {}"));
    }
}
