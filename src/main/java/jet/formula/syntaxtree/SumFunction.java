/*
 * A Function whose default implementing class is jet.formula.SumaryFuncs; every other setting
 * comes from the Function constructor.
 */
package jet.formula.syntaxtree;

public class SumFunction extends Function
    {
    public SumFunction( int dataType, String name, ParameterList paramLst, Object[] extra )
        {
        super( dataType, name, paramLst, extra );

        DEFAULT_CLASS = "jet.formula.SumaryFuncs";
        }
    }
