package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import jet.bean.JREngineRunReportTest;
import jet.bean.XmlParameter;
import jet.export.ExportResults;

import org.junit.Test;

/**
 * X6: the result of a JREngine run (ExportResults) exported to XML from the engine, with the
 * schema written beside it.
 */
public class ExportToXMLTest
{
	@Test(timeout = 60000)
	public void resultAndItsSchemaAreWritten() throws Exception
	{
		ExportResults r = new ExportResults("xml");
		try
		{
			assertTrue(JREngineRunReportTest.trace(r.engine.getThreadError()), r.engine.exportToXML(r.file("r.xml"), new XmlParameter()));
			StringBuffer all = new StringBuffer();
			for (int i = 0; i < r.engine.getAllXMLFile().size(); i++)
				all.append(ExportResults.read(new File((String)r.engine.getAllXMLFile().elementAt(i))));
			String xml = all.toString();
			assertTrue(xml, xml.indexOf("schema") > 0);
			// the texts of the fields, in page order: an element of a field holds its text, then
			// the elements of its properties
			StringBuffer texts = new StringBuffer();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile(">([^<>\\s]+)<\\w").matcher(xml);
			while (m.find())
				texts.append(m.group(1)).append('|');
			assertEquals("Sales|East|Apples|10|20|Pears|20|40|30|West|Plums|5|10|5|35|", texts.toString());
		}
		finally
		{
			r.close();
		}
	}
}
