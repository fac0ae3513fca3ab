/*
 * Orders the formulas that a set of mapping names needs, so that each formula comes after every
 * formula it references, then gathers the database fields those formulas reference. The
 * constructor runs the whole computation once through the IFormulaFetcher, and the getters return
 * the precomputed arrays. The visiting set is shared by all recursive calls and never cleared,
 * which stops reference cycles from recursing without end.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.formula.JetRptFormula;

public class FormulaEnvTools {

    private String[] formulaNames;
    private String[] dbFieldNames;
    private Set visiting = new HashSet();

    public FormulaEnvTools(String[] mappingNames, IFormulaFetcher formulaFetcher)
    {
        init(mappingNames, formulaFetcher);
    }

    public String[] getAllNeedFormulaMappingNames() {
        return formulaNames;
    }

    public String[] getAllNeedDbFieldMappingNames() {
        return dbFieldNames;
    }

    //topological sort result saved in formulaNames.
    private void init(String[] mappingNames, IFormulaFetcher formulaFetcher) {
        List topoResult = new ArrayList();
        JetRptFormula formula = null;

        for(int i=0; i<mappingNames.length; i++) {
            final String mappingName = mappingNames[i];
            if (topoResult.contains(mappingName)) continue;
            topologicalSort( mappingName, topoResult, formulaFetcher );
        }

        formulaNames = new String[topoResult.size()];
        topoResult.toArray(formulaNames);

        // Field names are appended in formula order with duplicates kept, so a field referenced by
        // two formulas appears twice.
        List allDBFieldNames = new ArrayList();
        for(int i=0; i<formulaNames.length; i++) {
            final String formName = formulaNames[i];
            formula = formulaFetcher.getJetRptFormula(formName);
            allDBFieldNames.addAll(formula.formulainfo.refDBfield);
        }
        dbFieldNames = new String[allDBFieldNames.size()];
        allDBFieldNames.toArray(dbFieldNames);
    }

    //adds the referenced formulas first, then the formula itself.
    protected void topologicalSort(final String formName, List topoRes, IFormulaFetcher formulaFetcher) {

        JetRptFormula curFormula = null;

        curFormula = formulaFetcher.getJetRptFormula(formName);
        assert (curFormula != null);
        assert (curFormula.formulainfo != null);

        visiting.add(formName);
        //save all nested formulas
        Vector nestedFormulas = curFormula.formulainfo.refFormula;
        int nestedFormulaCount = nestedFormulas.size();
        // Example: if C references A and A references B, the result is [B, A, C]. With a cycle
        // where A references B and B references A, starting at A visits B, finds A in visiting and
        // skips it, which gives [B, A].
        for(int i=0; i<nestedFormulaCount; i++) {
            // A reference already in the result or in progress is not visited again, so each name appears once.
            if (!topoRes.contains(nestedFormulas.get(i)) && !visiting.contains(nestedFormulas.get(i)))
            {
                topologicalSort((String)nestedFormulas.get(i), topoRes, formulaFetcher);
            }
        }

        //save cur formula
        topoRes.add(formName);
    }

}
