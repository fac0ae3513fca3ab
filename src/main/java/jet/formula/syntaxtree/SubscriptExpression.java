/*
 * Represents a bracketed subscript that holds either a single index expression or a SubRange. It
 * passes context to whichever one is set and prints it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class SubscriptExpression extends Expression
    {
    private Expression expression = null;
    public Expression getExpression(){return expression;}

    private SubRange subRange = null;   // In jet records processing,
                                        // must have mutually exclusive
                                        // original subscript expression
                                        // and subrange
    public SubRange getSubRange(){return subRange;}

    public SubscriptExpression( Expression oneExp )
        {
        super( 3 );

        expression = oneExp;
        if( expression != null )
            expression.setParent( this );
        }

    /**
     * Unlike the expression constructor, this one needs a non-null range, because it sets the
     * range's parent without a check.
     */
    public SubscriptExpression( SubRange subRnge )
        {
        super( 3 );

        subRange = subRnge;
        subRange.setParent( this );
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        super.setContext( theContext, scope );

        if( expression != null )
            expression.setContext( theContext, scope );

        if( subRange != null )
            subRange.setContext( theContext, scope );
        }

    public String toString( boolean replace )
        {
        String str = "";

        if( expression != null )
            str = "[" + expression.toString( replace ) + "]";
        // A range prints its own brackets, so only the single-expression form adds them here; an
        // index i prints as "[i]".
        if( subRange != null )
            str = subRange.toString( replace );

        return str;
        }

    /**
     * Always null; the subscript's contents are read through getExpression or getSubRange.
     */
    public DbValue evaluate()
        {
        return null;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
