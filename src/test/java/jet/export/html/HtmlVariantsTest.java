package jet.export.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jet.export.ExportResults.read;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.export.ExportResults;
import jet.security.PageACL;

import org.junit.Test;

/**
 * X1 variants: the pipe exporter (pages written one by one on its own thread) and the drill page
 * exporter on a result of two pages.
 */
public class HtmlVariantsTest
{
	private static File folder() throws Exception
	{
		File dir = ExportResults.tempDir("htmlv");
		dir.deleteOnExit();
		return dir;
	}

	@Test(timeout = 20000)
	public void pipeWritesAFilePerPageAndMarksTheLast() throws Exception
	{
		HtmlPipeExporter pipe = new HtmlPipeExporter(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}), new HtmlParameter());
		pipe._filename = new File(folder(), "pipe.html").getPath();
		Filenames files = pipe.start();
		files.getLastPage();
		assertEquals(2, files.size());
		assertEquals(2, pipe._rstFileList.size());
		String first = read(new File((String)pipe._rstFileList.get(0)));
		assertTrue(first, first.indexOf("Sales 2024") > 0 && first.indexOf("Total 1234") < 0);
		assertTrue(read(new File((String)pipe._rstFileList.get(1))).indexOf("Total 1234") > 0);
	}

	@Test
	public void drillPageIsWrittenUnderItsOwnName() throws Exception
	{
		Communicator result = ExportResults.result(new String[][] {{"Detail East"}});
		File dir = folder();
		HtmlExporter main = new HtmlExporter(result, new HtmlParameter());
		HtmlDrillPageExporter drill = new HtmlDrillPageExporter(result, new HtmlParameter(), new File(dir, "main.html").getPath());
		String file = drill.exportDrillPage(main.new DrillDownPage(result.getPage(1), "main_East.html", 1, "main_East"), 0);
		assertTrue(file, file.endsWith("main_East.html"));
		assertTrue(read(new File(file)).indexOf("Detail East") > 0);
	}

	@Test
	public void plsShowsAUserOnlyHisPages() throws Exception
	{
		final Communicator result = ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}});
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
		assertTrue(html, html.indexOf("Total 1234") > 0 && html.indexOf("Sales 2024") < 0);
	}
}
