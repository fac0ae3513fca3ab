/*
 * Writes an HTML page with one table of relation meta data, one column per relation column. Six
 * rows give the name, SQL type, precision, scale, nullability and currency flag, beside a
 * "position" cell spanning all six. A file or DSException failure is rethrown as a
 * RuntimeException.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.ResultSetMetaData;

import jet.dataengine.api.DSException;

/**
 * Writes the column descriptions of relation meta data as an HTML table.
 */
public class Displayer
{
	public static void layoutJRelationMetaData(JRelationMetaData rmd,String fileName)
	{
		try
		{
			PrintStream ps = new PrintStream(new FileOutputStream(fileName));

			ps.println("<html>");
			ps.println("<body>");

			int size = rmd.getColumnCount();
			String[] colName = new String[size+1];
			int[] colType = new int[size+1];
			ps.println("<table border='1'>");
			ps.println("<tr>");
			// rowspan 6 covers the six description rows.
			ps.println("<td rowspan='6'>position</td>");

			// Column indexes are 1-based, as in JDBC meta data.
			for(int i=1;i<=size;i++)
			{
				colType[i] = rmd.getColumnType(i);
				colName[i] = rmd.getColumnName(i);
				ps.println("<td>"+rmd.getColumnName(i)+"</td>");
			}

			ps.println("</tr>");
			ps.println("<tr>");
			for(int i=1;i<=size;i++)
			{
				// Types.typeToSQLType maps the meta data type to a SQL type code, shown beside the
				// type name.
				String str = Types.typeToSQLType(rmd.getColumnType(i))+":"+rmd.getColumnTypeName(i);
				ps.println("<td>SqlType  "+str+"</td>");
			}
			ps.println("</tr>");
			ps.println("<tr>");
			for(int i=1;i<=size;i++)
			{
				ps.println("<td>precision:  "+rmd.getPrecision(i)+"</td>");
			}
			ps.println("</tr>");

			ps.println("<tr>");
			for(int i=1;i<=size;i++)
			{
				ps.println("<td>Scale:  "+rmd.getScale(i)+"</td>");
			}
			ps.println("</tr>");


			ps.println("<tr>");
			for(int i=1;i<=size;i++)
			{
				int nullable = rmd.isNullable(i);
				String nullableStr ="";
				switch(nullable)
				{
					case ResultSetMetaData.columnNoNulls:  nullableStr ="NULL_NOTNULL";
						break;
					case ResultSetMetaData.columnNullable:  nullableStr ="NULL_NULLABLE";
						break;
					case ResultSetMetaData.columnNullableUnknown:  nullableStr ="NULL_UNKNOWN";
						break;
					// Values outside the three JDBC constants are shown in brackets with "is not
					// correct".
					default: nullableStr ="["+nullable+"] is not correct";
				}

				ps.println("<td>"+nullableStr+"</td>");
			}
			ps.println("</tr>");

			ps.println("<tr>");
			for(int i=1;i<=size;i++)
			{


				ps.println("<td>bCurrency:  "+(rmd.isCurrency(i))+"</td>");
			}
			ps.println("</tr>");
			ps.println("</body>");
			ps.println("</html>");

			ps.close();
		}
		catch (FileNotFoundException e)
		{
			// Wrapping in RuntimeException lets the method declare no checked exceptions.
			throw new RuntimeException(e);
		}
		catch (DSException e)
		{
			throw new RuntimeException(e);
		}
	}
}
