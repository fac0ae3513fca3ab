/*
 * A checked exception for reference-tracking failures; both wrapping constructors keep only the
 * inner exception's message text, not the exception itself.
 */
package jet.universe;

/**
 * 支撑工具：引用计算时的异常
 */
public class RefResourceException  extends Exception
{
    public RefResourceException(String info)
    {
        super(info);
    }

    public RefResourceException(Throwable exception)
    {
        super(exception.getMessage());
    }

    public RefResourceException(String info, Exception innerException )
    {
        super(info + " Caused By: " + innerException.getMessage());
    }
}
