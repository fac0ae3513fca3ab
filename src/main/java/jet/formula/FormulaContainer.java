/*
 * Interface for a holder of report formulas that supplies parsing context: the global variable
 * table, formula lookup by name, parameter and database column types, parser options, and a parse
 * step that can report a formula ring.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

public interface FormulaContainer {
    VarsTable getGVarTable();
    
    void parseFormulas(final boolean p0) throws FormulaRingException, ParseFormulaFailedException;
    
    JetRptFormula getFormula(final String p0);
    
    SymbolInfo getParameterType(final String p0);
    
    DbColDesc getDbSQLType(final String p0);
    
    ParserOption getParserOption();
}
