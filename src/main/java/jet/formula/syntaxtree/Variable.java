package jet.formula.syntaxtree;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A variable of the formula language. A declared variable holds its own value, set by its initial
 * expression and by assignments; a variable used in an expression refers by name to the declared
 * one that its scope finds.
 */
public class Variable extends Expression
    {
    private boolean global = false;
    private boolean declared = false;
    private Expression initValue = null;
    private Variable declaration = null;
    private boolean system = false;

    /**
     * A declared variable: its data type, its name, whether it is global, and its initial value,
     * which may be null.
     */
    public Variable( int dataType, String name, boolean global, Expression initValue )
        {
        super( Expression.VAREXP );
        symbolType = SYMBOL_VAR;
        this.dataType = dataType;
        this.name = name;
        this.global = global;
        this.declared = true;
        this.initValue = initValue;
        if( initValue != null )
            initValue.setParent( this );
        }

    /**
     * A use of the variable of this name in an expression.
     */
    public Variable( String name )
        {
        super( Expression.VAREXP );
        symbolType = SYMBOL_VAR;
        this.name = name;
        }

    /**
     * A system variable of a running report (PageNumber, UserName...): its data type is known,
     * its value only the compiled formula class has.
     */
    public Variable( int dataType, String name )
        {
        super( Expression.VAREXP );
        symbolType = SYMBOL_VAR;
        this.dataType = dataType;
        this.name = name;
        this.system = true;
        }

    public boolean isSystem()
        {
        return system;
        }

    public boolean isGlobal()
        {
        return global;
        }

    public boolean isDeclared()
        {
        return declared;
        }

    public Variable getLeftValue()
        {
        // Null for a use whose name was not found.
        return declared ? this : declaration;
        }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;
        // A system variable is never resolved through a scope.
        if( system )
            return;
        if( declared )
            {
            if( initValue != null )
                initValue.setContext( theContext, scope );
            }
        else
            {
            // A name the scope does not find leaves the declaration null, and evaluating it fails
            // with the same error as a system variable.
            declaration = (Variable)scope.getVariable( name );
            if( declaration != null )
                dataType = declaration.dataType;
            }
        }

    /**
     * Stores a copy of the value, turned into the variable's own type where the types differ.
     */
    protected void setValue( DbValue dbv )
        {
        // A use holds no value of its own, so an assignment through it changes the declared
        // variable it found.
        if( !declared && declaration != null )
            {
            declaration.setValue( dbv );
            return;
            }
        if( dbv == null )
            {
            theDbValue = null;
            return;
            }
        // The typed holder is made on the first non-null value, and only for a data type in range;
        // otherwise the incoming value is cloned.
        if( theDbValue == null && dataType > 0 && dataType < DataTypeDef.TOTALTYPE )
            theDbValue = DataTypeDef.makeData( dataType );
        if( theDbValue != null && theDbValue.getClass() == dbv.getClass() )
            theDbValue.set( dbv );
        else if( theDbValue instanceof DbNumber && dbv instanceof DbNumber )
            ((DbNumber)theDbValue).setValue( (DbNumber)dbv );
        else if( theDbValue != null )
            {
            try
                {
                theDbValue.set( dbv );
                }
            catch( RuntimeException e )
                {
                // A value the held type cannot take replaces it, so the variable's value type can
                // change here.
                theDbValue = (DbValue)dbv.clone();
                }
            }
        else
            theDbValue = (DbValue)dbv.clone();
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        if( system )
            throw new ExecFormulaFailedException( 76304, new Object[]{ name }, null );
        if( !declared )
            {
            if( declaration == null )
                throw new ExecFormulaFailedException( 76304, new Object[]{ name }, null );
            return declaration.evaluate();
            }
        // The held object itself is returned, so changing it changes the variable.
        return theDbValue;
        }

    /**
     * Declaring a variable gives it its initial value.
     */
    public DbValue declare() throws ExecFormulaFailedException
        {
        // Redeclaring resets the value only when there is an initial expression; without one an
        // existing value is kept.
        if( initValue != null )
            setValue( initValue.evaluate() );
        else if( theDbValue == null && dataType > 0 && dataType < DataTypeDef.TOTALTYPE )
            theDbValue = DataTypeDef.makeData( dataType );
        return theDbValue;
        }

    public String toString( boolean replace )
        {
        if( !declared )
            return name;
        String str = ( global ? "global " : "" ) + DataTypeDef.toString( dataType ) + " " + name;
        if( initValue != null )
            str += " = " + initValue.toString( replace );
        return str;
        }

    public String createJavaCode()
        {
        return name;
        }
    }
