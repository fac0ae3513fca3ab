/*
 * Prepares the data for ActionValidator's result data set bound check. Column names come from the
 * first row of a two-dimensional array, and both they and the values are upper-cased, so the
 * containment test ignores case.
 */
package jet.rptservice.design.validation;

import com.mirevo.validation.ValidationContext;

public class RSDValidationContext implements ValidationContext {

	private String dataSetName = null;
	private String[] columnNames = null;
	private String[] upperCaseValues = null;

	/**
	 * Only the first row of columnNames is used.
	 */
	public RSDValidationContext(String dataSetName, String[][] columnNames, String[] values) {
		this.dataSetName = dataSetName;
		setColumnNames(columnNames);
		setUpperCaseValues(values);
	}
	
	
	/**
	 * A null or empty array, or a null or empty first row, gives an empty column list. With that
	 * list, any non-empty value list then fails the bound check.
	 */
	private void setColumnNames(String[][] columnNames) {
		if (columnNames == null || columnNames.length == 0 
				|| columnNames[0] == null || columnNames[0].length == 0) {
			this.columnNames = new String[0];
		} else {
			this.columnNames = new String[columnNames[0].length];
			for (int i = 0; i < columnNames[0].length; i++) {
				this.columnNames[i] = columnNames[0][i].toUpperCase();
			}
		}
	}


	/**
	 * Null values stay null, which the validator treats as passing. Values are upper-cased with
	 * the default locale, the same way as the column names.
	 */
	private void setUpperCaseValues(String[] values) {
		if (values == null) {
			upperCaseValues = null;
			return;
		}
		upperCaseValues = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			upperCaseValues[i] = values[i].toUpperCase(); 
		}
	}
	
	
	String getDataSetName() {
		return dataSetName;
	}


	String[] getColumnNames() {
		return columnNames;
	}


	String[] getValues() {
		return upperCaseValues;
	}
}
