/*
 * Serves a CrosstabData to formula evaluation through the Record interface; only getCell(String)
 * works, and every other method throws RuntimeException. A name containing ][ is a condition of
 * three bracketed parts: row qualifier, column qualifier and aggregate qualifier. These are stored
 * on the CrosstabData before its middle value is returned. Any other name returns the stored
 * formula value, and setCrosstabData must be called before getCell.
 */
package jet.crosstab;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.DbValueable;

/**
 * 
 * CrosstabDataAdapter implements jet.connect.Record
 * It's used by crosstab to generate formula result.
 */
public class CrosstabDataAdapter implements Record {
	private CrosstabData crosstabData;
	
	/* (non-Javadoc)
	 * @see jet.connect.Record#getCell(int)
	 */
	public DbValue getCell(int i) {
		throw new RuntimeException("CrosstabDataAdapter do not support getCell(int arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#getCell(jet.connect.DbColDesc)
	 */
	public DbValue getCell(DbColDesc fld) {
		throw new RuntimeException("CrosstabDataAdapter do not support getCell(DbColDesc arg0) now.");
	}

	
	/* (non-Javadoc)
	 * @see jet.connect.Record#getCell(java.lang.String)
	 */
	public DbValue getCell(String fmlNameS) {
		// The lookup happens before the name is classified, so a condition name also reads the map
		// but ignores the result.
		DbValue val = crosstabData.getFormulaValue(fmlNameS);
		//condition formula
		if(fmlNameS.indexOf("][")!=-1) {
			String[] dataCondition = splitQualifier(fmlNameS);
			crosstabData.setRowQualifyS(dataCondition[0]);
			crosstabData.setColQualifyS(dataCondition[1]);
			crosstabData.setAggQualifyS(dataCondition[2]);
			// The third part reaches getMiddleValue as aggQualifier. An empty one makes it use the
			// header cell or the x and y nodes instead.
			return crosstabData.getMiddleValue();
		} else {
			// Writes back the value just read, so a name with no entry gets one mapped to null.
			crosstabData.setFormulaValue(fmlNameS, val);
			//normal formula, set value to crosstab data
			return val;
		}
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#getRecordIndex()
	 */
	public int getRecordIndex() {
		throw new RuntimeException("CrosstabDataAdapter do not support getRecordIndex() now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#getValueArray()
	 */
	public DbValue[] getValueArray() {
		throw new RuntimeException("CrosstabDataAdapter do not support getValueArray() now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#indexOfCell(java.lang.String)
	 */
	public int indexOfCell(String fldNameS) {
		throw new RuntimeException("CrosstabDataAdapter do not support indexOfCell(String arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#refresh(boolean)
	 */
	public void refresh(boolean deep) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(boolean arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#refresh(int)
	 */
	public void refresh(int idx) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(int arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#refresh(java.lang.String)
	 */
	public void refresh(String fldNameS) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(String arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#refresh(jet.connect.DbColDesc)
	 */
	public void refresh(DbColDesc fld) {
		throw new RuntimeException("CrosstabDataAdapter do not support refresh(DbColDesc arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#setRecordIndex(int)
	 */
	public void setRecordIndex(int row) {
		throw new RuntimeException("CrosstabDataAdapter do not support setRecordIndex(int arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#size()
	 */
	public int size() {
		throw new RuntimeException("CrosstabDataAdapter do not support size() now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#update()
	 */
	public void update() {
		throw new RuntimeException("CrosstabDataAdapter do not support update() now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#update(int)
	 */
	public void update(int idx) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(int arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#update(java.lang.String)
	 */
	public void update(String fldNameS) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(String arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.connect.Record#update(jet.connect.DbColDesc)
	 */
	public void update(DbColDesc fld) {
		throw new RuntimeException("CrosstabDataAdapter do not support update(DbColDesc arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.util.DbRecordable#getValue(int)
	 */
	public DbValueable getValue(int idx) {
		throw new RuntimeException("CrosstabDataAdapter do not support getValue(int arg0) now.");
	}

	/* (non-Javadoc)
	 * @see jet.util.DbRecordable#getValue(java.lang.String)
	 */
	public DbValueable getValue(String fldNameS) {
		throw new RuntimeException("CrosstabDataAdapter do not support getValue(String arg0) now.");
	}

	public void setCrosstabData(CrosstabData crosstabData) {
		this.crosstabData = crosstabData;
	}
	
	/**
	 * Splits [row][col][agg] into its three trimmed parts. It treats position 0 as the opening
	 * bracket, finds the first two ][ separators, and drops the last character as the closing
	 * bracket. Example: [Region][Year][0] has separators at 7 and 13, giving Region from 1 to 7,
	 * Year from 9 to 13 and 0 from 15 to 16.
	 */
	private String[] splitQualifier(String qualifyCondS) {
		int[] posiArray = new int[3];
		String[] resultCondArray = new String[3];
		int delim1 = 0;
		int delim2 = delim1;
		int delim3 = delim2;

		delim1 = 0;
		// Searching from delim1 + 1 skips the opening bracket.
		delim2 = qualifyCondS.indexOf("][", delim1+1);
		// With only one separator delim3 is -1, and the substring for the second part throws
		// StringIndexOutOfBoundsException.
		delim3 = qualifyCondS.indexOf("][", delim2+1);
		posiArray[0] = delim1;
		posiArray[1] = delim2;
		posiArray[2] = delim3;
		
		resultCondArray[0] = qualifyCondS.substring(posiArray[0]+1,posiArray[1]).trim();
		resultCondArray[1] = qualifyCondS.substring(posiArray[1]+2,posiArray[2]).trim();
		resultCondArray[2] = qualifyCondS.substring(posiArray[2]+2,qualifyCondS.length()-1).trim();
		return resultCondArray;
	}

}
