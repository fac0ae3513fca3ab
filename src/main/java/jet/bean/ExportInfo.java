package jet.bean;

import java.io.OutputStream;

/**
 * Plain holder for the export target and the page selection. Every setter stores its value as
 * given, arrays and stream included, with no copy or check.
 */
public class ExportInfo {
		private String reportName;
		private String viewName;
		private String rstName;
		private String fileName;
		private int[] pageNums;
		private int[][] pageRange;
		/**
		 * The stream is held by reference, and this class never opens, writes or closes it.
		 */
		private OutputStream stream;

		/**
		 * @param pageNums The pageNums to set.
		 */
		public void setPageNums(int[] pageNums) {
				this.pageNums = pageNums;
		}

		/**
		 * @return Returns the pageNums.
		 */
		public int[] getPageNums() {
				return pageNums;
		}

		/**
		 * @param reportName The reportName to set.
		 */
		public void setReportName(String reportName) {
				this.reportName = reportName;
		}

		/**
		 * @return Returns the reportName.
		 */
		public String getReportName() {
				return reportName;
		}

		/**
		 * @param viewName The viewName to set.
		 */
		public void setViewName(String viewName) {
				this.viewName = viewName;
		}

		/**
		 * @return Returns the viewName.
		 */
		public String getViewName() {
				return viewName;
		}

		/**
		 * @param rstName The rstName to set.
		 */
		public void setRstName(String rstName) {
				this.rstName = rstName;
		}

		/**
		 * @return Returns the rstName.
		 */
		public String getRstName() {
				return rstName;
		}

		/**
		 * @param fileName The fileName to set.
		 */
		public void setFileName(String fileName) {
				this.fileName = fileName;
		}

		/**
		 * @return Returns the fileName.
		 */
		public String getFileName() {
				return fileName;
		}

		/**
		 * @param stream The stream to set.
		 */
		public void setStream(OutputStream stream) {
				this.stream = stream;
		}

		/**
		 * @return Returns the stream.
		 */
		public OutputStream getStream() {
				return stream;
		}

		/**
		 * @param pageRange The pageRange to set.
		 */
		public void setPageRange(int[][] pageRange) {
				this.pageRange = pageRange;
		}

		/**
		 * @return Returns the pageRange.
		 */
		public int[][] getPageRange() {
				return pageRange;
		}
}
