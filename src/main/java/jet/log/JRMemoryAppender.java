/*
 * Keeps in memory up to a fixed number of logging events per engine, where the engine is the
 * calling thread's log4j NDC value. Nothing is stored until setUsedMemoryAppender(true) is called.
 * After that, append files each JRLoggingEvent at or above the threshold under its NDC key and
 * registers new keys on first sight, and releaseEngine drops a key with its events. One shared
 * instance is reached through getMemoryAppender. It also keeps its own set of attached appenders,
 * guarded by a lock on that set.
 */
package jet.log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.AppenderAttachableImpl;
import org.apache.log4j.spi.LoggingEvent;

public class JRMemoryAppender extends AppenderSkeleton
{
    private boolean active;
    private Hashtable eventsByEngine;
    Vector activeEngines;
    AppenderAttachableImpl appenders;
    private Level threshold;
    private boolean used;
    private static JRMemoryAppender instance;
    /**
     * Static, so setBufferSize on any instance changes the cap for all engines; the default is 10.
     */
    private static int bufferSize;
    
    static {
        JRMemoryAppender.instance = null;
        JRMemoryAppender.bufferSize = 10;
    }
    
    public static JRMemoryAppender getMemoryAppender() {
        if (JRMemoryAppender.instance == null) {
            // The appender is named after the class's fully qualified name.
            JRMemoryAppender.instance = new JRMemoryAppender();
            JRMemoryAppender.instance.setName(JRMemoryAppender.class.getName());
        }
        return JRMemoryAppender.instance;
    }
    
    private JRMemoryAppender() {
        this.active = true;
        this.eventsByEngine = new Hashtable();
        // With FATAL, only the most severe events are kept until setLevel lowers the threshold.
        this.threshold = Level.FATAL;
        this.used = false;
        this.activeEngines = new Vector();
        this.appenders = new AppenderAttachableImpl();
    }
    
    public void append(final LoggingEvent loggingEvent) {
        if (!this.used) {
            return;
        }
        // log4j gives more severe levels larger ints, so with threshold ERROR, both ERROR and
        // FATAL events pass while WARN does not.
        if (loggingEvent.getLevel().toInt() >= this.threshold.toInt()) {
            Vector vector = null;
            if (loggingEvent instanceof JRLoggingEvent) {
                // events are grouped by the engine id held in the current NDC
                final String engineId = NDC.get();
                // Events logged with an empty NDC are dropped, as are events that are not
                // JRLoggingEvent.
                if (engineId != null) {
                    if (!this.activeEngines.contains(engineId)) {
                        this.registerEngine(engineId);
                    }
                    vector = (Vector)this.eventsByEngine.get(engineId);
                    // Once an engine holds bufferSize events, later ones are dropped and the
                    // earliest are kept: with the default 10, the eleventh and later are ignored.
                    if (vector.size() < JRMemoryAppender.bufferSize) {
                        vector.addElement(loggingEvent);
                    }
                }
            }
        }
    }
    
    public void setLevel(final Level threshold) {
        this.threshold = threshold;
    }
    
    /**
     * Registering a known id again adds it to activeEngines a second time and replaces its event
     * list with an empty one; when the appender is unused, nothing happens.
     */
    public synchronized void registerEngine(final String s) {
        if (this.used) {
            this.activeEngines.add(s);
            this.eventsByEngine.put(s, new Vector());
        }
    }
    
    /**
     * Vector.remove drops only the first occurrence of the id.
     */
    public synchronized void releaseEngine(final String s) {
        if (this.used) {
            this.activeEngines.remove(s);
            this.clear(s);
        }
    }
    
    /**
     * Returns the live Vector, not a copy.
     */
    public Vector getActiveEngines() {
        return this.activeEngines;
    }
    
    private void clear(final String key) {
        final Vector vector = (Vector)this.eventsByEngine.get(key);
        if (vector != null) {
            vector.removeAllElements();
            this.eventsByEngine.remove(key);
        }
    }
    
    /**
     * Returns the stored Vector itself, so later appends show through it; an unknown id gives
     * null.
     */
    public Vector getErrorsByID(final String key) {
        final Object value = this.eventsByEngine.get(key);
        if (value != null) {
            return (Vector)value;
        }
        return null;
    }
    
    /**
     * Unknown or released ids give 0.
     */
    public int getErrorCount(final String key) {
        final Vector vector = (Vector)this.eventsByEngine.get(key);
        if (vector != null) {
            return vector.size();
        }
        return 0;
    }
    
    public void close() {
    }
    
    public String toString() {
        return this.eventsByEngine.toString();
    }
    
    /**
     * Events are stored as objects, so no layout is needed.
     */
    public boolean requiresLayout() {
        return false;
    }
    
    public void setBufferSize(final int bufferSize) {
        JRMemoryAppender.bufferSize = bufferSize;
    }
    
    public int getBufferSize() {
        return JRMemoryAppender.bufferSize;
    }
    
    public void addAppender(final Appender appender) {
        synchronized (this.appenders) {
            this.appenders.addAppender(appender);
        }
    }
    
    public Enumeration getAllAppenders() {
        synchronized (this.appenders) {
            return this.appenders.getAllAppenders();
        }
    }
    
    public Appender getAppender(final String s) {
        synchronized (this.appenders) {
            return this.appenders.getAppender(s);
        }
    }
    
    public boolean isAttached(final Appender appender) {
        return this.appenders.isAttached(appender);
    }
    
    public void removeAllAppenders() {
        synchronized (this.appenders) {
            this.appenders.removeAllAppenders();
        }
    }
    
    public void removeAppender(final Appender appender) {
        synchronized (this.appenders) {
            this.appenders.removeAppender(appender);
        }
    }
    
    public void removeAppender(final String s) {
        synchronized (this.appenders) {
            this.appenders.removeAppender(s);
        }
    }
    
    public void setUsedMemoryAppender(final boolean used) {
        this.used = used;
    }
}
