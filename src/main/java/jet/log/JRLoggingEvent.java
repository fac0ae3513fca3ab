/*
 * Extends log4j's LoggingEvent with a numeric reason ID and a reason string, which callers can set
 * at construction or later through the setters. JRMemoryAppender stores only events of this type.
 */
package jet.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

public class JRLoggingEvent extends LoggingEvent
{
    private int reasonID;
    private String reason;
    
    /**
     * Leaves reason null and reasonID 0 until the setters are called.
     */
    public JRLoggingEvent(final String s, final Logger logger, final Level level, final Object o, final Throwable t) {
        super(s, logger, level, o, t);
    }
    
    public JRLoggingEvent(final String s, final Logger logger, final Level level, final Object o, final Throwable t, final String reason) {
        super(s, logger, level, o, t);
        this.reason = reason;
    }
    
    public void setReasonID(final int reasonID) {
        this.reasonID = reasonID;
    }
    
    public int getReasonID() {
        return this.reasonID;
    }
    
    public void setReason(final String reason) {
        this.reason = reason;
    }
    
    public String getReason() {
        return this.reason;
    }
}
