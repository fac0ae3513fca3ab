package jet.export;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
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
		this(prefix, 1440);
	}

	/**
	 * The run of the report with its rows of the height given, in report units (1/5760 inch):
	 * 9000 gives two pages, East on the first, West on the second.
	 */
	public ExportResults(String prefix, int height) throws Exception
	{
		dir = JREngineRunReportTest.tempDir(prefix);
		conn = JREngineRunReportTest.salesDb();
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		engine = JREngineRunReportTest.engine(u, dir, prefix + ".cls", JREngineRunReportTest.report(u, height));
		engine.runReport();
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
		engine.exit();
		JREngineRunReportTest.close(conn, dir);
	}

	/** the text of an exported file (UTF-8) */
	public static String read(File f) throws Exception
	{
		FileInputStream in = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		in.read(b);
		in.close();
		return new String(b, "UTF-8");
	}
}
