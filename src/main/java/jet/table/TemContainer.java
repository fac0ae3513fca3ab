/*
 * Holds lookup tables used while laying out a table. Row infos and spans are keyed by output
 * DSTableRow. Template coordinates are keyed by report object. A queue holds break-inline maps.
 * clearDSMem empties the row-level tables and the queue but keeps the coordinates, which only
 * clearRPTMem removes. All maps are Hashtables, so null keys or values are rejected.
 */
package jet.table;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.DSTableRow;
import jet.report.JetRptObject;

public class TemContainer {
	
	private Hashtable rowInfos = new Hashtable();
	
	private Hashtable coordinates = new Hashtable();
	
	private Hashtable spans = new Hashtable();

	private List breakInlines = new ArrayList();
	
	public void setBreakInline(Hashtable i){
		breakInlines.add(i);
	}
	   
	/**
	 * Takes from the front, so maps come back in the order they were added; returns null when the
	 * queue is empty.
	 */
	public Hashtable getBreakInline(){
		Hashtable result = null;
		if(breakInlines.size()>0){
			result = (Hashtable)breakInlines.get(0);
			breakInlines.remove(0);
		}
		return result;
	}
	
	public void setRowMap(DSTableRow row,RowInfo rowInfo){
		rowInfos.put(row, rowInfo);
	}
	
	public RowInfo getRowInfo(DSTableRow row){
		return (RowInfo)rowInfos.get(row);
	}
	
	public void setSpan(DSTableRow row,int span){
		spans.put(row, new Integer(span));
	}
	
	/**
	 * A span must have been set for this row; otherwise unboxing the missing value throws.
	 */
	public int getSpan(DSTableRow row){
		return ((Integer)spans.get(row)).intValue();
	}
	
	/**
	 * Replaces any earlier coordinates for the same object. Span and grid fields are not set.
	 */
	public void setRowTemInfo(JetRptObject obj,int w,int h,int x,int y){
		CoordinateInfo info = new CoordinateInfo();
		coordinates.put(obj, info);
		info.setWidth(w);
		info.setHeight(h);
		info.setX(x);
		info.setY(y);
	}
	
	public void setCellTemInfo(JetRptObject obj,int w,int h,int x,int y,
			                   int cspan,int rspan,int gx,int gy){
		CoordinateInfo info = new CoordinateInfo();
		coordinates.put(obj, info);
		info.setWidth(w);
		info.setHeight(h);
		info.setX(x);
		info.setY(y);
		info.setColSpan(cspan);
		info.setRowSpan(rspan);
		info.setGridX(gx);
		info.setGridY(gy);
	}
	
	/**
	 * This getter and the ones below return 0 for an object with no recorded coordinates, so a
	 * missing entry looks the same as a zero value.
	 */
	public int getTemHeight(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getHeight();
		return 0;
	}
	
	public int getTemWidth(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getWidth();
		return 0;
	}
	
	public int getTemX(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getX();
		return 0;
	}
	
	public int getTemY(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getY();
		return 0;
	}
	
	public int getTemRowSpan(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getRowSpan();
		return 0;
	}
	
	public int getTemColSpan(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getColSpan();
		return 0;
	}
	
	public int getTemGridX(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getGridX();
		return 0;
	}
	
	public int getTemGridY(JetRptObject obj){
		CoordinateInfo info = (CoordinateInfo)coordinates.get(obj);
		if(info!=null)
			return info.getGridY();
		return 0;
	}
	
	
	public void clearDSMem(){
		breakInlines.clear();
		spans.clear();
		rowInfos.clear();
	}
	
	public void clearRPTMem(){
		coordinates.clear();
	}
}
