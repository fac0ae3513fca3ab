package jet.export.rtf.api;

import java.io.IOException;

/**
 * Constants are bytes, and each group is picked by its own setter, so equal values across groups
 * do not clash.
 */
public interface TableCell extends BaseObj
{
	// diagonal 
	public static byte Diagonal_TL_BR = 0; //diagonal from top corner to bottam right
	public static byte Diagonal_TR_BL = 1; //diagonal from top right to left bottam
	
	// vertical alignment
	public static byte VER_AL_TOP = 0;
    public static byte VER_AL_CENTER = 1;
    public static byte VER_AL_BOTTOM = 2;
    // horizontal alignment
	public static byte HOR_AL_LEFT = 0;
    /**
     * Horizontal codes are not in visual order: CENTER is 2 and RIGHT is 1, matching TextField's
     * numbering. Use the names, not an assumed sequence.
     */
    public static byte HOR_AL_CENTER = 2;
    public static byte HOR_AL_RIGHT = 1;
	
	// set cell margin
	void setMargin(int pt_left,int pt_top,int pt_right,int pt_bottam);
	
	//set width of the cell
	void setCellWidth(int abs_num,int unit);
	
	//set border info
	void setBorder(BorderInfo borderinfo_top,BorderInfo borderinfo_bottom,BorderInfo borderinfo_left,BorderInfo borderinfo_right);
	
	//set whther cell need to draw Diagonal line
	void setDiagonalLine(byte diagonal);
	
	//set whether cell need to ba shading
	void setShading(ShadeInfo shadeinfo);
	
	// set the alignment of content ,VER_AL_CENTER, VER_AL_BOTTOM, VER_AL_TOP;
	void setVerAlignment(byte align);
	
	//set horizontal alignment of content
	void setHorAlignment(byte align);
	
	//set the value of paragraph to be drawing in cell
	void addPargraph(Paragraph paragraph);
	
	// use to indicate the cell is picturn
	void setImage(ImageInfo imageinfo) throws IOException;
	
	//merge to next column
	void mergeToNextColumn();
	
	//merge to pre column
	void mergeToPreceColumn();
	
	//merge to next row 
	void mergeToNextRow();
	
	/**
	 * Merge calls mark the cell's relation to its neighbours. canBeReuse then reports whether the
	 * cell takes part in a merge and can be reused.
	 */
	void mergeToPreceRow();
	
	//indicate the cell can be reuse,used for merge cell
	boolean canBeReuse();
}
