package jet.export.rtf.api;

/**
 * Margins and the height are whole numbers whose unit is not stated here.
 */
public interface TableRow
{
	//set margin of table row 
	void setLeftMargin(int num);
	void setTopMargin(int num);
	void setRightMargin(int num);
	void setBottomMargin(int num);
	
	//add a table cell which belong to the row;
	void addCell(TableCell tc);
	
	//set the height of row
	void setHeight(int axs_num);
	
	//set border for the row
	void setBorder(BorderInfo borderinfo_top,BorderInfo borderinfo_bottom,BorderInfo borderinfo_left,BorderInfo borderinfo_right);
}
