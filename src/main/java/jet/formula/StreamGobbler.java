package jet.formula;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jet.log.JRLogger;

/**
 * StreamGobbler is a thread used by FormulaComplier to clearing Process's error
 * stream and info stream.
 * 
 * 
 */
class StreamGobbler extends Thread {
	/**
	 * Process's error stream and info stream.
	 * 
	 */
	InputStream stream;

	private boolean isError = false;

	/**
	 * Logs under the FormulaCompiler logger name, so javac output shows up with compiler messages.
	 */
	private static JRLogger logger = JRLogger.getLogger(FormulaCompiler.class.getName());

	/**
	 * This is the unique constructor of this class.
	 * 
	 * @param input
	 *            Process's error stream or info stream that need clearing.
	 * @param s
	 *            whether the lines read are logged as errors.
	 */
	StreamGobbler(InputStream input, boolean s) {
		stream = input;
		isError = s;
	}// end of constructor

	/**
	 * Read all stream info.
	 */
	public void run() {
		// The stream is read until end so the external process never blocks on a full pipe buffer.
		try {
			InputStreamReader streamreader = new InputStreamReader(stream);
			BufferedReader bufferedreader = new BufferedReader(streamreader);
			String msg;
			while ((msg = bufferedreader.readLine()) != null) {
				if (isError) {
					if (logger.isErrorEnabled()) {
						// Error stream lines are logged at error level and stdout lines only at
						// debug level.
						logger.error("javac error : " + msg);
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("javac stdout: " + msg);
					}
				}// end of if else
			}// end of while
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}// end of try catch
	}// end of run
}// end of StreamGobbler
