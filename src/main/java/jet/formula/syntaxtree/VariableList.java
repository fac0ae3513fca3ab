/*
 * Holds the variables of one declaration as a syntax-tree node and sets itself as each one's
 * parent. The context passes down to every variable, and the list takes the data type of its last
 * variable. Evaluation declares the variables in order, and toString joins their texts with
 * commas.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * The variables that one declaration statement declares, in order.
 */
public class VariableList extends NonterminalSymbol
    {
    private ArrayList variables = new ArrayList();

    public VariableList()
        {
        symbolType = SYMBOL_VARLIST;
        }

    public void addVariable( Variable var )
        {
        var.setParent( this );
        variables.add( var );
        }

    public ArrayList getVariables()
        {
        return variables;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;
        int size = variables.size();
        for( int i = 0; i < size; i++ )
            ((Variable)variables.get(i)).setContext( theContext, scope );
        // With no variables, dataType keeps what it held before. Otherwise the last variable
        // decides: for "a, b" the list has b's type.
        if( size > 0 )
            dataType = ((Variable)variables.get(size-1)).dataType;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        // Stays null for an empty list, and each declare() result except the last is dropped.
        DbValue dbv = null;
        int size = variables.size();
        for( int i = 0; i < size; i++ )
            dbv = ((Variable)variables.get(i)).declare();
        return dbv;
        }

    public String toString( boolean replace )
        {
        String str = "";
        int size = variables.size();
        for( int i = 0; i < size; i++ )
            {
            if( i > 0 )
                str += ", ";
            str += ((Variable)variables.get(i)).toString( replace );
            }
        return str;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
