/*
 * Declares the name-to-formula lookup that FormulaEnvTools uses while ordering formula
 * dependencies.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;

public interface IFormulaFetcher {
    public JetRptFormula getJetRptFormula(String name);
}
