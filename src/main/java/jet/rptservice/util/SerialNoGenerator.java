package jet.rptservice.util;

/**
 * @engineering
 *          <p>
 *          <code>SerialNoGenerator</code> class use an integer variable to
 *          store the last generated serial no. Every time user calls
 *          getSerialNo(), it will add 1.
 *          </p>
 *          <p>
 *          <code>Thread-safe: yes</code>
 *          </p>
 */
public class SerialNoGenerator
{
    /**
     * The last generated serial no
     */
    private static int serialNo = 0;

    /**
     * get serial no, and increase the static serial no by 1.
     * 
     * @return serial no
     */
    public static synchronized int getSerialNo()
    {
        // Pre-increment returns 1 first; synchronized keeps values unique across threads, though
        // the int wraps after reaching its maximum.
        return ++serialNo;
    }

}
