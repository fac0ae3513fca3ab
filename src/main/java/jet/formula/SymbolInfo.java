/*
 * Records one symbol's declaration: its name, expression text, data type, kind code from the
 * constants below, host and ghost indexes, sum flag, precision, scale, scope, initiated flag and
 * parsed syntax tree. The constructors and setInfo fill the same fields. For an integer-type
 * constant, they append the long suffix to names beyond the int range. clone copies the fields
 * without that rewrite.
 */
package jet.formula;

public class SymbolInfo {
	public static final int CONST = 1;

	public static final int DBFLD = 2;

	public static final int LVAR = 3;

	public static final int GVAR = 4;

	public static final int OTHERS = 5;

	public static final int FMLFLD = 6;

	public static final int PARFLD = 7;
	
	public static final int TEMP = 8;

	public static final int CONSTFML = 9;

	public static final int SYSGVAR = 10;

	public static final boolean SUM = true;

	/**
	 * ASSIGN and RETURN are negative, so they cannot collide with the positive kind codes 1 to 10.
	 */
	public static final int ASSIGN = -100;

	public static final int RETURN = -101;

	protected int attr;

	public boolean isSum;

	protected String name;

	protected int type;

	protected int ghost = -1;

	protected int host = -1;

	protected String expr;

	/**
	 * precise and scale stay -1 unless the nine-argument constructor or setInfo sets them.
	 */
	protected int precise = -1;

	protected int scale = -1;

	private int scope;

	// set symbol info when declear symbol
	public SymbolInfo() {
	}

	public SymbolInfo(String name, String expr, int type, int ghost, int attr, int host,
			boolean isSum, int precise, int scale) {
		// Delegates to the seven-argument form first, so the suffix rule runs before precise and
		// scale are assigned.
		this(name, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	public SymbolInfo(String name, String expr, int type, int ghost, int attr, int host,
			boolean isSum) {
		this.name = name;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
		// a constant outside the int range gets the long literal suffix
		if (attr == CONST && type == 1) {
			// The name must be a decimal integer here, or Long.parseLong throws
			// NumberFormatException. Example: "3000000000" exceeds Integer.MAX_VALUE and becomes
			// "3000000000L", while "42" stays as it is.
			long value = Long.parseLong(name);
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
				this.name = name + "L";
			}// end of if
		}// end of if
	}

	public void setInfo(String name, String expr, int type, int ghost, int attr, int host,
			boolean isSum, int precise, int scale) {
		// Same order as the constructor: the suffix rule is applied before precise and scale are
		// overwritten.
		setInfo(name, expr, type, ghost, attr, host, isSum);
		this.precise = precise;
		this.scale = scale;
	}

	public void setInfo(String name, String expr, int type, int ghost, int attr, int host,
			boolean isSum) {
		this.name = name;
		this.expr = expr;
		this.type = type;
		this.ghost = ghost;
		this.attr = attr;
		this.host = host;
		this.isSum = isSum;
		// a constant outside the int range gets the long literal suffix
		if (attr == CONST && type == 1) {
			long value = Long.parseLong(name);
			if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
				this.name = name + "L";
			}// end of if
		}// end of if
	}

	// get symbol info when use symbol
	public String getSymName() {
		return this.name;
	}

	public void setSymName(String name) {
		this.name = name;
	}

	public String getValue() {
		return this.expr;
	}

	public void setValue(String expr) {
		this.expr = expr;
	}

	public int getDataType() {
		return this.type;
	}

	public void setDataType(int type) {
		this.type = type;
	}

	public int getGhost() {
		return this.ghost;
	}

	public void setGhost(int ghost) {
		this.ghost = ghost;
	}

	public int getAttr() {
		return this.attr;
	}

	public void setAttr(int attr) {
		this.attr = attr;
		// Setting the kind to OTHERS also resets ghost to -1; no other kind changes ghost.
		if (this.attr == OTHERS) {
			this.ghost = -1;
		}
	}

	public int getHost() {
		return this.host;
	}

	public void setHost(int h) {
		this.host = h;
	}

	public boolean IsSum() {
		return this.isSum;
	}

	public void setSum(boolean b) {
		this.isSum = b;
	}

	public int getPrecise() {
		return this.precise;
	}

	public void setPrecise(int precise) {
		this.precise = precise;
	}

	public int getScale() {
		return this.scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public Object clone() {
		// The copy assigns the fields directly, so a constant name is not parsed again.
		SymbolInfo clone = new SymbolInfo();
		clone.name = name; clone.expr = expr; clone.type = type; clone.ghost = ghost;
		clone.attr = attr; clone.host = host; clone.isSum = isSum;
		clone.precise = precise; clone.scale = scale;
		// The syntax tree is not copied, so the clone's tree is null until it is set.
		clone.setScope(scope);
		clone.setIsInitiated(initiated);
		return clone;
	}// end of clone

	public String toString() {
		StringBuffer sb = new StringBuffer();
		// The text omits the initiated flag and the syntax tree.
		sb.append("name=").append(name).append("; ").append("expr=").append(expr).append("; ")
				.append("type=").append(type).append("; ").append("ghost=").append(ghost).append(
						"; ").append("attr=").append(attr).append("; ").append("host=")
				.append(host).append("; ").append("isSum=").append(isSum).append("; ").append(
						"precise=").append(precise).append("; ").append("scale=").append(scale)
				.append("; ").append("scope=").append(scope);
		return sb.toString();
	}

	public void setScope(int scope) {
		this.scope = scope;
	}// end of setScope

	public int getScope() {
		return this.scope;
	}// end of getScope

	/**
	 * Starts true, so a symbol counts as initiated unless it is set otherwise.
	 */
	private boolean initiated = true;

	public void setIsInitiated(boolean b) {
		this.initiated = b;
	}// end of setIsInitiated

	public boolean isInitiated() {
		return this.initiated;
	}

	private jet.formula.syntaxtree.Symbol syntaxTree;

	/**
	 * The syntax tree of the formula this entry describes, set when the formula is parsed.
	 */
	public void setSyntaxTree(jet.formula.syntaxtree.Symbol syntaxTree) {
		this.syntaxTree = syntaxTree;
	}

	public jet.formula.syntaxtree.Symbol getSyntaxTree() {
		return this.syntaxTree;
	}
}
