package jet.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import jet.Env;
import jet.ReportEnvTest;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/** R10: CSSStyleManager gives the style sheet of a list of styles, merged in order and kept. */
public class CSSStyleManagerTest {
	private String[] saved;

	@After
	public void leaveHome() {
		if (saved != null)
			ReportEnvTest.leaveHome(saved);
	}

	private void write(String name, String css) throws Exception {
		FileWriter w = new FileWriter(new File(Env.stylePath, name));
		w.write(css);
		w.close();
	}

	@Test
	public void mergesStylesInOrder() throws Exception {
		saved = ReportEnvTest.useHome(jet.bean.JREngineRunReportTest.tempDir("css"));
		new File(Env.stylePath).mkdir();
		write("base.css", "Label { FontSize: 10; Foreground: red }\n.title { Bold: true }\n");
		write("extra.css", "Label { Foreground: blue; Italic: true }\n#total { Italic: false }\n");

		Vector keys = new Vector();
		keys.addElement("base<CSS>");
		keys.addElement("extra<CSS>");
		CSSStyleManager manager = CSSStyleManager.getCSSStyleManager();
		CSSStyleSheet sheet = manager.getCSSStyleSheet(keys);
		assertNotNull(sheet);
		// the rule of the same selector is merged: the later style's value wins; colours are handed on as #RRGGBB
		assertEquals(3, sheet.getCssRules().getLength());
		CSSStyleRule label = (CSSStyleRule) sheet.getCssRules().item(0);
		assertEquals("#0000ff", label.getStyle().getPropertyValue("Foreground"));
		assertEquals("10", label.getStyle().getPropertyValue("FontSize"));
		// the sheet of the first style is left as it was
		CSSStyleSheet base = manager.getCSSStyleSheetManager().getCSSStyleSheet(Env.stylePath + "base.css");
		assertEquals("#ff0000", ((CSSStyleRule) base.getCssRules().item(0)).getStyle().getPropertyValue("Foreground"));

		// the same list gives the sheet kept for it
		assertSame(sheet, manager.getCSSStyleSheet(keys));
		assertNotNull(manager.getStyleName("base<CSS>\u0007extra<CSS>"));

		// applied to a label of class title: the class rule and the element rules set its properties
		CSSHandler handler = new CSSHandler(sheet);
		jet.report.JetRptTextField field = new jet.report.JetRptTextField();
		field.setEditable();
		field.nameToProperty("class").set("title");
		handler.applyCSS(field, true);
		assertEquals("true", field.nameToProperty("Bold").toString());
		assertEquals("true", field.nameToProperty("Italic").toString());
	}
	@Test
	public void colorsOfASheetApply() throws Exception {
		jet.report.JetRptTextField field = new jet.report.JetRptTextField();
		field.setEditable();
		field.nameToProperty("class").set("c");
		jet.reportLogic.objectLogic.ObjectLogicFactory.getViewLogic().applyStyle(new java.io.StringReader(
				".c { Foreground: rgb(51, 102, 153); Background: green }"), field, true);
		assertEquals("0x336699", field.nameToProperty("Foreground").toString());
		assertEquals("0x008000", field.nameToProperty("Background").toString());
	}
	@Test
	public void percentColorsOfASheetApply() throws Exception {
		jet.report.JetRptTextField field = new jet.report.JetRptTextField();
		field.setEditable();
		field.nameToProperty("class").set("c");
		jet.reportLogic.objectLogic.ObjectLogicFactory.getViewLogic().applyStyle(new java.io.StringReader(
				".c { Foreground: rgb(20%, 40%, 60%) }"), field, true);
		assertEquals("0x336699", field.nameToProperty("Foreground").toString());
	}
}
