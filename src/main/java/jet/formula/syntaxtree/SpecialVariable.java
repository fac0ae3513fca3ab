/*
 * Names a formula, database field or parameter written as @"name" in formula text. It fetches that
 * item's value from the enclosing FormulaSymbol according to its type code.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

public class SpecialVariable extends NonterminalSymbol
    {
    public static final int FORMULA	 = 0;
    public static final int DBFIELD	 = 1;
    public static final int PARAMETER = 2;

    public SpecialVariable( String _name )
        {
        symbolType = SYMBOL_SPECIALVAR;
        name = _name;
        }

    public void setName( String _name ){ name = _name; }
    public void setType( int _type ){ type = _type; }
    public void setDatatype( int _type ){ dataType = _type; }

    public void setContext( Symbol theContext, Symbol scope )
        {
        this.theContext = theContext;
        this.scope = scope;

        ((FormulaSymbol)theContext).addSpecialVariable( this );
        }

    public DbValue evaluate() throws ExecFormulaFailedException
        {
        DbValue dbv = null;
        FormulaSymbol formula = (FormulaSymbol)theContext;

        // The type, set through setType, picks the lookup: a referenced formula is evaluated,
        // while a field or parameter is read by name. Any other type code returns null.
        switch( type )
            {
            case FORMULA:
                dbv = formula.getReferencedFormula( name ).evaluate();
                break;

            case DBFIELD:
                dbv = formula.getDBField( name );
                break;

            case PARAMETER:
                dbv = formula.getParameter( name );
                break;
            }

        return dbv;
        }

    public String toString( boolean replace )
        {
        String str = "";

        // The replace flag is ignored, so a name total prints as @"total".
        str = "@\"" + name + "\"";

        return str;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
