/*
 * Declares a text box placed by point coordinates that holds paragraphs, a fill, a wrapping flag
 * and a border line.
 */
package jet.export.rtf.api;

public interface TextBox
{
	void setPosition(int x_pt,int y_pt,int width_pt,int height_pt);
	void addValue(Paragraph paragraph);
	void setFillInfo(FillInfo info);
	void setWordWrap(boolean wordwrap);
	
	void setBorderLine(LineInfo line);
}
