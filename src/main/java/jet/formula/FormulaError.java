/*
 * Value holder for one formula error: formula name, line, column and message, set only in the
 * constructor and read through accessors with no setters.
 */
package jet.formula;

public class FormulaError {
    private String formulaName;
    private int line;
    private int column;
    private String errorText;
    
    public FormulaError(final String formulaName, final int line, final int column, final String errorText) {
        this.formulaName = formulaName;
        this.line = line;
        this.column = column;
        this.errorText = errorText;
    }
    
    public String formulaName() {
        return this.formulaName;
    }
    
    public int line() {
        return this.line;
    }
    
    public int column() {
        return this.column;
    }
    
    public String error() {
        return this.errorText;
    }
    
    public String toString() {
        return this.formulaName + "(" + this.line + " , " + this.column + "): " + this.errorText;
    }
}
