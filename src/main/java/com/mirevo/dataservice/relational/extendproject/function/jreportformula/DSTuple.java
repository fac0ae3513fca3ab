/*
 * Builds a record whose cells are typed DbValue objects, one for each column descriptor of the
 * record model, chosen by makeDbValue from the column's SQL type code. Construction fails with an
 * Error for any column whose type has no mapping. setCell by index copies a value into the
 * existing typed cell, while setCell by name replaces the cell object.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

public class DSTuple extends DbRecord
{

	public DSTuple(DbRecordModel recordModel)
	{
		super(recordModel);

		DbColDesc ac[] = recordModel.getColDescs();
		// Replaces the inherited cells with a fresh array, one slot per descriptor in the same
		// order.
		cells = new DbValue[ac.length];
		for(int i = 0; i < cells.length; i++)
		{
			cells[i] = makeDbValue(ac[i]);
			if(cells[i] == null)
				throw new Error((new StringBuffer("unknown sql type : ")).append(ac[i].getSqlType()).append(" of the column ").append(ac[i].colName).toString());
			cells[i].setColDesc(ac[i]);
		}

	}

	/**
	 * Stores the caller's object itself, so later changes to that object show up in this record.
	 */
	public void setCell(String colName, DbValue cell)
	{
		int colIndex = getRecordModel().indexOfCell(colName);
		cells[colIndex] = cell;
	}

	public void setCell(int colIndex, DbValue cell)
	{
		cells[colIndex].set(cell);
	}

	public String toString()
	{
		DbColDesc ac[] = getRecordModel().getColDescs();
		String returnString = null;
		for(int i = 0; i < ac.length; i++)
		{
			String colInfo = "\n column name:" + ac[i].getColName();
			colInfo += "/column index:" + ac[i].getColIndex();
			returnString = colInfo;
		}

		return returnString;
	}

	public static final DbValue makeDbValue(DbColDesc colDesc)
	{
		DbValue dbValue = null;
		// Array columns become DbArray whatever their sqlType.
		if(colDesc.isArray())
		{
			dbValue = new DbArray(colDesc);
			return dbValue;
		}
		// Related JDBC codes share a class: 6 and 7 give DbReal; 2 and 3 give DbDecimal; -1, 1 and
		// 12 give DbChar; -4, -3, -2 and 2004 give DbBinary. Any other code, such as 2005, leaves
		// null.
		switch(colDesc.sqlType)
		{

		case -7:
			dbValue = new DbBit(colDesc);
			break;

		case -6:
			dbValue = new DbTinyInt(colDesc);
			break;

		case 5:
			dbValue = new DbSmallInt(colDesc);
			break;

		case 4:
			dbValue = new DbInteger(colDesc);
			break;

		case -5:
			dbValue = new DbBigInt(colDesc);
			break;

		case 6:
		case 7:
			dbValue = new DbReal(colDesc);
			break;

		case 8:
			dbValue = new DbDouble(colDesc);
			break;

		case 2:
		case 3:
			dbValue = new DbDecimal(colDesc);
			break;

		case 91:
			dbValue = new DbDate(colDesc);
			break;

		case 92:
			dbValue = new DbTime(colDesc);
			break;

		case 93:
			dbValue = new DbTimestamp(colDesc);
			break;

		case -1:
		case 1:
		case 12:
			dbValue = new DbChar(colDesc);
			break;

		case -4:
		case -3:
		case -2:
		case 2004:
			dbValue = new DbBinary(colDesc);
			break;

		default:
			break;
		}
		return dbValue;
	}
}
