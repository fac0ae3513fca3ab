package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jet.export.ExportResults.read;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExportEngineForViewer;
import jet.export.ExpException;
import jet.export.ExportResults;
import jet.rptengine.JCommunicator;
import jet.security.PageACL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * X1 variants: the pipe exporter (pages written one by one on its own thread), the drill page
 * exporter and the page level security of a result of two pages (a JREngine run, ExportResults:
 * East on the first, West on the second).
 */
public class HtmlVariantsTest
{
	private static ExportResults run;

	@BeforeClass
	public static void runReport() throws Exception
	{
		run = new ExportResults("htmlv", 9000);
	}

	@AfterClass
	public static void close() throws Exception
	{
		run.close();
	}

	private static File folder() throws Exception
	{
		return run.dir;
	}

	@Test(timeout = 20000)
	public void pipeWritesAFilePerPageAndMarksTheLast() throws Exception
	{
		HtmlPipeExporter pipe = new HtmlPipeExporter(run.engine.getCommunicator(), new HtmlParameter());
		pipe._filename = new File(folder(), "pipe.html").getPath();
		Filenames files = pipe.start();
		files.getLastPage();
		assertEquals(2, files.size());
		assertEquals(2, pipe._rstFileList.size());
		String first = read(new File((String)pipe._rstFileList.get(0)));
		assertTrue(first, first.indexOf("Apples") > 0 && first.indexOf("Plums") < 0);
		assertTrue(read(new File((String)pipe._rstFileList.get(1))).indexOf("Plums") > 0);
	}

	/** stopped before its first page: no last page is marked, and asking for it does not wait forever */
	@Test(timeout = 20000, expected = ArrayIndexOutOfBoundsException.class)
	public void pipeStoppedBeforeTheLastPageHasNoLastPage() throws Exception
	{
		HtmlPipeExporter pipe = new HtmlPipeExporter(run.engine.getCommunicator(), new HtmlParameter());
		pipe._filename = new File(folder(), "stopped.html").getPath();
		pipe.stop(Filenames.STOP);
		pipe.start().getLastPage();
	}

	@Test
	public void drillPageIsWrittenUnderItsOwnName() throws Exception
	{
		Communicator result = run.engine.getCommunicator();
		File dir = folder();
		HtmlExporter main = new HtmlExporter(result, new HtmlParameter());
		HtmlDrillPageExporter drill = new HtmlDrillPageExporter(result, new HtmlParameter(), new File(dir, "main.html").getPath());
		String file = drill.exportDrillPage(main.new DrillDownPage(result.getPage(1), "main_East.html", 1, "main_East"), 0);
		assertTrue(file, file.endsWith("main_East.html"));
		assertTrue(read(new File(file)).indexOf("Apples") > 0);
	}

	@Test
	public void plsShowsAUserOnlyHisPages() throws Exception
	{
		final Communicator result = run.engine.getCommunicator();
		final PageACL acl = new PageACL();
		acl.put("clerk", new int[] {2});
		Communicator secured = (Communicator)Proxy.newProxyInstance(Communicator.class.getClassLoader(), new Class[] {Communicator.class},
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
				{
					return m.getName().equals("getPageACL") ? acl : m.invoke(result, args);
				}
			});
		String name = new File(folder(), "pls.html").getPath();
		new HtmlExporter(secured, new HtmlParameter()).exportToPlsReslut(name);
		HtmlPlsInfoManager info = new HtmlPlsInfoManager(name, "?");
		HtmlPlsParameter clerk = new HtmlPlsParameter();
		clerk.setplsViewPageList(info.getPgACL().get("clerk"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HtmlPlsExporter(name, info.getHtmlParameters(), info.getPagesInfo(), clerk, info.getAddressTable()).exportToPlsHtml(out, 1);
		String html = out.toString("UTF-8");
		assertTrue(html, html.indexOf("Plums") > 0 && html.indexOf("Apples") < 0);
		// the page's own bytes: nothing read past the end of the interim file
		assertTrue(html, html.indexOf('\0') < 0);
		// the interim file is closed once the page is written (the open files of this process)
		File[] open = new File("/proc/self/fd").listFiles();
		for (int i = 0; open != null && i < open.length; i++)
			assertTrue(open[i].getCanonicalPath(), open[i].getCanonicalPath().indexOf(folder().getName()) < 0);
	}

	/** a folder without the interim result of a page level security export gives the export error */
	@Test(expected = ExpException.class)
	public void plsInfoWithoutTheInterimResultIsRefused() throws Exception
	{
		File empty = new File(folder(), "nopls");
		empty.mkdir();
		try
		{
			new HtmlPlsInfoManager(new File(empty, "pls.html").getPath(), "?");
		}
		finally
		{
			empty.delete();
		}
	}

	/** an output name with no folder: the interim result is written to and read from the working folder */
	@Test
	public void plsWithABareNameUsesTheWorkingFolder() throws Exception
	{
		JCommunicator result = (JCommunicator)run.engine.getCommunicator();
		PageACL old = result.getPageACL();
		PageACL acl = new PageACL();
		acl.put("clerk", new int[] {2});
		result.setPageACL(acl);
		String name = "htmlv-bare.html";
		List files = new Vector();
		try
		{
			files = new HtmlExporter(result, new HtmlParameter()).exportToPlsReslut(name);
			assertEquals(new Long(2), new HtmlPlsInfoManager(name, "?").getAddressTable().get("total"));
		}
		finally
		{
			result.setPageACL(old);
			for (int i = 0; i < files.size(); i++)
				new File((String)files.get(i)).delete();
		}
	}

	/** a stop asked for while the pages are written ends the page level security export with the stop */
	@Test(expected = JRStopEngineException.class)
	public void plsStoppedWhileWritingThePagesStops() throws Exception
	{
		final Communicator result = run.engine.getCommunicator();
		final PageACL acl = new PageACL();
		final boolean[] writing = {false};
		Communicator stopped = (Communicator)Proxy.newProxyInstance(Communicator.class.getClassLoader(), new Class[] {Communicator.class},
			new InvocationHandler()
			{
				public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
				{
					if (m.getName().equals("getPageACL"))
						writing[0] = true;
					return m.getName().equals("getPageACL") ? acl : m.getName().equals("isBeStopping") ? Boolean.valueOf(writing[0]) : m.invoke(result, args);
				}
			});
		ExportEngineForViewer.exportToPlsHtmlFile(stopped, new File(folder(), "stopped.html").getPath(), null, null);
	}
}
