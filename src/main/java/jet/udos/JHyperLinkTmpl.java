/*
 * Builds the property set of the hyperlink report object. Each public field wraps one named
 * property owned by this template. The constructor creates them, places them in a single "others"
 * group in the property sheet, and sets their defaults and the default size.
 * isGetPreferredSizeFromRender then reads two of those flags to tell callers whether the size must
 * be measured from the rendered result.
 */
package jet.udos;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;

/**
 * The template of the built-in hyperlink object: the text shown (or an image), the URL it opens
 * and how it is drawn. JHyperLinkCrtr makes its results, JHyperLinkRndr draws them and
 * JHyperLinkDsgn edits it in the designer; all of them read the properties by these names.
 */
public class JHyperLinkTmpl extends JRObjectTemplate {
	public JetString url;
	public JetBoolean enabled;
	public JetColor foreground;
	public JetColor background;
	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean fontBold;
	public JetBoolean fontItalic;
	public JetBoolean autoFit;
	public JetBoolean wordWrap;
	public JetBoolean enableHyperlinkOnPDF;
	public JetBoolean enableHyperlinkOnExcel;
	public JetBoolean enableHyperlinkOnHTML;
	public JetImgProperty displayImage;
	public JetString name;
	public JetString toolTipText;
	public JetString displayValue;
	public JetString execClassName;
	public JetNumber hAlignment;
	public JetNumber vAlignment;

	/**
	 * Each property is registered on this template under the string given here. The later
	 * addPropertyToGroup calls refer to the same strings, so they must match exactly, case
	 * included (for example "URL" and "EnableHyperlinkOnPDF").
	 */
	private void init() {
		url = new JetString(this, "URL");
		enabled = new JetBoolean(this, "enabled");
		foreground = new JetColor(this, "foreground");
		background = new JetColor(this, "background");
		fontFace = new JetFont(this, "fontFace");
		fontSize = new JetUnitNumber(this, "fontSize");
		fontBold = new JetBoolean(this, "fontBold");
		fontItalic = new JetBoolean(this, "fontItalic");
		autoFit = new JetBoolean(this, "autoFit");
		wordWrap = new JetBoolean(this, "wordWrap");
		enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF");
		enableHyperlinkOnExcel = new JetBoolean(this, "EnableHyperlinkOnExcel");
		enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML");
		displayImage = new JetImgProperty(this, "displayImage");
		name = new JetString(this, "name");
		toolTipText = new JetString(this, "toolTipText");
		displayValue = new JetString(this, "displayValue");
		execClassName = new JetString(this, "ExecClassName");
		// the alignment pair that the designer combines with RenderUtil.parseAlignment
		hAlignment = new JetNumber(this, PropertyNameConstant.getNameByID(979));
		// Unlike the literal names above, the two alignment names are looked up by ID, and neither
		// alignment property is put into the "others" group by the constructor.
		vAlignment = new JetNumber(this, PropertyNameConstant.getNameByID(1760));
	}

	/**
	 * init must run first, because every group call and every set call below uses the fields it
	 * creates.
	 */
	public JHyperLinkTmpl() {
		init();

		addPropertyGroup("others");
		addPropertyToGroup("URL", "others");
		addPropertyToGroup("displayValue", "others");
		addPropertyToGroup("enabled", "others");
		// A new hyperlink starts enabled and, by the three EnableHyperlinkOn flags below, active
		// in PDF, Excel and HTML output.
		enabled.set(true);
		addPropertyToGroup("foreground", "others");
		addPropertyToGroup("background", "others");
		addPropertyToGroup("fontFace", "others");
		addPropertyToGroup("fontSize", "others");
		addPropertyToGroup("fontBold", "others");
		addPropertyToGroup("fontItalic", "others");
		addPropertyToGroup("autoFit", "others");
		// autoFit and wordWrap both start false, so a new template reports
		// isGetPreferredSizeFromRender as false and keeps the fixed size set below.
		autoFit.set(false);
		addPropertyToGroup("wordWrap", "others");
		wordWrap.set(false);
		addPropertyToGroup("EnableHyperlinkOnPDF", "others");
		enableHyperlinkOnPDF.set(true);
		addPropertyToGroup("EnableHyperlinkOnExcel", "others");
		enableHyperlinkOnExcel.set(true);
		addPropertyToGroup("EnableHyperlinkOnHTML", "others");
		enableHyperlinkOnHTML.set(true);
		addPropertyToGroup("displayImage", "others");
		addPropertyToGroup("toolTipText", "others");
		addPropertyToGroup("ExecClassName", "others");
		addPropertyToGroup("name", "others");
		name.set("hyperlink0");

		// The default box is 80 by 25 pixels, stored in report units so it scales with the
		// report's unit setting.
		iNWidth = Unit.convertPixelToUnit(80);
		iNHeight = Unit.convertPixelToUnit(25);
	}

	/**
	 * The size comes from the result only when autoFit or wordWrap makes the creator compute it.
	 */
	public boolean isGetPreferredSizeFromRender() {
		// Either flag alone is enough; with autoFit false and wordWrap true this returns true.
		return autoFit.get() || wordWrap.get();
	}

	public String getPrefix() {
		// Taken from the text of the property registered as "UDOName", so it can vary per
		// template, while getInstancePrefix is fixed.
		return nameToProperty("UDOName").toString();
	}

	public String getInstancePrefix() {
		return "JHyperLink";
	}
}
