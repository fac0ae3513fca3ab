/*
 * Passes a name, an expression and a formula container unchanged to the JetRptFormula constructor
 * and adds nothing else.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;

public class DSFunction extends JetRptFormula {

    public DSFunction(String name, String expression,
            FormulaContainer container) {
        super(name, expression, container);
    }

}
