package jet.util;

/**
 * The processor allowance of a licence, handed to the engines by the program that runs them:
 * an engine registers, reports the time of each piece of its work (a start with 0, then the
 * time used), and releases the allowance when done. Without a licence none is handed in.
 */
public interface CPUToken
{
    /**
     * register comes before the first checkToken, and release after the last.
     */
    public void register(Object engine);

    public void checkToken(Object engine, long interval, boolean start);

    public void release(Object engine);
}
