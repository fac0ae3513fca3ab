package jet.bean;

import java.io.Serializable;

/**
 * Excel Export Parameter
 */
public class ExcelParameter implements Serializable {

		/**
		 * flag of keeping the original wrapping
		 */
		public static final int KEEPORIGIN = 0;

		/**
		 * flag of not wraptext
		 */
		public static final int NOWORDWRAP = 1;

		/**
		 * flag of wraptext
		 */
		public static final int WORDWRAPALL = 2;

		/**
		 * flag of exportshape
		 */
		public static final int EXPORTSHAPE = 1;

		/**
		 * flag of not exporting shape
		 */
		public static final int NOEXPORTSHAPE = 0;

		/*
		 * current export format: .xls extension
		 */
		public static final String EXP = ".xls";

		/**
		 * the type of word wrap
		 */
	private int _wordWrapType = KEEPORIGIN;

		/**
		 * use new excel layout or original layout
		 */
		private boolean _isNewExcelLayout;

		/**
		 * whether export shape to excel file
		 */
		private boolean _exportShape;

		/**
		 * whether create excel File as BIFF8 format.
		 */
	private boolean _isBiff8;

		private String footer;

		private String header;

		private boolean isPrintGridlines;

		public void setPrintPageHeaderAndFooter(String head, String footer) {
				this.header = head;
				this.footer = footer;
		}

		public String getPrintPageHeader() {
				return header;
		}

		public String getPrintPageFooter() {
				return footer;
		}

		public void setPrintGridlinesAble(boolean printGridlines) {
				this.isPrintGridlines = printGridlines;
		}

		public boolean isPrintGridlines() {
				return this.isPrintGridlines;
		}

		/**
		 * set word wrapping type
		 */
	public void setWordWrapType(int type) {
		// The type is not checked against KEEPORIGIN, NOWORDWRAP or WORDWRAPALL.
		_wordWrapType = type;
	}

		/**
		 * set export parameter
		 *
		 * @param type parameter of excel
		 */
	public void setParam(int type) {
				// Only the EXPORTSHAPE bit (1) is read. For example, type 3 turns shape export on
				// and type 2 turns it off.
				_exportShape = ((type & EXPORTSHAPE) == EXPORTSHAPE);
		}

		/**
		 * whether export as share label, no longer supported.
		 */
		public void setShareLable(boolean share) {

		}

		/**
		 * whether export excel with new layout; the new layout turns off BIFF8
		 */
		public void setNewExcelLayout(boolean param) {
				_isNewExcelLayout = param;
				// New layout and BIFF8 exclude each other. Turning one on clears the other, while
				// turning one off leaves the other unchanged.
				if(this.isNewExcelLayout())
				{
						this._isBiff8 = false;
				}
		}

		/*
		 * get Wrap Type
		 */
		public int getWordWrapType() {
				return _wordWrapType;
		}

		public boolean isExportShape() {
				return _exportShape;
		}

		/**
		 * Always true, since setShareLable has no effect.
		 */
		public boolean isShareLabel() {
				return true;
		}

		public boolean isNewExcelLayout() {
				return _isNewExcelLayout;
		}

		public boolean isBiff8() {
				return _isBiff8;
		}

		public void setBiff8(boolean iBiff8) {
				// Mirror of setNewExcelLayout: enabling BIFF8 clears the new-layout flag.
				this._isBiff8 = iBiff8;
				if(this.isBiff8())
				{
						this._isNewExcelLayout = false;
				}
		}

	public ExcelParameter copy() {
		// Copies every field. The header and footer strings are shared with the original.
		ExcelParameter newParam = new ExcelParameter();
		newParam._wordWrapType = _wordWrapType;
		newParam._isNewExcelLayout = _isNewExcelLayout;
		newParam._exportShape = _exportShape;
		newParam._isBiff8 = _isBiff8;
		newParam.footer = footer;
		newParam.header = header;
		newParam.isPrintGridlines = isPrintGridlines;
		return newParam;
	}
}
