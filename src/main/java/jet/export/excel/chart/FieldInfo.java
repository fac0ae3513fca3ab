package jet.export.excel.chart;

import jet.datastream.DSDBField;

/**
 * Where a chart's field value was written in the workbook: the field, the sheet's name and the
 * cell (row, column), so a native chart can refer to the cell for its category or value.
 */
public class FieldInfo{

	private DSDBField field;
	/**
	 * ExcelGroup records its cells with no sheet name, so this can be null.
	 */
	private String sheetName;
	/**
	 * ExcelGroup.addFiled records -1 here, giving only the column.
	 */
	private int row;
	private int column;

	public FieldInfo( DSDBField field ,String sheetName ,int row ,int column ){
		this.field = field;
		this.sheetName = sheetName;
		this.row = row;
		this.column = column;
	}

	public DSDBField getField( ){
		return field;
	}

	public String getSheetName( ){
		return sheetName;
	}

	public int getRow( ){
		return row;
	}

	public int getColumn( ){
		return column;
	}
}
