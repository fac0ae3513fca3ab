/*
 * Renders a text box as an RTF shape of type 5 with its paragraphs inside a shape text group.
 * addValue flushes the previously held paragraph into textBuffer and holds the new one.
 * getContents flushes the last paragraph, closes the text group, and writes the shape header,
 * inner margins, wrap setting and text, only once. reset prepares the box for reuse while keeping
 * the same RtfShape object.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TextBoxWriter;

import util.RandomAccessStream;

public class RtfTextBox extends BaseWrite implements TextBoxWriter {
	private RtfShape shape;
	private GlobalDoc doc;
	private boolean open;
	private boolean wordWrap;
	private StringBuffer content, textBuffer;
	private ParagraphWriter paragraph;
	private String positionProps;
	private String spacing;
	public RtfTextBox(GlobalDoc doc) {
		this.doc = doc;
		reset();
	}

	public void writeToStream(RandomAccessStream ras) {

	}

	public String getContents() {
		if (open) {
			// When spacing is set, the last paragraph is written unterminated, followed by the
			// spacing keywords and "\par}". The spacing value is used up by this call.
			if(spacing != null)
			{
				if(paragraph != null)
				{
					textBuffer.append(paragraph.getNoEndContents());
					paragraph.clear();
				}
				textBuffer.append(spacing);//simulated spacing before
				textBuffer.append("\\par}");
				spacing = null;//clear
			}
			else if (paragraph != null) {
				textBuffer.append(paragraph.getContents());
				paragraph.clear();
			} 
			textBuffer.append("}");
			shape.setShapeType(5);
			content.append(shape.getNoEndContents());
			// The inner text margins default to zero unless buildPositionProps supplied them; the
			// custom margins are used once and then cleared.
			if (positionProps == null)
				content
						.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}{\\sp{\\sn dyTextTop}{\\sv 0}}{\\sp{\\sn dxTextRight}{\\sv 0}}{\\sp{\\sn dyTextBottom}{\\sv 0}}{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
			else {
				content.append(positionProps);
				positionProps = null;
			}
			// WrapText 2 is written only when wrapping has been turned off.
			if (!wordWrap)
				content.append("{\\sp{\\sn WrapText}{\\sv 2}}");

			content.append(textBuffer.toString());
			content.append("}}}");
			open = false;
		}
		return content.toString();
	}

	void buildPositionProps(long left, long top, long right, long bottom) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\\sp{\\sn dxTextLeft}{\\sv ").append(left).append(
				"}}{\\sp{\\sn dyTextTop}{\\sv ").append(top).append(
				"}}{\\sp{\\sn dxTextRight}{\\sv ").append(right).append(
				"}}{\\sp{\\sn dyTextBottom}{\\sv ").append(bottom).append(
				"}}{\\sp{\\sn fFitShapeToText}{\\sv 0}}");
		positionProps = sb.toString();
	}
	
	void setSpacing(int spacing)
	{
		if(spacing > 0)
		{
			StringBuffer sb = new StringBuffer();
			// For example, spacing 120 gives "\sb120\sl216\slmult1". A value of zero or less
			// leaves any earlier spacing unchanged.
			sb.append("\\sb").append(spacing).append("\\sl216\\slmult1");
			this.spacing = sb.toString();
		}
	}

	/**
	 * positionProps and spacing are not cleared here; only getContents clears them when it uses
	 * them.
	 */
	void reset() {
		content = new StringBuffer(256);
		content.append("{\\lang1024\\langfe1024");
		textBuffer = new StringBuffer(56);
		textBuffer.append("{\\shptxt ");
		if (shape == null)
			shape = new RtfShape(doc);
		else
			shape.reset();
		wordWrap = true;
		open = true; 
		paragraph = null;
	}

	public void setPosition(int left, int top, int width, int height) {
		// The second corner is derived from the width and height; the shape is also unlocked.
		shape.setBounds(left, top,left + width, top+ height);
		shape.setLocked(false);
	}

	public void addValue(Paragraph par) {
		if (paragraph != null) {
			textBuffer.append(paragraph.getContents());
			paragraph.clear();
		}
		paragraph = (ParagraphWriter) par;
	}

	public void setFillInfo(FillInfo fillInfo) {
		shape.setFillInfo(fillInfo);
	}

	public void setWordWrap(boolean wrap) {
		wordWrap = wrap;
	}

	public void setBorderLine(LineInfo line) {
		shape.setLineInfo(line);
	}
}
