package jet.util;

/**
 * Interface for comparable values.
 *
 */
public interface DbValueable {

	/**
	 * compareTo results; callers test for these exact values, not just the sign.
	 */
	public final static int EQUAL=0;
	public final static int LESS=-1;
	public final static int GREATER=1;

    /**compare with a DbValueable object
     * @param val DbValueable for compare
     * @return EQUAL, LESS,GREATER or other
     */
    public int compareTo(DbValueable val);

    /** check if isNull
     * @return true if null
     */    
    public boolean isNull();
    
    /** clone a DbValueable
     * @return Object to clone
     */    
    public Object clone();
}
