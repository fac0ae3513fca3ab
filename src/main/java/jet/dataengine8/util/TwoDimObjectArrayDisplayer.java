package jet.dataengine8.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes a two-dimensional array of values as an HTML table, one row of the array a table row.
 * Rows and columns past the last non-empty cell are left out.
 */
public class TwoDimObjectArrayDisplayer
{
	public static void layoutDbBuffer(Object[][] grid, String fileName) throws IOException
	{
		int rows = 0, cols = 0;
		// First pass finds the extent: with only grid[2][1] filled the table is 3 rows by 2
		// columns.
		for (int i = 0; i < grid.length; i++)
			for (int j = 0; grid[i] != null && j < grid[i].length; j++)
				if (!isEmpty(grid[i][j])) {
					rows = Math.max(rows, i + 1);
					cols = Math.max(cols, j + 1);
				}
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
		try {
			out.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>");
			out.println("<table border=\"1\">");
			for (int i = 0; i < rows; i++) {
				out.print("<tr>");
				for (int j = 0; j < cols; j++) {
					// A row may be null or shorter than the table; its missing cells print as
					// blanks.
					Object v = grid[i] == null || j >= grid[i].length ? null : grid[i][j];
					out.print("<td>");
					out.print(isEmpty(v) ? "&nbsp;" : escape(v.toString()));
					out.print("</td>");
				}
				out.println("</tr>");
			}
			out.println("</table>");
			out.println("</body></html>");
		} finally {
			out.close();
		}
	}

	private static boolean isEmpty(Object v)
	{
		// A value whose toString is empty counts as empty, the same as null.
		return v == null || v.toString().length() == 0;
	}

	/**
	 * The text with its HTML markup characters escaped; "" for null.
	 */
	static String escape(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Quotes pass through unchanged, so the result belongs in element text, not inside an
			// attribute value.
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
