package com.mirevo.jdbc.txt;

import java.text.SimpleDateFormat;
import java.util.Vector;

////////////////////////////////////////////////////////////////////////
//
// This class implements a sheet of spread of text file.
// It is used by TextReader class.
//
////////////////////////////////////////////////////////////////////////
public class TableResult {

	/**
	 * Holds RecordResult objects in file order.
	 */
	Vector records;
	/**
	 * Shared by all records of the table for their date conversions.
	 */
	SimpleDateFormat dateFormat;

//--------------------------------------------------------------------
// <p>TableResult constructor.
//--------------------------------------------------------------------
	public TableResult(Vector records, SimpleDateFormat dateFormat) {
		this.records = records;
		this.dateFormat = dateFormat;
	}

//--------------------------------------------------------------------
// <p>TableResult method.
//--------------------------------------------------------------------
	public Vector getRecords() {
		return records;
	}

}
