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
			// Only a text followed by an opening tag is taken. Texts before a closing tag and
			// whitespace between elements are left out.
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

	/**
	 * a field hidden by a formula on some rows and a column whose first value is NULL: each row
	 * is hidden or shown by its own value, and the column keeps its type
	 */
	@Test(timeout = 60000)
	public void invisibleFormulaAndTypeAreTakenPerRow() throws Exception
	{
		ExportResults r = new ExportResults("xmlrow", "INSERT INTO SALES VALUES (4, 'Central', 'Figs', NULL)", "Big", "@AMOUNT > 15", "AMOUNT", "Invisible");
		try
		{
			assertTrue(r.engine.exportToXML(r.file("r.xml"), new XmlParameter()));
			String xml = ExportResults.read(new File(r.dir, "r.xml"));
			StringBuffer amounts = new StringBuffer();
			// The text may be empty: the NULL amount gives an empty match, the first piece of the
			// expected value.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<AMOUNT[^>]*>([^<>\\s]*)<").matcher(xml);
			while (m.find())
				amounts.append(m.group(1)).append('|');
			// 20 is hidden (more than 15), NULL, 10 and 5 are not
			assertEquals("|10|5|", amounts.toString());
			String xsd = ExportResults.read(new File(r.dir, "r.xsd"));
			// The XSD is cut down to the AMOUNT element alone, so the Type found belongs to this
			// column and not another.
			String amount = xsd.substring(xsd.indexOf("name=\"AMOUNT\""));
			amount = amount.substring(0, amount.indexOf("</xs:element>"));
			assertTrue(amount, amount.indexOf("name=\"Type\"") > 0);
		}
		finally
		{
			r.close();
		}
	}
}
