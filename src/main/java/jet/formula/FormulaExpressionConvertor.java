/*
 * Rewrites a parsed formula as text with its references renamed. convert walks the special
 * variables of the formula's syntax tree, renames each one through the INameConvertor according to
 * its type, and prints the tree back as a string.
 */
package jet.formula;

import java.util.Vector;

import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;

public class FormulaExpressionConvertor {
    protected INameConvertor convertor;
    
    public FormulaExpressionConvertor(final INameConvertor convertor) {
        this.convertor = convertor;
    }
    
    /**
     * Returns null for a null formula or one that did not parse; otherwise it returns the renamed
     * expression text.
     */
    public String convert(final JetRptFormula formula) {
        if (formula == null) {
            return null;
        }
        if (!formula.isparsedOK()) {
            return null;
        }
        final FormulaSymbol syntaxTree = (FormulaSymbol)formula.getSyntaxTree();
        final Vector specials = syntaxTree.getAllSpecialVariables();
        String newname = "";
        for (int i = 0; i < specials.size(); ++i) {
            final SpecialVariable special = (SpecialVariable)specials.elementAt(i);
            // Type 0 names go through convertFormulaName and type 1 names go through
            // convertDbFieldName.
            switch (special.getType()) {
                case 0: {
                    newname = this.convertor.convertFormulaName(special.getName());
                    break;
                }
                case 1: {
                    newname = this.convertor.convertDbFieldName(special.getName());
                    break;
                }
                // A parameter keeps its own name.
                case 2: {
                    newname = special.getName();
                    break;
                }
            }
            special.setName(newname);
        }
        return syntaxTree.toString(false);
    }
}
