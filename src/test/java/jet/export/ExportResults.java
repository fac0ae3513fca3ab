package jet.export;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.controls.JetObject;
import jet.formula.FormulatoJava;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

/**
 * The result the export job tests export: a run of the sales report through JREngine (no result
 * is made by hand: the engine sets the object types, places and templates).
 */
public class ExportResults
{
	/** the folder of the run and of the exported files */
	public final File dir;
	/** the engine, after a run of the sales report */
	public final JREngine engine;
	private final Connection conn;

	/**
	 * A run of the sales report of JREngineRunReportTest (a title label, a group on REGION with
	 * its total, the detail fields and a formula, a grand total) through JREngine, in a new
	 * temporary folder; close() ends it.
	 */
	public ExportResults(String prefix) throws Exception
	{
		// 1440 units is 1/4 inch (1440 / 5760).
		this(prefix, 1440);
	}

	/**
	 * The run of the report with its rows of the height given, in report units (1/5760 inch):
	 * 9000 gives two pages, East on the first, West on the second.
	 */
	public ExportResults(String prefix, int height) throws Exception
	{
		// The folder comes first; the catalog and the engine's class file are written into it.
		dir = JREngineRunReportTest.tempDir(prefix);
		conn = JREngineRunReportTest.salesDb();
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		engine = JREngineRunReportTest.engine(u, dir, prefix + ".cls", JREngineRunReportTest.report(u, height));
		engine.runReport();
	}

	/**
	 * The run of the report (one page) on the rows after the SQL given (or null), with a catalog
	 * formula (name, expression) that sets the property of the field of the column.
	 */
	public ExportResults(String prefix, String sql, String formula, String expression, String column, String property) throws Exception
	{
		dir = JREngineRunReportTest.tempDir(prefix);
		conn = JREngineRunReportTest.salesDb();
		// The SQL runs before the catalog is made and the report runs, so its rows are in the
		// result.
		if (sql != null)
			conn.createStatement().execute(sql);
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		JetUFormula f = new JetUFormula(formula, expression, "");
		u.getDatabase().addResource(f);
		// The formula is parsed here, before the report's property names it and the engine runs.
		f.getRptFormula().parseFormula(new FormulatoJava("", null));
		JetRptReportSet rs = JREngineRunReportTest.report(u);
		// The property takes its value from the formula, named by formula name.
		field(rs, column).getPropertyByName(property).setChangeByObject(formula);
		engine = JREngineRunReportTest.engine(u, dir, prefix + ".cls", rs);
		engine.runReport();
	}

	/** the field of the column in the report (set) */
	private static JetRptDBField field(JetObject o, String column)
	{
		// Depth first; the first field of the column is returned, or null if there is none.
		// Objects without children give a null list.
		if (o instanceof JetRptDBField && column.equals(((JetRptDBField)o).getPropertyByName("ColumnName").toString()))
			return (JetRptDBField)o;
		Vector ch = o.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
		{
			JetRptDBField f = field((JetObject)ch.elementAt(i), column);
			if (f != null)
				return f;
		}
		return null;
	}

	/** the export information of a file of the name in the folder */
	public ExportInfo file(String name)
	{
		ExportInfo info = new ExportInfo();
		info.setFileName(new File(dir, name).getPath());
		return info;
	}

	/** ends the engine, drops the database and deletes the folder */
	public void close() throws Exception
	{
		// The engine is ended first, then the database, and then the folder that holds the
		// engine's files is deleted.
		engine.exit();
		JREngineRunReportTest.close(conn, dir);
	}

	/** the text of an exported file (UTF-8) */
	public static String read(File f) throws Exception
	{
		FileInputStream in = new FileInputStream(f);
		// The whole file in one array of its length.
		byte[] b = new byte[(int)f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}
}
