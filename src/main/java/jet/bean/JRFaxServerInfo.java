/*
 * Carries the settings for a fax server as public serializable fields, which is the object
 * setBasicParameters receives.
 */
package jet.bean;

public class JRFaxServerInfo
    implements java.io.Serializable
{
    public String host;
    public int port;
    public String userid;
    public String password;
    public String faxnumber;
    public String userName;
    public int timeout;
    public int retry;
    public String specPars;

    /**
     * Copies every argument into its field as given, with no checks on ranges or nulls.
     */
    public JRFaxServerInfo(String host,int port, String userid, String password,
				String faxnumber, String userName, int timeout, int retry, String specPars)
	{
		this.host = host;
		this.port = port;
		this.userid = userid;
		this.password = password;
		this.faxnumber = faxnumber;
		this.userName = userName;
		this.timeout = timeout;
		this.retry = retry;
		this.specPars = specPars;
	}
}
