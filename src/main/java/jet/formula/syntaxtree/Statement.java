/*
 * Base class for formula statements. It tags each instance as a statement symbol and stores a
 * STMT_ code as its type. It declares accessors for the parts of each statement kind, all
 * returning null here, so callers can ask any statement for, say, its condition or select
 * variable, and a subclass overrides the ones that apply to it. StatementList uses getType and
 * getVariables to drop empty statements and register declared variables.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public abstract class Statement extends NonterminalSymbol
    {
    /**
     * Statement kind codes kept in type; getType is compared against these to decide how a
     * statement is handled.
     */
    public static final int STMT_IMPORT		= 0;
    public static final int STMT_VARDECL	= 1;
    public static final int STMT_EXPR		= 2;
    public static final int STMT_IFELSE		= 3;
    public static final int STMT_RETURN		= 4;
    public static final int STMT_COMPOUND	= 5;
    public static final int STMT_EMPTY		= 6;
    public static final int STMT_FOR		= 7;
    public static final int STMT_BREAK		= 8;
    public static final int STMT_CONTINUE	= 9;
    public static final int STMT_WHILE      = 10;
    public static final int STMT_SELECT     = 11;

    public Statement()
        {
        this.symbolType = SYMBOL_STATEMENT;
        }

    /**
     * Subclasses pass their kind code here. The public constructor leaves type at the int default
     * of zero, which equals STMT_IMPORT.
     */
    protected Statement( int type )
        {
        this.symbolType = SYMBOL_STATEMENT;
        this.type = type;
        }

    public ArrayList getVariables()
        {
        return null;
        }

    public ArrayList getStatements()
        {
        return null;
        }

    public Expression getExpression()   // introduced for STMT_EXPR
        {
        return null;
        }

    public Expression getCondition()    // introduced for STMT_IFELSE
        {
        return null;
        }

    public Statement getStatementIf()   // introduced for STMT_IFELSE
        {
        return null;
        }

    public Statement getStatementElse() // introduced for STMT_IFELSE
        {
        return null;
        }

    public Expression getReturnExp()    // introduced for STMT_RETURN
        {
        return null;
        }

    public Expression getLoopCondition()
        {
        return null;
        }

    // introduced for STMT_WHILE :

    public Statement getWhileLoopedStatement()
        {
        return null;
        }

    // introduced for STMT_SELECT

    public Variable getSelectVariable()
        {
        return null;
        }

    public SelectCaseList getSelectCaseList()
        {
        return null;
        }

    // introduced for STMT_FOR

    public ForInit getForInit()
        {
        return null;
        }

    public ForExpression getForExpression()
        {
        return null;
        }

    public ForIncrement getForIncrement()
        {
        return null;
        }

    public Statement getForLoopedStatement()
        {
        return null;
        }

    public String createJavaCode()
        {
        return "";
        }
    }
