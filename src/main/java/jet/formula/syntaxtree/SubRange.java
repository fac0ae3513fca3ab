/*
 * Holds the bounds and form of a bracketed numeric range used in subscripts. It reparents both
 * bounds, passes context to whichever bounds are present, and prints the range in the form chosen
 * by rangeType. evaluate yields nothing, so callers read the bounds through getFromValue and
 * getToValue.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * SubRange - include numerical ranges, below constants stand for ranges :
 *
 *      [expression to expression]
 *      [expression _to expression]
 *      [expression to_ expression]
 *      [expression _to_ expression]
 *      [upfrom expression]
 *      [upfrom_ expression]
 *      [upto expression]
 *      [upto_ expression]
 */

public class SubRange extends NonterminalSymbol
    {
    private Expression fromExpression = null;
    private Expression toExpression = null;
    /**
     * Codes 0 to 7 match the forms listed above in the same order; any other code prints as an
     * empty string.
     */
    private int rangeType;

    public SubRange( Expression expFrom, Expression expTo, int rangeType )
        {
        if( expFrom != null )
            expFrom.setParent( this );
        if( expTo != null )
            expTo.setParent( this );

        fromExpression = expFrom;
        toExpression = expTo;
        this.rangeType = rangeType;
        }

    public Expression getFromExpression()
        {
        return fromExpression;
        }

    public Expression getToExpression()
        {
        return toExpression;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        super.setContext( theContext, scope );

        if( fromExpression != null )
            fromExpression.setContext( theContext, scope );

        if( toExpression != null )
            toExpression.setContext( theContext, scope );
        }

    public String toString( boolean replace )
        {
        String fromRange = fromExpression == null ? null : fromExpression.toString( replace );
        // The to bound must be non-null because every form prints it, while the from bound is
        // printed only by the two-bound forms 0 to 3.
        String toRange = toExpression.toString( replace );

        switch( rangeType )
            {
            case 0:
                return "[" + fromRange + " to " + toRange + "]";

            case 1:
                return "[" + fromRange + " _to " + toRange + "]";

            case 2:
                return "[" + fromRange + " to_ " + toRange + "]";

            case 3:
                return "[" + fromRange + " _to_ " + toRange + "]";

            // The one-bound forms print toExpression, so an upfrom range also keeps its bound
            // there; with rangeType 4 and a bound of 10 the text is "[upfrom 10]".
            case 4:
                return "[upfrom " + toRange + "]";

            case 5:
                return "[upfrom_ " + toRange + "]";

            case 6:
                return "[upto " + toRange + "]";

            case 7:
                return "[upto_ " + toRange + "]";
            }

        return "";
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        return null;
        }

    /**
     * Requires a from bound; a one-bound range has only a to bound.
     */
    public DbValue getFromValue() throws ExecFormulaFailedException
        {
        return fromExpression.evaluate();
        }

    public DbValue getToValue() throws ExecFormulaFailedException
        {
        return toExpression.evaluate();
        }

    public String createJavaCode()
        {
        return "";
        }
    }
