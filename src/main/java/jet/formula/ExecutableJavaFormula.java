package jet.formula;

import java.util.Vector;

/**
 * The base of the formula classes that FormulatoJava writes and FormulaCompiler compiles: each
 * registers the names of the formulas it holds a method for, and a report formula of such a name
 * is bound to it, to be run through schedule.
 */
public abstract class ExecutableJavaFormula extends JavaFormula
{
    private Vector formulaNames = new Vector();

    protected void registerFormulaName(String name)
    {
        // A name registered twice is kept once.
        if (!formulaNames.contains(name))
            formulaNames.addElement(name);
    }

    /**
     * Does this class hold the formula's method? The engine may name a catalog formula (a summary)
     * in upper case, so the name is matched ignoring case.
     */
    private boolean holds(String name)
    {
        // A null name never matches.
        for (int i = 0; name != null && i < formulaNames.size(); i++)
            if (name.equalsIgnoreCase((String) formulaNames.elementAt(i)))
                return true;
        return false;
    }

    /**
     * Binds the formula to this class when this class holds its method.
     */
    public boolean bindJetRptFormula(JetRptFormula formula)
    {
        if (formula == null || !holds(formula.getName()))
            return false;
        // From here on the formula runs through this instance, so one instance serves all formulas
        // it holds.
        formula.executableJavaFormula = this;
        return true;
    }
}
