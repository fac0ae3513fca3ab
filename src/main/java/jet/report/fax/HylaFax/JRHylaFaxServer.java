package jet.report.fax.HylaFax;

import gnu.hylafax.HylaFAXClient;
import gnu.hylafax.Job;
import gnu.inet.ftp.ConnectionEvent;
import gnu.inet.ftp.ConnectionListener;
import gnu.inet.ftp.ServerResponseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;

public class JRHylaFaxServer implements JRFaxServer {

	private HylaFAXClient client;

	private class ConnectionHandler implements ConnectionListener {

		public void connectionOpened(ConnectionEvent evt) {
		}

		public void connectionClosed(ConnectionEvent evt) {
			client.removeConnectionListener(this);
			client = null;
		}

		public void connectionFailed(Exception e) {
			client.removeConnectionListener(this);
			client = null;
		}
	}

	private ConnectionHandler connectionHandler = new ConnectionHandler();

	private Object lock = new Object();

	private String userName = "jrfax";

	private String dialString;

	private int timeout = 59;

	private int retry = 0;

	private int counter = 0;

	/**
	 * Set basic parameters to the fax server: user name, timeout and retry.
	 * 
	 * @param serverInfo
	 *            The information related to the server
	 */
	public void setBasicParameters(JRFaxServerInfo serverInfo) {
		userName = serverInfo.userName;
		timeout = serverInfo.timeout;
		retry = serverInfo.retry;
	}

	/**
	 * Set the parameters specific to the fax server. Not used by this server.
	 * @param spec
	 */
	public void setSpecParameters(String spec) {
	}

	/**
	 * Send the fax to the specified address
	 * 
	 * @param dialString
	 * @param file
	 * @throws JRFaxServerException
	 */
	public void send(String dialString, InputStream file)
			throws JRFaxServerException {
		//support only 1.5.0
		if(!checkJdkVersion()){ 
			throw new JRFaxServerException("JDK version less than 1.5.0");
		}
		
		// The dial string is stored on the instance, so concurrent sends overwrite each other's
		// value.
		this.dialString = dialString; 
		try {			
			client.mode('S');
			client.type('I');	
			// Upload file to HylaFax server
			String remoteFile;
			try{
				// The input stream is closed even when the upload fails, so callers must not reuse
				// it.
				remoteFile = client.putTemporary(file);
			}finally{
				// Close the input stream
				file.close();	
			}
			// Create and send fax job
			Job docJob = client.createJob();
			docJob.setFromUser(userName);
			docJob.setDialstring(dialString);
			// The kill time must be exactly six digits; a timeout of 59 is sent as "000059", and
			// more than six digits fails the send.
			docJob.setKilltime(formatTimeout(timeout)); // timeout
			docJob.addDocument(remoteFile);
			client.submit(docJob);
		} catch (Exception e) {
			throw new JRFaxServerException(e.getMessage());
		}
	}

	/**
	 * Make the timeout digits 6.
	 * @param timeout
	 * @return
	 */
	String formatTimeout(int timeout) throws JRFaxServerException {
		String formatTimeout;
		String t = Integer.toString(timeout);
		if (t.length() > 6) {
			throw new JRFaxServerException(
					"The digits of timeout can not be over 6");
		} else if (t.length() < 6) {
			formatTimeout = new String();
			for (int i = 0; i < 6 - t.length(); i++) {
				formatTimeout = formatTimeout.concat("0");
			}
			formatTimeout = formatTimeout.concat(t);
		}else
			formatTimeout = t;
		return formatTimeout;
	}

	/**
	 * Compares version strings lexically, so this depends on the format of the java.version
	 * property.
	 */
	private boolean checkJdkVersion() {
		String jdkVersion = System.getProperty("java.version");
		int iIndex = jdkVersion.indexOf("version");
		if(iIndex != -1)
			jdkVersion = jdkVersion.substring(iIndex);
		if(jdkVersion.compareTo("1.5.0")>=0)
			return true;
		else
			return false;
	}

	/**
	 * Connect to the fax server
	 * 
	 * @param host
	 *            -the server address
	 * @param port
	 *            - the server port
	 * @param userId
	 *            - the id of the user
	 * @param pwd
	 *            - the valid password for user
	 * @return true - successfully connect to the server
	 *         false - fail to login
	 */
	public boolean connect(String host, int port, String userId, String pwd)
			throws JRFaxServerException, IOException {
		// support only 1.5.0
		if(!checkJdkVersion()){
			throw new JRFaxServerException("JDK version less than 1.5.0");
		}		
		// The client is created lazily and reused across connects; the connection handler clears
		// it when the connection closes or fails.
		synchronized (lock) {
			if (client == null) {
				client = new HylaFAXClient();
				client.setPassive(false);
			}
			// the client logs its protocol through commons-logging
			try {
				client.open(host, port);
			} catch (UnknownHostException e) {
				throw new JRFaxServerException("Unknown host");
			} catch (ServerResponseException e) {
				throw new JRFaxServerException("Server response error");
			}
			try {
				if (client.user(userId)) {
					// A password is sent only when the server asks for one after the user command,
					// and it must then be non-empty.
					if (pwd == null || pwd.length() == 0) {
						throw new JRFaxServerException("Need password");
					}
					try {
						client.pass(pwd);
					} catch (ServerResponseException sre) {
						throw new JRFaxServerException("Password error");
					}
				}
			} catch (ServerResponseException e) {
				throw new JRFaxServerException("Connection failed,maybe userid doesn't exist");
			}
			// Make sure the connection is alive
     		try{
				client.noop();
				client.tzone("LOCAL");	
			}catch(ServerResponseException sre){
				throw new JRFaxServerException("Connect failed");
			}			
		}
		// This is read outside the lock, so it reflects whether a close or failure callback has
		// already cleared the client.
		if (client == null) {
			return false;
		} else
			return true;
	}

	/**
	 * Disconnect the fax server
	 * 
	 * @throws JRFaxServerException
	 *             Throw if fail.
	 */
	public void disconnect() throws JRFaxServerException {
		// Throws a NullPointerException inside the try when no client exists, which is reported as
		// a JRFaxServerException.
		try {
			client.quit();
		} catch (Exception e) {
			throw new JRFaxServerException(e.getMessage());
		}
	}

	public void setTimeOut(int timeout) {
		this.timeout = timeout;
	}

	public void setRetry(int retry) {
		this.retry = retry;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
