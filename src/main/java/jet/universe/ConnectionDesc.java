/*
 * Plain holder of a connection's name, URL, user, password and driver strings, all public fields.
 */
package jet.universe;

public class ConnectionDesc
{

    public String strName;
    public String strURL;
    public String strUser;
    public String strPassword;
    public String strDriver;

} // ConnectionDesc
