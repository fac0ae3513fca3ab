/*
 * Models one label of a select case: either a case label holding a SelectList of values, or a
 * default label with none. The kind fixed at construction decides how context is passed on and
 * what text is printed.
 */
package jet.formula.syntaxtree;

public class SelectLabel extends NonterminalSymbol
    {
    public static final int LABEL_CASE = 0;
    public static final int LABEL_DEFAULT = 1;

    private SelectList selectList = null;

    public SelectLabel( SelectList selist )
        {
        // A null list marks the default label, so selectList stays null and later methods check
        // type before touching it.
        if( selist == null )
            type = LABEL_DEFAULT;
        else
            {
            type = LABEL_CASE;
            selist.setParent( this );
            selectList = selist;
            }

        symbolType = SYMBOL_SELECTLABEL;
        }

    public SelectList getSelectList()
        {
        return selectList;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        if( type == LABEL_CASE )
            selectList.setContext( theContext, scope );
        }

    public String toString( boolean replace )
        {
        String str = "";

        if( type == LABEL_CASE )
            str = "case " + selectList.toString( replace ) + ":";
        else
            str = "default :";

        return str;
        }
    }
