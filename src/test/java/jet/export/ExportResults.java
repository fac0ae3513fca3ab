package jet.export;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

import java.sql.Connection;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.ReportHeaderInfo;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptTextField;
import jet.universe.JetUUniverse;

/**
 * The result the export job tests export: pages of text fields in a section, made by hand.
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
		dir = JREngineRunReportTest.tempDir(prefix);
		conn = JREngineRunReportTest.salesDb();
		JetUUniverse u = JREngineRunReportTest.catalog(dir);
		engine = JREngineRunReportTest.engine(u, dir, prefix + ".cls", JREngineRunReportTest.report(u));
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

	/**
	 * A finished result of the pages given, each of fields with the texts given, one under the
	 * other in a section, on letter pages with one inch margins (5760 report units an inch).
	 */
	public static Communicator result(final String[][] texts)
	{
		final ReportHeaderInfo header = new ReportHeaderInfo();
		final DSPage[] pages = new DSPage[texts.length];
		Communicator c = (Communicator)Proxy.newProxyInstance(Communicator.class.getClassLoader(), new Class[] {Communicator.class},
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args)
				{
					String n = m.getName();
					if (n.equals("getPageNum") || n.equals("getPhysicalTotalPageNum") || n.equals("getNumberOfPages"))
						return new Integer(pages.length);
					if (n.equals("getPage"))
					{
						int i = ((Integer)args[0]).intValue();
						return i >= 1 && i <= pages.length ? pages[i - 1] : null;
					}
					if (n.equals("getHeaderInfo"))
						return header;
					if (n.equals("getDataStream"))
						return pages[0].getDataStream();
					if (n.equals("getEncoding"))
						return "UTF-8";
					if (n.equals("getLocale"))
						return Locale.US;
					if (n.equals("getResolution"))
						return new Integer(72);
					if (n.equals("getFromEncoding") || n.equals("getToEncoding"))
						return new Integer(-1);
					if (n.equals("isFinish") || n.equals("isEngineFinished"))
						return Boolean.TRUE;
					if (n.equals("equals"))
						return Boolean.valueOf(proxy == args[0]);
					if (n.equals("hashCode"))
						return new Integer(System.identityHashCode(proxy));
					Class r = m.getReturnType();
					if (r == boolean.class)
						return Boolean.FALSE;
					if (r == int.class)
						return new Integer(0);
					if (r == long.class)
						return new Long(0);
					return null;
				}
			});
		DataStream ds = new DataStream(c);
		ds.setPageArea(new Rectangle(0, 0, 48960, 63360));
		ds.setPrintableArea(new Rectangle(5760, 5760, 37440, 51840));
		// the templates of the text fields (257), one per line, and of a section (512), made
		// editable as the designer makes them (ExportToCSV, Invisible, ...); a line's template
		// holds its place in a columned export (RowIndex, ColumnIndex)
		java.util.Vector templates = new java.util.Vector();
		final JetRptDetailPanel panel = new JetRptDetailPanel()
		{
			public int getObjectType()
			{
				return 512;
			}
		};
		panel.setEditable();
		for (int p = 0; p < texts.length; p++)
		{
			pages[p] = new DSPage(ds, p + 1);
			pages[p].setTemplate(new JetRptDetailPanel());
			DSSection section = new DSSection();
			section.setTemplate(panel);
			section.setDataStream(ds);
			section.setBounds(0, 0, 37440, texts[p].length * 1440);
			pages[p].add(section);
			for (int i = 0; i < texts[p].length; i++)
			{
				if (i == templates.size())
				{
					JetRptTextField template = new JetRptTextField()
					{
						public int getObjectType()
						{
							return 257;
						}
					};
					template.setEditable();
					template.rowIndex.set(i + 1);
					template.columnIndex.set(1);
					templates.add(template);
				}
				DSField f = new DSField();
				f.setTemplate((JetRptTextField)templates.get(i));
				f.setText(texts[p][i]);
				f.setBounds(0, i * 1440, 11520, 1440);
				section.add(f);
			}
		}
		return c;
	}

	/** a new empty temporary folder for the exported files */
	public static File tempDir(String prefix) throws Exception
	{
		File dir = File.createTempFile(prefix, "");
		dir.delete();
		dir.mkdirs();
		return dir;
	}

	/** deletes the folder and the files in it */
	public static void delete(File dir)
	{
		File[] fs = dir.listFiles();
		for (int i = 0; fs != null && i < fs.length; i++)
			fs[i].delete();
		dir.delete();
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
