/*
 * Page footer writer that opens a footer group and places its background shape at the bottom of
 * the content area. For height 15840, top and bottom margins of 1440 and h 720, the shape spans y
 * 12240 to 12960.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageFooterWriter;

public class RtfPageFooterWriter extends RtfHeadFoot implements PageFooterWriter {

	public RtfPageFooterWriter(GlobalDoc globalDoc) {
		super(globalDoc);
		content.append("{\\footer\\pard\\plain ");
	}

	protected void setPosition(RtfShape shape) {
		int y = page.getHeight() - page.getBottomMargin() - page.getTopMargin();
		shape.setPosition(0, y - h, page.getWidth() - page.getRightMargin() - page.getLeftMargin(), y);
	}

	protected void drawFourBorder()
	{
		
	}

	protected void drawBottomLine()
	{
	}
}
