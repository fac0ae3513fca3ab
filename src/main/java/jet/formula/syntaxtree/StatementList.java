/*
 * Holds the statements of a formula body or nested block and serves as their variable scope.
 * addStatement filters each statement, reparents it and records what it declares, so getVariable
 * finds local variables here before asking the enclosing scope. setContext gives each statement
 * this list as its scope and takes the list's data type from the last statement, and evaluate runs
 * the statements in order.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class StatementList extends NonterminalSymbol
    {
    private ArrayList statements = new ArrayList();

    public StatementList(){}

    public void addStatement( Statement stmt )
        {
        // Null and empty statements are dropped, so they never take part in evaluation, printing
        // or the data type.
        if( stmt == null || stmt.getType() == Statement.STMT_EMPTY )
            return;

        stmt.setParent( this );
        statements.add( stmt );

        // Declarations are recorded when the statement is added, so a variable can be found
        // through getVariable from then on, before any setContext call.
        registerVariables( stmt );
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        int size = statements.size();
        // An empty list keeps its current data type, because there is no last statement to copy it
        // from.
        if( size == 0 )
            return;

        Statement stmt = null;

        // Statements get this list as their scope, both directly under the formula and in nested
        // lists.
        if( scope instanceof FormulaSymbol )
            // statements can refer to their parent statement list's variables
            for( int i = 0; i < size; i++ )
                {
                stmt = (Statement)statements.get(i);
                stmt.setContext( theContext, this );
                }
        else
            for( int i = 0; i < size; i++ )
                {
                stmt = (Statement)statements.get(i);
                stmt.setContext( theContext, this );
                }

        // The block's data type is its last statement's, matching evaluate, which yields the last
        // statement's value.
        dataType = ((Statement)statements.get(size-1)).dataType;
        }

    public ArrayList getStatements()
        {
        return statements;
        }

    /**
     * Local variables declared directly in this list, keyed by name; a later declaration with the
     * same name replaces the earlier entry.
     */
    private Hashtable variableMap = new Hashtable();

    private void registerVariables( Statement stmt )
        {
        Variable var;

        if( stmt.getType() == Statement.STMT_VARDECL )
            {
            ArrayList vars = stmt.getVariables();
            if( vars == null )
                return;

            int size = vars.size();

            for( int i = 0; i < size; i++ )
                {
                var = (Variable)vars.get(i);

                // Global declarations go to the static table shared by all symbols rather than to
                // this list's map, and this list's getVariable does not look in that table itself.
                if( var.isGlobal() ) // global variables
                    globalVars.put( var.getName(), var );
                else // local variables
                    variableMap.put( var.getName(), var );
                }
            }
        }

    public Symbol getVariable( String name )
        /*
        Get local variables declared in this statement list,
        otherwise ask the enclosing scope.
        */
        {
        Symbol symbol = (Symbol)variableMap.get( name );

        if( symbol == null )
            symbol = scope.getVariable( name );
                                                // Note: scope variable shouldn't be null

        return symbol;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        // Statements are evaluated in order, and the block yields the last one's value. An empty
        // list yields null, as a branch without a statement does.
        int size = statements.size();
        DbValue[] dbvs = new DbValue[size];

        for( int i = 0; i < size; i++ )
            dbvs[i] = ((Statement)statements.get(i)).evaluate();

        return size == 0 ? null : dbvs[size-1];
        }

    public String toString( boolean replace )
        {
        String str = "";

        if( replace && canBePushDown )
            {
            return replacedName;
            }

        str = joinStatements( replace );

        return str;
        }

    private String joinStatements( boolean replace )
        {
        String str = "";

        int size = statements.size();
        Statement stmt;

        for( int i = 0; i < size; i++ )
            {
            stmt = (Statement)statements.get(i);

            if( stmt.getType() == Statement.STMT_EMPTY )
                continue;

            // Each statement goes on its own line followed by a semicolon, so statements a and b
            // print as "\na;\nb;".
            str += "\n";
            str += stmt.toString( replace );
            str += ";";
            }

        return str;
        }

    public String createJavaCode()
        {
        String javaCode = "";

        int size = statements.size();
        Statement stmt;

        for( int i = 0; i < size; i++ )
            {
            stmt = (Statement)statements.get(i);

            // Each statement's generated code starts on a new line indented by a tab.
            javaCode += "\n\t";
            javaCode += stmt.createJavaCode();
            }

        return javaCode;
        }
    }
