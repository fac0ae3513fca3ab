/*
 * Tokenizes formula text and parses it by recursive descent into a syntax tree, recording the
 * formulas, parameters, fields, system variables, built-in functions and aggregations it refers to
 * in the formula's formulainfo. Functions are matched by name, argument count and argument types
 * against two tables that the static initializer fills by reflection. Scanner state (text, pos,
 * current token) is shared by next() and the parsing methods, and declarations must come before
 * uses because declared and declaredTypes grow in text order. When parse gets a converter with
 * gencode set, emitJava then walks the finished tree and writes the method body through
 * FormulatoJava using typed temporaries.
 */
package jet.formula;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.BinaryExpression;
import jet.formula.syntaxtree.BoolConstant;
import jet.formula.syntaxtree.CompoundStatement;
import jet.formula.syntaxtree.ConstantExpression;
import jet.formula.syntaxtree.ElsePart;
import jet.formula.syntaxtree.EmptyStatement;
import jet.formula.syntaxtree.Expression;
import jet.formula.syntaxtree.ExpressionStatement;
import jet.formula.syntaxtree.AssignmentExpression;
import jet.formula.syntaxtree.FloatConstant;
import jet.formula.syntaxtree.ForExpression;
import jet.formula.syntaxtree.ForIncrement;
import jet.formula.syntaxtree.ForInit;
import jet.formula.syntaxtree.ForStatement;
import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.Function;
import jet.formula.syntaxtree.FunctionExpression;
import jet.formula.syntaxtree.IfElseStatement;
import jet.formula.syntaxtree.IfPart;
import jet.formula.syntaxtree.IntConstant;
import jet.formula.syntaxtree.Operator;
import jet.formula.syntaxtree.ParameterList;
import jet.formula.syntaxtree.ParenthesExpression;
import jet.formula.syntaxtree.ReturnStatement;
import jet.formula.syntaxtree.SelectCase;
import jet.formula.syntaxtree.SelectCaseList;
import jet.formula.syntaxtree.SelectLabel;
import jet.formula.syntaxtree.SelectList;
import jet.formula.syntaxtree.SelectStatement;
import jet.formula.syntaxtree.SpecialVarExpression;
import jet.formula.syntaxtree.SpecialVariable;
import jet.formula.syntaxtree.Statement;
import jet.formula.syntaxtree.StatementList;
import jet.formula.syntaxtree.StringConstant;
import jet.formula.syntaxtree.SumFunction;
import jet.formula.syntaxtree.UnaryExpression;
import jet.formula.syntaxtree.VarDeclStatement;
import jet.formula.syntaxtree.Variable;
import jet.formula.syntaxtree.VariableList;
import jet.util.HashVector;

/**
 * Reads the text of a formula and builds its syntax tree (jet.formula.syntaxtree), by recursive
 * descent. The statements are those of the tree: declarations ("global integer i = 1, j;"),
 * assignments, if / else, for, while, select / case, return, blocks and expressions; the expressions use the operators of
 * Operator, constants, @"name" for formulas, fields and parameters, variables and the built-in
 * functions of jet.formula.Functions (functions1) and the summary functions of SumaryFuncs
 * (functions2). A fault in the text is thrown as a FormulaSyntaxErrorException naming the formula.
 */
public class formula
{
    /**
     * Parallel arrays: typeCode finds a word in TYPE_NAMES ignoring case and returns TYPE_CODES at
     * the same index, so "Number" gives DataType.NUMBER; both arrays must keep the same order and
     * length.
     */
    private static final String[] TYPE_NAMES = { "integer", "number", "currency", "boolean",
        "string", "date", "time", "datetime" };
    private static final int[] TYPE_CODES = { DataType.INTEGER, DataType.NUMBER, DataType.CURRENCY,
        DataType.BOOLEAN, DataType.STRING, DataType.DATE, DataType.TIME, DataType.DATETIME };

    /**
     * Kinds of the current token set by next(): for T_STRING and T_SPECIAL the token text is the
     * content or name without its quotes or @, and T_EOF comes with an empty token.
     */
    private static final int T_EOF = 0;
    private static final int T_INT = 1;
    private static final int T_FLOAT = 2;
    private static final int T_STRING = 3;
    private static final int T_IDENT = 4;
    private static final int T_SPECIAL = 5;
    private static final int T_OP = 6;

    /**
     * The built-in functions and the summary functions: for each key, the name in lower case and
     * the number of arguments as one character, a Vector of method specifications
     * {class name ("" for the default class), function name, method name, parameter types...}.
     */
    public static Hashtable functions1 = new Hashtable();
    /**
     * Summary functions from SumaryFuncs, laid out like functions1; function() consults it only
     * after no built-in in functions1 fits the arguments.
     */
    public static Hashtable functions2 = new Hashtable();

    /**
     * Both tables are filled once when the class loads, before any parse or findFunction call can
     * read them.
     */
    static
    {
        register(Functions.class, functions1);
        register(SumaryFuncs.class, functions2);
    }

    private static void register(Class c, Hashtable table)
    {
        // getMethods returns public methods including inherited ones; the declaring-class test
        // below keeps only those c declares itself, and the return-type test only those returning
        // DbValue or a subclass of it.
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            Method m = methods[i];
            if (m.getDeclaringClass() != c || !jet.connect.DbValue.class.isAssignableFrom(m.getReturnType()))
                continue;
            Class[] types = m.getParameterTypes();
            // Spec layout: [0] owning class ("" for the default), [1] function name, [2] Java
            // method name, then one Integer formula type per parameter, so a two-parameter method
            // gives a five-element spec.
            Object[] spec = new Object[types.length + 3];
            spec[0] = "";
            spec[1] = m.getName();
            spec[2] = m.getName();
            // A parameter class that ClassToDataType can't map throws, and the whole method is
            // left out of the table rather than registered with a partial spec.
            try {
                for (int j = 0; j < types.length; j++)
                    spec[j + 3] = new Integer(DataTypeDef.ClassToDataType(types[j]));
            } catch (Exception e) {
                continue;
            }
            // The argument count is appended as one character: a two-parameter method named Foo is
            // keyed "foo2"; ten parameters give ':' since '0' + 10 is past '9', still a distinct
            // key.
            String key = m.getName().toLowerCase() + (char) ('0' + types.length);
            // Overloads with the same lower-cased name and count share one Vector, in the order
            // getMethods returns them, which the JVM does not fix; findFunction takes the first
            // that fits.
            Vector specs = (Vector) table.get(key);
            if (specs == null)
            {
                specs = new Vector();
                table.put(key, specs);
            }
            specs.addElement(spec);
        }
    }

    /**
     * The method specification of the function of this name that takes arguments of these formula
     * data types; throws IllegalArgumentException when there is none.
     */
    public static Object[] findFunction(String name, int[] types, Hashtable table)
    {
        // Builds the key exactly as register does; when no function has this name and count, specs
        // is null, the loop never runs and the exception below is thrown.
        Vector specs = (Vector) table.get(name.toLowerCase() + (char) ('0' + types.length));
        for (int i = 0; specs != null && i < specs.size(); i++)
        {
            Object[] spec = (Object[]) specs.elementAt(i);
            boolean fits = true;
            // A spec fits when accepts approves every argument against the parameter type stored
            // at j + 3; with zero arguments the first spec under the key fits at once.
            for (int j = 0; j < types.length && fits; j++)
                fits = accepts(((Integer) spec[j + 3]).intValue(), types[j]);
            if (fits)
                return spec;
        }
        // The message is only the name; function() catches this to fall back to the summary table
        // or to report a syntax error.
        throw new IllegalArgumentException(name);
    }

    /**
     * Does a parameter of type param take an argument of type arg?
     */
    private static boolean accepts(int param, int arg)
    {
        // Parameter types widen but never narrow: a NUMBER parameter takes an INTEGER argument
        // while an INTEGER parameter rejects NUMBER; VARIANCE takes anything, NUMVARIANCE integer,
        // number or currency, TIMEVARIANCE date, time or datetime, and the array and range
        // variances any array or range type. Every other mismatch is refused.
        if (param == arg || param == DataTypeDef.VARIANCE)
            return true;
        switch (param)
        {
        case DataType.NUMBER:
            return arg == DataType.INTEGER;
        case DataTypeDef.NUMVARIANCE:
            return arg == DataType.INTEGER || arg == DataType.NUMBER || arg == DataType.CURRENCY;
        case DataTypeDef.TIMEVARIANCE:
            return arg == DataType.DATE || arg == DataType.TIME || arg == DataType.DATETIME;
        case DataTypeDef.ARYVARIANCE:
            return DataTypeDef.isArray(arg);
        case DataTypeDef.RNGVARIANCE:
            return DataTypeDef.isRange(arg);
        }
        return false;
    }

    /**
     * The formula being parsed: its name labels every error and its formulainfo collects the
     * references found while parsing.
     */
    private JetRptFormula formula;
    private FormulaContainer container;
    private HashVector formulaList = new HashVector();
    /**
     * Lower-cased names of the variables declared so far, in text order and with no block scoping;
     * a bare name counts as a variable only if it is already here, so a use before its declaration
     * is first tried as a function or system variable.
     */
    private Vector declared = new Vector();
    /**
     * Variable nodes created for bare names; parse() checks them after the whole text is read.
     */
    private Vector used = new Vector();
    /**
     * Lower-cased variable name to its declared type; a later declaration of the same name
     * replaces the earlier type, and typeOf reads it to type function arguments.
     */
    private Hashtable declaredTypes = new Hashtable();

    /**
     * Scanner state shared by next() and the parsing methods: pos is the index of the next unread
     * character, tok and tokType describe the current token, and tokPos is where that token
     * starts, used in error messages.
     */
    private String text;
    private int pos;
    private int tokType;
    private String tok;
    private int tokPos;

    public formula(JetRptFormula formula, FormulaContainer container)
    {
        // Only stores the two references; no text is read until parse is called.
        this.formula = formula;
        this.container = container;
    }

    /**
     * Parses the text into a formula syntax tree, with its context set.
     */
    public FormulaSymbol parse(String text) throws FormulaSyntaxErrorException
    {
        return parse(text, null);
    }

    /**
     * Parses the text and, when the converter writes code, writes the formula's Java method
     * through it.
     */
    public FormulaSymbol parse(String text, FormulatoJava converter) throws FormulaSyntaxErrorException
    {
        // pos and the token are reset here, but declared, used, declaredTypes, formulaList,
        // initValues and sumDescs are not, so parsing a second text with the same instance still
        // sees the first text's declarations.
        this.text = text;
        pos = 0;
        // Loads the first token; every parsing method expects the current token to be already read
        // when it is called.
        next();
        StatementList list = new StatementList();
        while (tokType != T_EOF)
            list.addStatement(statement());
        // A text of only blanks and comments reaches the end at once and is rejected.
        if (list.getStatements().size() == 0)
            error("empty formula");
        FormulaSymbol tree = new FormulaSymbol(formula.getName(), list, container);
        tree.setFormulaList(formulaList);
        // each variable used must be declared in its scope or as a global variable
        for (int i = 0; i < used.size(); i++)
        {
            // Stops at the first Variable whose getLeftValue() is still null, naming it in the
            // error.
            Variable var = (Variable) used.elementAt(i);
            if (var.getLeftValue() == null)
                error("unknown variable " + var.getName());
        }
        // Java code is written only after the tree and the variable check succeed, and only when
        // the converter asks for code.
        if (converter != null && converter.gencode)
            emitJava(converter, list, text);
        return tree;
    }

    // statements
    // -----------------------------------------------------------------------
    private Statement statement() throws FormulaSyntaxErrorException
    {
        // A lone ';' is an empty statement, so ";;" yields two of them.
        if (isOp(";"))
        {
            next();
            return new EmptyStatement();
        }
        // A block reads statements until its closing brace, which it consumes; reaching the end of
        // the text first is an error.
        if (isOp("{"))
        {
            next();
            StatementList list = new StatementList();
            while (!isOp("}"))
            {
                if (tokType == T_EOF)
                    error("'}' expected");
                list.addStatement(statement());
            }
            next();
            return new CompoundStatement(list);
        }
        // The condition must be parenthesized and each branch is one statement; because the nested
        // statement() call checks for else before returning, an else belongs to the nearest if: in
        // if (a) if (b) x; else y; it pairs with if (b).
        if (isWord("if"))
        {
            next();
            expectOp("(");
            Expression cond = expression();
            expectOp(")");
            Statement then = statement();
            ElsePart elsePart;
            if (isWord("else"))
            {
                next();
                elsePart = new ElsePart(statement());
            }
            else
                elsePart = new ElsePart();
            return new IfElseStatement(new IfPart(cond, then), elsePart);
        }
        if (isWord("for"))
        {
            // for (i = 1; i <= 10; i = i + 1) statement; each of the three parts may be empty
            next();
            expectOp("(");
            // The init part, when present, must be an assignment such as i = 1, not a declaration;
            // an empty part gives a ForInit holding null.
            ForInit init = new ForInit(isOp(";") ? null : assignment());
            expectOp(";");
            // An empty condition or increment is likewise stored as null, and statementCode then
            // writes no code for that part.
            ForExpression cond = new ForExpression(isOp(";") ? null : expression());
            expectOp(";");
            ForIncrement incr = new ForIncrement(isOp(")") ? null : assignment());
            expectOp(")");
            return new ForStatement(init, cond, incr, statement());
        }
        if (isWord("while"))
        {
            // a while loop is a for loop with no initialization and no increment
            next();
            expectOp("(");
            ForExpression cond = new ForExpression(expression());
            expectOp(")");
            return new ForStatement(new ForInit(null), cond, new ForIncrement(null), statement());
        }
        if (isWord("select"))
        {
            // select (variable) { case 1, 2: statement case 3: statement default: statement }
            next();
            expectOp("(");
            // The selected value must be a variable declared earlier in the text, compared
            // ignoring case; fields, constants and expressions are refused.
            if (tokType != T_IDENT || !declared.contains(tok.toLowerCase()))
                error("variable expected after select");
            String name = tok;
            next();
            expectOp(")");
            expectOp("{");
            SelectCaseList cases = null;
            // Each label is a case with one or more comma-separated expressions, or default, which
            // leaves values null; a label is followed by ':' and exactly one statement, so several
            // statements need a block. Labels are read until '}' with no check on the number or
            // place of defaults.
            while (!isOp("}"))
            {
                SelectList values = null;
                if (isWord("case"))
                {
                    next();
                    values = new SelectList(expression());
                    while (isOp(","))
                    {
                        next();
                        values.addExpression(expression());
                    }
                }
                else if (isWord("default"))
                    next();
                else
                    error("case or default expected");
                expectOp(":");
                SelectCase selectCase = new SelectCase(new SelectLabel(values), statement());
                if (cases == null)
                    cases = new SelectCaseList(selectCase);
                else
                    cases.addSelectCase(selectCase);
            }
            // Empty braces give no cases and are rejected.
            if (cases == null)
                error("case expected");
            next();
            return new SelectStatement(name, cases);
        }
        if (isWord("return"))
        {
            // return must be followed by an expression; nothing here requires it to be the last
            // statement.
            next();
            Statement stmt = new ReturnStatement(expression());
            endStatement();
            return stmt;
        }
        // global is allowed unless the container has a parser option that disables it; with no
        // container or no option it is accepted. It must be followed by a type word.
        boolean global = false;
        if (isWord("global"))
        {
            if (container != null && container.getParserOption() != null
                    && !container.getParserOption().isSupportGlobal())
                error("global variables are not supported here");
            global = true;
            next();
            if (typeCode(tok) < 0)
                error("type expected after global");
        }
        // Any statement that starts with a type word is a declaration: integer i = 1, j; declares
        // i with an initializer and j without, both of type INTEGER.
        if (tokType == T_IDENT && typeCode(tok) >= 0)
        {
            int type = typeCode(tok);
            next();
            VariableList vars = new VariableList();
            while (true)
            {
                if (tokType != T_IDENT)
                    error("variable name expected");
                String name = tok;
                next();
                Expression init = null;
                if (isOp("="))
                {
                    next();
                    init = expression();
                }
                Variable declaredVar = new Variable(type, name, global, init);
                // The initializer is kept here, keyed by this Variable node, because emitJava
                // reads it back through initOf.
                if (init != null)
                    initValues.put(declaredVar, init);
                vars.addVariable(declaredVar);
                // Recorded at once, so a later initializer in the same list, as in integer i = 1,
                // j = i;, already sees i as declared.
                declared.addElement(name.toLowerCase());
                declaredTypes.put(name.toLowerCase(), new Integer(type));
                if (!isOp(","))
                    break;
                next();
            }
            endStatement();
            return new VarDeclStatement(vars);
        }
        // A name followed by a single '=' starts an assignment; peekAssign rules out "==", so x ==
        // 1 falls through to an expression statement.
        if (tokType == T_IDENT && peekAssign())
        {
            Statement stmt = new ExpressionStatement(assignment());
            endStatement();
            return stmt;
        }
        // Everything else, such as a bare function call, is an expression statement.
        Statement stmt = new ExpressionStatement(expression());
        endStatement();
        return stmt;
    }

    /**
     * name = expression
     */
    private AssignmentExpression assignment() throws FormulaSyntaxErrorException
    {
        // Consumes the name and then the '=' token, which is a one-character operator because
        // peekAssign already excluded "==".
        if (tokType != T_IDENT || !peekAssign())
            error("assignment expected");
        String name = tok;
        next();
        next();
        return new AssignmentExpression(name, expression());
    }

    private void endStatement() throws FormulaSyntaxErrorException
    {
        // The semicolon may be left out before the end of the text, before '}' or before else,
        // which are left for the caller; so the last statement of a formula or block needs none.
        if (isOp(";"))
            next();
        else if (tokType != T_EOF && !isOp("}") && !isWord("else"))
            error("';' expected");
    }

    // expressions, from the loosest binding operator to the tightest
    // -----------------------------------------------------------------------
    private Expression expression() throws FormulaSyntaxErrorException
    {
        // Precedence, loosest first: or, and, not, comparisons, + and -, * / %, unary signs,
        // primaries; each binary loop builds a left-leaning tree, so a - b - c becomes (a - b) -
        // c. The symbol and word forms (|| and or, && and and) are interchangeable.
        Expression exp = andExpression();
        while (isOp("||") || isWord("or"))
        {
            next();
            exp = new BinaryExpression(exp, andExpression(), Operator.OR_OPER);
        }
        return exp;
    }

    private Expression andExpression() throws FormulaSyntaxErrorException
    {
        Expression exp = notExpression();
        while (isOp("&&") || isWord("and"))
        {
            next();
            exp = new BinaryExpression(exp, notExpression(), Operator.AND_OPER);
        }
        return exp;
    }

    private Expression notExpression() throws FormulaSyntaxErrorException
    {
        // not binds looser than comparisons, so not a > b means not (a > b); it recurses, so not
        // not x nests two nodes.
        if (isOp("!") || isWord("not"))
        {
            next();
            return new UnaryExpression(notExpression(), Operator.NOT_OPER);
        }
        return comparison();
    }

    private Expression comparison() throws FormulaSyntaxErrorException
    {
        // Comparisons chain left to right: a < b < c is (a < b) < c. next() reads >=, <= and == as
        // single tokens, so they never arrive here split.
        Expression exp = additive();
        while (true)
        {
            int op;
            if (isOp(">")) op = Operator.GT_OPER;
            else if (isOp("<")) op = Operator.LT_OPER;
            else if (isOp(">=")) op = Operator.GE_OPER;
            else if (isOp("<=")) op = Operator.LE_OPER;
            else if (isOp("==")) op = Operator.EQ_OPER;
            else if (isOp("!=") || isOp("<>")) op = Operator.NEQ_OPER;
            else return exp;
            next();
            exp = new BinaryExpression(exp, additive(), op);
        }
    }

    private Expression additive() throws FormulaSyntaxErrorException
    {
        Expression exp = multiplicative();
        while (isOp("+") || isOp("-"))
        {
            // The operator is read before next() moves past it.
            int op = isOp("+") ? Operator.PLUS_OPER : Operator.MINUS_OPER;
            next();
            exp = new BinaryExpression(exp, multiplicative(), op);
        }
        return exp;
    }

    private Expression multiplicative() throws FormulaSyntaxErrorException
    {
        Expression exp = unary();
        while (isOp("*") || isOp("/") || isOp("%"))
        {
            int op = isOp("*") ? Operator.MULTIPLY_OPER
                    : isOp("/") ? Operator.DIVIDE_OPER : Operator.PERCENT_OPER;
            next();
            exp = new BinaryExpression(exp, unary(), op);
        }
        return exp;
    }

    private Expression unary() throws FormulaSyntaxErrorException
    {
        // Signs bind tighter than *, / and %, so -a * b is (-a) * b; a negative literal such as -5
        // is a minus applied to the constant 5.
        if (isOp("-"))
        {
            next();
            return new UnaryExpression(unary(), Operator.NEGTIVE_OPER);
        }
        if (isOp("+"))
        {
            next();
            return new UnaryExpression(unary(), Operator.POSITIVE_OPER);
        }
        return primary();
    }

    private Expression primary() throws FormulaSyntaxErrorException
    {
        Expression exp;
        switch (tokType)
        {
        case T_INT:
            try {
                // Digits only, so 9223372036854775808, one past Long.MAX_VALUE, fails parseLong
                // and becomes a syntax error even when preceded by a minus sign.
                exp = new ConstantExpression(new IntConstant(Long.parseLong(tok)));
            } catch (NumberFormatException e) {
                error("invalid number " + tok);
                // error() always throws; the return only satisfies the compiler.
                return null;
            }
            next();
            return exp;
        case T_FLOAT:
            try {
                // Any run of digits and dots holding a dot is a float token, so 1.2.3 reaches
                // parseDouble as one token and is reported as an invalid number, while .5 is
                // accepted.
                exp = new ConstantExpression(new FloatConstant(Double.parseDouble(tok)));
            } catch (NumberFormatException e) {
                error("invalid number " + tok);
                return null;
            }
            next();
            return exp;
        case T_STRING:
            exp = new ConstantExpression(new StringConstant(tok));
            next();
            return exp;
        case T_SPECIAL:
            // The token holds the name after @; specialVariable resolves it before the token is
            // consumed.
            exp = specialVariable(tok);
            next();
            return exp;
        case T_IDENT:
            String name = tok;
            next();
            // true and false are constants in any letter case and are checked before declarations,
            // so they always mean the constants.
            if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false"))
                return new ConstantExpression(new BoolConstant(name.equalsIgnoreCase("true")));
            if (isOp("("))
            {
                next();
                // The argument list may be empty; otherwise it is comma-separated expressions up
                // to the closing parenthesis.
                ParameterList params = new ParameterList();
                if (!isOp(")"))
                {
                    while (true)
                    {
                        params.addParameter(expression());
                        if (!isOp(","))
                            break;
                        next();
                    }
                }
                expectOp(")");
                return function(name, params);
            }
            // A declared variable shadows any zero-argument function of the same name; otherwise
            // the name is first tried as such a function, with mustExist false so a miss returns
            // null instead of an error.
            if (!declared.contains(name.toLowerCase()))
            {
                // a name with no parentheses may be a built-in function without arguments
                exp = function(name, new ParameterList(), false);
                if (exp != null)
                    return exp;
            }
            // Next comes a system variable, found through a __sys__ method of JavaFormula; again a
            // declared variable of the same name takes precedence. It is recorded upper-cased, so
            // pagenumber and PageNumber are one reference.
            int sysType = systemVariableType(name);
            if (sysType >= 0 && !declared.contains(name.toLowerCase()))
            {
                formula.formulainfo.setUseSysVar(true);
                // the page numbers are known when the page is laid out
                if (name.toUpperCase().endsWith("PAGENUMBER"))
                    formula.formulainfo.setUsePageVar(true);
                // Each system variable name is added to the referenced list once.
                if (!formula.formulainfo.isSysVarReferred(name.toUpperCase()))
                    formula.formulainfo.addRefSysVar(name.toUpperCase());
                return new Variable(sysType, name.toUpperCase());
            }
            // Any other name becomes a plain variable reference whose declaration is checked in
            // parse() after the whole text is read.
            Variable var = new Variable(name);
            used.addElement(var);
            return var;
        case T_OP:
            // A parenthesized expression keeps its own node, which typeOf and code see through.
            if (isOp("("))
            {
                next();
                exp = new ParenthesExpression(expression());
                expectOp(")");
                return exp;
            }
            break;
        }
        // Any other token, including ')' or ';' where an operand is needed, is an error naming the
        // token or the end of the text.
        error(tokType == T_EOF ? "unexpected end of formula" : "unexpected '" + tok + "'");
        return null;
    }

    /**
     * Finds the function by its name and the data types of its arguments, first among the
     * built-in functions, then among the summary functions.
     */
    private Expression function(String name, ParameterList params) throws FormulaSyntaxErrorException
    {
        // mustExist is true here: a name with no matching function is a syntax error.
        return function(name, params, true);
    }

    private Expression function(String name, ParameterList params, boolean mustExist)
            throws FormulaSyntaxErrorException
    {
        // Argument types are worked out from the parsed nodes by typeOf, since the tree's contexts
        // are not yet set.
        int[] types = new int[params.parameterCount()];
        for (int i = 0; i < types.length; i++)
            types[i] = typeOf(params.getParameter(i));
        Object[] spec;
        boolean summary = false;
        try {
            // Built-ins are tried first, so a summary function is used only when no built-in of
            // the same name and argument count accepts these types.
            spec = findFunction(name, types, functions1);
        } catch (IllegalArgumentException e) {
            try {
                // a summary's group arguments (DbChar) name the fields it groups by, whatever
                // their type: the aggregation keeps the name
                for (int i = 1; i < types.length; i++)
                    if (argName(params.getParameter(i)) != null)
                        types[i] = DataType.STRING;
                // Retyping starts at the second argument: the first keeps its type, and a later
                // argument that is not an @name keeps its own type too.
                spec = findFunction(name, types, functions2);
                summary = true;
            } catch (IllegalArgumentException e2) {
                if (mustExist)
                    error("unknown function " + name + " for these arguments");
                return null;
            }
        }
        // The return type is read from the Java method itself: the one named by spec[2] whose
        // parameter count matches and whose parameter classes map exactly to the spec's codes. If
        // none is found, or its return class doesn't map, the type stays VARIANCE.
        Class owner = summary ? SumaryFuncs.class : Functions.class;
        int type = DataTypeDef.VARIANCE;
        Method[] methods = owner.getMethods();
        for (int i = 0; i < methods.length; i++)
            if (methods[i].getName().equals(spec[2])
                    && methods[i].getParameterTypes().length == types.length && takes(methods[i], spec))
            {
                try {
                    type = DataTypeDef.ClassToDataType(methods[i].getReturnType());
                } catch (Exception e) {
                    type = DataTypeDef.VARIANCE;
                }
                break;
            }
        // a function of any number (or time), and a summary of any value, gives the type of its first argument
        if ((type == DataTypeDef.NUMVARIANCE || type == DataTypeDef.TIMEVARIANCE || summary && type == DataTypeDef.VARIANCE) && types.length > 0
                && accepts(type, types[0]))
            type = types[0];
        if (summary)
        {
            // The summary flag lives on formulatype, which is created here on first need.
            if (formula.formulainfo.formulatype == null)
                formula.formulainfo.formulatype = new SymbolInfo();
            formula.formulainfo.formulatype.setSum(true);
            SumFunction sum = new SumFunction(type, name, params, spec);
            // the aggregation the group engine computes: of the first field, by the second
            String field = params.parameterCount() > 0 ? argName(params.getParameter(0)) : null;
            String by = params.parameterCount() > 1 ? argName(params.getParameter(1)) : "";
            // field is null unless the first argument is an @name; by is "" with a single argument
            // and null when the second argument isn't an @name, and in either null case no
            // aggregation is recorded. A one-argument summary over @x gives field x with an empty
            // by.
            if (field != null && by != null)
            {
                // The fourth argument tells mapCode whether the field is itself a formula of the
                // container.
                Aggregation[] aggs = Aggregation.mapCode(name, field, by,
                        container != null && container.getFormula(field) != null, false);
                // an average (a compound) reads the count and sum that come with it
                for (int i = 0; i < aggs.length; i++)
                    formula.formulainfo.refAggregation.addElement(aggs[i]);
                // aggdesc keeps the first aggregation of the latest summary, so with several
                // summaries the last one wins; sumDescs keeps the one for each SumFunction node,
                // which code() needs.
                formula.formulainfo.aggdesc = aggs[0].getAggDesc();
                sumDescs.put(sum, aggs[0].getAggDesc());
                // A group-by name is added only once, and an empty by adds nothing.
                if (by.length() > 0 && !formula.formulainfo.GroupbyNames.contains(by))
                    formula.formulainfo.GroupbyNames.addElement(by);
            }
            return new FunctionExpression(sum);
        }
        // Built-ins are recorded by spec[1], the Java method's name as declared.
        formula.formulainfo.addRefBuildInFunctions((String) spec[1]);
        return new FunctionExpression(new Function(type, name, params, spec));
    }

    /**
     * Does the method take the parameter types of the specification (of the overload found)?
     */
    private static boolean takes(Method m, Object[] spec)
    {
        // Maps each parameter class and compares it with the code stored at j + 3; a class that
        // can't be mapped means no match. The caller has already checked that the counts are
        // equal.
        Class[] p = m.getParameterTypes();
        try {
            for (int j = 0; j < p.length; j++)
                if (DataTypeDef.ClassToDataType(p[j]) != ((Integer) spec[j + 3]).intValue())
                    return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The data type an expression will have once its context is set, worked out as the tree's
     * setContext methods do.
     */
    private int typeOf(jet.formula.syntaxtree.Symbol exp)
    {
        // Literals, functions and special variables report their own types; NOT is always BOOLEAN
        // while a sign keeps its operand's type.
        if (exp instanceof ConstantExpression)
            return ((ConstantExpression) exp).getConstant().getDataType();
        if (exp instanceof UnaryExpression)
            return ((UnaryExpression) exp).getOperator() == Operator.NOT_OPER
                    ? DataType.BOOLEAN : typeOf(((UnaryExpression) exp).getOperand());
        if (exp instanceof ParenthesExpression)
            return typeOf(((ParenthesExpression) exp).getExpression());
        if (exp instanceof FunctionExpression)
            return ((FunctionExpression) exp).getFunction().getDataType();
        if (exp instanceof SpecialVarExpression)
            return ((SpecialVarExpression) exp).getSpecialVariable().getDataType();
        if (exp instanceof Variable && ((Variable) exp).isSystem())
            return exp.getDataType();
        if (exp instanceof Variable)
        {
            // Looked up by name only, so the type is that of the latest declaration with this
            // name, whatever its block; a name never declared comes out as VARIANCE.
            Integer t = (Integer) declaredTypes.get(exp.getName().toLowerCase());
            return t == null ? DataTypeDef.VARIANCE : t.intValue();
        }
        if (exp instanceof BinaryExpression)
        {
            BinaryExpression b = (BinaryExpression) exp;
            int op = b.getOperator();
            // % always yields NUMBER, and every operator code from GT_OPER through OR_OPER yields
            // BOOLEAN.
            if (op == Operator.PERCENT_OPER)
                return DataType.NUMBER;
            if (op >= Operator.GT_OPER && op <= Operator.OR_OPER)
                return DataType.BOOLEAN;
            int left = typeOf(b.getOperandOne());
            int right = typeOf(b.getOperandTwo());
            // Arithmetic takes the left type, widened only from an integer or number on the left:
            // 2 * @price with a currency field is CURRENCY, 1 + 2.5 is NUMBER, and @price * 2
            // stays CURRENCY.
            if (left == DataType.INTEGER || left == DataType.NUMBER)
            {
                if (right == DataType.CURRENCY)
                    return DataType.CURRENCY;
                if (right == DataType.NUMBER)
                    return DataType.NUMBER;
                return left;
            }
            return left;
        }
        return exp.getDataType();
    }

    /**
     * @"name": a formula of the container, else a parameter, else a database field.
     */
    private Expression specialVariable(String name) throws FormulaSyntaxErrorException
    {
        // Resolution stops at the first match, so a formula hides a parameter and a parameter
        // hides a field of the same name.
        SpecialVariable var = new SpecialVariable(name);
        JetRptFormula ref = container == null ? null : container.getFormula(name);
        if (ref != null)
        {
            // A formula naming itself, by object or by name, is refused.
            if (ref == formula || name.equals(formula.getName()))
                error("the formula refers to itself");
            // A referenced formula not yet parsed is parsed here so that its result type is known.
            if (ref.getSyntaxTree() == null)
                ref.parseFormula(null);
            var.setType(SpecialVariable.FORMULA);
            var.setDatatype(ref.getSyntaxTree().getDataType());
            // Repeated references overwrite the same entry in formulaList.
            formulaList.put(name, ref);
            formula.formulainfo.addRefFormula(name, name);
            return new SpecialVarExpression(var);
        }
        SymbolInfo param = container == null ? null : container.getParameterType(name);
        if (param != null)
        {
            var.setType(SpecialVariable.PARAMETER);
            var.setDatatype(param.getDataType());
            // known by the upper-case name the engine hands the values over by (see code())
            formula.formulainfo.addRefParameter(name, name.toUpperCase());
            return new SpecialVarExpression(var);
        }
        DbColDesc col = container == null ? null : container.getDbSQLType(name);
        if (col != null)
        {
            var.setType(SpecialVariable.DBFIELD);
            // The formula type comes from the column's SQL type and its currency flag.
            var.setDatatype(DataTypeDef.SqlToFml(col.getSqlType(), col.isCurrency()));
            formula.formulainfo.addRefDbField(name, name);
            return new SpecialVarExpression(var);
        }
        // A name that is none of the three is an error.
        error("unknown field " + name);
        return null;
    }

    /**
     * The data type of the system variable of this name, which the compiled formula class reads
     * through its __sys__NAME() method; -1 when there is none.
     */
    private static int systemVariableType(String name)
    {
        // The method name is __sys__ plus the upper-cased name, so PageNumber looks up
        // __sys__PAGENUMBER; getMethod finds only public methods, and a missing method or an
        // unmappable return class both give -1.
        try {
            Method m = JavaFormula.class.getMethod("__sys__" + name.toUpperCase(), new Class[0]);
            return DataTypeDef.ClassToDataType(m.getReturnType());
        } catch (Exception e) {
            return -1;
        }
    }

    private static int typeCode(String word)
    {
        // null, as well as any word that isn't a type name, gives -1.
        if (word == null)
            return -1;
        for (int i = 0; i < TYPE_NAMES.length; i++)
            if (TYPE_NAMES[i].equalsIgnoreCase(word))
                return TYPE_CODES[i];
        return -1;
    }

    // tokens
    // -----------------------------------------------------------------------
    private boolean isOp(String op)
    {
        // Operators compare exactly; isWord ignores case but only for identifier tokens, so IF is
        // the keyword while the string 'if' is not.
        return tokType == T_OP && tok.equals(op);
    }

    private boolean isWord(String word)
    {
        return tokType == T_IDENT && tok.equalsIgnoreCase(word);
    }

    private void expectOp(String op) throws FormulaSyntaxErrorException
    {
        // Consumes the operator when present; otherwise throws.
        if (!isOp(op))
            error("'" + op + "' expected");
        next();
    }

    /**
     * Is the current name followed by a single '=' (an assignment, not a comparison)?
     */
    private boolean peekAssign()
    {
        int p = pos;
        while (p < text.length() && Character.isWhitespace(text.charAt(p)))
            p++;
        return p < text.length() && text.charAt(p) == '='
                && (p + 1 >= text.length() || text.charAt(p + 1) != '=');
    }

    private void error(String message) throws FormulaSyntaxErrorException
    {
        // Always throws; the message gives tokPos, the start of the current token, and the whole
        // formula text.
        throw new FormulaSyntaxErrorException(formula.getName(),
                message + " at " + tokPos + " in: " + text);
    }

    private void next() throws FormulaSyntaxErrorException
    {
        // skip blanks and comments
        while (pos < text.length())
        {
            char c = text.charAt(pos);
            if (Character.isWhitespace(c))
                pos++;
            else if (text.startsWith("//", pos))
            {
                while (pos < text.length() && text.charAt(pos) != '\n')
                    pos++;
            }
            else if (text.startsWith("/*", pos))
            {
                int end = text.indexOf("*/", pos + 2);
                pos = end < 0 ? text.length() : end + 2;
            }
            else
                break;
        }
        // tokPos is taken after blanks and comments, at the token's first character.
        tokPos = pos;
        if (pos >= text.length())
        {
            tokType = T_EOF;
            tok = "";
            return;
        }
        char c = text.charAt(pos);
        // A number starts with a digit, or a dot followed by a digit; there is no exponent or
        // sign, so 1e5 scans as the integer 1 then the identifier e5, and a lone '.' is an
        // unexpected character.
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length()
                && Character.isDigit(text.charAt(pos + 1))))
        {
            int start = pos;
            boolean isFloat = false;
            while (pos < text.length() && (Character.isDigit(text.charAt(pos))
                    || text.charAt(pos) == '.'))
            {
                if (text.charAt(pos) == '.')
                    isFloat = true;
                pos++;
            }
            tok = text.substring(start, pos);
            tokType = isFloat ? T_FLOAT : T_INT;
            return;
        }
        // Single and double quotes both delimit strings.
        if (c == '"' || c == '\'')
        {
            tok = quoted(c);
            tokType = T_STRING;
            return;
        }
        if (c == '@')
        {
            // After @ the name is either quoted, which allows spaces as in @"Order Total", or a
            // run of identifier characters; an empty name either way is an error.
            pos++;
            if (pos < text.length() && text.charAt(pos) == '"')
                tok = quoted('"');
            else
            {
                int start = pos;
                while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)))
                    pos++;
                tok = text.substring(start, pos);
            }
            if (tok.length() == 0)
                error("field name expected after @");
            tokType = T_SPECIAL;
            return;
        }
        if (Character.isJavaIdentifierStart(c))
        {
            // Keywords, type words, true, false and names all scan as identifiers and are told
            // apart later.
            int start = pos;
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)))
                pos++;
            tok = text.substring(start, pos);
            tokType = T_IDENT;
            return;
        }
        // Two-character operators are tried first so <= isn't split into < and =; each is two
        // characters long, hence pos += 2.
        String[] ops = { "==", "!=", "<>", ">=", "<=", "&&", "||" };
        for (int i = 0; i < ops.length; i++)
            if (text.startsWith(ops[i], pos))
            {
                tok = ops[i];
                pos += 2;
                tokType = T_OP;
                return;
            }
        // Any other character, including a lone & or |, is an error.
        if ("+-*/%<>=!(){};,:".indexOf(c) >= 0)
        {
            tok = String.valueOf(c);
            pos++;
            tokType = T_OP;
            return;
        }
        error("unexpected character '" + c + "'");
    }

    // Java code of the formula, written through FormulatoJava
    // -----------------------------------------------------------------------
    private FormulatoJava out;
    /**
     * Emission state, reset by emitJava: instr is the list code is appended to and is swapped
     * while a for loop is written, tmpCount holds the next free temporary index per data type,
     * table collects the fields and parameters the method loads, and varTemps maps lower-cased
     * local variable names to their temporaries.
     */
    private Vector instr;
    private int[] tmpCount;
    private VarRegisterTable table;
    private Hashtable varTemps;

    /**
     * Writes the method of the formula: each statement's value is kept in a temporary of the
     * formula class, and the value of the last statement is returned.
     */
    private void emitJava(FormulatoJava converter, StatementList list, String src)
            throws FormulaSyntaxErrorException
    {
        out = converter;
        instr = new Vector();
        // tmpCount is indexed by data type code like the converter's maxtmpcnt; temporaries are
        // never released within a formula, and newTemp raises maxtmpcnt so the class declares
        // enough of each type.
        tmpCount = new int[out.maxtmpcnt.length];
        table = new VarRegisterTable();
        varTemps = new Hashtable();
        SymbolInfo last = null;
        try {
            java.util.ArrayList stmts = list.getStatements();
            for (int i = 0; i < stmts.size(); i++)
                last = statementCode((Statement) stmts.get(i));
        } catch (FormulaSyntaxErrorException e) {
            // Syntax errors pass through unchanged; any other exception becomes one, carrying its
            // message or the text null when it has none.
            throw e;
        } catch (Exception e) {
            error(String.valueOf(e.getMessage()));
        }
        Vector footer = new Vector();
        // The method returns the last top-level statement's temporary; when that statement has no
        // value, such as a loop or an empty statement, it returns null.
        footer.addElement("\t\treturn " + (last == null ? "null" : out.tempRef(last)) + ";\n");
        out.emitFormula(instr, footer, table, src);
    }

    private SymbolInfo statementCode(Statement stmt) throws Exception
    {
        // Both return and expression statements leave their value in a temporary that later code
        // can refer to.
        if (stmt instanceof ReturnStatement)
            return temp(code(stmt.getReturnExp()));
        if (stmt instanceof ExpressionStatement)
            return temp(code(stmt.getExpression()));
        if (stmt instanceof CompoundStatement)
        {
            // A block's value is that of its last statement.
            SymbolInfo last = null;
            java.util.ArrayList stmts = stmt.getStatements();
            for (int i = 0; i < stmts.size(); i++)
                last = statementCode((Statement) stmts.get(i));
            return last;
        }
        if (stmt instanceof IfElseStatement)
        {
            // the value of the statement is that of the branch taken
            SymbolInfo cond = temp(code(stmt.getCondition()));
            // A statement type of zero or less falls back to STRING for the result temporary.
            int type = stmt.getDataType() > 0 ? stmt.getDataType() : DataType.STRING;
            SymbolInfo result = newTemp(type);
            out.beginIfStmt(cond, instr);
            SymbolInfo value = statementCode(stmt.getStatementIf());
            // A branch with no value, such as a loop, marks the result null instead of copying
            // into it.
            instr.addElement(value == null ? out.tempRef(result) + ".bNull = true;\n"
                    : out.tempRef(result) + ".set(" + out.tempRef(value) + ");\n");
            out.closeThenStmts(instr);
            // With no else part the else branch is still written, setting the result null.
            value = stmt.getStatementElse() == null ? null : statementCode(stmt.getStatementElse());
            instr.addElement(value == null ? out.tempRef(result) + ".bNull = true;\n"
                    : out.tempRef(result) + ".set(" + out.tempRef(value) + ");\n");
            out.closeElseStmts(instr);
            return result;
        }
        if (stmt instanceof ForStatement)
        {
            // the loop FormulatoJava writes: the condition is worked out before each pass and the
            // increment after it; a block of its own keeps the loop's flags apart from the next loop
            instr.addElement("{\n");
            // The init code goes once into the enclosing list, ahead of the loop.
            if (stmt.getForInit().getExpression() != null)
                code(stmt.getForInit().getExpression());
            // instr is pointed at fresh lists so the condition and the increment are captured
            // separately, then restored before beginIfBlock places them around the body.
            Vector body = instr;
            Vector condition = instr = new Vector();
            String select = stmt.getForExpression().getStopCondition() == null ? null
                    : out.nullCheckExpr(temp(code(stmt.getForExpression().getStopCondition())));
            Vector increment = instr = new Vector();
            if (stmt.getForIncrement().getIncrement() != null)
                code(stmt.getForIncrement().getIncrement());
            instr = body;
            out.beginIfBlock(condition, select, increment, instr);
            statementCode(stmt.getForLoopedStatement());
            out.endIfBlock(instr);
            instr.addElement("}\n");
            // A loop has no value.
            return null;
        }
        if (stmt instanceof SelectStatement)
        {
            // each case is tested first, then the cases are an if / else if chain; the value of
            // the statement is that of the case taken
            SymbolInfo selected = stmt.getSelectVariable() == null ? null
                    : (SymbolInfo) varTemps.get(stmt.getSelectVariable().getName().toLowerCase());
            // The select variable needs the temporary its declaration got earlier in emission.
            if (selected == null)
                error("unknown variable in select");
            java.util.ArrayList cases = stmt.getSelectCaseList().getSelectCases();
            SymbolInfo[] tests = new SymbolInfo[cases.size()];
            for (int i = 0; i < tests.length; i++)
            {
                SelectList list = ((SelectCase) cases.get(i)).getSelectLabel().getSelectList();
                for (int j = 0; list != null && j < list.getSelectList().size(); j++)
                {
                    // Each comparison uses a copy of the selected temporary because the operators
                    // write their code into their first operand; case 1, 2 becomes (v == 1) OR (v
                    // == 2) held in a temporary, while default leaves its test null.
                    SymbolInfo test = out.compareValues((SymbolInfo) selected.clone(), FormulatoJava.CMPE,
                            code((Expression) list.getSelectList().get(j)));
                    tests[i] = temp(tests[i] == null ? test : out.logicalCombine(tests[i], FormulatoJava.OR, test));
                }
            }
            int type = stmt.getDataType() > 0 ? stmt.getDataType() : DataType.STRING;
            SymbolInfo result = newTemp(type);
            // The result starts null, so when no case matches the statement's value is null.
            instr.addElement(out.tempRef(result) + ".bNull = true;\n");
            for (int i = 0; i < tests.length; i++)
            {
                // A null test means default; the flag i > 0 tells the converter this case
                // continues the chain.
                out.buildCaseStatement(tests[i] == null ? "default" : "case", tests[i], instr, i > 0);
                SymbolInfo value = statementCode(((SelectCase) cases.get(i)).getStatement());
                if (value != null)
                    instr.addElement(out.tempRef(result) + ".set(" + out.tempRef(value) + ");\n");
                out.endCaseStatement(instr, true);
            }
            return result;
        }
        if (stmt instanceof VarDeclStatement)
        {
            // a local variable lives in a temporary of its type
            SymbolInfo last = null;
            java.util.ArrayList vars = stmt.getVariables();
            for (int i = 0; i < vars.size(); i++)
            {
                Variable var = (Variable) vars.get(i);
                // Compiled formulas keep locals in temporaries, so a global declaration is
                // refused.
                if (var.isGlobal())
                    error("global variables can not be compiled to Java");
                // Every declaration gets a fresh temporary; redeclaring a name points varTemps at
                // the new one, and a variable without initializer gets no set() call.
                last = newTemp(var.getDataType());
                varTemps.put(var.getName().toLowerCase(), last);
                jet.formula.syntaxtree.Expression init = initOf(var);
                if (init != null)
                    instr.addElement(out.tempRef(last) + ".set(" + out.tempRef(temp(code(init))) + ");\n");
            }
            return last;
        }
        if (stmt instanceof jet.formula.syntaxtree.EmptyStatement)
            return null;
        error("this statement can not be compiled to Java");
        return null;
    }

    /**
     * Declared initializers, keyed by the Variable node created in statement().
     */
    private Hashtable initValues = new Hashtable();

    private jet.formula.syntaxtree.Expression initOf(Variable var)
    {
        return (jet.formula.syntaxtree.Expression) initValues.get(var);
    }

    /** the aggregation of each summary function of the formula */
    private Hashtable sumDescs = new Hashtable();

    /** the name of a field argument (@name), else null */
    private static String argName(jet.formula.syntaxtree.Symbol p)
    {
        return p instanceof SpecialVarExpression ? ((SpecialVarExpression) p).getSpecialVariable().getName() : null;
    }

    private SymbolInfo code(Expression exp) throws Exception
    {
        // Each summary occurrence appends its aggregation to the converter's aggdesc and reads it
        // back by that last index, so two occurrences of the same summary take two slots.
        if (exp instanceof FunctionExpression && sumDescs.get(exp.getFunction()) != null)
        {
            // the value of the aggregation in the group the formula is run for
            out.aggdesc.addElement(sumDescs.get(exp.getFunction()));
            SymbolInfo t = out.aggregateValue(newTemp(exp.getFunction().getDataType()), out.aggdesc.size() - 1, null);
            // aggregateValue gives the statement that sets the temporary
            instr.addElement(t.getValue() + ";\n");
            return t;
        }
        if (exp instanceof ConstantExpression)
        {
            jet.formula.syntaxtree.Constant c = exp.getConstant();
            if (c instanceof IntConstant)
                return out.longLiteral(((IntConstant) c).value());
            if (c instanceof FloatConstant)
                return out.doubleLiteral(((FloatConstant) c).value());
            if (c instanceof BoolConstant)
                return out.booleanLiteral(((BoolConstant) c).value());
            String quoted = ((StringConstant) c).value();
            return out.stringLiteral(quoted.substring(1, quoted.length() - 1));
        }
        if (exp instanceof ParenthesExpression)
            return out.parenthesize(code(exp.getExpression()));
        if (exp instanceof UnaryExpression)
        {
            SymbolInfo operand = code(exp.getOperand());
            if (exp.getOperator() == Operator.NOT_OPER)
                return out.logicalCombine(operand, FormulatoJava.NOT, null);
            // negateValue gets 0 for a minus sign and 1 for a plus sign.
            return out.negateValue(operand, exp.getOperator() == Operator.NEGTIVE_OPER ? 0 : 1);
        }
        if (exp instanceof BinaryExpression)
        {
            // The left operand's code is written before the right's, keeping evaluation order left
            // to right.
            SymbolInfo a = code(exp.getOperandOne());
            SymbolInfo b = code(exp.getOperandTwo());
            switch (exp.getOperator())
            {
            case Operator.PLUS_OPER: return out.addValues(a, b);
            case Operator.MINUS_OPER: return out.subtractValues(a, b);
            case Operator.MULTIPLY_OPER: return out.multiplyValues(a, b);
            case Operator.DIVIDE_OPER: return out.divideValues(a, b);
            case Operator.PERCENT_OPER: return out.percentValues(a, b);
            case Operator.GT_OPER: return out.compareValues(a, FormulatoJava.CMPG, b);
            case Operator.LT_OPER: return out.compareValues(a, FormulatoJava.CMPL, b);
            case Operator.GE_OPER: return out.compareValues(a, FormulatoJava.CMPGE, b);
            case Operator.LE_OPER: return out.compareValues(a, FormulatoJava.CMPLE, b);
            case Operator.EQ_OPER: return out.compareValues(a, FormulatoJava.CMPE, b);
            case Operator.NEQ_OPER: return out.compareValues(a, FormulatoJava.CMPNE, b);
            case Operator.AND_OPER: return out.logicalCombine(a, FormulatoJava.AND, b);
            case Operator.OR_OPER: return out.logicalCombine(a, FormulatoJava.OR, b);
            }
        }
        if (exp instanceof FunctionExpression && !(exp.getFunction() instanceof SumFunction))
        {
            Function f = exp.getFunction();
            ParameterList params = f.getParameters();
            SymbolInfo[] args = new SymbolInfo[params.parameterCount()];
            // Each argument is stored in a temporary first, in order, then the call fills a new
            // temporary of the function's type.
            for (int i = 0; i < args.length; i++)
                args[i] = temp(code((Expression) params.getParameter(i)));
            SymbolInfo target = newTemp(f.getDataType());
            Method m = null;
            Method[] methods = Functions.class.getMethods();
            // The Java method is picked by name ignoring case and by argument count only, taking
            // the first in getMethods order.
            for (int i = 0; i < methods.length && m == null; i++)
                if (methods[i].getName().equalsIgnoreCase(f.getName())
                        && methods[i].getParameterTypes().length == args.length)
                    m = methods[i];
            out.functionCall(target, m.getName(), args, "");
            instr.addElement(target.getValue() + ";\n");
            return target;
        }
        if (exp instanceof SpecialVarExpression
                && exp.getSpecialVariable().getType() == SpecialVariable.FORMULA)
        {
            // the referenced formula is a method of the same class
            SymbolInfo target = newTemp(exp.getSpecialVariable().getDataType());
            // The referenced formula is called as a method of the same class, named by
            // regulateName in upper case, and its value is copied in.
            instr.addElement(out.tempRef(target) + ".set("
                    + FormulatoJava.regulateName(exp.getSpecialVariable().getName()).toUpperCase()
                    + "());\n");
            return target;
        }
        if (exp instanceof AssignmentExpression)
        {
            Variable var = exp.getLeftValue();
            // The assignment writes into the variable's temporary and yields a copy, so it can
            // also be used as a value.
            SymbolInfo target = var == null ? null : (SymbolInfo) varTemps.get(var.getName().toLowerCase());
            if (target == null)
                error("unknown variable in " + exp.toString(false));
            instr.addElement(out.tempRef(target) + ".set(" + out.tempRef(temp(code(exp.getRightValue()))) + ");\n");
            return (SymbolInfo) target.clone();
        }
        if (exp instanceof Variable && ((Variable) exp).isSystem())
            return new SymbolInfo(exp.getName(), null, exp.getDataType(), -1, SymbolInfo.SYSGVAR, -1, false);
        if (exp instanceof Variable)
        {
            SymbolInfo target = (SymbolInfo) varTemps.get(exp.getName().toLowerCase());
            if (target == null)
                error("unknown variable " + exp.getName());
            // the operators write their code into their first operand, so each use gets a copy
            return (SymbolInfo) target.clone();
        }
        if (exp instanceof SpecialVarExpression)
        {
            // a field of the record, or a parameter, is loaded into a temporary when the method
            // starts
            SpecialVariable var = exp.getSpecialVariable();
            // the engine hands the parameter values over by upper-case name
            String key = var.getType() == SpecialVariable.PARAMETER ? var.getName().toUpperCase() : var.getName();
            // Each field or parameter is registered once in table.freeSymbols with a reserved
            // temporary slot; later uses get copies of the same symbol.
            SymbolInfo field = (SymbolInfo) table.freeSymbols.get(key);
            if (field == null)
            {
                int type = var.getDataType();
                SymbolInfo slot = newTemp(type);
                field = new SymbolInfo(key, null, type, 1,
                        var.getType() == SpecialVariable.PARAMETER ? SymbolInfo.PARFLD : SymbolInfo.DBFLD,
                        slot.getHost(), false);
                table.freeSymbols.put(key, field);
            }
            return (SymbolInfo) field.clone();
        }
        error("this expression can not be compiled to Java: " + exp.toString(false));
        return null;
    }

    private SymbolInfo newTemp(int type)
    {
        // Hosts count up per type: the first INTEGER temporary is host 0, the next 1, and
        // maxtmpcnt keeps the highest count any formula reached.
        int host = tmpCount[type]++;
        if (out.maxtmpcnt[type] < tmpCount[type])
            out.maxtmpcnt[type] = tmpCount[type];
        return new SymbolInfo("__t", null, type, -1, SymbolInfo.TEMP, host, false);
    }

    /**
     * The value as a temporary, which code can refer to; a literal or an expression is stored in
     * a new one.
     */
    private SymbolInfo temp(SymbolInfo s)
    {
        // Temporaries, fields and parameters are already addressable and come back unchanged.
        if (s.getAttr() == SymbolInfo.TEMP || s.getAttr() == SymbolInfo.DBFLD
                || s.getAttr() == SymbolInfo.PARFLD)
            return s;
        SymbolInfo t = newTemp(s.getDataType());
        if (s.getAttr() == SymbolInfo.SYSGVAR)
        {
            // A system variable is copied in by calling its __sys__ method.
            instr.addElement(out.tempRef(t) + ".set(__sys__" + s.getSymName() + "());\n");
            return t;
        }
        String value;
        if (s.getAttr() == SymbolInfo.CONST && s.getDataType() == DataType.STRING)
        {
            // A string constant becomes a Java literal: quotes and backslashes get a backslash,
            // newline and carriage return become \n and \r, so He said "hi" turns into "He said
            // \"hi\""; other characters are copied as they are.
            StringBuffer sb = new StringBuffer("\"");
            String v = s.getSymName();
            for (int i = 0; i < v.length(); i++)
            {
                char c = v.charAt(i);
                if (c == '"' || c == '\\')
                    sb.append('\\');
                if (c == '\n')
                    sb.append("\\n");
                else if (c == '\r')
                    sb.append("\\r");
                else
                    sb.append(c);
            }
            value = sb.append('"').toString();
        }
        else if (s.getAttr() == SymbolInfo.CONST)
            value = s.getSymName();
        else
            value = s.getValue();
        // The temporary is cast to the class for its data type before set() is called with the
        // literal or expression.
        instr.addElement("((" + DataTypeDef.typeClass[t.getDataType()] + ")" + out.tempRef(t)
                + ").set(" + value + ");\n");
        return t;
    }

    private String quoted(char quote) throws FormulaSyntaxErrorException
    {
        StringBuffer sb = new StringBuffer();
        // Starts on the opening quote and leaves pos after the closing one, so 'it''s' yields it's
        // and newlines inside are kept; running off the end of the text is an error.
        pos++;
        while (true)
        {
            if (pos >= text.length())
                error("unterminated string");
            char c = text.charAt(pos++);
            if (c == quote)
            {
                // a doubled quote stands for the quote itself
                if (pos < text.length() && text.charAt(pos) == quote)
                {
                    sb.append(c);
                    pos++;
                    continue;
                }
                return sb.toString();
            }
            sb.append(c);
        }
    }
}
