/*
 * Dumps every row of a relation to an HTML file, walking the rows with an IRowID cursor and
 * reading each one through a single ITuple re-initialised per row id; text is escaped with
 * TwoDimObjectArrayDisplayer.escape.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import jet.dataengine.api.DSException;

/**
 * Writes the rows of a relation as an HTML table: a header row of column names, then one table row
 * per row of the relation in row id order; a null value shows as an empty cell.
 */
public class RelationDisplayer
{
	public static void layoutRelation(ARelation relation, String fileName) throws DSException
	{
		IRelationData data = relation.getRelationData();
		JRelationMetaData md = relation.getMetaData();
		// Columns are numbered from 1 to the column count, in the header and in each row alike.
		int size = md.getColumnCount();
		PrintWriter out = null;
		// The tuple is taken before the try so the finally block can hand it back with
		// removeTuple, also when opening the file fails.
		ITuple tuple = data.createTuple();
		try {
			out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8"));
			out.println("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"></head><body>");
			out.println("<table border=\"1\">");
			out.print("<tr><th>row</th>");
			for (int i = 1; i <= size; i++)
				out.print("<th>" + TwoDimObjectArrayDisplayer.escape(md.getColumnName(i)) + "</th>");
			out.println("</tr>");
			IRowID rowID = data.createRowID();
			rowID.beforeFirst();
			while (rowID.next()) {
				int id = rowID.getCurrentRowID();
				tuple.init(id);
				out.print("<tr><td>" + id + "</td>");
				for (int i = 1; i <= size; i++) {
					Object v = tuple.getObject(i);
					// A cell is empty both for a null object and when the tuple reports the column
					// as SQL null.
					out.print("<td>" + (v == null || tuple.wasNull() ? "&nbsp;" : TwoDimObjectArrayDisplayer.escape(v.toString())) + "</td>");
				}
				out.println("</tr>");
			}
			out.println("</table>");
			out.println("</body></html>");
		} catch (IOException e) {
			// A failed write surfaces as a DSException carrying only the message.
			throw new DSException(e.getMessage());
		} finally {
			if (out != null)
				out.close();
			data.removeTuple(tuple);
		}
	}
}
