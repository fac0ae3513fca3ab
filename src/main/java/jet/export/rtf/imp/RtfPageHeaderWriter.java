/*
 * Page header writer that opens a header group and places its background shape at the top of the
 * content area, from y 0 to the set height. The border hooks add nothing.
 */
package jet.export.rtf.imp;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.writer.PageHeaderWriter;

public class RtfPageHeaderWriter extends RtfHeadFoot implements PageHeaderWriter {

	public RtfPageHeaderWriter(GlobalDoc globalDoc) {
		super(globalDoc);
		content.append("{\\header\\pard\\plain ");
	}

	protected void setPosition(RtfShape shape) {
		shape.setPosition(0, 0, page.getWidth() - page.getRightMargin() - page.getLeftMargin(), h);
	}

	protected void drawFourBorder()
	{
		
	}

	protected void drawBottomLine()
	{
	}
}
