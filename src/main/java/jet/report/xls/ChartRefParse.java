package jet.report.xls;

import java.io.ByteArrayOutputStream;

/**
 * Compiles the reference of a chart's data source (the formula of an AI record) into the tokens
 * of the file format. The text is a cell or an area, such as $B$2:$B$9, optionally behind the
 * index of the sheet in the workbook's EXTERNSHEET table and "!", such as 0!$B$2:$B$9; several
 * references may be joined with ",". Sheet references become 3-D tokens, the others plain ones,
 * all of the reference class.
 */
public class ChartRefParse
{
	public byte[] parse(String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only cellReference is used. Without a worksheet no sheet name can be resolved, so sheets
		// are given by number.
		Formula.Parser cells = new Formula.Parser(text, null);
		String[] refs = text.split(",");
		for (int n = 0; n < refs.length; n++)
		{
			String ref = refs[n].trim();
			int sheet = -1;
			int bang = ref.indexOf('!');
			if (bang >= 0)
			{
				// The part before '!' must be a number; a sheet name here throws
				// NumberFormatException.
				sheet = Integer.parseInt(ref.substring(0, bang).trim());
				ref = ref.substring(bang + 1);
			}
			int colon = ref.indexOf(':');
			int[] first = cells.cellReference(colon < 0 ? ref : ref.substring(0, colon));
			int[] last = colon < 0 ? null : cells.cellReference(ref.substring(colon + 1));
			if (sheet >= 0)
			{
				out.write(last == null ? 0x3a : 0x3b);
				writeShort(out, sheet);
			}
			else
				out.write(last == null ? 0x24 : 0x25);
			// Fields follow the token layout: rows first, then columns. For example, $B$2:$B$9
			// writes rows 1 and 8, then column 1 twice with no relative flag.
			writeShort(out, first[0]);
			if (last != null)
				writeShort(out, last[0]);
			writeShort(out, first[1]);
			if (last != null)
				writeShort(out, last[1]);
			// a list of references is their union
			if (n > 0)
				out.write(0x10);
		}
		return out.toByteArray();
	}

	private static void writeShort(ByteArrayOutputStream out, int v)
	{
		GlobalWorksheet.le(out, v, 2);
	}
}
