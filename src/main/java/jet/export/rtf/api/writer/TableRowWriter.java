/*
 * Extends a table row with its output text, with flags marking it as the first or last row, and
 * with settings for the top, bottom and left/right gaps.
 */
package jet.export.rtf.api.writer;

import jet.export.rtf.api.TableRow;

public interface TableRowWriter extends TableRow 
{

	public String getContents();
 
	public void setIsLastRow(boolean islastrow);
 
	public void setIsFirstRow(boolean isfirstrow);
	
	public void setTopGap(int topgap);
	public void setBottomGap(int bottomgap);
	public void setLeftRightGap(int leftgap,int rightgap);
 

}
