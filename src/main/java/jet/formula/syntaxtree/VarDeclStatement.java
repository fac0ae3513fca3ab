/*
 * A statement that declares variables by wrapping a VariableList and handing context, evaluation,
 * printing and code generation to it.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class VarDeclStatement extends Statement
    {
    private VariableList variableList;

    public VarDeclStatement( VariableList varlist )
        {
        super( Statement.STMT_VARDECL );

        variableList = varlist;
        // The list must be non-null, because it is reparented without a check.
        variableList.setParent( this );
        }

    public ArrayList getVariables()
        {
        // StatementList reads this list when the statement is added, to record each declared
        // variable as local or global.
        return variableList.getVariables();
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        super.setContext( theContext, scope );

        variableList.setContext( theContext, scope );
        this.dataType = variableList.dataType;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        return variableList.evaluate();
        }

    public String toString( boolean replace )
        {
        return variableList.toString( replace );
        }

    public String createJavaCode()
        {
        return variableList.createJavaCode() + ";";
        }
    }
