package jet.export;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.rptengine.JCommunicator;
import jet.util.EngineErrorListener;

/**
 * Base class for exporters, holding the communicator and listeners and turning IO failures into
 * keyed ExpExceptions.
 */
public abstract class AbstractExporter implements Exporter {
	/** the communicator instance */
	protected Communicator _commu = null;
	/**
	 * 等待至解析完成
	 */
	
	protected void waitCommunicator() throws ExpException{
		// Fails fast with error 406010 before blocking, rather than with a NullPointerException.
		this.checkCommunicator();                
        long b = System.currentTimeMillis();
        // Blocks until the communicator reports it has finished; the elapsed milliseconds are
        // logged at trace level 4.
        waitCommunicator(this._commu);
        long e = System.currentTimeMillis();
        if(JRLog.isTrace(4))
        	JRLog.trace(4, 4406005, new Long((e-b)));
	}	

	/**
	 * Waits until the run of the communicator ends; a run that failed has no result to export:
	 * the export is refused with the run's error
	 */
	public static void waitCommunicator(Communicator commu) throws ExpException{
		commu.waitFinished();
		if (commu instanceof JCommunicator && !((JCommunicator) commu).isSuccess())
			throw new ExpException(((JCommunicator) commu).getFault());
	}
	
	/**
	 * 检查文件名对应 的路经是否存在
	 * @param fileName
	 * @throws ExpException
	 */
	protected void checkFilePathExist(String fileName) throws ExpException{
		File   file    = new File(fileName);
		// a bare file name is in the working folder
		file = file.getAbsoluteFile().getParentFile();
		if (!file.exists() ||!file.isDirectory()){
		
			if(JRLog.isError(2))
				JRLog.error(2, 4406004, file.getPath());
			throw new ExpException(406003);
		}
	}
	/**
	 * 检查流
	 * @param os
	 * @throws ExpException
	 */
	protected void checkOutputStream(OutputStream os) throws ExpException{ 
		if (os == null){ 
			throw new ExpException(406004);
		} 
	}	 
	/**
	 * 检查 Communicator
	 * @throws ExpException
	 */
	private void checkCommunicator() throws ExpException{
		
		if( this._commu == null )
			throw new ExpException(406010);
	}
	/**
	 * 处理IOException
	 * @param e
	 * @param fileName
	 * @param isExport2File
	 * @throws ExpException
	 */
	protected void treatIOException(IOException e,String fileName,boolean isExport2File) 
	throws ExpException {
		// Stream exports always map to 406009; the more specific codes apply only to file exports.
		if (!isExport2File)
			throw new ExpException(406009,e);
		if (e instanceof java.io.FileNotFoundException){
			throw new ExpException(406005,new Object[]{fileName},e);
		}
		// FileLockInterruptionException extends InterruptedIOException, so it must be tested first
		// or it would get the generic interrupted code.
		if (e instanceof java.nio.channels.FileLockInterruptionException){
			throw new ExpException(406006,new Object[]{fileName},e);
		}
		if (e instanceof java.io.InterruptedIOException){
			throw new ExpException(406007,e);
		}else{
			throw new ExpException(406008,e);
		} 
	}
		
	public abstract List exportToFile(String fileName) throws ExpException, JRStopEngineException;
	
	public abstract void exportToStream(OutputStream os) throws ExpException, JRStopEngineException;

	protected EngineErrorListener[] listeners;
	
	public void setListeners(EngineErrorListener[] listeners) {
		this.listeners = listeners;
	}
	/** use for debug 
	 * the wait argument tells whether to wait for the communicator to finish first.
	 * if wait parameter is false, it will still show the message to the console.
	 *  */
	private boolean waitEnabled = false;
	/**
	 * No-op unless waitEnabled is set; when enabled, it blocks on standard input until an
	 * uppercase O is read.
	 */
	protected void showingWaitMessage(boolean wait,String message){
		if(waitEnabled==false) return ;
		try{
			if(wait)waitCommunicator();
			System.out.println(message+", please press OK to continue.....");
			int key = -1; 
			do{
				 key = System.in.read();
			}while ( key != 'O' );
		}catch(Exception e){
			
		}
	}
}
