package jet.export.rtf.api;

import java.awt.Color;

/**
 * Gaps and the background apply to the whole table.
 */
public interface Table
{
	void addRow(TableRow tablerow);
	
	//set border for all cell
	void setBorderInfo(LineInfo lineinfo);
	/**
	 * Four-argument form sets each side separately; the one-argument form uses one line for every
	 * side.
	 */
	void setBorderInfo(LineInfo lineinfo_top,LineInfo lineinfo_bottom,LineInfo lineinfo_left,LineInfo lineinfo_right); 
	
	//set background color
	void setBackGround(Color color);
	
	//set horizontal and vertical gap
	void setHgap(int pt);
	void setVgap(int pt);
	
}
