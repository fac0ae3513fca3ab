package jet.export.xml;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Stack;

import jet.bean.XmlParameter;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X6: a result of fields exported to XML, with the schema written beside it.
 */
public class ExportToXMLTest
{
	@Test
	public void resultAndItsSchemaAreWritten() throws Exception
	{
		File dir = ExportResults.tempDir("xml");
		XmlParameter p = new XmlParameter();
		p.setXmlFileName(new File(dir, "report.xml").getPath());
		ExportToXML export = new ExportToXML(ExportResults.result(new String[][] {{"Sales 2024"}, {"Total 1234"}}), p);
		assertTrue(export.publish());
		Stack files = export.getOutFiles();
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < files.size(); i++)
			all.append(ExportResults.read(new File((String)files.get(i))));
		String xml = all.toString();
		assertTrue(xml, xml.indexOf("Sales 2024") > 0 && xml.indexOf("Total 1234") > 0);
		assertTrue(xml, xml.indexOf("schema") > 0);
		ExportResults.delete(dir);
	}
}
