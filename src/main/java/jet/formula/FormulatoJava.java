/*
 * Generates the Java source of one formula class per report and prints it to a PrintStream, while
 * also type-checking formula operations. Operator methods such as addValues or compareValues check
 * the two operand data types, store the resulting Java expression text in the target SymbolInfo
 * with setValue, then update its data type, attr and sum flag; on a type mismatch they throw an
 * Exception with a JResource message. Statement builders append code strings to a caller's Vector,
 * which emitFormula later prints inside a method. declareTempVar writes out what setFormulaName,
 * declareAggDesc and declareField have collected, so it has to run after them, and CodeEnd closes
 * the class and the writer.
 */
package jet.formula;

import java.io.PrintStream;
import java.io.StringWriter;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * Holds all generator state for one report: the output stream, the naming context of the current
 * formula, indentation, loop nesting and the declarations collected for the class constructor.
 */
public class FormulatoJava
{
	/**
	 * Scratch buffer shared by most emitters; each one assigns a fresh StringBuffer before
	 * writing, so nothing from a previous call carries over.
	 */
	protected StringBuffer strbuf;

	/**
	 * True only when the constructor received a non-null writer. When it is false, most emitters
	 * return early and most operator methods skip the setValue text, but they still check types
	 * and update data type, attr and sum flags.
	 */
	protected boolean gencode = false;
	public String formulaname;
	public String reportname;
	public PrintStream writer;
    /**
     * Current indentation depth used by indent(), which emits indentLevel + 1 tabs; for example
     * level 2 gives three tabs. Openers raise it and the matching closers lower it, so each begin
     * call needs its end call to keep later output aligned.
     */
    int         indentLevel = 0;
	/**
	 * Number of temp slots per data type code, indexed by that code. declareTempVar allocates
	 * maxtmpcnt[i] objects in __tmp__[i] for i from 1 to 31, so each host index that tempRef uses
	 * for type i has to stay below maxtmpcnt[i].
	 */
	public int maxtmpcnt[] = new int[32];
	/**
	 * AggDesc entries whose position in the vector becomes the numeric suffix of the generated
	 * __aggdesc__ field; aggregateValue receives that same index to refer to the entry.
	 */
	public Vector aggdesc = new Vector();
    /**
     * Database-field symbols keyed by symbol name, filled by emitDbFields and turned into field
     * declarations by declareField; a repeated name replaces the earlier SymbolInfo, so each field
     * is declared once.
     */
    public Hashtable DbField = new Hashtable(100);
    
    /**
     * Constructor lines that add each declared field to usedfDbFields; declareField appends them,
     * and declareTempVar copies them into the constructor and then empties the buffer.
     */
    private StringBuffer    dbFieldRegistrations = new StringBuffer();
	private static JRLogger logger = JRLogger.getLogger(FormulatoJava.class.getName());
    /**
     * Raw formula names in the order setFormulaName received them; declareTempVar emits one
     * registerFormulaName call per entry, duplicates included.
     */
    private Vector          formulaNames = new Vector();
    /**
     * Statements that declareAggDesc cannot place in field initializers, namely the
     * setDynamicSummary calls; declareTempVar writes them into the generated constructor.
     */
    private Vector          postDeclStatements = new Vector();
    /**
     * Index into the statement vector handed to initGlobalVar. Entries from this index to the end
     * are moved inside the next global-variable guard, and the index then advances past that guard
     * so later guards only take newer statements.
     */
    private int             initStart = 0;
    /**
     * Loop nesting depth: beginIfBlock raises it before naming its flags and endIfBlock lowers it.
     * It also indexes hasExtraBlock, whose size of 32 allows depths up to 31.
     */
    private int             nestDepth = 0;
    /**
     * Records, per nesting level, whether beginIfBlock opened the extra else-block for a select
     * test, which tells endIfBlock to close one more brace.
     */
    private boolean[]       hasExtraBlock = new boolean[32];
    /**
     * Prefixes joined with nestDepth to name the loop flags of each level; for example depth 2
     * gives bFirst_2, bBreak_2 and bContinue_2.
     */
    private static String   firstLabelPrefix = "bFirst_";
    private static String   breakLabelPrefix = "bBreak_";
    private static String   continueLabelPrefix = "bContinue_";

	/**
	 * Java operators indexed by the CMP constants below, so the order of this array must stay in
	 * step with those values. compareValues places the chosen operator between the operands, or
	 * before 0 after a compareTo call.
	 */
	private static final String []comparisonOps = {">","<","==","!=",">=", "<="};
	public static final int CMPG = 0;
	public static final int CMPL = 1;
	public static final int CMPE = 2;
	public static final int CMPNE = 3;
	public static final int CMPGE = 4;
	public static final int CMPLE = 5;
	/**
	 * Fragments indexed by AND, OR and NOT. logicalCombine wraps the binary ones in outer
	 * parentheses, so a and b become (a)&&(b), and it closes the NOT prefix to give !(a).
	 */
	private static final String[] logicalOps = {")&&(", ")||(", "!("};
	public static final int AND=0;
	public static final int OR=1;
	public static final int NOT=2;
	/**
	 * Sign texts indexed by negkind, used in the error message of negateValue.
	 */
	String[] signs = {"-", "+"};

    public static int RANGETO = 0;
    public static int RANGE_TO = 1;
    public static int RANGETO_ = 2;
    public static int RANGE_TO_ = 3;
    public static int RANGEUPFROM = 4;
    public static int RANGEUPFROM_ = 5;
    public static int RANGEUPTO = 6;
    public static int RANGEUPTO_ = 7;

	/**
	 * Regulates the report name with regulateName_old, which keeps its length and turns each
	 * non-identifier character into '_'; for example "my report" becomes "my_report". The result
	 * names the generated class and its constructor, and a null writer turns off code generation.
	 */
	public FormulatoJava(String r, PrintStream w)
	{
		reportname = regulateName_old(r);
		writer = w;
		if (writer == null)
			gencode = false;
		else
		{
			gencode = true;
			strbuf = new StringBuffer(1024);
		}
	}

	/**
	 * Sets the current formula name. Unlike setFormulaName, it does not record the name in
	 * formulaNames and does not reset indentation or loop depth.
	 */
	public void restoreFormulaName(String name)
	{
		formulaname = regulateName(name);
	}

	/**
	 * Starts a new formula. The raw name goes to formulaNames for registration, the regulated name
	 * prefixes local variables and names the method, and indentation and loop depth are reset.
	 */
	public void setFormulaName(String f)
	{
        formulaNames.add(f);
		formulaname = regulateName(f);
        indentLevel = 2;
        nestDepth = 0;
	}

	/**
	 * Writes the package, the imports and the opening of a class named after the report that
	 * extends ExecutableJavaFormula; the class stays open until CodeEnd prints the closing brace.
	 */
	public void FormulaClass()
	{
		if (!gencode) return;

		strbuf = new StringBuffer();
		strbuf.append("package jet.formula.javaformula;\n\n")
		.append("import jet.formula.*;\n")
		.append("import jet.util.*;\n")
        .append("import jet.connect.*;\n")
		.append("import java.math.*;\n\n");

		strbuf.append("public class ").append(reportname)
		.append(" extends ExecutableJavaFormula\n{");
		writer.println(strbuf.toString());
	}

	/**
	 * Replaces every character above 0xff by a unicode escape sequence.
	 * @param s String
	 * @return String
	 */
	protected String escape2Unicode(String s)
	{
		StringWriter sw = new StringWriter();
		char[] chars = s.toCharArray();
		int SIZE = 4;
		for (int i=0; i<chars.length; i++)
		{
			if ((int)chars[i] > 0xff)
			{
				String hexString = Integer.toHexString((int)chars[i]);
				for (int j=0; j<(SIZE - hexString.length()); j++)
					hexString = "0" + hexString;
				sw.write("\\u" + hexString);
			}
			else
			{
				sw.write(chars[i]);
			}
		}
		return sw.toString();
	}

	/**
	 * Writes the __tmp__ field and the generated no-argument constructor. The constructor
	 * allocates temp slots per data type, runs the queued post-declaration statements, field and
	 * formula-name registrations, and registers a global variable for each attr 4 SymbolInfo in
	 * hash. It consumes what setFormulaName, declareAggDesc and declareField collected, so it
	 * belongs after them.
	 */
	public void declareTempVar(Hashtable hash)
	{
		if (!gencode) return;

		strbuf = new StringBuffer();
		boolean flag = false;

		strbuf.append("\tprivate DbValue[][] ")
		.append("__tmp__ = new DbValue[DataTypeDef.TOTALTYPE][];\n");

		strbuf.append("\tpublic ").append(reportname)
		.append("()\n")
		.append("\t{\n");
		// The loop starts at 1, so data type code 0 never gets a temp array.
		for (int i = 1; i < 32; i++)
		{
			if (maxtmpcnt[i] > 0)
			{
				flag = true;
				// For example maxtmpcnt[3] == 2 emits __tmp__[3] = new typeClass[3][2] and a loop
				// that fills both slots with new instances of DataTypeDef.DataTypeToClass(3), so
				// tempRef slots do not start out null.
				strbuf.append("\t\t").append("__tmp__[").append(i)
				.append("] = new ").append(DataTypeDef.typeClass[i])
				.append('[').append(maxtmpcnt[i]).append("];\n");

				strbuf.append("\t\tfor (int i=0; i<")
				.append(maxtmpcnt[i]).append("; i++)\n")
				.append("\t\t{\n")
				.append("\t\t\t__tmp__[")
				.append(i).append("][i] = new ").append(DataTypeDef.DataTypeToClass(i).getName())
				.append("();\n").append("\t\t}\n");
			}
		}

        for (int i=0; i<postDeclStatements.size(); i++)
        {
            String s = (String)postDeclStatements.elementAt(i);
            strbuf.append("\t\t" + s);
        }
        strbuf.append(dbFieldRegistrations.toString());
        dbFieldRegistrations.setLength(0);
        
        // The raw name is unicode-escaped rather than regulated, so the registration uses the
        // formula's original text.
        for (int i=0; i<formulaNames.size(); i++)
        {
            String formulaName = (String)formulaNames.elementAt(i);
            formulaName = this.escape2Unicode(formulaName);
            strbuf.append("\tregisterFormulaName(\"" + formulaName + "\");\n");
        }

		Object o;

		// Hashtable enumeration order is unspecified, so the order of the registerGlobalVariable
		// calls in the output follows the table's internal layout.
		for (Enumeration keys = hash.keys(); keys.hasMoreElements(); )
		{
			Object key = keys.nextElement();
			o = hash.get(key);
			if (o instanceof SymbolInfo)
			{
                SymbolInfo symInfo = (SymbolInfo)o;
                String varName = null;
                int attr = symInfo.getAttr();
				switch (attr)
				{
				// Only attr 4 symbols are registered. Each uses the same key that globalVarName
				// gives valueRef for getGlobalVariable, together with its type field and scope.
				case 4:
                    varName = "\"" + globalVarName(symInfo) + "\"";
                    strbuf.append(indent()).append("registerGlobalVariable(" + 
                        varName + "," + symInfo.type + "," + symInfo.getScope() + ");\n");
					break;
				}
			}
		}
		strbuf.append("\t}\n");

		// With no temp arrays, "//" turns only the first emitted line, the __tmp__ field
		// declaration, into a comment; the constructor text is still written.
		if (!flag)
			strbuf.insert(0, "//");
		writer.println(strbuf.toString());
	}

    /**
     * Builds the key for a global variable from "__g__", the regulated name of the declaring
     * formula, '_' and the symbol name; for example formula f1 and symbol x give __g__f1_x.
     * Equally named globals of different formulas therefore get different keys. The cast requires
     * a GSymbolInfo.
     */
    private String globalVarName(SymbolInfo symInfo)
    {
        return "__g__" + regulateName(((GSymbolInfo)symInfo).getDeclareFormula()) + '_' + symInfo.getSymName();
    }

	/**
	 * Declares one AggDesc field per aggdesc entry, passing the field name, the group name, the
	 * aggregate code and, when present, specFunc. Statements are not allowed at class-body level,
	 * so the setDynamicSummary call for each entry is queued in postDeclStatements for
	 * declareTempVar to place in the constructor.
	 */
	public void declareAggDesc()
	{
		if (!gencode) return;

		int n = aggdesc.size();
		strbuf = new StringBuffer();
		for (int i = 0; i < n; i++)
		{
			AggDesc item = (AggDesc) aggdesc.elementAt(i);
			strbuf.append(indent()).append("AggDesc ").append(AggDescName(i)).append(" = ")
            .append("new AggDesc(\"");

			strbuf.append(item.fieldname).append("\", ").append("\"").append(item.groupname)
            .append("\", ").append(item.aggCode);
			// A null specFunc selects the three-argument AggDesc constructor.
			if (item.specFunc != null)
				strbuf.append(", \"").append(item.specFunc).append("\");");
			else
				strbuf.append(");");
	
            String setDynSumClause = "";
            if (item.isDynamicSummary())
            {
                setDynSumClause = indent() + AggDescName(i) + ".setDynamicSummary(true);";
            }
            else
            {
                setDynSumClause = indent() + AggDescName(i) + ".setDynamicSummary(false);";
            }

            postDeclStatements.add(setDynSumClause);
		}
		if (strbuf.length() > 0)
			writer.println(strbuf.toString());
	}
    
    /**
     * For example index 0 gives __aggdesc__0. declareAggDesc and aggregateValue both use this
     * name, so an aggregate index has to be the entry's position in aggdesc.
     */
    public String AggDescName(int idx)
    {
        return "__aggdesc__" + idx;
    }

	/**
	 * Emits the local declarations at the top of a formula method from its variable table. A
	 * String value marks a user-defined class named by the key minus its first character; for
	 * example key xUtil with class name T gives T __import__Util = ((T)loadUDFClass("T"));. A
	 * SymbolInfo with attr 3 gets a fresh local value object named formulaname_symbol, attr 4 and
	 * 10 need nothing here, and any other attr is logged as an error.
	 */
	public void declareVar(Hashtable hash)
	{
		strbuf = new StringBuffer();
		String typename;
		Object o;
		SymbolInfo s;
		int attr, dataType;

		for (Enumeration keys = hash.keys(); keys.hasMoreElements(); )
		{
			String s1;
			Object key = keys.nextElement();
			o = hash.get(key);
			if (o instanceof String)
			{
				typename = (String) o;
				String repname = typename;
				String udfname = ((String)key).substring(1);
				s1 = repname + " "
				+ importName(udfname) + " = "
				+ "("
				+ "(" + repname + ")"
				+ "loadUDFClass(\"" + repname + "\")" + ")"
				+ ";\n";
				strbuf.append(indent()).append(s1);
			}
			else
			{
				s = (SymbolInfo) o;
                dataType = s.getDataType();
                attr = s.getAttr();
				String varName = null;
                String varRef = null;
				switch (attr)
				{
				case 3:
					varName = DataTypeDef.typeClass[dataType];
                    varRef = valueRef(s);
					break;
				case 4:
                case 10:
					break;
				default:
					if (logger.isErrorEnabled())
						logger.error("", new Exception("Unexpected variable type " + attr + "."));
				}
				// Only the attr 3 branch sets both names, so only that branch produces a
				// declaration.
				if (varName != null && varRef != null)
				{
                    strbuf.append(indent()).append(varName).append(' ').append(varRef).append(" = new ").append(varName).append("();\n");
				}
			}
		}
		// The last newline is cut because println adds its own.
		if (strbuf.length() > 0)
			writer.println(strbuf.toString().substring(0, strbuf.length() - 1));
	}

	/**
	 * Declares one private field for each DbField symbol whose attr is 2, 6 or 9, built from the
	 * unicode-escaped symbol name and its data type, and queues a usedfDbFields.add line for the
	 * constructor. The emitDbFields calls that fill DbField must have run before this, and this
	 * must run before declareTempVar, which consumes the queued lines.
	 */
	public void declareField()
	{
		if (!gencode) return;

		strbuf = new StringBuffer();
		Enumeration e = DbField.elements();
		while (e.hasMoreElements())
		{
			SymbolInfo s = (SymbolInfo) e.nextElement();
			String classname, desc = "";
			int kind = s.getDataType();
			int attr = s.getAttr();
            String varName = null;
            switch (attr)
            {
                case 2:
                case 6:
                case 9:
                    // Each of these fields uses typeClass[0] whatever the symbol's data type; the
                    // data type is passed to the constructor instead.
                    classname = DataTypeDef.typeClass[0];
                    varName = FieldName(s);
                    desc = '"' + escape2Unicode(s.getSymName()) + '"' + ", " + s.getDataType();
                    strbuf.append(indent()).append("private ").append(classname).append(' ')
                        .append(varName).append(" = new ").append(classname).append("( ").append(desc)
                        .append(" );");
                    dbFieldRegistrations.append("\t\tusedfDbFields.add(" + varName + ");\n");
                    break;
                default:
                    // This continue applies to the while loop, so symbols with other attrs are
                    // skipped without output.
                    continue;
            }
		}
		if (strbuf.length() > 0)
			writer.println(strbuf.toString());
	}

    /**
     * The generated clone returns a new instance built by the no-argument constructor, so it gets
     * its own temp arrays and registrations instead of copies of the current values.
     */
    private void emitCloneMethod()
    {
        StringBuffer buf = new StringBuffer();

        buf.append("\n\t")
        .append("public Object clone(){\n")
        .append("\t\tObject ret = new ").append(reportname).append("();")
        .append("\n\t\treturn ret;")
        .append("}");

        writer.println(buf.toString());
    }

	/**
	 * Adds clone, closes the class and then closes the writer, so nothing can be emitted
	 * afterwards.
	 */
	public void CodeEnd()
	{
        if (gencode)
        {
            emitCloneMethod();
            writer.println("}");
            writer.close();
        }
	}

	/**
	 * Opens the formula method named by the upper-cased regulated formula name, the same spelling
	 * that schedule uses in its return calls; the indent raised here is lowered by
	 * emitFormulaFooter.
	 */
	public void FormulaHeader()
	{
		strbuf = new StringBuffer();
		strbuf.append(indent()).append("public DbValue ").append(formulaname.toUpperCase()).append("()\n");
        strbuf.append(indent()).append("{");
        indentLevel++;
		writer.println(strbuf.toString());
	}

	/**
	 * Handles each free symbol whose ghost is above 0. It records the symbol in DbField for
	 * declareField and emits a statement that loads the current value into its temp slot: attr 7
	 * values come from the params map keyed by the symbol name, all others from the declared field
	 * via getDBField(rec). Symbols with ghost 0 or less are neither recorded nor loaded.
	 */
	private void emitDbFields(Hashtable free)
	{
		strbuf = new StringBuffer();
		SymbolInfo sym = null;

		for (Enumeration e = free.elements(); e.hasMoreElements(); )
		{
			sym = (SymbolInfo) e.nextElement();
			int ghost = sym.getGhost();
			if (ghost > 0)
				DbField.put(sym.getSymName(), sym);
			else
				continue;
            if (sym.getAttr() == 7)
            {
                strbuf.append(indent()).append(tempRef(sym)).append(".setfoo(")
                .append("(DbValue)params.get(\"")
                .append(sym.getSymName())
                .append("\")")
                .append(");");
            }
            else
            {
                strbuf.append(indent()).append(tempRef(sym)).append(".setfoo(").append(FieldName(sym)).append(".getDBField(rec)").append(");");
            }
		}

		if (strbuf.length() > 0)
			writer.println(strbuf.toString());
	}

	/**
	 * Prints the body statements one level deeper than the surrounding declarations. Each entry is
	 * prefixed with the indent but gets no newline, so entries have to end with their own.
	 */
	public void initGlobal(Vector instr)
	{
		strbuf = new StringBuffer();
		int size = instr.size();
		if (size > 0)
		{
            indentLevel++;
			for (int i = 0; i < size; i ++)
            {
                strbuf.append(indent()).append(instr.elementAt(i));
            }
            indentLevel--;
		}
		if (strbuf.length() > 0)
			writer.println(strbuf.toString());
	}

	/**
	 * Appends the footer statements verbatim, then lowers the indent and closes the method opened
	 * by FormulaHeader. With an empty footer, neither the brace nor the indent change happens and
	 * an empty line is printed.
	 */
	private void emitFormulaFooter(Vector footer)
	{
		strbuf = new StringBuffer();
		int size = footer.size();
		if (size > 0)
		{
			for (int i = 0; i < size; i ++)
				strbuf.append(footer.elementAt(i));

            indentLevel--;
            strbuf.append(indent()).append("}\n");
		}

		writer.println(strbuf.toString());
	}

	/**
	 * Gives the local variable name that declareVar assigns to a loaded user-defined class and
	 * that functionCall calls through; for example Util gives __import__Util.
	 */
	private static String importName(String name)
	{
		return "__import__" + name;
	}

	/**
	 * Returns an expression that designates the value of an operand.
	 * <ul>
	 * <li>1 - the operand is a literal, use its symbolic name (strings are quoted and escaped)</li>
	 * <li>5 - the operand is an already generated expression, use its value</li>
	 * <li>* - otherwise, use <code>valueAccessor</code></li>
	 * </ul>
	 * @param syminfo A SymbolInfo that represents an operand in a program.
	 * @return String
	 */
	private final String operandValue(SymbolInfo syminfo)
	{
		switch (syminfo.getAttr())
		{
		case 1:
			// String literals are escaped, quoted and then unicode-escaped; for example the text
			// ab"c becomes transfer("ab\"c"). Other literals such as numbers and booleans are
			// emitted as their symbol text.
			if (syminfo.getDataType() == 5)
			{
				String strVal = "\"" + escapeLiteral(syminfo.getSymName()) + '"';
				strVal.toCharArray();
				return "transfer(" + escape2Unicode(strVal) + ")";
			}
			return syminfo.getSymName();
		// For attr 5 the value already holds code generated by an earlier operator call, which
		// lets operators nest; for example (a + b) * c reuses the text a + b.
		case 5:
			return syminfo.getValue();
		// Other symbols are read through valueAccessor, which yields the raw value without its
		// null flag.
		default:
			return valueAccessor(syminfo);
		}
	}

	/**
	 * Escapes carriage return, line feed, backslash and double quote so the text can sit inside a
	 * Java string literal; for example a, newline, b becomes the four characters a \ n b. All
	 * other characters pass through unchanged, and operandValue unicode-escapes those above 0xff
	 * afterwards.
	 */
	private static final String escapeLiteral(String strVal)
	{
		int size = strVal.length();
		StringBuffer buf = new StringBuffer(size);
		for (int i=0; i<size; i++)
		{
			char c = strVal.charAt(i);
            switch (c)
            {
                case '\r':
                    buf.append('\\').append('r');
                    break;
                case '\n':
                    buf.append('\\').append('n');
                    break;
                case '\\':
                    buf.append('\\').append('\\');
                    break;
                case '\"':
                    buf.append('\\').append('\"');
                    break;
                default:
                    buf.append(c);
            }
		}
		return buf.toString();
	}

	/**
	 * Returns an expression which designates the target of an assignment.
	 * @param s SymbolInfo
	 * @return String
	 */
	private final String assignTarget(SymbolInfo s)
	{
		int attr = s.getAttr();
		int dataType = s.getDataType();

		// Attr 4 resolves through the scope's global variable, attrs 2, 6, 7, 8 and 9 through
		// their temp slot without a cast, attr 3 through the local formulaname_symbol, and attr 10
		// through a __sys__ accessor call. Any other attr throws an Error carrying the formula
		// name.
		switch (attr)
		{
			case 4:
				return valueRef(s);
			
			case 2:
			case 6:
            case 7:
            case 8:
            case 9:
				return tempRef(s);
			
			case 3:
				return formulaname + '_' + s.getSymName();
			
			case 10:
                return "__sys__" + s.getSymName() + "()";

			default:
				throw new Error(formulaname);
		}
	}

    /**
     * Returns an expression that refers to the value object of the variable
     * indicated by the <code>SymbolInfo</code> parameter.
     * @param s SymbolInfo
     * @return String
     */
    private final String valueRef(SymbolInfo s)
    {
        int attr = s.getAttr();
        int dataType = s.getDataType();

        // Uses the same mapping as assignTarget, except that temp slots are cast to the typeClass
        // of their data type; for example attr 2, type 3 and host 5 give
        // ((typeClass[3])__tmp__[3][5]). The cast gives access to typed members such as .value.
        switch (attr)
        {
            case 4:
                String varName = globalVarName(s);
                // For example scope 1, data type t, formula f1 and symbol x give
                // ((typeClass[t])getScope(1).getGlobalVariable("__g__f1_x")).
                return "((" + DataTypeDef.typeClass[dataType] + ")" + "getScope(" + s.getScope() + ")" + ".getGlobalVariable(\"" + varName + "\"))";

            case 2:
            case 6:
            case 7:
            case 8:
            case 9:
                return  "((" + DataTypeDef.typeClass[dataType] + ')' +
                        tempRef(s) + ')';

            case 3:
                return formulaname + '_' + s.getSymName();
            
            case 10:
                return "__sys__" + s.getSymName() + "()";

            default:
                throw new Error(formulaname);
        }
    }
    
	/**
	 * @see #valueRef
	 * @param s SymbolInfo
	 * @return String
	 */
	final String valueAccessor(SymbolInfo s)
	{
	    // Types 6, 7 and 8 are read through getDate, getTime and getTimestamp; all other types are
	    // read through the public value field.
	    switch (s.getDataType())
	    {
            case 6:
                return valueRef(s) + ".getDate()";
            case 7:
                return valueRef(s) + ".getTime()";
            case 8:
                return valueRef(s) + ".getTimestamp()";
            default:
                return valueRef(s) + ".value";
	    }
		
	}

	/**
	 * @see #valueRef
	 * @param s SymbolInfo
	 * @return String
	 */
	private final String nullFlagRef(SymbolInfo s)
	{
		// bNull is the null flag tested by generated conditions, for example in guardedAssign and
		// beginIfStmt.
		return valueRef(s) + ".bNull";
	}
	/**
	 * Returns the name of the generated member that holds a database field.
	 * @param s SymbolInfo
	 * @return String
	 */
	private final String FieldName(SymbolInfo s)
	{
		// For example Orders.Total becomes __fld__Orders_46Total, since regulateName replaces '.'
		// by '_' followed by its code 46.
		return "__fld__" + regulateName(s.getSymName());
	}
	/**
	 * Returns an expression to represent a temporary variable.
	 * @param s SymbolInfo
	 * @return String
	 */
	final String tempRef(SymbolInfo s)
	{
		// Indexes the slot by data type, then by host; for example type 1 and host 4 give
		// __tmp__[1][4]. The slot holds the value object, not the raw value, so callers add a cast
		// or an accessor.
		int t = s.getDataType();
		return "__tmp__[" + t + "][" + s.getHost() + ']';
	}

	/**
	 * Builds a condition that requires the value to be present, in the form !X.bNull && X.value
	 * where X is the valueRef expression and X.value is the valueAccessor read; returns null when
	 * not generating.
	 */
	final String nullCheckExpr(SymbolInfo s)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append('!').append(nullFlagRef(s)).append(" && ")
            .append(valueAccessor(s));
			return strbuf.toString();
		}
		return null;
	}

	/**
	 * Wraps the statement text already held in target so it runs only when none of the condition
	 * symbols is null; otherwise the target's null flag is set. It pops the whole stack, leaving
	 * it empty, and finishes when pop throws EmptyStackException. With an empty stack the
	 * statement is emitted unguarded.
	 */
	final String guardedAssign(Stack conditions, SymbolInfo target)
	{
		strbuf = new StringBuffer();
		if (conditions.empty())
		{
			strbuf.append(indent()).append(target.getValue()).append(";\n");
		}
		else
		{
			try
			{
				strbuf.append(indent()).append("if (");
				while (true)
				{
					SymbolInfo condition = (SymbolInfo) conditions.pop();
					// Each condition adds one term, and the trailing "false" written after the
					// last term closes the chain. For example, pushing c1 and then c2 gives if
					// (C2.bNull || C1.bNull || false), newest first.
					strbuf.append(nullFlagRef(condition)).append(" || ");
				}
			}
			catch (EmptyStackException e)
			{
				strbuf.append("false)\n");
				strbuf.append(indent()).append("{\n");
                // indentLevel is raised only around the inner lines and lowered again, so the net
                // level is unchanged.
                indentLevel++;
				strbuf.append(indent()).append(nullFlagRef(target)).append(" = true;\n");
                indentLevel--;
				strbuf.append(indent()).append("}\n");
				strbuf.append(indent()).append("else\n");
				strbuf.append(indent()).append("{\n");
                indentLevel++;
				strbuf.append(indent()).append(target.getValue()).append(";\n");
                indentLevel--;
				strbuf.append(indent()).append("}\n");
			}
		}
		return strbuf.toString();
	}

	/**
	 * Adds an assignment to dest. For an attr 4 target not yet marked initiated, the statements
	 * from initStart onward and the assignment are moved into a block guarded by
	 * isGlobalVarInitiated on the target's scope, which sets the flag afterwards, so that code
	 * runs once per scope. Other targets get the plain guardedAssign text. Nothing happens when
	 * not generating or when target is null.
	 */
	final void initGlobalVar(Stack conditions, SymbolInfo target, Vector dest)
	{
		if (gencode && target != null)
		{
            try {
    			StringBuffer guardStatement = null;
    			boolean isGlobVar = false;
    			boolean needInit = false;
    			if (target.attr == 4
    				&& !target.isInitiated())
    			{
    				isGlobVar = true;
    			}
    			needInit = isGlobVar ? true : false;
    			if (needInit)
    			{
    				guardStatement = new StringBuffer();
    				// inject guard for initializing global variables
    				guardStatement.append(indent()).append("if (!").append("getScope(").append(target.getScope()).append(").isGlobalVarInitiated(")
    					.append("\"").append(globalVarName(target)).append("\"")
    					.append("))\n");
    				guardStatement.append(indent()).append("{\n");
    				// move the pending statements into the guard
    				if (initStart < dest.size())
    				{
    					// These pending statements feed the initializer, so they move inside the
    					// guard with it.
    					for (int i=initStart; i<dest.size(); i++)
    					{
    						guardStatement.append(indent()).append((String)dest.elementAt(i));
    					}
    					// Removing from the end keeps the indexes of the remaining entries to
    					// remove valid.
    					for (int i=dest.size()-1; i>=initStart; i--)
    					{
    						dest.remove(i);
    					}
    				}
                    indentLevel++;
    				String stmt = guardedAssign(conditions, target);
    				guardStatement.append(indent()).append(stmt);
    				guardStatement.append(indent()).append("getScope(").append(target.getScope()).append(")").append(".setGlobalVarInitiated(").append("\"").append(globalVarName(target)).append("\",")
    					.append("true").append(");\n");
                    indentLevel--;
    				guardStatement.append(indent()).append("}\n");
    				dest.addElement(guardStatement.toString());
    				// Moving initStart to the end means later guards only take statements added
    				// after this one.
    				initStart = dest.size();
    			}
    			else
    				dest.addElement(guardedAssign(conditions, target));
            } catch (NullPointerException e)
            {
                if (logger.isDebugEnabled())
                    logger.debug(e.getMessage(), e);
            }
		}
	}

	/**
	 * Closes the then-block opened by beginIfStmt and opens its else-block. The indent is lowered
	 * for the brace lines and raised again, so the else body lines up with the then body.
	 */
	public void closeThenStmts(Vector dest)
	{
		if (gencode)
		{
			StringBuffer stat = new StringBuffer();
            indentLevel--;
			stat.append(indent()).append("}\n")
            .append(indent()).append("else\n")
            .append(indent()).append("{\n");
            indentLevel++;
			dest.addElement(stat.toString());
		}
	}

	/**
	 * Opens an if whose condition is true only when s is not null and true, so a null condition
	 * takes the else path. It raises the indent for the block, which closeThenStmts or
	 * closeElseStmts later closes.
	 */
	public void beginIfStmt(SymbolInfo s, Vector dest)
	{
		if (gencode == false)
			return;

		strbuf = new StringBuffer();
		strbuf.append(indent())
		.append("if ( !").append(nullFlagRef(s))
		.append(" && ").append(valueAccessor(s))
		.append(" )\n")
		.append(indent()).append("{\n");
        indentLevel++;

		dest.addElement(strbuf.toString());
	}

	/**
	 * Lowers the indent and closes the most recently opened block.
	 */
	public void closeElseStmts(Vector dest)
	{
		if (!gencode)
            return;
        indentLevel--;
		dest.addElement(new StringBuffer().append(indent()).append("}\n").toString());
	}

	/**
	 * Inserts at position, not at the end, a statement one level deeper. With a null value it
	 * marks the target null; otherwise it copies value into the target through set. The indent is
	 * restored afterwards.
	 */
	public void insertIfElseResult(SymbolInfo target, SymbolInfo value, Vector dest, int position)
	{
        if (gencode == false)
            return;
        indentLevel++;
        
		if (value == null)
			dest.insertElementAt(new StringBuffer().append(indent()).append(nullFlagRef(target)).append(" = true;\n").toString(), position);
		else
			dest.insertElementAt(new StringBuffer().append(indent()).append(assignTarget(target)).append(".set(")
				.append(valueRef(value)).append(");\n").toString(), position);
        indentLevel--;
	}

    /**
     * Returns the loop nesting depth that beginIfBlock raises and endIfBlock lowers; setLoopCount
     * overwrites it.
     */
    public int getLoopCount()
    {
        return nestDepth;
    }

    public void setLoopCount(int count)
    {
        this.nestDepth = count;
    }

    /**
     * Accessors for indentLevel; setTab replaces the level that indent() uses for all later
     * output.
     */
    public int getTab()
    {
        return indentLevel;
    }

    public void setTab(int n)
    {
        this.indentLevel = n;
    }

	/**
	 * Emits the head of a loop: the condition statements once before it, three DbBit flags for
	 * this depth, and a for loop that runs until the break flag is non-null and true. Each pass
	 * clears the continue flag. The first pass only clears the first flag, while later passes run
	 * actionList and then rerun conditionList. With a select expression, a false result sets the
	 * break flag, and the body added later goes in the else-block. endIfBlock closes what this
	 * opens.
	 */
	void beginIfBlock(Vector conditionList, String select, Vector actionList, Vector dest)
	{
		if (gencode == false)
			return;
		strbuf = new StringBuffer();
        
        nestDepth++;
        // Reset here because an earlier loop at the same depth may have set it.
        hasExtraBlock[nestDepth] = false;
        String bFirst, bBreak, bCont;
        
        for (int i = 0; i < conditionList.size(); i++)
            strbuf.append((String)conditionList.elementAt(i));

        bFirst = firstFlagName();
        bBreak = breakFlagName();
        bCont = continueFlagName();

        // loop flags of this nesting level: first pass, break requested, continue requested
        strbuf.append(indent()).append("DbBit " + bFirst + " = new DbBit(true)" + ";\n");
        strbuf.append(indent()).append("DbBit " + bBreak + " = new DbBit(false)" + ";\n");
        strbuf.append(indent()).append("DbBit " + bCont + " = new DbBit(false)" + ";\n");

        // Runs while the break flag is null or false; !(!b.bNull && b.value) is the negation of
        // "present and true".
        strbuf.append(indent()).append("for (; " + "!(!" + bBreak + ".bNull && " + bBreak + ".value); )\n");
        strbuf.append(indent()).append("{\n");
        indentLevel++;
        
        strbuf.append(indent()).append(bCont + ".set(false)" + ";\n");
        // The first pass skips the update steps because conditionList already ran before the loop.
        strbuf.append(indent()).append("if (!" + bFirst + ".bNull && " + bFirst + ".value" + ")" + "\n");
        strbuf.append(indent()).append("{\n");
        indentLevel++;
        strbuf.append(indent()).append(bFirst + ".set(false);\n");
        indentLevel--;
        strbuf.append(indent()).append("}\n");
        strbuf.append(indent()).append("else" + "\n");
        strbuf.append(indent()).append("{\n");
        indentLevel++;
        // For example, with actionList holding an increment and conditionList computing the select
        // value, pass 1 tests the initial value, while pass 2 first increments and recomputes.
        // indentLines(…, 2) prefixes each line with three tabs.
        for (int i = 0; i < actionList.size(); i++)
        {
            strbuf.append(indentLines((String)actionList.elementAt(i), 2));
        }
        for (int i = 0; i < conditionList.size(); i++)
        {
            strbuf.append(indentLines((String)conditionList.elementAt(i), 2));
        }
        indentLevel--;
        strbuf.append(indent()).append("}\n");

        // Only a select expression adds the extra else-block; hasExtraBlock records it so
        // endIfBlock closes it.
        if (select != null)
        {
            hasExtraBlock[nestDepth] = true;
        	strbuf.append(indent()).append("if (!(").append(select).append(")" + ")" + "\n");
        	strbuf.append(indent()).append("{\n");
            indentLevel++;
            strbuf.append(indent()).append(bBreak + ".set(true)" + ";\n");
            indentLevel--;
        	strbuf.append(indent()).append("}\n");
        	strbuf.append(indent()).append("else" + "\n");
        	strbuf.append(indent()).append("{\n");
            indentLevel++;
        }

		dest.addElement(strbuf.toString());
	}

	/**
	 * Closes the loop opened by beginIfBlock at the current depth: first the select else-block
	 * when there was one, then the for body, lowering the indent once per brace. Finally it
	 * decreases nestDepth.
	 */
	void endIfBlock(Vector dest)
	{
		if (!gencode)
            return;
		strbuf = new StringBuffer();
        indentLevel--;
        if (hasExtraBlock[nestDepth])
        {
            strbuf.append(indent()).append("}\n");
            indentLevel--;
        }
        strbuf.append(indent()).append("}\n");
		dest.addElement(strbuf.toString());
        nestDepth--;
	}

    /**
     * Level n yields n + 1 tabs, so 0 gives one tab; a negative level gives none.
     */
    private String indent()
    {
        if (indentLevel < 0)
            return "";
            
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<=indentLevel; i++)
        {
            sb.append('\t');
        }
        return sb.toString();
    }

    /**
     * Applies the same tab rule as indent() to an explicit level; indentLines uses it.
     */
    private static String indent(int level)
    {
        if (level < 0)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<=level; i++)
        {
        	sb.append('\t');
        }
        return sb.toString();
    }
    
    /**
     * A non-negative incr prefixes each line with incr + 1 tabs, so 2 adds three. A negative incr
     * keeps only lines starting with -incr + 1 tabs and removes -incr characters from them; for
     * example -1 needs two leading tabs and drops one, and other lines are left out. Empty lines
     * vanish because StringTokenizer skips adjacent delimiters.
     */
    private String indentLines(String varStr, int incr)
    {
        StringTokenizer tok = new StringTokenizer(varStr, "\n");
        StringBuffer sb = new StringBuffer();
        while (tok.hasMoreTokens())
        {
            String str = tok.nextToken();
            if (incr >= 0)
                sb.append(indent(incr)).append(str).append('\n');
            else
            {
                if (str.indexOf(indent(-incr)) == 0)
                {
                    sb.append(str.substring(-incr)).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /**
     * These names depend on nestDepth at call time, so beginIfBlock builds them after raising it.
     */
    private String firstFlagName()
    {
    	return firstLabelPrefix + nestDepth;
    }

    private String breakFlagName()
    {
    	return breakLabelPrefix + nestDepth;
    }
    
    private String continueFlagName()
    {
    	return continueLabelPrefix + nestDepth;
    }

    /**
     * @param sumformula Vector the formulas to dispatch
     */
	public void schedule(Vector sumformula)
	{
		if (!gencode)
			return;
		strbuf = new StringBuffer();

        // Emits a synchronized dispatcher whose case labels are positions in sumformula; each case
        // returns the formula method, named the way FormulaHeader names it.
        strbuf.append(indent()).append("public synchronized DbValue schedule(int fmlidx)\n")
            .append(indent()).append("{\n");
        indentLevel++;
		strbuf.append(indent()).append("switch(fmlidx)\n");
        strbuf.append(indent()).append("{\n");
        
        int sz = sumformula.size();
        JetRptFormula item;
        
        for (int i = 0; i < sz; i++)
        {
        	// A HashVector holds keys, so each formula is looked up by its key, in order.
        	if (sumformula instanceof HashVector)
        		item = (JetRptFormula) ((HashVector)sumformula).get(sumformula.elementAt(i));
        	else
        		item = (JetRptFormula) sumformula.elementAt(i);
        	// Summaries and formulas that failed to parse get no case, which leaves a gap in the
        	// labels; calling such an index reaches the default branch.
        	if(item instanceof JetRptSummary || !item.isparsedOK())
        		continue;
            strbuf.append(indent()).append("case ").append(i).append(":\n");
            indentLevel++;
            // Stores on the formula the index that selects it in the generated switch.
            item.formulainfo.callee = i;
            strbuf.append(indent()).append("return ")
			.append(regulateName(item.getName()).toUpperCase())
			.append("();\n");
            indentLevel--;
        }
        strbuf.append(indent()).append("default :\n");
        indentLevel++;
        strbuf.append(indent()).append("throw new Error(\"unknown formula\");\n");
        indentLevel--;
		strbuf.append(indent()).append("}\n");
        indentLevel--;
		strbuf.append(indent()).append("}");

		writer.println(strbuf.toString());
	}

	/**
	 * Keeps the length and replaces each character that cannot appear in a Java identifier with
	 * '_'; for example a-b c gives a_b_c. Distinct names such as a-b and a b both map to a_b.
	 */
	public String regulateName_old(String n)
	{
		StringBuffer name = new StringBuffer(n);
		int size = n.length();
		for (int i = 0; i < size; i++)
		{
			char c = n.charAt(i);
			if (!Character.isJavaIdentifierPart(c))
				name.setCharAt(i, '_');
		}
		return name.toString();
	}

	/**
	 * @param n report name or formula name
	 * @return String
	 */
	public static String regulateName(String n)
	{
		StringBuffer name = new StringBuffer(n);
		// j counts the characters inserted so far, so position i of n sits at i + j in name. For
		// example "a b c" gives a_32b_32c, with the second space at 3 + 2.
		for (int j=0, i=0; i<n.length() ; i++)
		{
			char c = n.charAt(i);
			// Any character above 0xff replaces the whole result with "A" plus the absolute hash
			// code of n and stops, so such names depend on String.hashCode rather than on their
			// characters.
			if (c > 0xff) {
				name.replace(0, name.length(), "A" + Math.abs(n.hashCode()));
				break;
			}
			if (!Character.isJavaIdentifierPart(c))
			{
				String code = String.valueOf((int)c);
				name.setCharAt(i + j, '_');
				name.insert(i + 1 + j, code);
				j += code.length();
			}
		}
		return name.toString();
	}

	/**
	 * Prints one formula method: the formula source in a comment block, the header, local
	 * declarations from the variable table, loads of database and parameter values, the body
	 * statements and the footer. It resets indentLevel to 1, so the method header sits at two tabs
	 * and, after FormulaHeader raises the level, the declarations sit at three.
	 */
	void emitFormula(Vector instr, Vector footer, VarRegisterTable table, String formulasrc)
	{
		if (!gencode)
            return;
            
        if (writer == null)
            return;

		writer.println("/**");
		writer.println(formulasrc);
		writer.println("*/");
        indentLevel = 1;

		FormulaHeader();
		declareVar(table.variables);

        emitDbFields(table.freeSymbols);

		initGlobal(instr);

		emitFormulaFooter(footer);
	}

	/**
	 * Stores the code of the operation in the first operand and returns it;
	 * returns null if an operand is null.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo addValues(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		// Every successful result gets attr 5, which operandValue treats as generated code, so
		// later operators reuse the stored text.
		int btype = 5;

		switch (type1)
		{
			case 1 :
			case 2 :
				switch (type2)
				{
					case 1 :
					case 2 :
						if (gencode)
						{
							target.setValue(operandValue(target) + " + " + operandValue(operand));
						}
						break;
					// BigDecimal.add needs the BigDecimal as receiver, so that operand goes first,
					// which works because addition commutes. For example, target 2 of type 1 and
					// operand d of type 3 give d.add(new BigDecimal(2)).
					case 3 :
						if (gencode)
						{
							target.setValue(operandValue(operand) + ".add(new BigDecimal(" +
											operandValue(target) +
											"))");
						}
						break;
					default :
						fail = true;
				}
				break;
                
			case 3 :

				switch (type2)
				{
					case 1 :
					case 2 :

						if (gencode)
							target.setValue(operandValue(target) + ".add(new BigDecimal(" +
											operandValue(operand) + "))");
						break;

					case 3 :
						if (gencode)
							target.setValue(operandValue(target) + ".add(" +
											operandValue(operand) + ")");
						break;
					default :
                        fail = true;
				}
				break;

			// Handles text concatenation: a type 5 target accepts types 1, 2, 3, 4, 5 and 10,
			// joined with Java +. For 6, 7 and 8, type2 is treated as 5 so the result type stays
			// 5; for example type 5 plus type 6 gives max(5, 5) = 5 instead of 6.
			case 5:
				switch (type2)
				{
					case 1:
					case 2:
					case 3:
					case 5:
					case 4:
					case 10:
						break;
                    case 6:
                    case 7:
                    case 8:
                        type2 = 5;
                        break;
					default:
						fail = true;
						break;	
				}
				if (gencode && !fail)
				{
					target.setValue(operandValue(target) + " + " + operandValue(operand));
				}
				break;
			// Date, time and timestamp accept only a type 1 operand, added through the DateAddNum,
			// TimeAddNum or TimestampAddNum helpers. The result keeps the temporal type, for
			// example max(6, 1) = 6.
			case 6:
                switch (type2)
                {
                    case 1:
                        if (gencode)
                            target.setValue("DateAddNum(" + operandValue(target) + ", " + operandValue(operand) + ")");
                        break;
                    default:
                        fail = true;
                        break;
                }
                break;
			case 7:
				switch (type2)
				{
				    case 1:
						if (gencode)
							target.setValue("TimeAddNum(" + operandValue(target) + ", " + operandValue(operand) + ")");
						break;
					default:
					  	fail = true;
					    break;
				}
                break;
			case 8:
				switch(type2)
				{
					case 1:
					    if(gencode)
							target.setValue("TimestampAddNum(" + operandValue(target) + ", " + operandValue(operand) + ")");
					   break;
					default:
					fail  = true;
					break;
				}
				break;

            case 10 :
                switch (type2)
                {
                    case 1 :
                    case 2 :
                    case 3 :
                    case 5 :
                    case 4 :
                    case 10 :
                        break;
                    case 6:
                    case 7:
                    case 8:
                        type2 = 5;
                        break;
                    default:
                        fail = true;
                        break;   
                }
                if (gencode && !fail)
                {
                    target.setValue(operandValue(target) + " + " + operandValue(operand));
                }
                break;
			default :
				fail = true;
				break;
		}

		// type1 and type2 still hold the originals on every failing path, so the message names the
		// rejected pair.
		if (fail)
			throw new Exception(JResource.getMessage("FML_1", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		// The result takes the larger type code; for example type 1 plus type 2 gives 2.
		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        // The result counts as a sum only when both operands do.
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the operation in the first operand and returns it;
	 * returns null if an operand is null.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo subtractValues(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1 : case 2 :
				switch (type2)
				{
					case 1 :
					case 2 :
						if (gencode)
						{
							target.setValue(operandValue(target) + " - " + operandValue(operand));
						}
						break;
					// Subtraction does not commute, so unlike addValues the number is wrapped as
					// new BigDecimal(t) and stays on the left.
					case 3 :
						if (gencode)
							target.setValue("new BigDecimal(" + operandValue(target) +
											").subtract(" +
											operandValue(operand) + ")");
						break;
					default :
						fail = true;
						break;
				}
				break;
			case 3 :
				switch (type2)
				{
					case 1 :
					case 2 :
						if (gencode)
							target.setValue(operandValue(target) + ".subtract(new BigDecimal(" +
											operandValue(operand) + "))");
						break;
					case 3 :
						if (gencode)
							target.setValue(operandValue(target) + ".subtract(" +
											operandValue(operand) + ")");
						break;
					default :
						fail = true;
						break;
				}
				break;
            case 6:
                switch (type2)
                {
                    case 1:
                        if (gencode)
                            target.setValue("DateSubNum(" + operandValue(target) + ", " + operandValue(operand) + ")");
                        break;
                    // Subtracting two dates, and likewise two times or two timestamps, yields a
                    // type 1 number, so both codes are reset to 1 before the result type is taken.
                    case 6:
                        if (gencode)
                            target.setValue("DateSubDate(" + operandValue(target) + ", " + operandValue(operand) + ")");
                        type1 = 1;
                        type2 = 1;
                        break;
                    default:
                        fail = true;
                        break;
                }
                break;
            case 7:
                switch (type2)
                {
                	case 1:
                		if(gencode)
                			target.setValue("TimeSubNum(" + operandValue(target) + ", " + operandValue(operand) + ")");
                        break;
                    case 7:
                    	if (gencode)
                    		target.setValue("TimeSubTime("+ operandValue(target) + ", " + operandValue(operand) + ")");
                    	type1 = 1;
                    	type2 = 1;
                    	break;
                    default:
                        fail = true;
                        break;
                }
                break;
            case 8:
            	switch (type2)
            	{
            		case 1:
            			if(gencode)
            				target.setValue("TimestampSubNum("+ operandValue(target) + ", " + operandValue(operand) + ")");
            			break;
            		case 8:
            			if(gencode)
            				target.setValue("TimestampSubTimestamp("+ operandValue(target) + ", " + operandValue(operand) + ")");
            			type1 = 1;
            			type2 = 1;
            			break;
            		default:
            			fail = true;
            			break;
            		
            	}
            	break;
			default :
				fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_2", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));
		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the operation in the first operand and returns it;
	 * returns null if an operand is null.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo multiplyValues(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		// Only type codes 1, 2 and 3 can be multiplied. As in addValues, a BigDecimal operand
		// becomes the receiver, which works because multiplication commutes.
		switch (type1)
		{
			case 1:
			case 2:
				switch (type2)
				{
					case 1:
					case 2:
						if (gencode)
						{
							target.setValue(operandValue(target) + " * " + operandValue(operand));
						}
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(operand) + ".multiply(new BigDecimal(" +
											operandValue(target) + "))");
						break;
					default :
						fail = true;
				}
				break;
			case 3:
				switch (type2)
				{
					case 1:
					case 2:

						if (gencode)
							target.setValue(operandValue(target) + ".multiply(new BigDecimal(" +
											operandValue(operand) + "))");
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + ".multiply(" + operandValue(operand) + ")");
						break;
					default :
						fail = true;
				}
				break;
			default :
				fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_3", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));
		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the operation in the first operand and returns it;
	 * returns null if an operand is null.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo divideValues(SymbolInfo target, SymbolInfo operand) throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1:
			case 2:
				switch (type2)
				{
					case 1:
					case 2:
						// Both sides are cast to double so two type 1 values do not use integer
						// division; for example 7 / 2 yields 3.5. The result type is therefore
						// forced to 2.
						if (gencode)
						{
							target.setValue("((double)" +
											operandValue(target) + ") / ((double)" +
											operandValue(operand) + ")");
						}
						type1 = 2;
						type2 = 2;
						break;
					// BigDecimal division uses scale 20 with ROUND_HALF_DOWN, so a non-terminating
					// quotient such as 1 / 3 is rounded instead of throwing ArithmeticException.
					case 3:
						if (gencode)
							target.setValue("new BigDecimal(" + operandValue(target) + ").divide(" +
											operandValue(operand) +
											",20, BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						fail = true;
				}
				break;
			case 3:
				switch (type2)
				{
					case 1 :
					case 2 :
						target.setValue(operandValue(target) + ".divide(new BigDecimal(" +
										operandValue(operand) +
										"),20, BigDecimal.ROUND_HALF_DOWN)");
						break;
					case 3 :
						if (gencode)
							target.setValue(operandValue(target) + ".divide(" + operandValue(operand) +
											",20,BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						fail = true;
				}
				break;
			default :
				fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_4", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the percentage (target / operand * 100) in the first
	 * operand and returns it; returns null if an operand is null.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo percentValues(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1:
			case 2:
				switch (type2)
				{
					case 1:
					case 2:
						// For example 50 and 200 give ((double)50) / ((double)200) * 100 = 25.0.
						if (gencode)
						{
							target.setValue("((double)" +
											operandValue(target) + ") / ((double)" +
											operandValue(operand) + ") * 100");
						}
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + " / " +
											operandValue(operand) + ".doubleValue() * 100");
						break;
					default :
						fail = true;
						break;
				}
				break;
			case 3:
				switch (type2)
				{
					case 1: case 2:
						if (gencode)
							target.setValue(operandValue(target) + ".doubleValue()" +
											" / " + operandValue(operand) + " * 100");
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + ".doubleValue()" +
											" / " + operandValue(operand) + ".doubleValue() * 100");
						break;
					default :
						fail = true;
						break;
				}
				break;
			default :
				fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_5", new Object[]
		   						{DataTypeDef.toString(type1),
			   					DataTypeDef.toString(type2)}));
		// Every percentage is a double, so the type is fixed to 2 whatever the operands were.
		type1 = 2;
		type2 = 2;
		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the comparison in the first operand and returns it;
	 * returns null if an operand is null, throws if the operands can not be compared.
	 * @param target SymbolInfo
	 * @param kind int one of CMPG, CMPL, CMPE, CMPNE, CMPGE, CMPLE
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo compareValues(SymbolInfo target, int kind, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1:
			case 2:
				switch (type2)
				{
					case 1:
					case 2:
						// Primitive numbers use the Java operator directly; for example kind CMPGE
						// gives a>=b.
						if (gencode)
						{
							target.setValue(operandValue(target) + comparisonOps[kind] + operandValue(operand));
						}
						break;
					// A BigDecimal side uses compareTo with the operator against 0; for example a
					// type 1 x compared with d by CMPL becomes new BigDecimal(x).compareTo(d)<0.
					case 3:
						if (gencode)
							target.setValue("new BigDecimal(" + operandValue(target) + ").compareTo(" +
								operandValue(operand) + ")" + comparisonOps[kind] + "0");
						break;
					default :
						fail = true;
				}
				break;
			case 3:
				switch (type2)
				{
					case 1:
					case 2:
						if (gencode)
							target.setValue(operandValue(target) + ".compareTo(new BigDecimal(" +
											operandValue(operand) +
											"))" + comparisonOps[kind] + "0");
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + ".compareTo(" +
											operandValue(operand) + ")" + comparisonOps[kind] + "0");
						break;
					default:
						fail = true;
				}
				break;
			case 4:
				// Boolean values allow only == and !=; ordering comparisons fail.
				if (type2 == 4 && (kind == CMPE || kind == CMPNE))
				{
					if (gencode)
					{
						target.setValue(operandValue(target) + comparisonOps[kind] + operandValue(operand));
					}
				}
				else
					fail = true;
				break;
			case 5:
				switch (type2)
				{
					// Strings compare through compareTo, so ordering follows character codes; for
					// example "B" sorts before "a".
					case 5:
						if (gencode)
							target.setValue(operandValue(target) + ".compareTo(" +
					 						operandValue(operand) + ")" +
					 						comparisonOps[kind] + "0");
						break;
					default:
						fail = true;
						break;
				}
				break;
			// Temporal values must have the same type and go through the matching CompareTo
			// helper, whose result is tested against 0.
			case 6:
				switch(type2)
				{
					case 6:
						if (gencode)
							target.setValue("DateCompareToDate(" + operandValue(target) 
							+ ", " + operandValue(operand) + ")" + comparisonOps[kind] + "0");
						break;
					default:
						fail = true;
						break;
				}
				break;
			case 7:				
				switch(type2)
				{
					case 7:
						if (gencode)
							target.setValue("TimeCompareToTime(" + operandValue(target) 
							+ ", " + operandValue(operand) + ")" + comparisonOps[kind] + "0");
						break;
					default:
						fail = true;
						break;
				}
				break;
			case 8:
				switch(type2)
				{
					case 8:
						if (gencode)
							target.setValue("TimestampCompareToTimestamp(" + operandValue(target) 
							+ ", " + operandValue(operand) + ")" + comparisonOps[kind] + "0");
						break;
					default:
						fail = true;
						break;
				}
				break;
            default:
                fail = true;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_6", new Object[]
								{comparisonOps[kind], 
								DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		// Every successful comparison yields a type 4 value.
		type1 = 4;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Stores the code of the logical operation in the first operand and returns it;
	 * throws if an operand is not boolean.
	 * kind is AND, OR or NOT
	 * @param target SymbolInfo
	 * @param kind int
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo logicalCombine(SymbolInfo target, int kind, SymbolInfo operand)
		throws Exception
	{
		// NOT is unary, so only AND and OR need an operand.
		if (target == null || (operand == null && kind != NOT))
			return null;

		int type1 = target.getDataType();
		int type2 = 0;
		String logic = "";

        if (type1 == 4)
        {
            // For example a gives !(a); the sum flag is left unchanged for NOT.
            if (kind == NOT)
            {
                if (gencode)
                {
                    logic = logicalOps[kind] + operandValue(target) + ")";
                    target.setValue(logic);
                }
                type1 = 4;
                target.setDataType(type1);
		        target.setAttr(5);
                return target;
            }
            type2 = operand.getDataType();
            // For example a and b with AND give (a)&&(b).
            if (type2 == 4)
            {
                if (gencode)
                {
                    logic = "(" + operandValue(target) +
                            logicalOps[kind] + operandValue(operand) +
                            ")";
                    target.setValue(logic);
                }
                target.setSum(target.IsSum() && operand.IsSum());
                type1 = 4;
                target.setDataType(type1);
                target.setAttr(5);
                return target;
            }
        }

        // logical operators are applied to boolean operands only, throws exception otherwise.
        switch (kind)
        {
            case AND:
                throw new Exception(JResource.getMessage("FML_7", new Object[]
                                {DataTypeDef.toString(target.getDataType()),
                                DataTypeDef.toString(operand.getDataType()) }));
            case OR:
                throw new Exception(JResource.getMessage("FML_8", new Object[]
                                {DataTypeDef.toString(target.getDataType()),
                                DataTypeDef.toString(operand.getDataType()) }));
            // NOT's message names only the target type, since its operand may be null.
            default:
                throw new Exception(JResource.getMessage("FML_9",
                                DataTypeDef.toString(target.getDataType())));
        }
	}

	/**
	 * Converts the operand to the given type; throws if the conversion is not possible.
	 * @param target SymbolInfo
	 * @param type int
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo convertType(SymbolInfo target, int type)
		throws Exception
	{
		if (target == null)
			return null;

		int type1 = target.getDataType();
		boolean fail = false;

		// Switches on the requested type, then on the current one. The conversion text is stored
		// in target, which then takes the new type and attr 5.
		switch (type)
		{
			case 1:
				switch (type1)
				{
					case 1:
						break;
					// Casting to long truncates toward zero; for example 2.9 becomes 2 and -2.9
					// becomes -2.
					case 2:
						if (gencode)
							target.setValue("(long)(" + operandValue(target) + ")");
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + ".longValue()");
						break;
					// Parsing happens when the generated code runs, so text that is not a number
					// fails there with NumberFormatException, not here.
					case 5:
						if (gencode)
							target.setValue("Long.valueOf(" + operandValue(target) + ").longValue()");
						break;
					default :
						fail = true;
				}
				break;
			case 2:
				switch (type1)
				{
					case 1:
						if (gencode)
							target.setValue("(double)(" + operandValue(target) + ")");
						break;
					case 2:
						break;
					case 3:
						if (gencode)
							target.setValue(operandValue(target) + ".doubleValue()");
						break;
					case 5:
						if (gencode)
							target.setValue("Double.valueOf(" + operandValue(target) + ").doubleValue()");
						break;
					default :
						fail = true;
				}
				break;
			case 3:
				switch (type1)
				{
					case 1:
					case 2:
						if (gencode)
							target.setValue("(new BigDecimal(" + operandValue(target) + "))");
						break;
					case 3:
						break;
					case 5:
						if (gencode)
							target.setValue("(new BigDecimal(" + operandValue(target) + "))");
						break;
					default :
						fail = true;
				}
				break;
			// Types 1 to 8 all convert to text by concatenating with the empty string; type 10
			// uses the same form below.
			case 5:
				switch (type1)
				{
					case 5 :
					case 4:
					case 1:
					case 2:
					case 3:
                    case 6:
                    case 7:
                    case 8:
						if (gencode)
							target.setValue("\"\"+(" + operandValue(target) + ")");
						break;
					default :
						fail = true;
				}
				break;
			case 6 :
				switch (type1)
				{
					case 6:
						if (gencode)
							target.setValue(operandValue(target));
						break;
					// java.sql.Date.valueOf expects text in the yyyy-mm-dd form, so other formats
					// fail when the generated code runs.
					case 5:
						if (gencode)
							target.setValue("java.sql.Date.valueOf(" + operandValue(target) + ")");
						break;
                    // A timestamp is narrowed to a date, or below to a time, through its
                    // millisecond value from getTime.
                    case 8:
                        if (gencode)
                            target.setValue("new java.sql.Date(" + operandValue(target) + ".getTime())");
                        break;
					default :
						fail = true;
				}
                break;
            case 7 :
                switch (type1)
                {
                    case 7:
                        if (gencode)
                            target.setValue(operandValue(target));
                        break;
                    case 5:
                        if (gencode)
                            target.setValue("java.sql.Time.valueOf(" + operandValue(target) + ")");
                        break;
                    case 8:
                        if (gencode)
                            target.setValue("new java.sql.Time(" + operandValue(target) + ".getTime())");
                        break;
                    default :
                        fail = true;
                }
                break;
            case 8 :
                switch (type1)
                {
                    case 8:
                        if (gencode)
                            target.setValue(operandValue(target));
                        break;
                    case 5:
                        if (gencode)
                            target.setValue("java.sql.Timestamp.valueOf(" + operandValue(target) + ")");
                        break;
                    default :
                        fail = true;
                }
                break;
            case 10:
                switch (type1)
                {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 10:
                    case 4:
                    case 6:
                    case 7:
                    case 8:
                        if (gencode)
                            target.setValue("\"\"+(" + operandValue(target) + ")");
                        break;
                    default : fail = true;
                }
                break;
			default:
                fail = true;
                break;
		}

		// The message is built before setDataType, so it still names the original type.
		if (fail)
			throw new Exception(JResource.getMessage("FML_10", new Object[]
								{DataTypeDef.toString(target.getDataType()),
								DataTypeDef.toString(type)}));
		target.setDataType(type);
		target.setAttr(5);
		return target;
	}

	/**
	 * Unary minus or plus.
	 * @param target SymbolInfo
	 * @param negkind int 0 for -, 1 for +
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo negateValue(SymbolInfo target, int negkind)
		throws Exception
	{
		if (target == null)
			return null;

		switch (target.getDataType())
		{
			case 1:
			case 2:
				if (gencode)
				{
					// negkind 0 wraps the value as -(x); negkind 1 leaves the value as it is,
					// since unary plus changes nothing. The data type is kept.
					if (negkind == 0)
						target.setValue(" -(" + operandValue(target) + ')');
					else
						target.setValue(operandValue(target));
				}
				break;
			case 3:
				if (gencode)
				{
					if (negkind == 0)
						target.setValue(operandValue(target) + ".negate()");
					else
						target.setValue(operandValue(target));
				}
				break;
			// Only type codes 1, 2 and 3 can take a sign; signs[negkind] names the sign in the
			// message.
			default :
				throw new Exception(JResource.getMessage("FML_11",
				 					new Object[] {signs[negkind], DataTypeDef.toString(target.getDataType())}));
		}

		target.setAttr(5);
		return target;
	}

	/**
	 * Stores the code of the assignment in the target and returns it;
	 * throws if the value can not be assigned.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo assignValue(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
		if (target == null || operand == null)
			return null;
		int targetAttr = target.getAttr();
		// Only attrs 3, 4 and 8 can be assigned; attr 1 literals and attr 5 computed values are
		// rejected.
		switch (targetAttr)
		{
			case 3:
			case 4:
			case 8:
				break;
			default:
				throw new Exception(JResource.getMessage("FML_39"));
		}

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;
        // The setter is chosen by target type: 6, 7 and 8 use setDate, setTime and setTimestamp,
        // and every other type uses set.
        String []fetchMethod = {".set(" , ".setDate(" , ".setTime(" , ".setTimestamp("};
        int fidx = 0;
        
        switch (type1)
        {
            case 6:
                fidx = 1;
                break;
            case 7:
                fidx = 2;
                break;
            case 8:
                fidx = 3;
                break;
            default:
                fidx = 0;
        }

		switch (type1)
		{
			// A type 2 target accepts type 1 or type 2 values.
			case 2:
				switch (type2)
				{
					case 1: case 2:
						if (gencode)
						{
							target.setValue(valueRef(target) + fetchMethod[fidx] + operandValue(operand) + ")");
						}
						break;
                    default:
                        fail = true;
                        break;
				}
				break;
			case 3:
				switch (type2)
				{
					// Numbers are wrapped in BigDecimal for a type 3 target; for example local x
					// of formula f and value 5 give f_x.set(new BigDecimal(5)).
					case 1: case 2:
						if (gencode)
							target.setValue(valueRef(target) + fetchMethod[fidx] + "new BigDecimal(" + operandValue(operand) + "))");
						break;					
					case 3:
						if (gencode)
							target.setValue(valueRef(target) + fetchMethod[fidx] + operandValue(operand) + ")");
						break;
					default:
                        fail = true;
                        break;
				}
				break;
			// All other target types, type 1 included, need an exactly matching operand type.
			default :
				if (type1 == type2)
				{
					if (gencode)
					{
						target.setValue(valueRef(target) + fetchMethod[fidx] + operandValue(operand) + ")");
					}
				}
				else
					fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_12", new Object[]
								{DataTypeDef.toString(type2),
								DataTypeDef.toString(type1)}));
		target.setSum(operand.IsSum());
		// Symbols whose value becomes a statement get ghost -100, as in functionCall and
		// aggregateValue; emitDbFields only loads symbols whose ghost is above 0.
		target.setGhost(-100);

		return target;
	}

	/**
	 *
	 * @param target SymbolInfo
	 * @param index SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo indexValue(SymbolInfo target, SymbolInfo index) throws Exception
	{
		if (target == null || index == null)
			return null;

		int dataType;

		// The index must be type 1. Strings yield a one-character substring and arrays yield an
		// element, both at the zero-based index.
		if (index.getDataType() == 1)
		{
			dataType = target.getDataType();
			if (dataType == 5)
			{
				// For example s and index 2 give (s).substring((int)(2), (int)(2+1)), the third
				// character as a string.
				if (gencode)
				{
					target.setValue('(' + operandValue(target) + ").substring((int)(" +
						operandValue(index) +
						"), (int)(" + operandValue(index) + "+1))");
				}
			}
			else if (DataTypeDef.isArray(dataType))
			{
				if (gencode)
				{
                    // Array type codes sit 11 above their element codes, so dataType - 11 selects
                    // the element class and accessor; for example element type 6 is read via
                    // getDate.
                    switch (dataType - 11)
                    {
                        case 6:
                            target.setValue('(' + "(" + DataTypeDef.typeClass[dataType - 11] + ")" + operandValue(target) + "[(int)"+operandValue(index)+ "]" + ").getDate()");
                            break;
                        case 7:
                            target.setValue('(' + "(" + DataTypeDef.typeClass[dataType - 11] + ")" + operandValue(target) + "[(int)"+operandValue(index)+ "]" + ").getTime()");
                            break;
                        case 8:
                            target.setValue('(' + "(" + DataTypeDef.typeClass[dataType - 11] + ")" + operandValue(target) + "[(int)"+operandValue(index)+ "]" + ").getTimestamp()");
                            break;
                        default:
                            target.setValue('(' + "(" + DataTypeDef.typeClass[dataType - 11] + ")" + operandValue(target) + "[(int)"+operandValue(index)+ "]" + ").value");
                            break;
                    }
				}
				dataType = dataType - 11;
				target.setDataType(dataType);
			}
			else throw new Exception(JResource.getMessage("FML_13", DataTypeDef.toString(dataType)));
		}
		else
			throw new Exception(JResource.getMessage("FML_12", new Object[]
								{DataTypeDef.toString(index.getDataType()),
								DataTypeDef.toString(1)}));
		target.setSum(target.IsSum() && index.IsSum());
		target.setAttr(5);
		return target;
	}

	/**
	 *
	 * @param target SymbolInfo
	 * @param container SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo containsValue(SymbolInfo target, SymbolInfo container)
		throws Exception
	{
		if (target == null || container == null)
			return null;

		int type1 = target.getDataType();
		int type2 = container.getDataType();
		boolean fail = false;

		// A type 5 container tests the target text with indexOf; for example "b" in "abc" gives
		// (("abc").indexOf("b") != -1).
		if (type2 == 5)
		{
			if (type1 == type2)
			{
				if (gencode)
				{
					target.setValue("((" + operandValue(container) + ").indexOf(" + operandValue(target) + ") != -1)");
				}
			}
			else
				fail = true;
		}
		else if (DataTypeDef.isArray(type2))
		{
			// The target must have the array's element type, the array code minus 11, and is
			// tested with the inary helper.
			if (type1 == type2 - 11)
			{
				if (gencode)
				{
					target.setValue("inary(" + operandValue(target) + ", " + operandValue(container) + ")");
				}
			}
			else
				fail = true;
		}
        else if (DataTypeDef.isRange(type2))
        {
            // Ranges use the range code minus 22 as the element type, with the inrng helper.
            if (type1 == type2 - 22)
            {
                if (gencode)
                {
                    target.setValue("inrng(" + operandValue(target) + ", " + operandValue(container) + ")");
                }
            }
            else
                fail = true;
        }
		else
			fail = true;

		if (fail)
			throw new Exception(JResource.getMessage("FML_16", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		// A successful membership test always yields type 4.
		type2 = 4;
		target.setDataType(type2);
		target.setSum(target.IsSum() && container.IsSum());
		target.setAttr(5);

		return target;
	}

	/**
	 *
	 * @param target SymbolInfo
	 * @param operands Vector
	 * @throws Exception
	 * @return SymbolInfo
	 */
	SymbolInfo assignArrayValues(SymbolInfo target, Vector operands)
		throws Exception
	{
		// The first operand fixes the element type for all the others; an empty vector makes
		// firstElement throw NoSuchElementException.
		int
			size = operands.size(),
			dataType = ((SymbolInfo) operands.firstElement()).getDataType(),
			attr;
		String className = DataTypeDef.typeClass[dataType];
		boolean isSum = ((SymbolInfo)operands.firstElement()).IsSum();
		SymbolInfo tmp = null;

		if (DataTypeDef.isBasic(dataType))
		{
			if (gencode)
			{
				strbuf = new StringBuffer();
				// The generated code first gives the target a fresh DbValue array sized to the
				// operand count, then fills each index.
				strbuf.append(valueRef(target)).append(".set(").append("new DbValue[").append(size).append("]);\n");
			}
			for (int i = 0; i < size; i++)
			{
				tmp = (SymbolInfo) operands.elementAt(i);
				// A null operand abandons the whole array and returns null.
				if (tmp == null)
					return null;
	
				if (dataType != tmp.getDataType())
					throw new Exception(JResource.getMessage("FML_12", new Object[]
										{DataTypeDef.toString(tmp.getDataType()),
										DataTypeDef.toString(dataType)}));
				isSum = isSum && tmp.IsSum();
				if (gencode)
				{
					strbuf.append(valueAccessor(target)).append("[").append(i).append("]")
						.append(" = ");
                    attr = tmp.getAttr();
                    
					// Operands with attr 4, 8, 3 or 10 are stored as their value object from
					// valueRef; the rest are wrapped in a new className instance built from their
					// raw value.
					if (attr == 4 || attr == 8
                        || attr == 3 || attr == 10)
						strbuf.append(valueRef(tmp));
					else
						strbuf.append("new ").append(className).append('(')
							.append(operandValue(tmp))
							.append(')');
					strbuf.append(";\n");
				}
			}
			// The target's value becomes a multi-line statement block rather than an expression.
			if (gencode)
				target.setValue(strbuf.toString());
		}
		else
		{
			throw new Exception(JResource.getMessage("FML_18", 
								DataTypeDef.toString(dataType)));
		}
		target.setSum(isSum);
		target.setGhost(-100);
		
		return target;
	}

	/**
	 * Wraps the stored code in parentheses to keep the precedence of the generated expression; for
	 * example a + b becomes (a + b).
	 */
	SymbolInfo parenthesize(SymbolInfo target)
	{
		if (target == null) return null;

		if (gencode)
		{
			target.setValue("(" + target.getValue() + ")");
		}
		return target;
	}

	/**
	 * Creates a literal symbol whose name is the text of val, for example 42 gives "42", which
	 * operandValue later emits as it is.
	 */
	SymbolInfo longLiteral(long val)
	{
		return new SymbolInfo(String.valueOf(val), null, 1, -1, 1, -1, true);
	}

	/**
	 * For example 0.5 gives "0.5"; Double.toString switches to exponent form for large values such
	 * as 1.0E10.
	 */
	SymbolInfo doubleLiteral(double val)
	{
		return new SymbolInfo(String.valueOf(val), null, 2, -1, 1, -1, true);
	}

	/**
	 * The raw text becomes the name; operandValue does the quoting and escaping later.
	 */
	SymbolInfo stringLiteral(String val)
	{
		return new SymbolInfo(val, null, 5, -1, 1, -1, true);
	}

	/**
	 * The name is the text true or false.
	 */
	SymbolInfo booleanLiteral(boolean val)
	{
		return new SymbolInfo(String.valueOf(val), null, 4, -1, 1, -1, true);
	}

	/**
	 * Generates a call whose result is stored in target's temp slot. An empty className calls
	 * formulafunctions; otherwise the call goes through the __import__ variable that declareVar
	 * declares. Each parameter is passed as its value object from valueRef; for example f(a, b) of
	 * class Util gives T.set(__import__Util.f(A, B)), where T is the temp slot.
	 */
	SymbolInfo functionCall(SymbolInfo target, String fun, SymbolInfo[] param, String className)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			className = className.equals("") ? "formulafunctions" : importName(className);
			strbuf.append(tempRef(target)).append(".set(")
				.append(className).append(".").append(fun).append('(');
			for (int i = 0; i < param.length; i++)
			{
				strbuf.append(valueRef(param[i]));
				if (i < param.length - 1)
					strbuf.append(", ");
			}
			strbuf.append("))");
			target.setValue(strbuf.toString());
		}
		target.setGhost(-100);

		return target;
	}

	/**
	 * Stores into target's temp slot the value agg returns for the AggDesc at index aggregate; for
	 * example 0 refers to __aggdesc__0.
	 */
	SymbolInfo aggregateValue(SymbolInfo target, int aggregate, SymbolInfo[] param)
	{
		if (gencode)
		{
			strbuf = new StringBuffer();
			strbuf.append(tempRef(target)).append(".set(agg.getAggValue(")
				.append(AggDescName(aggregate)).append("))");
			target.setValue(strbuf.toString());
		}
		target.setGhost(-100);

		return target;
	}

	/**
	 * Returns the value object, not its raw value, which matches the DbValue return type of the
	 * formula method; ghost -101 sets it apart from the -100 of other statements.
	 */
	SymbolInfo returnValue(SymbolInfo target)
	{
		if (target == null) return null;

		if (gencode)
		{
			target.setValue("return " + valueRef(target));
		}

		target.setGhost(-101);
		return target;
	}

	/**
	 * Passes type 4 values through and rejects all others with message FML_12, naming the found
	 * and expected types.
	 */
	SymbolInfo requireBoolean(SymbolInfo target)
		throws Exception
	{
		if (target == null) return null;

		int type = target.getDataType();

		if (type != 4)
		{
			throw new Exception(JResource.getMessage("FML_12", new Object[]
												{DataTypeDef.toString(type),
												DataTypeDef.toString(4)}));
		}
		return target;
	}

	/**
	 * Opens a Java while loop whose condition depends on attr: a literal's text, already generated
	 * code, or a null-checked read of a variable, so a null value ends the loop. It changes
	 * neither indentLevel nor nestDepth.
	 */
	public void beginWhileLoopStatement(SymbolInfo target, Vector dest)
	{
		if (gencode)
		{
			String t = "";
			int attr = target.getAttr();
			if (attr == 1)
				t = target.getSymName();
			else if (attr == 5)
				t = target.getValue();
			else
				t = "!" + nullFlagRef(target) + " && " + valueAccessor(target);

			strbuf = new StringBuffer();
			strbuf.append("/* Begin of while-do-loop */ \n")
			.append("while ( ").append(t).append(")")
			.append(" \n {" + " \n");

			dest.addElement(strbuf.toString());
		}
	}

	/**
	 * Empties the stack passed as dest and appends the closing brace and end marker to des.
	 */
	public void endWhileLoopStatement(Stack dest, Vector des)
	{
		if (gencode)
		{
			dest.removeAllElements();
			des.addElement("} \n");
			des.addElement("/* End of while-do-loop */\n");
		}
	}

	/**
	 * Opens a do-while loop; endLoopWhileStatement supplies its condition after the body.
	 */
	public void beginLoopWhileStatement(Vector dest)
	{
		if (gencode)
		{
			dest.addElement("do {\n");
		}
	}

	/**
	 * Closes the do-while with the same condition rules as beginWhileLoopStatement, so the body
	 * runs at least once.
	 */
	public void endLoopWhileStatement(SymbolInfo target, Vector dest)
	{
		if (gencode)
		{
			String t = "";
			int attr = target.getAttr();
			if (attr == 1)
				t = target.getSymName();
			else if (attr == 5)
				t = target.getValue();
			else
				t = "!" + nullFlagRef(target) + " && " + valueAccessor(target);
			strbuf = new StringBuffer();
			strbuf.append("} \n ")
			.append("while ( ").append(t).append("); \n");
			dest.addElement(strbuf.toString());
		}
	}

	/**
	 * Stores the code of the power operation in the first operand and returns it;
	 * throws if the operand types do not fit.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	public SymbolInfo Exponentiation(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
        String tmp = "";
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1:
			case 2:
				switch (type2)
				{
					case 1:
					case 2:
						// Both sides are raised as doubles; for example 2 and 10 give
						// Math.pow((double)2,(double)10) = 1024.0. The result type is therefore
						// forced to 2.
						if (gencode)
						{
							target.setValue("Math.pow((double)" + operandValue(target) + ","
                                            + "(double)" + operandValue(operand)
                                            + ")");
						}
						type1 = 2;
						type2 = 2;
						break;
					// With a BigDecimal on either side, the double result of Math.pow is wrapped
					// in a new BigDecimal, so the precision is that of a double.
					case 3:
						if (gencode)
						{

							target.setValue("new BigDecimal(Math.pow((double)" + operandValue(target) + ","
                                            +  operandValue(operand)
                                            + ".doubleValue()))");
						}
						break;

					default :
						fail = true;
				}
				break;
			case 3:

				switch (type2)
				{
					case 1:
					case 2:

						if (gencode)
							target.setValue("new BigDecimal(Math.pow("+ operandValue(target) + ".doubleValue()"+","
                                            + operandValue(operand) + ")"
                                            + ")");
						break;

					case 3:
						if (gencode)
							target.setValue("new BigDecimal(Math.pow("+ operandValue(target) + ".doubleValue()"+","
                                            + operandValue(operand)+ ".doubleValue()" +")"
                                            + ")");
						break;
					default :
						fail = true;
				}
				break;

			default :
				fail = true;
				break;
		}

		// Type errors reuse the division message FML_4.
		if (fail)
			throw new Exception(JResource.getMessage("FML_4", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * Integer division; the operands are rounded first.
	 * Throws if the operand types do not fit.
	 * @param target SymbolInfo
	 * @param operand SymbolInfo
	 * @throws Exception
	 * @return SymbolInfo
	 */
	public SymbolInfo IntegerDivide(SymbolInfo target, SymbolInfo operand)
		throws Exception
	{
        String tmp = "";
		if (target == null || operand == null)
			return null;

		int type1 = target.getDataType();
		int type2 = operand.getDataType();
		boolean fail = false;

		int btype = 5;

		switch (type1)
		{
			case 1 :
			case 2 :
				switch (type2)
				{
					case 1 :
					case 2 :
						// Each side is rounded before the long division and the quotient is
						// rounded again; for example 7.6 and 2.4 give 8 / 2 = 4. The type is set
						// to 2 although the value is whole.
						if (gencode)
						{
							target.setValue("Math.round(" 
                                             + "Math.round((double)" + operandValue(target) + ")"
                                             + "/"
                                             + "Math.round((double)" + operandValue(operand) + ")" + ")"
                                             );
						}
						type1 = 2;
						type2 = 2;
						break;
					case 3 :
						if (gencode)
							target.setValue("new BigDecimal(Math.round(" + operandValue(target) + ")"+")"
			                                 + ".divide(" + operandValue(operand) +".toBigInteger()"
								             + ", BigDecimal.ROUND_HALF_DOWN)");
						break;
					default :
						fail = true;
				}
				break;
			case 3 :

				switch (type2)
				{
					case 1 :
					case 2 :

						// BigDecimal sides go through toBigInteger, which drops the fraction (7.9
						// becomes 7), before the BigInteger division.
						if (gencode)
							target.setValue("new BigDecimal(" + operandValue(target) + ".toBigInteger()"
							                 + ".divide("
											 + "new BigDecimal(" + operandValue(operand) + ").toBigInteger())"
											 + ")");
						break;

					case 3 :
						if (gencode)
							target.setValue("new BigDecimal(" + operandValue(target) + ".toBigInteger()"
							                 + ".divide("
											 + operandValue(operand) + ".toBigInteger())"
											 + ")");
						break;
					default :
						fail = true;
				}
				break;
			default :
				fail = true;
				break;
		}

		if (fail)
			throw new Exception(JResource.getMessage("FML_4", new Object[]
								{DataTypeDef.toString(type1),
								DataTypeDef.toString(type2)}));

		type1 = type2 > type1 ? type2 : type1;
		target.setDataType(type1);
		target.setAttr(btype);
        target.setSum(target.IsSum() && operand.IsSum());
		return target;
	}

	/**
	 * select case statement: the selector expression
	 * @param target SymbolInfo
	 * @param dest Vector
	 */
	public void beginSelectStatement(SymbolInfo target, Vector dest)
	{
		// Opens a switch on the selector code. The branches from buildCaseStatement are if and
		// else-if tests inside it, and endSelectStatement adds its closing brace.
		if (gencode)
		{
			dest.addElement(new StringBuffer().append("switch (")
							.append(target.getValue())
							.append(") { \n")
							.toString());
		}
	}

	/**
	 * select case statement: a case or default branch
	 * @param kind String
	 * @param target SymbolInfo
	 * @param dest Vector
	 * @param notFirst boolean
	 */
	public void buildCaseStatement(String kind, SymbolInfo target,
								   Vector dest, boolean notFirst)
	{
		if (!gencode)
			return;
		// A case branch opens with if, or with else if after the first, using the code stored in
		// target as its condition. The default branch opens with else, or with if (true) when it
		// comes first.
		String s = "if ( ";
		if (notFirst)
			s = "else if ( ";
		String t = "";
        String elseString;
        
		if (kind.equals("case"))
		{
			t = s + operandValue(target) + " ) { " + "\n";
		}
		else
		{
            if (notFirst == false)
                elseString = "if (true){ \n";
            else
                elseString = "else { \n";
			t = elseString;
		}
		dest.addElement(t);
	}

	/**
	 * select case statement: closes a case branch
	 * @param dest Vector
	 * @param notFirst boolean
	 */
	public void endCaseStatement(Vector dest, boolean notFirst)
	{
		// Writes a branch's closing brace only when notFirst is true; with notFirst false nothing
		// is added.
		if (gencode)
		{
			if(notFirst)
			dest.addElement("}\n");
		}
	}
	/**
	 * select case statement: end select
	 * @param dest Vector
	 */
	public void endSelectStatement(Vector dest)
	{
		if (gencode)
		{
		  dest.addElement("}\n");
		}
	}
	/**
	 * Checks that a case value is a constant or a variable.
	 * @param target SymbolInfo
	 * @throws Exception
	 */
	public void checkCaseList(SymbolInfo target)
		throws Exception
	{
		// Accepts attrs 1, 4, 3 and 10 and throws for all others, such as computed values with
		// attr 5.
		if (target.getAttr() == 1 ||
			target.getAttr() == 4 ||
			target.getAttr() == 3 ||
            target.getAttr() == 10)
		{
		}
		else
			throw new Exception("Only constant or variable is allowed in a case statement.");
	}

	/**
	 * Checks that a select statement has a statement.
	 * @param target SymbolInfo
	 * @throws Exception
	 */
	public void checkCaseStatement(SymbolInfo target)
		throws Exception
	{
		// A null target means the select has no statement.
		if (target == null)
			throw new Exception("Statement missed in the select statement.");

	}

    /**
     * Builds a substring of a string or a slice of an array between paraNo1 and paraNo2, where
     * btwcode decides whether each bound is included. endIdx is inclusive, so strings use
     * substring(begin, end + 1). For example "abcdef" with 1 and 3 gives substring(1, 4) = "bcd"
     * under code 0 and substring(2, 3) = "c" under code 3. Arrays go to the subary helper with the
     * same bounds.
     */
    SymbolInfo substringValue(SymbolInfo target, SymbolInfo paraNo1, SymbolInfo paraNo2, int btwcode)
        throws Exception
    {
        if (target == null || paraNo1 == null || paraNo2 == null)
            return null;
        
        String beginIdx = "";
        String endIdx = "";
        
        // Codes 4 and 5 end at the target's last position, and codes 6 and 7 start at 0; any other
        // code leaves both bounds empty.
        switch (btwcode)
        {
            case 0:
                beginIdx = operandValue(paraNo1);
                endIdx = operandValue(paraNo2);
                break;
            case 1:
                beginIdx = operandValue(paraNo1) + " +1 ";
                endIdx = operandValue(paraNo2);
                break;
            case 2:
                beginIdx = operandValue(paraNo1);
                endIdx = operandValue(paraNo2) + " -1 ";
                break;
            case 3:
                beginIdx = operandValue(paraNo1) + " +1 ";
                endIdx = operandValue(paraNo2) + " -1 ";
                break;
            case 4:
                beginIdx = operandValue(paraNo1);
                endIdx = operandValue(target) + ".length -1 ";
                break;
            case 5:
                beginIdx = operandValue(paraNo1) + " +1";
                endIdx = operandValue(target) + ".length -1 ";
                break;
            case 6:
                beginIdx = "0";
                endIdx = operandValue(paraNo2) + " -1 ";
                break;
            case 7:
                beginIdx = "0";
                endIdx = operandValue(paraNo2) + " -2 ";
                break;
        }
            
        // Both bounds must be type 1 and non-null, even for codes whose text uses only one of
        // them.
        if (1 != paraNo1.getDataType() || 1 != paraNo2.getDataType())
        {
            throw new Exception(JResource.getMessage("FML_15", new Object[]
                                {DataTypeDef.toString(paraNo1.getDataType()),
                                DataTypeDef.toString(paraNo2.getDataType()),
                                DataTypeDef.toString(1)}));
        }
        
        int dataType;
        
        dataType = target.getDataType();
        if (dataType == 5)
        {
                if (gencode)
                {
                    target.setValue('(' + operandValue(target) + ").substring((int)(" +
                        beginIdx +
                        "), (int)(" + endIdx + "+1))");
                }
        }
        else if (DataTypeDef.isArray(dataType))
        {
                if (gencode)
                {
                    target.setValue("subary("
                                    + operandValue(target) + ", "
                                    + beginIdx + ", "
                                    + endIdx
                                    + ")");
                }
        }
        else
            throw new Exception(JResource.getMessage("FML_14", DataTypeDef.toString(dataType)));
        
        target.setSum(target.IsSum() && paraNo1.IsSum() & paraNo2.IsSum());
        target.setAttr(5);
        return target;
    }

    /**
     * A loop count of 0 means the break appears outside any loop, which is rejected.
     */
    public void checkBreakStatement(int loopCount)
        throws Exception
    {
        if (loopCount == 0)
            throw new Exception("Break must in a loop\n");
    }

    /**
     * The same rule applies to continue: a loop count of 0 is rejected.
     */
    public void checkContinueStatement(int loopCount)
        throws Exception
    {
        if (loopCount == 0)
            throw new Exception("Continue must in a loop\n");
    }
}
