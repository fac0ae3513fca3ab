/*
 * Compiles an infix formula text into the file format's tokens in reverse polish order and keeps
 * them with the cached result and option flags as a record of opcode 6. Either compile or input
 * must fill tokens before output writes them. Parser makes one pass: each precedence level parses
 * its operands and then writes its operator. Function names map to table indexes through a lazily
 * built lookup, and sheet-qualified references are resolved through the global worksheet.
 */
package jet.report.xls;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import util.RandomAccessStream;

/**
 * A cell holding a formula: the text the exporter builds (such as
 * SUM(sheet1!A1:A5,sheet2!C1:C10) or SQRT(DEVSQ(A1:A5)/(Count(A1:A5)-1))) is compiled into the
 * tokens of the file format, in reverse polish order, with the cached result beside it.
 * References to other sheets are resolved through the global worksheet's sheet table.
 */
public class Formula extends Blank
{
	/**
	 * Built-in functions: name, index in the file format's function table, and the fixed number
	 * of arguments (-1 for a variable count).
	 */
	static final Object[][] FUNCTIONS = {
		{"COUNT", new int[] {0, -1}}, {"IF", new int[] {1, -1}}, {"SUM", new int[] {4, -1}},
		{"AVERAGE", new int[] {5, -1}}, {"MIN", new int[] {6, -1}}, {"MAX", new int[] {7, -1}},
		{"STDEV", new int[] {12, -1}}, {"SQRT", new int[] {20, 1}}, {"EXP", new int[] {21, 1}},
		{"LN", new int[] {22, 1}}, {"ABS", new int[] {24, 1}}, {"INT", new int[] {25, 1}},
		{"ROUND", new int[] {27, 2}}, {"AND", new int[] {36, -1}}, {"OR", new int[] {37, -1}},
		{"NOT", new int[] {38, 1}}, {"VAR", new int[] {46, -1}}, {"COUNTA", new int[] {169, -1}},
		{"PRODUCT", new int[] {183, -1}}, {"STDEVP", new int[] {193, -1}}, {"VARP", new int[] {194, -1}},
		{"MEDIAN", new int[] {227, -1}}, {"DEVSQ", new int[] {318, -1}}, {"SUMSQ", new int[] {321, -1}},
		{"MODE", new int[] {330, -1}}, {"POWER", new int[] {337, 2}}
	};

	/**
	 * Maps an upper-case function name to its {index, argument count} pair; it stays null until
	 * the first getFunction call, which fills a local table completely before storing it here.
	 */
	static Hashtable functions;

	double value;
	short options;
	String formula;
	/**
	 * The compiled tokens; null until compile runs.
	 */
	byte[] tokens;

	public Formula(int row, int col, int style, double value, short options, String formula)
	{
		super(row, col, style);
		this.value = value;
		this.options = options;
		this.formula = formula;
	}

	Formula()
	{
	}

	public final int opcode()
	{
		return 6;
	}

	public String getFormula()
	{
		return formula;
	}

	public double getValue()
	{
		return value;
	}

	/**
	 * Compiles the formula text; sheet references are looked up in gs.
	 */
	public void compile(GlobalWorksheet gs)
	{
		// A leading '=' is dropped, so "=SUM(A1:A5)" and "SUM(A1:A5)" compile the same; text left
		// over after the top-level expression, such as the ")" in "1+2)", raises an error.
		String text = formula.startsWith("=") ? formula.substring(1) : formula;
		Parser parser = new Parser(text, gs);
		parser.expression(false);
		if (parser.pos < text.length())
			throw new IllegalArgumentException("Unexpected '" + text.charAt(parser.pos) + "' in formula " + formula);
		tokens = parser.out.toByteArray();
		// input uses the same length rule, so length must be recomputed whenever tokens changes.
		this.length = 22 + tokens.length;
	}

	/**
	 * tokens is null until compile or input runs, so calling output first fails at tokens.length;
	 * the result is length plus 4.
	 */
	public int output(RandomAccessStream dest) throws java.io.IOException
	{
		super.output(dest);
		writeLong(dest, Double.doubleToLongBits(value));
		writeShort(dest, options);
		writeInt(dest, 0);
		writeShort(dest, tokens.length);
		dest.write(tokens);
		return this.length + 4;
	}

	public void input(RandomAccessStream source) throws java.io.IOException
	{
		super.input(source);
		value = Double.longBitsToDouble(readLong(source));
		options = readShort(source);
		readInt(source);
		// The token count is masked to an unsigned 16-bit value, so counts above 32767 don't turn
		// negative.
		tokens = new byte[readShort(source) & 0xffff];
		source.readFully(tokens);
		this.length = 22 + tokens.length;
	}

	static int[] getFunction(String name)
	{
		if (functions == null)
		{
			Hashtable table = new Hashtable();
			for (int i = 0; i < FUNCTIONS.length; i++)
				table.put(FUNCTIONS[i][0], FUNCTIONS[i][1]);
			functions = table;
		}
		// The lookup ignores case, so "sqrt" gives {20, 1}; an unknown name returns null, and
		// function() turns that into an exception.
		return (int[])functions.get(name.toUpperCase());
	}

	/**
	 * A recursive descent parser writing the tokens as it reduces: comparison, concatenation,
	 * addition, multiplication, power, unary minus, then the operands.
	 */
	static class Parser
	{
		String text;
		int pos;
		GlobalWorksheet gs;
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		Parser(String text, GlobalWorksheet gs)
		{
			this.text = text;
			this.gs = gs;
		}

		void skip()
		{
			// Only spaces are skipped; a tab or line break ends up as an unexpected character.
			while (pos < text.length() && text.charAt(pos) == ' ')
				pos++;
		}

		boolean next(String s)
		{
			skip();
			if (text.startsWith(s, pos))
			{
				pos += s.length();
				return true;
			}
			return false;
		}

		void shortOut(int v)
		{
			out.write(v);
			out.write(v >> 8);
		}

		/**
		 * inArgs: references inside a function's arguments keep the reference class.
		 */
		void expression(boolean inArgs)
		{
			concat(inArgs);
			while (true)
			{
				int op;
				// Two-character operators are tried before their one-character prefixes; trying
				// "<" first would consume the "<" of "<=" and leave "=" to fail as an operand.
				if (next("<="))
					op = 0x0a;
				else if (next(">="))
					op = 0x0c;
				else if (next("<>"))
					op = 0x0e;
				else if (next("<"))
					op = 0x09;
				else if (next(">"))
					op = 0x0d;
				else if (next("="))
					op = 0x0b;
				else
					return;
				// The right side is parsed before the operator is written, and the loop makes
				// A1=B1=C1 compare from left to right.
				concat(inArgs);
				out.write(op);
			}
		}

		void concat(boolean inArgs)
		{
			additive(inArgs);
			while (next("&"))
			{
				additive(inArgs);
				out.write(0x08);
			}
		}

		void additive(boolean inArgs)
		{
			term(inArgs);
			while (true)
			{
				if (next("+"))
				{
					term(inArgs);
					out.write(0x03);
				}
				else if (next("-"))
				{
					term(inArgs);
					out.write(0x04);
				}
				else
					return;
			}
		}

		void term(boolean inArgs)
		{
			// For "1+2*3" the output is 1E 01 00, 1E 02 00, 1E 03 00, 05, 03, because term reduces
			// 2*3 before additive writes the add token.
			power(inArgs);
			while (true)
			{
				if (next("*"))
				{
					power(inArgs);
					out.write(0x05);
				}
				else if (next("/"))
				{
					power(inArgs);
					out.write(0x06);
				}
				else
					return;
			}
		}

		void power(boolean inArgs)
		{
			// Unary minus binds tighter than power here, so -2^2 compiles as (-2)^2: 1E 02 00, 13,
			// 1E 02 00, 07.
			unary(inArgs);
			while (next("^"))
			{
				unary(inArgs);
				out.write(0x07);
			}
		}

		void unary(boolean inArgs)
		{
			if (next("-"))
			{
				unary(inArgs);
				out.write(0x13);
			}
			else if (next("+"))
			{
				unary(inArgs);
				out.write(0x12);
			}
			else
			{
				operand(inArgs);
				// A trailing % applies to the operand alone, so 50%*2 writes 1E 32 00, 14 before
				// the multiply token.
				if (next("%"))
					out.write(0x14);
			}
		}

		void operand(boolean inArgs)
		{
			skip();
			if (pos >= text.length())
				throw new IllegalArgumentException("Formula ends too early: " + text);
			char c = text.charAt(pos);
			if (c == '(')
			{
				pos++;
				// The group restarts at the top level with inArgs false, so a reference in
				// parentheses inside function arguments takes the value class.
				expression(false);
				if (!next(")"))
					throw new IllegalArgumentException("Missing ')' in formula " + text);
				out.write(0x15);
				return;
			}
			if (c == '"')
			{
				// A string ends at the next double quote and has no escape; its token holds a
				// one-byte length, a zero option byte and the low byte of each character.
				int end = text.indexOf('"', pos + 1);
				if (end < 0)
					throw new IllegalArgumentException("Unclosed string in formula " + text);
				String s = text.substring(pos + 1, end);
				pos = end + 1;
				out.write(0x17);
				out.write(s.length());
				out.write(0);
				for (int i = 0; i < s.length(); i++)
					out.write(s.charAt(i));
				return;
			}
			if (Character.isDigit(c) || c == '.')
			{
				int start = pos;
				while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
					pos++;
				if (pos < text.length() && (text.charAt(pos) == 'E' || text.charAt(pos) == 'e'))
				{
					pos++;
					if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
						pos++;
					while (pos < text.length() && Character.isDigit(text.charAt(pos)))
						pos++;
				}
				double d = Double.parseDouble(text.substring(start, pos));
				// Whole numbers from 0 to 65535 take the 2-byte integer token; other values, such
				// as 2.5 or 70000, take the 8-byte double token.
				if (d == (int)d && d >= 0 && d <= 0xffff)
				{
					out.write(0x1e);
					shortOut((int)d);
				}
				else
				{
					out.write(0x1f);
					long bits = Double.doubleToLongBits(d);
					for (int i = 0; i < 8; i++)
						out.write((int)(bits >> (8 * i)));
				}
				return;
			}
			int start = pos;
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_' || text.charAt(pos) == '$' || text.charAt(pos) == '.'))
				pos++;
			String name = text.substring(start, pos);
			if (name.length() == 0)
				throw new IllegalArgumentException("Unexpected '" + c + "' in formula " + text);
			int sheet = -1;
			// When '!' follows the name, that name is a sheet looked up in gs, and only letters,
			// digits and '$' after the '!' form the cell.
			if (pos < text.length() && text.charAt(pos) == '!')
			{
				sheet = gs.getSheetIndex(name);
				if (sheet < 0)
					throw new IllegalArgumentException("Unknown sheet " + name + " in formula " + text);
				pos++;
				start = pos;
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
					pos++;
				name = text.substring(start, pos);
			}
			skip();
			// A call is recognised only when there is no sheet prefix; TRUE and FALSE in any
			// letter case become the boolean token, and any other name must be a cell.
			if (sheet < 0 && pos < text.length() && text.charAt(pos) == '(')
			{
				function(name);
				return;
			}
			if (sheet < 0 && ("TRUE".equalsIgnoreCase(name) || "FALSE".equalsIgnoreCase(name)))
			{
				out.write(0x1d);
				out.write("TRUE".equalsIgnoreCase(name) ? 1 : 0);
				return;
			}
			int[] first = cellReference(name);
			int[] last = null;
			if (pos < text.length() && text.charAt(pos) == ':')
			{
				pos++;
				start = pos;
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '$'))
					pos++;
				last = cellReference(text.substring(start, pos));
			}
			// For example, B2 at the top level gives 0x44, then row 01 00, then the column field
			// 0xC001; an area writes both rows before both columns.
			int cls = inArgs ? 0x20 : 0x40;
			if (sheet >= 0)
			{
				out.write((last == null ? 0x1a : 0x1b) | cls);
				shortOut(gs.getExternSheetIndex(sheet));
			}
			else
				out.write((last == null ? 0x04 : 0x05) | cls);
			if (last == null)
			{
				shortOut(first[0]);
				shortOut(first[1]);
			}
			else
			{
				shortOut(first[0]);
				shortOut(last[0]);
				shortOut(first[1]);
				shortOut(last[1]);
			}
		}

		void function(String name)
		{
			int[] f = getFunction(name);
			if (f == null)
				throw new IllegalArgumentException("Unknown function " + name + " in formula " + text);
			// pos is on '(' here, because operand skipped the spaces before checking for it.
			pos++;
			int count = 0;
			skip();
			if (!next(")"))
			{
				do
				{
					expression(true);
					count++;
				}
				while (next(","));
				if (!next(")"))
					throw new IllegalArgumentException("Missing ')' after " + name + " in formula " + text);
			}
			// A fixed count must match exactly, so ROUND(A1) throws; variable-count calls record
			// the count, so SUM(A1:A5) ends with 42 01 04 00.
			if (f[1] >= 0)
			{
				if (f[1] != count)
					throw new IllegalArgumentException(name + " takes " + f[1] + " arguments in formula " + text);
				out.write(0x41);
				shortOut(f[0]);
			}
			else
			{
				out.write(0x42);
				out.write(count);
				shortOut(f[0]);
			}
		}

		/**
		 * A reference such as B12 or $B$12: {row, column with its relative flags}, 0-based.
		 */
		int[] cellReference(String ref)
		{
			int i = 0;
			boolean colAbs = false, rowAbs = false;
			if (i < ref.length() && ref.charAt(i) == '$')
			{
				colAbs = true;
				i++;
			}
			int col = 0;
			int start = i;
			// Column letters are read as base 26 with A as 1, so AB gives 1*26+2 = 28, which is
			// stored 0-based as 27.
			while (i < ref.length() && Character.isLetter(ref.charAt(i)))
				col = col * 26 + (Character.toUpperCase(ref.charAt(i++)) - 'A' + 1);
			if (i == start)
				throw new IllegalArgumentException("Bad reference " + ref + " in formula " + text);
			if (i < ref.length() && ref.charAt(i) == '$')
			{
				rowAbs = true;
				i++;
			}
			int row;
			try
			{
				row = Integer.parseInt(ref.substring(i)) - 1;
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Bad reference " + ref + " in formula " + text);
			}
			// The low byte holds the column, 0x4000 marks a relative column and 0x8000 a relative
			// row: $B$12 gives {11, 1}, and B12 gives {11, 0xC001}.
			int colField = (col - 1) & 0xff;
			if (!colAbs)
				colField |= 0x4000;
			if (!rowAbs)
				colField |= 0x8000;
			return new int[] {row, colField};
		}
	}
}
