/*
 * Thread that sleeps interval milliseconds, then calls alarm.clock, once or repeatedly while
 * looping. endLoop sets stopped, so a sleep already in progress ends without firing; an interrupt
 * logs and ends the thread.
 */
package guitools.toolkit;

import jet.log.JRLogger;

public class Hourmeter extends Thread {
	private static JRLogger logger = JRLogger.getLogger(Hourmeter.class.getName());
	long interval;
	AlarmClock alarm;
	boolean looping, stopped;
	
	public Hourmeter(long interval, AlarmClock alarm) {
		this.interval = interval;
		this.alarm = alarm;
	}

	public Hourmeter(long interval, AlarmClock alarm, boolean loop) {
		this.interval = interval;
		this.alarm = alarm;
		looping = loop;
	}
	
	public boolean isAlived() {
		return !stopped && super.isAlive();
	}
	
	public void run() {
		do {
			try {
				sleep(interval);
			} catch(InterruptedException e) {
				if(logger.isErrorEnabled()) logger.error("", e);
				return;
			}
			
			if(!stopped) {
				alarm.clock();
			}
		} while(looping);
	}
	
	public void endLoop() {
		stopped = true;
		looping = false;
	}
}
