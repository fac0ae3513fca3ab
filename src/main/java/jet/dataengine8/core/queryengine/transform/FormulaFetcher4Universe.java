/*
 * Resolves a formula name first in a universe folder, then in an optional array of report formulas
 * supplied at construction.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public final class FormulaFetcher4Universe implements IFormulaFetcher {
    private final JetUUniverse jetUUniverse;
    private final String folderName;
    private JetRptFormula[] formulas;

    public FormulaFetcher4Universe(JetUUniverse jetUUniverse, String folderName, JetRptFormula[] formulas) {
        this(jetUUniverse, folderName);
        this.formulas = formulas;
    }

    /**
     * Leaves formulas null, so lookups consult only the universe.
     */
    public FormulaFetcher4Universe(JetUUniverse jetUUniverse, String folderName) {
        this.jetUUniverse = jetUUniverse;
        this.folderName = folderName;
    }

    /**
     * A universe formula wins over an array entry with the same name. Array names match
     * case-insensitively and the first match is returned. With no match in either, the assert
     * raises AssertionError when assertions are enabled; otherwise a RuntimeException is thrown.
     */
    public JetRptFormula getJetRptFormula(String name) {
        JetUResourceEntity formula = jetUUniverse.getResourceByName(folderName, null, name);
        if(formula instanceof JetUFormula){
            return ((JetUFormula)formula).createJetRptFormula();
        }else if (formulas != null) {
            for (int i = 0; i < formulas.length; i++) {
                JetRptFormula formula1 = formulas[i];
                if (formula1.getName().equalsIgnoreCase(name))
                    return formula1;
            }
        }
        String msg = "Formula: '" + name + "' can not be found!";
        assert false : msg;
        throw new RuntimeException(msg);
    }
}
