/*
 * Holds the value expressions of a case label, passes context to each one and prints them joined
 * by commas.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public class SelectList extends NonterminalSymbol
    {
    private ArrayList expressions = new ArrayList();

    public SelectList( Expression exp )
        {
        symbolType = SYMBOL_SELECTLIST;
        // The first expression is stored even when it is null; setContext and toString skip null
        // entries rather than removing them.
        addExpression( exp );

        if( exp != null )
            exp.setParent( this );
        }

    public void addExpression( Expression exp )
        {
        expressions.add( exp );
        }

    public ArrayList getSelectList()
        {
        return expressions;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        for( int i = 0; i < expressions.size(); i++ )
            {
            Expression exp = (Expression)expressions.get(i);
            if( exp != null )
                exp.setContext( theContext, scope );
            }
        }

    public String toString( boolean replace )
        {
        String str = "";

        // Once this list has been replaced for push-down, its replacement name stands in for the
        // whole list.
        if( replace && canBePushDown )
            {
            return replacedName;
            }

        String oneStr = "";

        for( int i = 0; i < expressions.size(); i++ )
            {
            Expression exp = (Expression)expressions.get(i);
            if( exp != null )
                {
                oneStr = exp.toString( replace );
                // A comma goes only between printed items, so expressions printing 1 and 2 give
                // "1,2" and a single item gets none.
                if( !str.equals("") )
                    str += ",";
                str += oneStr;
                }
            }

        return str;
        }
    }
