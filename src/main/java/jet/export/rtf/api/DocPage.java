package jet.export.rtf.api;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;

import jet.export.rtf.api.flow.FlowObj;

/**
 * A page of the document: its lines, shapes, images, tables, paragraphs, text boxes and fields
 * at their places, and its header and footer.
 */
public interface DocPage
{
	public void drawLine(int x1, int y1, int x2, int y2, LineInfo lineInfo);

	/**
	 * type is an index into Constant.ShapeType, as RtfShape takes it.
	 */
	public void drawShape(int x1, int y1, int x2, int y2, Color fillColor, LineInfo line, int type);

	public void writeImage(int x1, int y1, int x2, int y2, Image image) throws IOException;

	/**
	 * The ImageInfo form carries the image already encoded as hexadecimal PNG digits.
	 */
	public void writeImage(int x1, int y1, int x2, int y2, ImageInfo image) throws IOException;

	public void addTable(Table table);

	public void addParagraph(Paragraph paragraph);

	public void addTextBox(TextBox textbox);

	public void fillBackGround(int x1, int y1, int x2, int y2, Color c);

	public void addField(Field field) throws IOException;

	public void setPageHeader(PageHeader pageHeader);

	public void setPageFooter(PageFooter pageFooter);

	public int getPageWidth();

	public int getPageHeight();

	public void addFlowObject(FlowObj obj);
}
