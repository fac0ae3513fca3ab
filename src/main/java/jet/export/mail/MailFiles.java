/*
 * Turns a report into the files a mail needs. The constructor reads settings from a Hashtable,
 * then processReportInfor exports each format flagged in the MailInformation through ExportEngine
 * into the temp folder and collects the resulting paths. Indexes 0 and 11 produce body files held
 * in commentFile, other indexes produce attachments gathered by addAttachFiles, and html exports
 * also record image extensions for html mail. Without a communicator, only the extra attached
 * files are collected. Callers read results through the MailFile getters and call clear to drop
 * them; initialize lets the same instance process another report, appending to the existing lists.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.export.ExpException;
import jet.export.ExportEngine;
import jet.export.xml.ExportToXML;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;

/**
 * class MailFiles, depending on the mail information passed in,
 * exports the report in the chosen formats and collects the resulting files
 */
class MailFiles implements MailFile
{

    /**
     * Extension appended to html attachment names when missing, and the one extension
     * addHtmlImages leaves out of htmlImageExp, compared ignoring case.
     */
    private static String DefaultFormat = ".html";

    /**
     * Positive size limit handed to every PDF export; -1 when the report information gave no
     * usable positive number.
     */
    private int maxPdfFileSize = -1;

    /**
     * Positive page limit handed to every PDF export; -1 when the report information gave no
     * usable positive number.
     */
    private int maxPageOfFile = -1;

    private String comment = "";

    /**
     * Last fallback name in getFileName; never null or empty once the constructor has run.
     */
    private String fileName;

    /**
     * Folder for every export; each exporter joins it with the file name through new
     * File(tempPath, name).
     */
    private String tempPath = "";

    private boolean compressArchive;

    /**
     * Set only when the report information has a noMargin key, whatever its value; applied only to
     * PDF, PS and RTF parameters that this class creates itself.
     */
    private boolean noMargin;

    /**
     * Optional owner for error dialogs; when null, export failures are only thrown, not shown.
     */
    private Frame frame;

    private MailInformation mailInfo;

    /**
     * Data source for every export; nulled in processReportInfor's finally block, so a later call
     * without a new communicator only collects extra attached files.
     */
    private Communicator communicator;

    /**
     * Paths of the files that form the mail body, set by format 0 (html) or 11 (normal text);
     * these are never added to attachFiles.
     */
    private Vector commentFile;

    private Vector attachFiles; // the file that may be attached on the mail to send

	private Vector htmlImageExp; //store the filename ext that may be htm images, used for sending html mail

    /**
     * Report data for the RST export; set to null after a successful save, so a second RST export
     * takes the branch that only checks the extra attached files.
     */
    private RSTReportInfor rstReportInfo;

    /**
     * pack the reported files as the mail's attachments. The files are
     * stored to the temp folder. The files that will be packed as the mail's
     * attachments depend on the mail information that was passed in
     */
    MailFiles(MailInformation mailInfo, Hashtable reportInfor) throws JRStopEngineException, Exception
    {
        this.mailInfo = mailInfo;
        
        
        compressArchive = this.mailInfo.isArchiveCompress();
         
        

        // A missing or empty name falls back to "default", which keeps getFileName's result
        // non-empty.
        fileName = (String) reportInfor.get("fileName");
        if (fileName == null || fileName.length() == 0)
            fileName = "default";
        // No default here: if the key is absent tempPath becomes null, and new File(null, name)
        // resolves the name on its own.
        tempPath = (String) reportInfor.get("tempPath");
        if (reportInfor.containsKey("frame"))
            frame = (Frame) reportInfor.get("frame");

        if (reportInfor.containsKey("pdfFileMaxSize"))
        {
            String mSize = (String) reportInfor.get("pdfFileMaxSize");
            // Only a positive parse result is kept; for example "500" sets 500, while "0", "-3" or
            // "abc" leave the limit at -1.
            try
            {
                int size = Integer.parseInt(mSize);
                if (size > 0)
                    maxPdfFileSize = size;
            } catch (NumberFormatException ne)
            {
                maxPdfFileSize = -1;
            }
        }

        if (reportInfor.containsKey("pdfFileMaxPage"))
        {
            String mPage = (String) reportInfor.get("pdfFileMaxPage");
            try
            {
                int page = Integer.parseInt(mPage);
                if (page > 0)
                    maxPageOfFile = page;
            } catch (NumberFormatException ne)
            {
                maxPageOfFile = -1;
            }
        }

        if (reportInfor.containsKey("noMargin"))
        {
            noMargin = true;
        }

        
        // Runs last so the name, folder, PDF limits and margin flag above are in place before any
        // export starts.
        processReportInfor(reportInfor);
    }

    /**
     * Reuses this instance for another mail: fileName, tempPath, the PDF limits, noMargin and
     * frame stay from the constructor, and new attachments are appended to those already collected
     * unless clear ran first.
     */
    void initialize(MailInformation minfo, Hashtable reportInfor) throws Exception{
        this.mailInfo = minfo;
        compressArchive = this.mailInfo.isArchiveCompress();
        processReportInfor(reportInfor);
    }

    private void processReportInfor(Hashtable reportInfor) throws Exception{
        if (reportInfor.containsKey("communicator"))
            communicator = (Communicator) reportInfor.get("communicator");
        
        if (reportInfor.containsKey("rstReportInfor"))
        {
            rstReportInfo = (RSTReportInfor) reportInfor.get("rstReportInfor");
        }

        // Extra files from the report information are queued before any export, so they come first
        // in attachFiles.
        if (reportInfor.containsKey("otherAttached"))
        {
            addAttachFiles((Vector) reportInfor.get("otherAttached"));
        }

        if (communicator != null)
        {
            try
            {
                exportMailFormats(); // export the formats chosen in the mail information
            } catch (Exception e)
            {
            	throw e;
            } finally
            {            	
                // Cleared even when an export throws, so the communicator is not held after this
                // call.
                communicator = null;
            }
        } else if (mailInfo != null)
        { // no report data, only attach the other files
            // Without a communicator nothing is exported; only the mail information's extra files
            // are attached, and no default html is produced.
            if (mailInfo.getOtherAttachedFile() != null)
            {
                Vector vtFiles = mailInfo.getOtherAttachedFile();
                if (vtFiles.size() > 0)
                    addAttachFiles(vtFiles);
            }
        }
    }

    void setComment(String comment)
    {
        this.comment = comment;
    }

    public Vector getCommentFile()
    {
        return commentFile;
    }

    public Vector getAttachFile()
    {
        return attachFiles;
    }

    public boolean compressAttachFile()
    {
        return compressArchive;
    }

    public String getComment()
    {
        return comment;
    }

	public Vector getHtmlImageExp(){
		return htmlImageExp;
	}
    /**
     * The lists are emptied in place before being dropped, so a caller still holding a vector from
     * a getter sees it empty.
     */
    public void clear()
    {
        if (commentFile != null)
        {
            commentFile.clear();
        }
        commentFile = null;
        if (attachFiles != null)
            attachFiles.clear();
        attachFiles = null;
		if (htmlImageExp != null)
			htmlImageExp.clear();
		htmlImageExp = null;
        communicator = null;
        frame = null;
        mailInfo = null;
    }

    /**
     * to export the format that user want to attach on mail
     */
    private void exportMailFormats() throws Exception
    {

        Vector outFiles = null;
        boolean exportDefault = true;

        if (mailInfo != null)
        {

            // Checks format indexes 0 to 11 in ascending order, so attachments appear in index
            // order; body formats 0 and 11 add nothing here because addFormat returns null for
            // them.
            for (int i = 0; i < 12; i++)
            {

                if (mailInfo.getMailFormat(i) == true)
                {
                    outFiles = addFormat(i);
                    // Any flagged index, even a body format, cancels the default export below.
                    exportDefault = false;

                    addAttachFiles(outFiles);
                }
            }

            // the other attached files, e.g. a rst file
            if (mailInfo.getOtherAttachedFile() != null)
            {
                Vector vtFiles = mailInfo.getOtherAttachedFile();
                if (vtFiles.size() > 0)
                {
                    // A non-empty list of extra files also counts as content and suppresses the
                    // default export.
                    exportDefault = false;
                    addAttachFiles(vtFiles);
                }
            }

            if (exportDefault)
            {
                outFiles = addFormat(mailconfig.DefaultFormat); // return a
                // default
                // format
                // file
                addAttachFiles(outFiles);
            }
        }
    }

    private String getFileName(int formatIndex)
    {
        // Chooses the name in three steps: the format's own name, then the mail's general name,
        // then fileName; for example with no names in the mail information and fileName "sales",
        // each format uses "sales", with an extension added where the exporter adds one.
        String defaultFileName = mailInfo.getFileName(formatIndex);
        if (defaultFileName == null || defaultFileName.length() == 0)
        {
            defaultFileName = mailInfo.getFilename();
        }

        if (defaultFileName == null || defaultFileName.length() == 0)
            defaultFileName = fileName;
        return defaultFileName;

    }

    /**
     * As the format, export the relative files. Some formats return a
     * single file, others such as html may return more files. If nothing
     * is attached, return null
     */
    private Vector addFormat(int exportType) throws Exception
    {
        Vector vtFiles = null;
		String fn = null;
       
        // The name is looked up even for body formats 0 and 11, which ignore it and use fixed
        // names.
        fn = getFileName(exportType);
        switch (exportType)
        {		
            case 0: // html mail body, stored as commentFile
                // Format 0 exports only while no body is set, but format 11 below replaces any
                // body; with both flagged, index 11 runs later and the text body wins.
                if (commentFile == null)
                    commentFile = exportMailHtml();
                break;
            case 2: // html
                vtFiles = exportHtmlFile(fn);
				// Records the extensions of the extra files the html export produced, for sending
				// html mail.
				addHtmlImages(vtFiles);
                break;
            case 10: // html in multiple files
                vtFiles = exportMultiHtmlFiles(fn);
				addHtmlImages(vtFiles);
                break;
            case 3: // pdf
                vtFiles = exportPdfFile(fn);
                break;
            case 6: // ps
                vtFiles = exportPs(fn);
                break;
            case 7: // excel
                vtFiles = exportExcelFile(fn);
                break;
            case 11:
            	// normal text, attached as commentFile on mail
            	commentFile = exportNormalText();
                break;
            case 4: // rst
            	// Without RST report data nothing is exported: the loop only looks for a path
            	// ending in .rst among the extra attached files and logs an error when none is
            	// found, leaving vtFiles null.
            	if(rstReportInfo != null) {
            		if(fn==null) fn = mailInfo.getRSTFileName();
                vtFiles = exportRst(fn);	            	
            	} else {
            		Vector vtRst = mailInfo.getOtherAttachedFile();
            		boolean isContainsRstFile = false;
            		if(vtRst != null) {
            			for(int rst=0; rst<vtRst.size(); rst++) 
            				if (((String) vtRst.get(rst)).endsWith(".rst"))
                        	{
            					isContainsRstFile = true;
            					break;
                        	}
            		}
            		if(!isContainsRstFile)
            			if (JRLog.isError(2))
            				JRLog.error(2, 2402401);
                }	            		
                break;
            case 9: // xml
                vtFiles = exportXmlFile(fn);
                break;
            case 8: // rtf
                vtFiles = exportRtfFile(fn);
                break;
            default: // text: 1 normal, 5 delimited, under the index's name and settings
                // Text exports pass fn unchanged, so no extension is appended for them.
                vtFiles = exportTextFile(fn, exportType);
                break;

        }
        return vtFiles;
    }


    private Vector exportRst(String fn)
    	throws JRStopEngineException, VersionException
    {
        Vector vtTemp = null;
        // Appends .rst unless present, e.g. "sales" becomes "sales.rst" inside tempPath.
        if(!fn.endsWith(".rst"))
            fn = fn + ".rst";

        File fileTemp = null;
            fileTemp = new File(tempPath, fn);
            
            // The exporter receives the compression flag, the three communicators, the NLS setup
            // and the report infos before saveRSTFile writes to the full temp path.
            RSTExporter rstExporter = RSTExporterFactory.createRSTExporter(0);
            
            rstExporter.zipRST(mailInfo.isCompressedRST());
            rstExporter.setCommunicators(rstReportInfo.primaryCommunicator, rstReportInfo.secondaryCommunicator, communicator);
            rstExporter.setNLSManager(rstReportInfo.primaryCommunicator, rstReportInfo.secondaryCommunicator, rstReportInfo.nlsInfo);
            rstExporter.setReportInfos(rstReportInfo.reportInfos);
            rstExporter.setReportAttachInfos(rstReportInfo.reportAttachInfos);			                      
            
            rstExporter.setFileName(fileTemp.getPath());
            try {
                rstExporter.saveRSTFile();
            } catch (VersionException e) {
    			// A version error is shown when a frame exists and then rethrown, leaving
    			// rstReportInfo set.
    			if (frame != null) // only show the message when there is a frame
    				ShowMessageDialog.showMessageDialog(frame,
    						JResource.getMessage("JET_4", e.getMessage()));
    			throw e;
    		}
            rstReportInfo = null;
        // Returns a one-element vector holding the full path.
        vtTemp = new Vector(1);
        vtTemp.add(fileTemp.getPath());
        return vtTemp;
    }

    // !!! Note that This method exports to a File whose name is
    // "mail.html", used as the html mail body.
    private Vector exportMailHtml() throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        // The body always goes to mail.html in tempPath, whatever names the mail information
        // gives.
        String strFileName = "mail.html";
        File tempFile = new File(tempPath, strFileName);
        HtmlParameter hP = mailInfo.getHtmlParameter(0);
        if (hP == null)
            hP = new HtmlParameter();
        //ignore the hasHyperlink and include PageNumber options
        hP.setHasHyperlink(false);
        hP.setHasPageNumber(false);
        //set absolute font size
        hP.setIsAbsoluteFontSize(true);
        hP.setIsIncludeDrillDownFile(false);
        hP.setIsHtmlMail(true);
        hP.setIsNoMargin(true); //the html mail is no blank margin always
		hP.setIsExportAppletChart(false); //html mail cannot do the applet chart
        hP.setIsExportToMultiFiles(false);
        try
        {
            // The exporter returns a List; the loop below copies it into a Vector because MailFile
            // exposes Vectors, and a null result stays null.
            vtTemp = ExportEngine.exportToHtmlFile(communicator, tempFile.getPath(), hP, null);
        } catch (ExpException e)
        {
        	if (frame != null)
        	{
        		ShowMessageDialog.showMessageDialog(frame,
        				JResource.getMessage("JET_4", e.getMessage()));
        	}
        	throw e;
        }
        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        return (Vector) vtTemp;
    }
    
    private Vector exportHtmlFile(String fn) throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        // Adds .html only when absent, e.g. "sales" becomes "sales.html", while "sales.html" stays
        // as it is.
        if(!fn.endsWith(DefaultFormat))
        {
            fn = fn + DefaultFormat;
        }
        HtmlParameter hP = mailInfo.getHtmlParameter(2);
        if (hP == null)
            hP = new HtmlParameter();
        //no packaged select when mail the html format file
        hP.setIsHtmlMail(false);
        try
        {
            File tempFile = new File(tempPath, fn);
            vtTemp = ExportEngine.exportToHtmlFile(communicator, tempFile.getPath(), hP, null);
        } catch (ExpException e)
        {
        	if (frame != null) // only show the message when there is a frame
        	{
        		ShowMessageDialog.showMessageDialog(frame,
        				JResource.getMessage("JET_4", e.getMessage()));
        	}
        	throw e;
        }
        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
		return (Vector) vtTemp;
    }

    private Vector exportMultiHtmlFiles(String fn) throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        if(!fn.endsWith(DefaultFormat))
        {
            fn = fn + DefaultFormat;
        }
        try
        {
            HtmlParameter hP = mailInfo.getHtmlParameter(10);
            if (hP == null)
                hP= new HtmlParameter();
            // Index 10 always exports to several files with drill-down files and margins and
            // without applet charts, whatever the stored settings say.
            hP.setIsExportAppletChart(false);
            hP.setIsExportToMultiFiles(true);
            hP.setIsIncludeDrillDownFile(true);
            hP.setIsNoMargin(false);
            hP.setIsHtmlMail(false);
            File tempFile = new File(tempPath, fn);
            vtTemp = ExportEngine.exportToHtmlFile(communicator, tempFile.getPath(), hP, null);
     
        } catch (ExpException e)
        {
        	if (frame != null)
        		ShowMessageDialog.showMessageDialog(frame,
        				JResource.getMessage("JET_4", e.getMessage()));
        	throw e;
        }
        // package the file names in a vector
        Vector result = null;
        if (vtTemp != null)
        {
            // The returned list is copied into a new Vector; null means nothing to attach.
            result = new Vector(vtTemp);
        }
		return result;
    }

    /**
     * export the RTF format file
     */
    private Vector exportRtfFile(String fn) throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        if(!fn.endsWith(".rtf")){
            fn += ".rtf";
        }
        RtfParameter rtf = mailInfo.getRtfParameter();
        File tempFile = new File(tempPath, fn);
            // Only a default RtfParameter takes the noMargin flag; a stored one keeps its own
            // margin setting.
            if (rtf == null)
            {
                rtf = new RtfParameter();
	            rtf.setNoMargin(noMargin);
            }
            vtTemp = ExportEngine.exportToRtfFile(communicator, tempFile.getPath(), rtf, null);

        // package the file names in a vector
        
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        return (Vector) vtTemp;
    }

    /**
     * export the PDF format file, returns an empty vector if nothing was exported
     */
    private Vector exportPdfFile(String fn) throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        
        if(!fn.endsWith(".pdf"))
        {
            fn += ".pdf";
        }
        
        Vector htmlSeq = new Vector();
       
        File tempFile = new File(tempPath, fn);
        PDFParameter pdfParameter = mailInfo.getPDFParameters();
        // Only a default PDFParameter takes the noMargin flag; a stored one keeps its own margin
        // setting.
        if (pdfParameter == null)
        {
            pdfParameter = new PDFParameter();
            pdfParameter.setNoMargin(noMargin);
        }
        // The limits are set on stored and default parameters alike, so the values read by the
        // constructor, including -1, replace any limit held in the mail information.
        pdfParameter.setMaxSizeOfOneFile(maxPdfFileSize);
        pdfParameter.setMaxPageOfOneFile(maxPageOfFile);
        vtTemp = ExportEngine.exportToPDFFile(communicator, tempFile.getPath(), pdfParameter, null);        
        // package the file names in a vector
        if(vtTemp != null){
            htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
        }
        // Returns an empty Vector rather than null when the exporter gives null.
        return htmlSeq;
    }

    /**
     * export to ps file
     */
    private Vector exportPs(String fn) throws IOException, ExpException, JRStopEngineException
    {
        List vtTemp = null;
		if(!fn.endsWith(".ps")){
            fn += ".ps";
        }
        File tempFile = new File(tempPath, fn);
        PSParameter psP = mailInfo.getPSParameter();
            // Only a default PSParameter takes the noMargin flag; a stored one keeps its own
            // margin setting.
            if (psP == null)
            {
                psP = new PSParameter();
            	psP.setNoMargin(noMargin);
            }
            vtTemp = ExportEngine.exportToPsFile(communicator, tempFile.getPath(), psP, null);

        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        return (Vector) vtTemp;
    }

    private Vector exportExcelFile(String fn) throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
		if(!fn.endsWith(".xls")){
            fn += ".xls";
        }
        File tempFile = new File(tempPath, fn);
        ExcelParameter exP = mailInfo.getExcelParameter();
        if (exP == null)
        {
            // Unlike PDF, PS and RTF, a default Excel parameter does not take noMargin.
            exP = new ExcelParameter();
        }

        vtTemp = ExportEngine.exportToExcelFile(communicator, tempFile.getPath(), exP, null);

        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        return (Vector) vtTemp;
    }
    
    private Vector exportXmlFile(String fn) throws IOException, ExpException{
        
        List vtTemp = null; 
        if(!fn.endsWith("xml")){
            fn += ".xml";
        }
        File tempFile = new File(tempPath, fn);
        XmlParameter xmlP = mailInfo.getXmlParameter();
		if (xmlP==null){
			xmlP=new XmlParameter();
		}
		// The XML exporter reads the target path from the parameter rather than a path argument,
		// so it is set on the object before export.
		xmlP.setXmlFileName(tempFile.getPath());
		vtTemp = ExportToXML.export(communicator, xmlP);
        
        
        
        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        
        return (Vector) vtTemp;
    }

    /**
     * export the normal text used as the mail body, the file name is temp.txt
     */
    private Vector exportNormalText() throws ExpException, JRStopEngineException
    {
        List vtTemp = null;
        // The plain-text body always goes to temp.txt in tempPath.
        File tempFile = new File(tempPath, "temp.txt");
        TextParameter text = mailInfo.getTextParameter(11);
        if(text == null)
        {
            text = new TextParameter();
        }  
        // Forced on both stored and default settings, marking a normal text file meant for mail.
        text.setNormalTextFile(true);
        text.setForMail(true);
        vtTemp = ExportEngine.exportToTextFile(communicator, tempFile.getPath(), text, null);
        
        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
        return (Vector) vtTemp;
    }
    private Vector exportTextFile(String fn, int type) throws IOException, ExpException, JRStopEngineException
    {

        List vtTemp = null;
        File tempFile = new File(tempPath, fn);
        TextParameter text = mailInfo.getTextParameter(type);
        if(text == null)
        {
            text = new TextParameter();

            // Only a default parameter is set here: index 1 makes a normal text file and any other
            // index reaching this branch a non-normal one; stored settings are used unchanged.
            if (type == 1)
            {
                text.setNormalTextFile(true);
            } else
            {
                text.setNormalTextFile(false);
            }
        }

        vtTemp = ExportEngine.exportToTextFile(communicator, tempFile.getPath(), text, null);

        // package the file names in a vector
        if(vtTemp != null){
            Vector htmlSeq = new Vector(vtTemp.size());
            for(int i=0;i<vtTemp.size();i++){
                htmlSeq.add(vtTemp.get(i));
            }
            vtTemp = htmlSeq;
        }
		return (Vector) vtTemp;
    }

    /**
     * to save the file path
     */
    private void addAttachFiles(Vector vtFiles)
    {
        // Created on first call even when vtFiles is null, so once this method has run
        // getAttachFile returns a vector rather than null.
        if (attachFiles == null)
        {
            attachFiles = new Vector(6);
        }

        if (vtFiles != null)
        {
            int sizeX = vtFiles.size();
            for (int i = 0; i < sizeX; i++)
            {
                // Null entries and entries whose text is empty are skipped; duplicates are kept,
                // and order follows the input.
                if (vtFiles.get(i) != null && vtFiles.get(i).toString().length() != 0)
                    attachFiles.add(vtFiles.get(i));
            }
        }
    }

	//解析htmlImage的后缀
	private void addHtmlImages(Vector htmlImages){
		if(htmlImageExp == null)
		{
			htmlImageExp = new Vector();
		}
		int size = 0;
		if(htmlImages !=null) size = htmlImages.size();
		// For each path the text from its first dot on becomes the extension, e.g. "sales_1.gif"
		// gives ".gif", while "sales.html" is skipped as the page itself; paths with no dot or a
		// leading dot add nothing, and duplicates are kept.
		for(int i=0;i<size;i++)
		{
			String path = (String)htmlImages.get(i);		
			int index = path.indexOf('.');
			if(index>0){
				String fileExp = path.substring(index);
				if(!fileExp.equalsIgnoreCase(DefaultFormat))
				{				
					htmlImageExp.add(fileExp);
				}	
			}
		}
			
	}
}
