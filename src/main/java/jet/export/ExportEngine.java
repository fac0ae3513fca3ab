/*
 * Static entry points that export a finished report run to Excel, either into a named file or onto
 * an output stream. Both pick one exporter from the ExcelParameter flags, hand it the error
 * listeners, and run it. Failures come back as ExpException, while a JRStopEngineException passes
 * through unwrapped. Each call is timed and the elapsed time is traced.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXls;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;

public class ExportEngine extends jet.export.ExportEngineForViewer {
	
	
	/**
	 * Exports to an Excel file
	 * @param commu
	 * @param fileName
	 * @param expParam
	 * @param listeners
	 * @throws ExpException 
	 * @throws JRStopEngineException 
	 */
	public static List exportToExcelFile(Communicator commu,String fileName,
	ExcelParameter expParam,EngineErrorListener[] listeners) 
	throws ExpException, JRStopEngineException {
		final String module = "Export Engine: Export to Excel Files.";
		// The stop check runs before any exporter is built, so a stopped run never starts an
		// export.
		ExportUtil.checkStop(commu);
		JRLog.indent(module);

		List sheets = null;
		String beginFlag = "Excel File";
		// logExportTime returns a timestamp; the elapsed time e - b is traced at the end, e.g.
		// b=1000 and e=1250 give "250".
		long b = logExportTime(beginFlag,true);
		try {
			Exporter expt = null;
			// Biff8 wins over the new layout flag; with neither flag set the default ExportToXls
			// is used.
			if( expParam.isBiff8() ) {//Biff8
				expt = new ExportToXlsBiff8(commu,expParam);
			} else if (expParam.isNewExcelLayout()){
				expt = new ExportToXlsType1(commu,expParam);
			}else {
				expt = new ExportToXls(commu, expParam);
			}
			expt.setListeners(listeners);
			// The returned list of sheets is what the caller gets back.
			sheets = expt.exportToFile(fileName);
		}catch(ExpException e){
			// checkStop runs before rethrowing, so whatever it throws reaches the caller in place
			// of the export error.
			ExportUtil.checkStop(commu);
			throw e;
		}catch(JRStopEngineException e){
			throw e;
		}catch(Exception ex) {
			ExportUtil.checkStop(commu);
			throw new ExpException(ex);
		}
		
		long e = logExportTime(beginFlag,false);
		if (JRLog.isTrace(4))
			JRLog.trace(4,4406001,new Object[]{beginFlag,Long.toString((e - b))});
        JRLog.deIndent(module);
		return sheets;
	}
	
	/**
	 * Exports to an Excel output stream
	 * @param commu
	 * @param osb
	 * @param expParam
	 * @param listeners
	 * @throws ExpException 
	 * @throws JRStopEngineException 
	 */
	public static void exportToExcelStream(Communicator commu, OutputStream osb,final ExcelParameter expParam,EngineErrorListener[] listeners)
	throws ExpException, JRStopEngineException {
		
		ExportUtil.checkStop(commu);

		final String module = "Export Engine: Export to Excel Files.";
		JRLog.indent(module);
		String beginFlag = "Excel Stream";
		long b = logExportTime(beginFlag,true);
		try {
			Exporter expt = null;
			// Same exporter choice as the file export; Biff8 is checked first.
			if( expParam.isBiff8() ) { //Biff8
				expt = new ExportToXlsBiff8(commu,expParam);
			} else if (expParam.isNewExcelLayout()){
				expt = new ExportToXlsType1(commu,expParam);
			}else {
				expt = new ExportToXls(commu, expParam);
			}
			expt.setListeners(listeners);
			// Nothing is returned for a stream export, unlike the file export's sheet list.
			expt.exportToStream(osb);
		}catch(ExpException e){
			ExportUtil.checkStop(commu);
			throw e;
		}catch(JRStopEngineException e){
			throw e;
		}catch(Exception ex) {
			ExportUtil.checkStop(commu);
			throw new ExpException(ex);
		}
		
		long e = logExportTime(beginFlag,false);

		if (JRLog.isTrace(4))
			JRLog.trace(4,4406001,new Object[]{beginFlag,Long.toString((e - b))});		
		JRLog.deIndent(module);
	}

}
