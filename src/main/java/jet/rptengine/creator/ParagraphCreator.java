package jet.rptengine.creator;

import java.awt.Font;
import java.util.Vector;

import guitools.toolkit.Unit;
import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.JRVisiableResult;
import jet.datastream.ParagraphTools;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.FontSets;

/**
 * Lays out a paragraph in the area its container gives: its texts (a DSParagraphText each) and
 * the fields of its replace elements (on the container's record), in text order, one after the
 * other on a line in the paragraph's font; a text wraps at a word and an item that does not fit
 * goes to the next line. The paragraph is as high as its lines.
 */
public class ParagraphCreator extends ContainerCreator {
	private JetRptParagraph paragraph;
	private LayoutManager parentLayout;
	private DSParagraph result;
	private Font font;
	private int x, y, width, lineHeight;

	public ParagraphCreator(JetRptParagraph paragraph, ExecuteEnv env) {
		super();
		this.template = paragraph;
		this.paragraph = paragraph;
		this.env = env;
	}

	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		parentLayout = parent;
		layoutManager = new BasicFlowLayoutManager(parent);
	}

	public JRObjectTemplate getTemplate() {
		return paragraph;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		// The paragraph result goes under the parent's current result.
		result = (DSParagraph) JRObjectResultCreater.createJRObjectResult(env.engine, paragraph, layoutManager.getCurrentRecord(),
			parentLayout == null ? null : parentLayout.currentResult, parentLayout);
		layoutManager.currentResult = result;
		// The font size is converted to pixels for the font, and the line height is converted back
		// to units.
		font = FontSets.getFont(paragraph.fontFace.get(), (paragraph.fontBold.get() ? Font.BOLD : 0) | (paragraph.fontItalic.get() ? Font.ITALIC : 0),
			Unit.convertUnitToPixel(paragraph.fontSize.getUnit()));
		lineHeight = Unit.convertPixelToUnit(ParagraphTools.textHeight(font));
		width = layoutManager.spaceManager.getContainerWidth();
		x = y = 0;
		layoutLeaves(paragraph);
		// at its own x and y in its container (the space it is given starts where the container stands in its section)
		result.setBounds(paragraph.iNX, paragraph.iNY, width, y + lineHeight);
		stateCode = FINISHED;
		return result;
	}

	/** The texts and replace elements under the node, in text order (through its style elements). */
	private void layoutLeaves(JRObjectTemplate node) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		Vector children = node.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptParaTextSegment)
				layoutText((JetRptParaTextSegment) o, 0);
			else if (o instanceof JetRptParaReplaceElement && ((JetRptParaReplaceElement) o).getChildren().size() > 0) {
				JRObjectTemplate field = (JRObjectTemplate) ((JetRptParaReplaceElement) o).getChildren().elementAt(0);
				AbstractCreator creator = CreatorFactory.getCreator(field, env);
				creator.init(layoutManager);
				// The field is not breakable: it is laid out whole in one call.
				JRVisiableResult r = creator.doLayout(false);
				if (r == null)
					continue;
				// in the paragraph before its text is read: the field takes its record through it
				result.add(r);
				// The width is measured from the field result's text in the paragraph font.
				place(r, Unit.convertPixelToUnit(ParagraphTools.textWidthUsePrecision(r.toString(), font, true)));
			} else if (o instanceof JRObjectTemplate)
				layoutLeaves((JRObjectTemplate) o);
		}
	}

	/** The text of the segment from start: as much as fits on the line, the rest on the next lines. */
	private void layoutText(JetRptParaTextSegment segment, int start) throws JRStopEngineException {
		String text = segment.substring(start);
		if (text == null || text.length() == 0)
			return;
		DSParagraphText t = (DSParagraphText) JRObjectResultCreater.createJRObjectResult(env.engine, segment, layoutManager.getCurrentRecord(), result, layoutManager);
		// The whole segment text is set and start marks where this piece begins. lines[1] is the
		// end of the first line, counted from start.
		t.setText(segment.substring(0));
		t.setFont(font);
		t.setStartCharNum(start);
		int[] lines = t.getWrapPostion(width - x);
		int end = lines.length > 1 ? lines[1] : text.length();
		// This recursion ends, because after newLine x is 0 and the text is then placed however it
		// breaks.
		if (x > 0 && (width - x <= 0 || end < text.length() && ParagraphTools.lastBreakPos(0, end, text) == 0)) {
			// not even its first word fits on the rest of the line
			newLine();
			layoutText(segment, start);
			return;
		}
		// A split width is set only when the text goes on to a next line.
		t.setSplitWidth(end < text.length() ? end : 0);
		result.add(t);
		place(t, t.getTextWidth());
		if (end < text.length()) {
			newLine();
			layoutText(segment, start + end);
		}
	}

	private void place(JRVisiableResult r, int w) {
		// An item wider than the whole line is placed alone at x=0 and is never wrapped.
		if (x > 0 && x + w > width)
			newLine();
		r.setBounds(x, y, w, lineHeight);
		if (r instanceof DSParagraphText)
			((DSParagraphText) r).setTextXY(0, 0);
		x += w;
	}

	private void newLine() {
		x = 0;
		y += lineHeight;
	}
}
