package jet.report;

import java.awt.Color;

import guitools.toolkit.Unit;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;

/**
 * The table of contents of a report: every report holds one, just after its data source. Its font
 * and colors are how the contents of a result show in the viewer.
 */
public class JetRptTOC extends JetRptObject {

	/**
	 * Built at declaration, so they exist before any constructor code of this class runs.
	 */
	public JetFont fontName = new JetFont(this, "FontFace", JetRptField.DEFAULT_FONTFACE);
	/**
	 * 0.125 inch, that is 9 points, converted into the current unit.
	 */
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize", Unit.convertInchToUnit(0.125));
	public JetBoolean bold = new JetBoolean(this, "Bold", false);
	public JetBoolean italic = new JetBoolean(this, "Italic", false);
	public JetBoolean underline = new JetBoolean(this, "Underline", false);
	public JetBoolean strikeOut = new JetBoolean(this, "StrikeOut", false);
	/**
	 * Black text on white by default.
	 */
	public JetColor foreground = new JetColor(this, "Foreground", Color.black);
	public JetColor background = new JetColor(this, "Background", Color.white);

	public String getInstancePrefix() {
		return "TOC";
	}
}
