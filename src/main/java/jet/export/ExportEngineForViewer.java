/*
 * Static entry points that export a report, reached through a Communicator, to HTML, PDF, RTF,
 * text, PS or Excel output, written either to a named file or into an OutputStream. Each method
 * runs the same sequence: check for a stop request, push a log indent, take a start time from
 * logExportTime, build a format exporter from the parameter object, attach the error listeners,
 * run the export, then trace the elapsed milliseconds and pop the indent. Most methods pass
 * ExpException and JRStopEngineException through unchanged and wrap any other exception in
 * ExpException after re-running the stop check.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXls;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.ps.PSTransfer;
import jet.export.rtf.RTFExporter;
import jet.export.text.ExportToText;
import jet.export.text.SDFText;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;

public class ExportEngineForViewer {
   /**
    * Builds an HtmlExporter and runs its pls-specific export rather than the Exporter file export,
    * returning the list that call produces. With a null parameter, a default HtmlParameter is
    * created with the pls flag switched on. A parameter supplied by the caller is used exactly as
    * given, so the caller must set that flag on it.
    */
   public static List exportToPlsHtmlFile(Communicator commu, String exportName, HtmlParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
      List docPageList = null;
        String method = "Export Engine: Export to pls HTML Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        // The timestamp returned here is the start of the elapsed-time trace further down. It is
        // returned whether or not tracing is enabled.
        long start = logExportTime("Html pls Files to interim result", true);

        try {
            HtmlExporter je = null;
            if(p == null) {
               p = new HtmlParameter();
               p.setisPlsExporter(true);
               je = new HtmlExporter(commu, p);
            } else {
               je = new HtmlExporter(commu, p);
            }

            ((Exporter)je).setListeners(listeners);
            // This call is specific to HtmlExporter, which is why je is declared as HtmlExporter
            // here rather than as Exporter.
            docPageList = je.exportToPlsReslut(exportName);
            long sep = logExportTime("Html Files", false);
            if(JRLog.isTrace(4)) {
               // The elapsed figure is the difference of two millisecond clock readings. For
               // example, a start of 1000 and an end of 1250 are traced as "250".
               JRLog.trace(4, 4406001, new Object[]{"Html PLS Files", Long.toString(sep - start)});
            }

            return docPageList;
        } catch (ExpException ex) {
            // The stop check runs before the error is logged or rethrown. This lets a pending stop
            // request surface as its own exception rather than as an export failure.
            ExportUtil.checkStop(commu);
            if(JRLog.isError(2)) {
                JRLog.error(2, 2406003, "HTML", ex);
            }

            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(method);
        }

   }

    /**
     * Exports HTML through the generic Exporter file export. A null parameter is replaced by a
     * default HtmlParameter with no flags changed. The returned list is whatever exportToFile
     * produces.
     */
    public static List exportToHtmlFile(Communicator commu, String exportName, HtmlParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to HTML Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("Html Files", true);

        try {
            Exporter je = null;
            if(p == null) {
               je = new HtmlExporter(commu, new HtmlParameter());
            } else {
               je = new HtmlExporter(commu, p);
            }

            ((Exporter)je).setListeners(listeners);
            List docPageList = ((Exporter)je).exportToFile(exportName);
            long sep = logExportTime("Html Files", false);
            if(JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Html Files", Long.toString(sep - start)});
            }

            return docPageList;
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            if(JRLog.isError(2)) {
                JRLog.error(2, 2406003, "HTML", ex);
            }

            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(method);
        }
    }

    /**
     * Writes the HTML body to htmlout and a second output to resultout, passing the compress
     * string through to the exporter unchanged. It returns the exporter's list.
     */
    public static List exportHtmlBodyToStream(Communicator commu, OutputStream htmlout, OutputStream resultout, HtmlParameter p, String compress, EngineErrorListener[] listeners) throws ExpException, IOException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to HTML Files.";
        JRLog.indent(method);
        long start = logExportTime("Html Stream", true);
        // The exporter is built before the try block. Anything its constructor throws is therefore
        // not wrapped in ExpException.
        HtmlExporter je = null;
        if(p == null) {
            je = new HtmlExporter(commu, new HtmlParameter());
        } else {
            je = new HtmlExporter(commu, p);
        }

        List docPageList;
        try {
            ((Exporter)je).setListeners(listeners);
            docPageList = je.exportHtmlBodyToStream(htmlout, resultout, compress);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        // The end time and the indent pop are reached only when the export returned normally.
        long sep = logExportTime("Html Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Html Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
        return docPageList;
    }

    /**
     * Streams PDF output into out. A null parameter is replaced by a default PDFParameter. Nothing
     * is returned, unlike the file variant.
     */
    public static void exportToPDFStream(Communicator commu, OutputStream out, PDFParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to PDF File.";
        JRLog.indent(method);
        long start = logExportTime("PDF Stream", true);
        Exporter je = null;
        if(p == null) {
           je = new ExportToPDF(commu, new PDFParameter());
        } else {
           je = new ExportToPDF(commu, p);
        }

        try {
            ((Exporter)je).setListeners(listeners);
            ((Exporter)je).exportToStream(out);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("PDF Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"PDF Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
    }

    /**
     * Writes PDF to the named file and returns the exporter's list. Unlike most methods here, it
     * logs both ExpException and other failures at error level before rethrowing them.
     */
    public static List exportToPDFFile(Communicator commu, String exportName, PDFParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to PDF File.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("PDF File", true);

        try {
            Exporter je = null;
            if(p == null) {
               je = new ExportToPDF(commu, new PDFParameter());
            } else {
               je = new ExportToPDF(commu, p);
            }

            ((Exporter)je).setListeners(listeners);
            List docPageList = ((Exporter)je).exportToFile(exportName);
            long sep = logExportTime("PDF File", false);
            if(JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"PDF File", Long.toString(sep - start)});
            }
            return docPageList;
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            if(JRLog.isError(2)) {
                JRLog.error(2, 2406003, "PDF", ex);
            }

            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            if(JRLog.isError(2)) {
                JRLog.error(2, 2406003, "PDF", ex);
            }

            throw new ExpException(ex);
        } finally {
            JRLog.deIndent(method);
        }
    }

    /**
     * Streams RTF into out. A null parameter is replaced by a default RtfParameter.
     */
    public static void exportToRtfStream(Communicator commu, OutputStream out, RtfParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to RTF Files.";
        JRLog.indent(method);
        long start = logExportTime("RTF Stream", true);

        try {
            RTFExporter e = null;
            if(p == null) {
               e = new RTFExporter(commu, new RtfParameter());
            } else {
               e = new RTFExporter(commu, p);
            }

            ((Exporter)e).setListeners(listeners);
            ((Exporter)e).exportToStream(out);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("RTF Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"RTF Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
    }

    /**
     * Writes RTF to the named file and returns the list from exportToFile. No error-level log is
     * written on failure, only the exception is propagated.
     */
    public static List exportToRtfFile(Communicator commu, String exportName, RtfParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to RTF Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("RTF File", true);

        List docPageList;
        try {
            RTFExporter e = null;
            if(p == null) {
               e = new RTFExporter(commu, new RtfParameter());
            } else {
               e = new RTFExporter(commu, p);
            }

            ((Exporter)e).setListeners(listeners);
            docPageList = ((Exporter)e).exportToFile(exportName);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("RTF File", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"RTF File", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
        return docPageList;
    }

    /**
     * Text export does not substitute a default for a null parameter. A null p makes the
     * isNormalTextFile call fail inside the try, and that failure reaches the caller wrapped in
     * ExpException.
     */
    public static List exportToTextFile(Communicator commu, String exportName, TextParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to Text Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("Text File", true);

        Object exportFile;
        try {
            Exporter e;
            // The flag selects between the two text exporters: true builds ExportToText, false
            // builds SDFText. Both receive the same parameter object.
            if(p.isNormalTextFile()) {
               e = new ExportToText(commu, p);
            } else {
               e = new SDFText(commu, p);
            }

            ((Exporter)e).setListeners(listeners);
            exportFile = ((Exporter)e).exportToFile(exportName);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Text File", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Text File", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
        // The cast only restores the List type, because exportToFile already returns a List.
        return (List)exportFile;
    }

    /**
     * Same exporter choice as exportToTextFile, but the output goes into out, so nothing is
     * returned.
     */
    public static void exportToTextStream(Communicator commu, OutputStream out, TextParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to Text Files.";
        JRLog.indent(method);
        long start = logExportTime("Text Stream", true);

        try {
            Exporter e = null;
            if(p.isNormalTextFile()) {
               e = new ExportToText(commu, p);
            } else {
               e = new SDFText(commu, p);
            }

            ((Exporter)e).setListeners(listeners);
            ((Exporter)e).exportToStream(out);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Text Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Text Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
    }

    /**
     * The parameter is passed straight to PSTransfer with no null substitution. Any handling of a
     * null p is left to that class.
     */
    public static List exportToPsFile(Communicator commu, String exportName, PSParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to Ps Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("Ps File", true);

        Object exportFile;
        try {
            PSTransfer je = new PSTransfer(commu, p);
            ((Exporter)je).setListeners(listeners);
            exportFile = ((Exporter)je).exportToFile(exportName);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Ps File", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Ps File", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
        return (List)exportFile;
    }

    /**
     * Streams PS output into out, using the same PSTransfer construction as the file variant.
     */
    public static void exportToPsStream(Communicator commu, OutputStream out, PSParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to Ps Files.";
        JRLog.indent(method);
        long start = logExportTime("Ps Stream", true);

        try {
            PSTransfer e = new PSTransfer(commu, p);
            ((Exporter)e).setListeners(listeners);
            ((Exporter)e).exportToStream(out);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Ps Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Ps Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
    }

    /**
     * Chooses the Excel writer from two parameter flags and writes to the named file. It returns
     * the list from exportToFile.
     */
    public static List exportToExcelFile(Communicator commu, String exportName, ExcelParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String method = "Export Engine: Export to Excel Files.";
        ExportUtil.checkStop(commu);
        JRLog.indent(method);
        long start = logExportTime("Excel File", true);

        Object exportFile;
        try {
            Exporter je;
            // The order decides ties. If both isBiff8 and isNewExcelLayout are true,
            // ExportToXlsBiff8 wins. Only when neither flag is set is ExportToXls used.
            if(p.isBiff8()) {
               je = new ExportToXlsBiff8(commu, p);
            } else if(p.isNewExcelLayout()) {
               je = new ExportToXlsType1(commu, p);
            } else {
               je = new ExportToXls(commu, p);
            }

            ((Exporter)je).setListeners(listeners);
            exportFile = ((Exporter)je).exportToFile(exportName);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Excel File", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Excel File", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
        return (List)exportFile;
    }

    /**
     * Streams Excel output into out, choosing the writer with the same flag order as
     * exportToExcelFile.
     */
    public static void exportToExcelStream(Communicator commu, OutputStream out, ExcelParameter p, EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(commu);
        String method = "Export Engine: Export to Excel Files.";
        JRLog.indent(method);
        long start = logExportTime("Excel Stream", true);

        try {
            Exporter je;
            if(p.isBiff8()) {
               je = new ExportToXlsBiff8(commu, p);
            } else if(p.isNewExcelLayout()) {
               je = new ExportToXlsType1(commu, p);
            } else {
               je = new ExportToXls(commu, p);
            }

            ((Exporter)je).setListeners(listeners);
            ((Exporter)je).exportToStream(out);
        } catch (ExpException ex) {
            ExportUtil.checkStop(commu);
            throw ex;
        } catch (JRStopEngineException ex) {
            throw ex;
        } catch (Exception ex) {
            ExportUtil.checkStop(commu);
            throw new ExpException(ex);
        }

        long sep = logExportTime("Excel Stream", false);
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, 4406001, new Object[]{"Excel Stream", Long.toString(sep - start)});
        }

        JRLog.deIndent(method);
    }

    /**
     * Reads the current time in milliseconds and, at trace level 4, logs it with the task name
     * under a start message id or an end message id depending on isStart. Callers subtract a start
     * reading from an end reading to get the elapsed time.
     */
    protected static final long logExportTime(String taskName, boolean isStart) {
        int message;
        if(isStart) {
            message = 4406002;
        } else {
            message = 4406003;
        }

        long result = System.currentTimeMillis();
        // Only the log line depends on the trace level. The clock reading is returned every time,
        // so the callers' elapsed arithmetic never depends on logging settings.
        if(JRLog.isTrace(4)) {
            JRLog.trace(4, message, new Object[]{taskName, new Long(result)});
        }

        return result;
    }
}
