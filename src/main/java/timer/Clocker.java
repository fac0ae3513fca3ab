/*
 * Measures elapsed wall-clock milliseconds with pause and resume, and keeps one indent counter
 * shared by every instance. Each constructor raises that counter, and destroy (also run from
 * finalize) lowers it again. The output methods write only to the class logger at debug level,
 * never to the given stream.
 */
package timer;

import java.io.PrintStream;

import jet.log.JRLogger;

public class Clocker {

	private long startTime;
	private long pauseTime;
	private static int indentLevel = -1;
	private String prompt  = "";
	
	boolean indented = false;
	boolean paused = false;
	
	private static JRLogger logger = JRLogger.getLogger(Clocker.class.getName());
	
	public Clocker () {
		reset();
		indent(); 
	}
	
	public Clocker (String prompt) {
		this();
		setPrompt(prompt);
	}
	
	
	public void unindent () {
		indented = false;
		indentLevel--;
	}
	
		
	public void indent () {
		indented = true;
		indentLevel++;
	}

	public void destroy () {
		// The indented flag makes destroy lower the shared counter at most once, even if it is
		// called again by hand and later from finalize.
		if(indented)
			unindent();
	}
	
	protected void finalize() {
		destroy(); 
	}
	
	public void reset() {
		startTime = System.currentTimeMillis();
		paused = false;
	}
	public void pause() {
		pauseTime = System.currentTimeMillis();
		paused = true;
	}
	public void restart() {
		if (paused) {
			// Moves the start forward by the paused span: started at 1000, paused at 1500,
			// restarted at 2000 gives a start of 1500, so elapsed at 2100 is 600.
			startTime = startTime + (System.currentTimeMillis()-pauseTime);	
			paused = false;
		}
	}
	
	public long elapsed() {
		// While paused, the result stays frozen at the time of the pause.
		if (paused) return pauseTime - startTime; 
		else return System.currentTimeMillis() - startTime;	
	}
		
	public void setPrompt (String prompt) {
		this.prompt = prompt;
	}

	public void output(PrintStream ps) {
		output(ps,prompt);
	}
	
	public void output(PrintStream ps, String name) {
		if (logger.isDebugEnabled()) logger.debug("Timer\n" + name + " ELAPSED: " + elapsed());
	}
	
	public void output () {
		output(System.out,prompt);
	}

	public void output (String name) {
		output(System.out,name);
	}
}
