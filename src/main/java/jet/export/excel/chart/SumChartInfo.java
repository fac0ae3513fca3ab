/*
 * Collects the template references that feed a chart's Y1 and Y2 axes, then sorts incoming
 * database fields into per-template lists by matching each field's template against them.
 * setChartLoc turns the chart's cell range into an absolute sheet reference to its middle cell,
 * kept as missDataPosition. Category handling is left to addToCat and getCat, which do nothing
 * here, and isDetail always returns false. copy shares the axis templates and indexes but starts
 * with no collected fields.
 */
package jet.export.excel.chart;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;

public class SumChartInfo implements ChartRefField,ChartFieldInfo,BindFieldInfo{
	protected DSTemplatible catRef;
	protected List y1,y2;
	protected Object[] y1Aixs;
	protected Object[] y2Aixs;
	private String missDataPosition;
	private short catIndex;
	private short serIndex;
	
	public void setCat(DSTemplatible catRef){
		this.catRef = catRef;
	}
	
	public boolean isDetail() {
		
		return false;
	}
	public void setCatSerIndex(short cat,short ser){
		this.catIndex = cat;
		this.serIndex = ser;
	}
	public void addToY1(DSTemplatible tpl){
		if(y1==null) y1 = new ArrayList();
		y1.add(tpl);
	}
	public void addToY2(DSTemplatible tpl){
		if(y2==null
				) y2 = new ArrayList();
		y2.add(tpl);
	}
	
	/**
	 * Each field is offered to the category, Y1 and Y2 in turn. A field can land in several slots
	 * when its template appears more than once.
	 */
	public void addField(DSDBField field, String align, int i, int subIndex) {
		addToCat(field,align,i,subIndex);
		addToY1(field,align,i,subIndex);
		addToY2(field,align,i,subIndex);
	}
	
	protected void addToY2(DSDBField field, String align, int i, int subIndex) {
		if(y2==null) return;
		// Uses the same scheme as addToY1, for the Y2 axis.
		if(y2Aixs==null) y2Aixs = new Object[this.y2.size()];
		for(int k=0;k<y2.size();k++){
			Object tpl = y2.get(k);
			if(tpl.equals(field.getTemplate())){
				FieldInfo newInfo = new FieldInfo(field,align,i,subIndex);
				List list = null;
				if(y2Aixs[k]==null){
					list = new ArrayList();
				}else{
					list = (List)y2Aixs[k];
				}
				list.add(newInfo);
				y2Aixs[k] = list;
			}
		}
	}
	
	protected void addToY1(DSDBField field, String align, int i, int subIndex) {
		if(this.y1==null) return;
		// The slot array is sized from y1 on the first call. Slot k holds a list of FieldInfo for
		// the fields whose template equals the k-th Y1 template. Nothing is collected until
		// addToY1(DSTemplatible) has registered templates.
		if(y1Aixs==null) y1Aixs = new Object[this.y1.size()];
		for(int k=0;k<y1.size();k++){
			Object tpl = y1.get(k);
			if(tpl.equals(field.getTemplate())){
			
				FieldInfo newInfo = new FieldInfo(field,align,i,subIndex);
				List list = null;
				if(y1Aixs[k]==null){
					list = new ArrayList();
				}else{
					list = (List)y1Aixs[k];
				}
				list.add(newInfo);
				y1Aixs[k] = list;
			}
		}
	}
	
	protected void addToCat(DSDBField field, String align, int i, int subIndex) {
		//need overwrite
		
	}
	
	public void setChartLoc(String sheet, int startCol, int startRow, int endCol, int endRow) {
		// The cell at the middle of the chart range is used. For example, startCol 2
		// and endCol 6 give column 4, and the row becomes 1-based in the reference, such as
		// Sheet1!$E$5.
		int catColumn = (startCol+endCol)/2;
		int catRow = (startRow+endRow)/2;
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(sheet).append("!$")
			.append(toColumnName(catColumn)).append("$")
			.append(((Integer)(catRow + 1)).toString());
		missDataPosition = sbuf.toString();
	}
	
	/**
	 * Converts a zero-based column to letters: 4 gives E, and 27 splits into a=1, b=1, giving
	 * letters[0] plus letters[1], which is AB.
	 */
	private String toColumnName(int col){
		int a =  col / 26;
		int b = col % 26;
		String ret = "";
		if(a-1>=0){
			ret += columnLetters[a-1];
		}
		ret += columnLetters[b];
		return ret;
	}
	static private char[] columnLetters = {
			  'A','B','C','D','E','F','G','H','I'
			, 'J','K','L','M','N','O','P','Q','R'
			, 'S','T','U','V','W','X','Y'
			, 'Z'};
	public List getCat() {
		return null;
	}

	public Object[] getY1() {
		return y1Aixs;
	}

	public Object[] getY2() {
		return y2Aixs;
	}

	public String getMissDataPostion() {
		return missDataPosition;
	}
	
	public short getCatIndex(){
		return this.catIndex;
	}
	public short getSerIndex(){
		return this.serIndex;
	}
	/**
	 * Assigns references, so the copy shares the same y1 and y2 lists with this object. Collected
	 * fields and missDataPosition are not carried over.
	 */
	protected void setParameter(ChartFieldInfo info) {
		SumChartInfo tmp = (SumChartInfo)info;
		tmp.catRef = catRef;
		tmp.y1 = y1;
		tmp.y2 = y2;
		tmp.catIndex = catIndex;
		tmp.serIndex = serIndex;
	}
	public ChartFieldInfo copy() {
		SumChartInfo info = new SumChartInfo();
		this.setParameter(info);		
		return info;
	}
}
