package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Vector;

import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.bean.JREngineRunReportTest;
import jet.bean.XmlParameter;
import jet.controls.JetObject;
import jet.export.ExportResults;
import jet.report.JetRptDBField;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.formula.FormulatoJava;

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

	/**
	 * a field hidden by a formula on some rows and a column whose first value is NULL: each row
	 * is hidden or shown by its own value, and the column keeps its type
	 */
	@Test(timeout = 60000)
	public void invisibleFormulaAndTypeAreTakenPerRow() throws Exception
	{
		File dir = JREngineRunReportTest.tempDir("xmlrow");
		Connection conn = JREngineRunReportTest.salesDb();
		JREngine engine = null;
		try
		{
			conn.createStatement().execute("INSERT INTO SALES VALUES (4, 'Central', 'Figs', NULL)");
			JetUUniverse u = JREngineRunReportTest.catalog(dir);
			JetUFormula big = new JetUFormula("Big", "@AMOUNT > 15", "");
			assertTrue(u.getDatabase().addResource(big));
			big.getRptFormula().parseFormula(new FormulatoJava("", null));
			JetRptReportSet rs = JREngineRunReportTest.report(u);
			field(rs, "AMOUNT").invisible.setChangeByObject("Big");
			engine = JREngineRunReportTest.engine(u, dir, "x.cls", rs);
			engine.runReport();
			ExportInfo info = new ExportInfo();
			info.setFileName(new File(dir, "r.xml").getPath());
			assertTrue(engine.exportToXML(info, new XmlParameter()));
			String xml = ExportResults.read(new File(dir, "r.xml"));
			StringBuffer amounts = new StringBuffer();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<AMOUNT[^>]*>([^<>\\s]*)<").matcher(xml);
			while (m.find())
				amounts.append(m.group(1)).append('|');
			// 20 is hidden (more than 15), NULL, 10 and 5 are not
			assertEquals("|10|5|", amounts.toString());
			String xsd = ExportResults.read(new File(dir, "r.xsd"));
			String amount = xsd.substring(xsd.indexOf("name=\"AMOUNT\""));
			amount = amount.substring(0, amount.indexOf("</xs:element>"));
			assertTrue(amount, amount.indexOf("name=\"Type\"") > 0);
		}
		finally
		{
			if (engine != null)
				engine.exit();
			JREngineRunReportTest.close(conn, dir);
		}
	}

	/** the field of the column in the report set */
	private static JetRptDBField field(JetObject o, String column)
	{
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
}
