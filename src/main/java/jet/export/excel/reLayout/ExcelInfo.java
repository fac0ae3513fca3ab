package jet.export.excel.reLayout;

/**
 * Mutable position holder for the export. All values start at 0, and each setter overwrites its
 * value without checks.
 */
public class ExcelInfo {
	
	private int curSheet;
	private int objectRowIndex;
	private int objectColIndex;
	private int currentRow;
	

	/**
	 * @return Returns the curSheetNumber.
	 */
	public int getCurSheet() {
		return curSheet;
	}
	/**
	 * @param curSheetNumber The curSheetNumber to set.
	 */
	public void setCurSheetNumber(int curSheetNumber) {
		// This sets curSheet, which is read back by getCurSheet.
		this.curSheet = curSheetNumber;
	}
	/**
	 * @return Returns the ojectRowIndex.
	 */
	public int getObjectRowIndex() {
		return objectRowIndex;
	}
	/**
	 * @param ojectRowIndex The ojectRowIndex to set.
	 */
	public void setOjectRowIndex(int ojectRowIndex) {
		// This writes objectRowIndex, whatever the setter's name says.
		this.objectRowIndex = ojectRowIndex;
	}
	/**
	 * @return Returns the objectColIndex.
	 */
	public int getObjectColIndex() {
		return objectColIndex;
	}
	/**
	 * @param objectColIndex The objectColIndex to set.
	 */
	public void setObjectColIndex(int objectColIndex) {
		this.objectColIndex = objectColIndex;
	}
	public int getCurrentRow() {
		return currentRow;
	}
	public void setCurrentRow(int currentRow) {
		this.currentRow = currentRow;
	}
}
