package jet.ie;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Writes the primitive properties of report objects: each entry is the property's index, whether
 * a formula gives its value, and then either the formula's name or the value itself.
 */
public class WriterTool
{
	/**
	 * Every entry starts the same way. A null formula name is written as an empty string, so a
	 * reader still finds a string after a true flag.
	 */
	private static void writeHead(Short id, boolean byFormula, String formula, DataOutput out) throws IOException
	{
		out.writeShort(id.shortValue());
		out.writeBoolean(byFormula);
		if (byFormula)
			out.writeUTF(formula == null ? "" : formula);
	}

	public static void writePrimString(Short id, boolean byFormula, String value, String formula, DataOutput out)
		throws IOException
	{
		writeHead(id, byFormula, formula, out);
		if (!byFormula)
		{
			// The presence flag lets a reader tell a null value from an empty one.
			out.writeBoolean(value != null);
			if (value != null)
				out.writeUTF(value);
		}
	}

	public static void writePrimBool(Short id, boolean byFormula, boolean value, String formula, DataOutput out)
		throws IOException
	{
		writeHead(id, byFormula, formula, out);
		if (!byFormula)
			out.writeBoolean(value);
	}

	/**
	 * A color is written as its ARGB value; a missing color as a false flag.
	 */
	public static void writePrimColor(Short id, boolean byFormula, Color value, String formula, DataOutput out)
		throws IOException
	{
		writeHead(id, byFormula, formula, out);
		if (!byFormula)
		{
			out.writeBoolean(value != null);
			if (value != null)
				out.writeInt(value.getRGB());
		}
	}

	/**
	 * A number with the kind of unit it is counted in, so a reader knows how to scale it.
	 */
	public static void writePrimUnit(Short id, boolean byFormula, int value, String formula, DataOutput out, int unitType)
		throws IOException
	{
		writeHead(id, byFormula, formula, out);
		if (!byFormula)
		{
			// The unit kind comes first, as one byte: only the low eight bits of unitType reach
			// the output.
			out.writeByte(unitType);
			out.writeInt(value);
		}
	}
}
