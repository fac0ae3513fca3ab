package jet.bean;

import java.io.OutputStream;
import java.util.Vector;

import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.rptengine.ExportFinishListener;

/**
 *
 * <p> Title: ReportEngine </p>
 * <p> Description: The class ReportEngine corresponds to the bean
 * of <code>ReportEngine</code> and has all the methods
 * equivalent to the <code>ReportEngine</code> methodSet.
 * 
 * </p>
 */
public interface ReportEngineAPI {
	
	/**
	 * Run report work, the method is partner of ReportEngine#ignoreRunReport()
	 * .
	 */
	public void runReport();

	/**
	 * Run Data only, the method is partner of ReportEngine#runReport()
	 *  
	 */
	public void ignoreRunReport();

	/**
	 * Returns the Communicator this engine uses.
	 */
	public Communicator getCommunicator();

	/**
	 * Export report's htmlBody to OutputStream.
	 */
	public boolean exportHtmlBodyToStream(
		ExportInfo exportInfo,
		OutputStream stream,
		HtmlParameter htmlParameter,
		String htmlPage)  ;

	/**
	 * This method provide an ability to export html 
	 * result.
	 *                                       
	 *@return return true means export successful, false means failed.  
	 */
	 public boolean exportToHtml(
		ExportInfo exportInfo,
		HtmlParameter htmlParameter)  ;

	/**
	 * Unlike exportToHtml, this returns a Filenames value rather than a success flag, and it takes
	 * an ExportFinishListener in addition.
	 */
	public Filenames exportToHtmlPipe(
		ExportInfo exportInfo,
		HtmlParameter htmlParameter,
		ExportFinishListener finishListener) 
		;

	/**
	 * Export to mail use the MailInformation define.
	 */
	public void exportToMail(ExportInfo exportInfo, MailInformation mailInfo)
		throws Exception;

	/**
	 * Export to mail use the MailInfoTool.
	 */
	public void exportToMultiMail(ExportInfo exportInfo, MailInfoTool mailInfoTool)
		throws Exception;
	
	/**
	 * Export to pdf file.
	 */
	 
	public boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfParameter) ;

	/**
	 * Export to ps file.
	 */
	 
	public boolean exportToPS(
		ExportInfo exportInfo,
		PSParameter psParameter) ;

	/**
	 * Export to rtf file.
	 */
	 
	public boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfParameter) ;

	/**
	 * Export to text file.
	 */
	
	public boolean exportToText(
		ExportInfo exportInfo,
		TextParameter textParameter) ;

	/**
	 * Export to xls file.
	 */
	
	public boolean exportToXls(
		ExportInfo exportInfo,
		ExcelParameter excelParameter) ;

	/**
	 * Export to xml file.
	 */
	
	public boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlParameter) ;

	/**
	 * 
	 * @return the HTMLurl list of all the export file in the same time.
	 */
	 
	public Vector getAllHtmlFile() ;

	/**
	 * 
	 * @return the pdfurl list of all the export file in the same time.
	 */
	 
	public Vector getAllPdfFile() ;

	/**
	 * 
	 * @return the rtfurl list of all the export file in the same time.
	 */
	 
	public Vector getAllRtfFile() ;

	/**
	 * 
	 * @return the xlsurl list of all the export file in the same time.
	 */
	
	public Vector getAllXlsFile() ;

	/**
	 * 
	 * @return the xmlurl list of all the export file in the same time.
	 */
	 
	public Vector getAllXMLFile() ;

	/**
	 * RST and RSD exports take no export settings and report problems by throwing, whereas the
	 * file exports above return false.
	 */
	public boolean exportRST()  throws Exception;

	public boolean exportRSD() throws Exception ;

	/**
	 *释放资源
	 */
	 
	public void free() ;

	/**
	 *将报表文件导出到传真
	 *@param faxNum  fax number                         
	 */
	 
	public boolean exportToFaxServer(
		ExportInfo export,
		String faxNum,
		JRFaxServerInfo serverInfo,
		JRCoverInfo coverInfo) throws JRFaxServerException ;
		
	/**
	 * Takes data blocks and a field name; initBurstingReportSetEngine in ReportSetEngineAPI also
	 * takes a DataBlock array.
	 */
	public  void runBurstingReport(DataBlock[] dbs,String fieldName);
	
	/**
	 * Returns the ReportInfo describing this report: name, view, status, export styles and
	 * security flags.
	 */
	public   ReportInfo getReportInfo();
}
