/*
 * Writes a db buffer cursor as an HTML page holding one table: a header row describing each
 * column, then one row per record. The parallel-buffer overload writes one such page per
 * sub-buffer. The file-name overload opens a file and closes it after the page is written.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * Writes the content of a db buffer as HTML tables.
 */
public class DbBufferDisplayer
{
	/**
	 * Sub-buffer i goes to fileName + "_branch_" + i + "_.html", preceded by a bold "Sub buffer"
	 * line. A failure is printed and stops the remaining files.
	 */
	public static void layoutDbBuffer(JParallelDbBuffer pb,String fileName)
	{
		try
		{
			JDbBufferCursor[] bcs = pb.getBuffers();
			int size = bcs.length;
			for(int i=0; i<size; i++)
			{
				PrintStream ps = new PrintStream(new FileOutputStream(fileName+"_branch_"+i+"_.html"));
				ps.println("<p><b>Sub buffer: "+i);
				layoutDbBuffer(bcs[i], ps);
				ps.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (DSException e)
		{
			e.printStackTrace();
		}
	}
	public static void layoutDbBuffer(JDbBufferCursor buffer,String fileName) throws DSException
	{
		try
		{
			// A path that cannot be opened is printed and nothing is written; a DSException from
			// the buffer propagates after the stream is closed.
			PrintStream ps = new PrintStream(new FileOutputStream(fileName));
			try
			{
				layoutDbBuffer(buffer, ps);
			}
			finally
			{
				ps.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static void layoutDbBuffer(JDbBufferCursor buffer, PrintStream ps) throws DSException
	{

		ps.println("<html>");
		ps.println("<body>");
		writeTable(buffer, ps);
		ps.println("</body>");
		ps.println("</html>");
	}

	static void writeTable(JDbBufferCursor buffer, PrintStream ps) throws DSException
	{
		JRecordModel rm = buffer.getRecordModel();

		int columnCount = rm.countColumns();
		ps.println("<table border='1'>");
		ps.println("<tr>");
		for (int i=0; i<columnCount; i++)
		{
			StringBuffer sb = new StringBuffer();

			// The "\n" separators render as spaces inside an HTML cell.
			sb.append(rm.getColDesc(i).getColName());
			sb.append("\n");
			sb.append(" sqlType: "+rm.getColDesc(i).getSqlType()+":"+Types.getDataTypeName(Types.sqlTypeToType(rm.getColDesc(i).getSqlType())));
			sb.append("\n");
			sb.append("precision:"+rm.getColDesc(i).getPrecision());
			sb.append("\n");
			sb.append("Scale:"+rm.getColDesc(i).getScale());
			sb.append("\n");


			int nullable = rm.getColDesc(i).getNullable();
			String nullableStr ="";
			// Codes 0, 1 and 2 match the JDBC nullability constants; any other value prints with
			// "is not correct" appended.
			switch(nullable)
			{
				case 0:  nullableStr ="NULL_NOTNULL";
					break;
				case 1:  nullableStr ="NULL_NULLABLE";
					break;
				case 2:  nullableStr ="NULL_UNKNOWN";
					break;
				default: nullableStr =nullable+"is not correct";
			}

			sb.append(nullableStr);
			sb.append("\n");
			sb.append("bCurrency:"+(rm.getColDesc(i).isCurrency()));
			ps.println("<td>" + sb.toString() + "</td>");
		}
		ps.println("</tr>");

		// Reading starts from the first record, and the cursor is left past the last one.
		buffer.beforeFirst();
		// One record is reused: each step points it at the cursor's position and refreshes it
		// before its cells are read.
		JRecord record = buffer.createRecord();

		while (buffer.next())
		{
			record.setPosition(buffer.getPosition());
			record.refresh();
			ps.println("<tr>");

			for (int i=0; i<columnCount; i++)
			{
				ps.println("<td>"+record.getCell(i)+"</td>");
			}

			ps.println("</tr>");
		}

		ps.println("</table>");
	}
}
