/*
 * Wraps a SpecialVariable as an expression and forwards context, evaluation and printing to it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class SpecialVarExpression extends Expression
    {
    protected SpecialVariable specialVar = null;

    public SpecialVarExpression( SpecialVariable spec )
        {
        super( 8 );

        specialVar = spec;

        // A null variable gets no parent, but setContext, evaluate and toString all dereference
        // it, so one must be supplied before use.
        if( specialVar != null )
            specialVar.setParent( this );
        }

    public SpecialVariable getSpecialVariable()
        {
        return specialVar;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        specialVar.setContext( theContext, scope );
        // The data type is copied here rather than at construction, so a type given to the
        // variable through setDatatype beforehand carries over to this expression.
        dataType = specialVar.dataType;
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        return specialVar.evaluate();
        }

    public String toString( boolean replace )
        {
        return specialVar.toString( replace );
        }

    public String createJavaCode()
        {
        return "";
        }
    }
