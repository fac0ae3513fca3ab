/*
 * Declares a fax server connection: connect with host and credentials, take settings, send a
 * document stream to a fax number, then disconnect.
 */
package jet.bean;

public interface JRFaxServer
{
    public void send(String faxNumber,java.io.InputStream document)
		throws JRFaxServerException;

    public boolean connect(String host,int port, String userid, String password)
		throws JRFaxServerException,java.io.IOException;

    public void disconnect()
		throws JRFaxServerException;

	//sometime need init some parameter
	public void setBasicParameters(JRFaxServerInfo info);

	public void setSpecParameters(String parameters);
}
