package jet.report.ide;

import java.awt.Color;

/**
 * Header field of a cross table: a field name, an axis flag, a sort order, a background colour and
 * a title.
 */
public class CTHdFldInfo {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	public String fldname;
	public int sortOrder = ASCENDING;
	public java.awt.Color bgColor = null;	
	public boolean isXheader;
	public String title="";
	/**
	 * 
	 * @param fldname String
	 * @param isXheader boolean
	 */
	public CTHdFldInfo(String fldname,boolean isXheader) {
		this.fldname = fldname;
		this.isXheader = isXheader;
	}
	
	/**
	 * @param fldname String
	 * @param isXheader boolean
	 * @param title String
	 */
	public CTHdFldInfo(String fldname,boolean isXheader,String title) {
		this(fldname,isXheader);
		this.title = title;
	}
	
	/**
	 * 
	 * @param fldname String
	 * @param isXheader boolean
	 * @param bgColor Color
	 */
	public CTHdFldInfo(String fldname,boolean isXheader,java.awt.Color bgColor){
		this(fldname,isXheader);
		this.bgColor = bgColor;		
	}
	
	/**
	 * @param fldname String
	 * @param isXheader boolean
	 * @param bgColor Color
	 * @param sortOrder int
	 */
	public CTHdFldInfo(String fldname,boolean isXheader,java.awt.Color bgColor,int sortOrder) {
		this(fldname,isXheader,bgColor);
		this.sortOrder = sortOrder;
	}
	/**
	 * Equality uses only the axis flag and the field name, ignoring case. It does not check
	 * sortOrder, bgColor or title, and hashCode is not overridden.
	 */
	public boolean equals(Object obj){
		boolean result = false;
		if(obj instanceof CTHdFldInfo){
			CTHdFldInfo target  = (CTHdFldInfo)obj;
			result = (isXheader == target.isXheader) && fldname.equalsIgnoreCase(target.fldname);
		}
		return result;
	}
	
	/**
	 * 比较两个索引段的属性是否相同
	 * @param target CTHdFldInfo
	 * 
	 * @return int 0-相同;1-排序或颜色不同;-1其他
	 */
	public int compare(CTHdFldInfo target){
		// Returns 0 when equal with the same sort and colour, 1 when equal but the sort differs or
		// only one colour is null or the colours differ, and -1 when not equal.
		int result = -1;
		if(this.equals(target)){
			result = 0;
			if(target.sortOrder != this.sortOrder) {
				result = 1;
			}else if(target.bgColor != null && this.bgColor != null){
				result = target.bgColor.equals(this.bgColor)?0:1;
			}else if(target.bgColor == null && this.bgColor == null){
				result = 0;
			}else{
				result = 1;
			}			
		}
		return result;
	}
	/**
	 * 获取一个CTHdFldInfo对象副本
	 * @return CTHdFldInfo
	 */
	public CTHdFldInfo duplicate(){
		CTHdFldInfo target = new CTHdFldInfo(fldname,isXheader);
		target.bgColor = this.bgColor;
		target.sortOrder = this.sortOrder;
		target.title = this.title;
		return target;
	}
	
	public String toString() {
		String preStr = this.getClass().getName();
		// Only the label "Sort:" is printed; sortOrder itself does not appear.
		String retVal = preStr + "," + "Field:" + fldname + ", " + "Sort:" + ", isXheader:" + isXheader
		+ ", " + "Color:" + bgColor; 
		return retVal;
	}
}
