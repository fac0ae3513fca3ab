/*
 * Represents a select statement over a named variable and its list of cases. setContext looks up
 * the name through the enclosing scope and takes the data type from the first case. It must run
 * before toString, which prints the variable that lookup found.
 */
package jet.formula.syntaxtree;

public class SelectStatement extends Statement
    {
    private Variable selectVariable = null;
    private String selectName;
    private SelectCaseList caseList = null;

    public SelectStatement( String name, SelectCaseList cas )
        {
        super( Statement.STMT_SELECT );
        selectName = name;
        if( cas != null )
            cas.setParent( this );
        caseList = cas;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        // The scope must be non-null here, and a name the scope does not know leaves
        // selectVariable null.
        selectVariable = (Variable)scope.getVariable( selectName );
        if( selectVariable != null )
            selectVariable.setContext( theContext, scope );

        caseList.setContext( theContext, scope );
        // Requires at least one case; the first case's statement sets the data type.
        dataType = ((SelectCase)caseList.getSelectCases().get(0)).getStatement().dataType;
        }

    public Variable getSelectVariable()
        {
        return selectVariable;
        }

    public SelectCaseList getSelectCaseList()
        {
        return caseList;
        }

    public String toString( boolean replace )
        {
        String str = "";

        if( replace && canBePushDown )
            {
            return replacedName;
            }

        str = "select(" + selectVariable.toString( replace ) + ")\n";
        str += "{";
        str += caseList.toString( replace );
        str += "}";

        return str;
        }
    }
