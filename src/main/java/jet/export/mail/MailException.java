package jet.export.mail;

import jet.JRException;

/**
 * Signals an error that occurred while preparing or sending a mail.
 */
public class MailException extends JRException 
{
    /**
     * Constructs a <code>MailException</code> with the specified
     * error code and detail message.
     *
     * @param   errCode   the error code.
     * @param   message   the detail message.
     */
    public MailException(int errCode, String message) 
    {
        // The message becomes the single parameter of the error code's message text, and no nested
        // cause is kept.
        super(errCode, new Object[]{message}, null);
    }
    
    public MailException(int errCode)
    {
        super(errCode);
    }
    
    public MailException(int errCode, Throwable nestedException)
    {
        super(errCode, nestedException);
    }
    
    /**
     * The params fill the placeholders of the message text looked up by the error code.
     */
    public MailException(int errCode, Object[] params, Throwable nestedException)
    {
        super(errCode, params, nestedException);
    }
}
