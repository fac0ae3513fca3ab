package jet.export.xml;

import static org.junit.Assert.assertEquals;

import jet.export.xml.xs.XSComplexType;
import jet.report.JetRptTextField;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The properties of an object written as XML, against the schema built while writing.
 */
public class OutputFormatInfoTest
{
	/** a label's text, which may be set by a formula and so has no default in the schema, is written */
	@Test
	public void propertyWithNoDefaultIsWritten()
	{
		FormatOutputCtrl ctrl = new FormatOutputCtrl();
		ctrl.initialize();
		OutputFormatInfo info = ctrl.outputFormatInfo;
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		label.text.set("Hello");
		XSComplexType type = info.ensureComplexType(XMLToObject.getTag("Label"), label.getClass().getName());
		Element element = info.document.createElement("Label");
		info.addPropertiesToElement(element, label.getProperties(), label, type);
		assertEquals(1, element.getElementsByTagName("Text").getLength());
		assertEquals("Hello", element.getElementsByTagName("Text").item(0).getTextContent());
	}
}
