package jet.client.connector;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.JCliResource;
import jet.client.api.APIUtil;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.cs.CSUtil;
import jet.cs.secinfo.SecInfoXMLReader;

import org.xml.sax.SAXException;



/**
 *  This is the "bridge" between UI components and the Server. It logs in to
 *  the server, reads security information from it and deploys files to a
 *  cataloging path.
 */
public class ClientConnector
{

    /**
     * Last URL built by getUsersAndRolesInfo.
     */
    public String urlstr = "";
    /** Connection to use to communicate with the server. */
    public HttpURLConnection connection;
    protected String address = "";
    private String command = "";
    
    
    
    /**
     *  Constructor for the ClientConnector object
     *
     *  @param  rcServerUrl  Network address of production server
     *  @param  rcPath       Cataloging path where deploy should occur
     *  @param  rcUser       User name used to log in
     *  @param  rcPwd        Password used to log in
     *  @exception  MalformedURLException   Thrown if the address cannot be converted to a valid URL
     *  @exception  IOException             Thrown if i/o errors occur
     *  @exception  JRResponseException     Thrown if server returns unexpected response
     */
    public ClientConnector(String rcServerUrl, 
                           String rcPath,
                           String rcUser, 
                           String rcPwd)
        throws MalformedURLException,
            IOException,
            JRResponseException
    {
        if(! rcServerUrl.endsWith("/"))
        {
            rcServerUrl = new StringBuffer().append(rcServerUrl).append("/").toString();
        }
        if(rcPath == null)
        {
            rcPath = "";
        }
        else if(rcPath.startsWith("/"))
        {
            rcPath = rcPath.substring(1);
        }
        address = new StringBuffer().append(rcServerUrl).append(rcPath).toString();
        
        // Logs in right away without any dialog, so bad credentials surface as an exception from
        // this constructor.
        JRClient.setNoLoginDialog(true);
        JRClient.login(null, address, rcUser, rcPwd);
    }
    
    
    
    /**
     *  Get users, roles and their relationships
     *
     *  @return  Vector[] users, roles, usersAndRoles
     *  @exception  ParserConfigurationException  Thrown if the xml document parser cannot be set properly (from SAX XML parser)
     *  @exception  SAXException                  Thrown if problems encountered during XML parsing (from SAX XML parser)
     *  @exception  IOException                   Thrown if i/o errors occur
     *  @exception  JRResponseException           Thrown if server returns unexpected response
     */
    public Vector[] getUsersAndRolesInfo()
        throws ParserConfigurationException,
            SAXException,
            IOException,
            JRResponseException
    {
        // Queries the server for its security information and parses the XML reply. The three
        // vectors are users, roles, and user-role links.
        command = "jrs.get.securityInfo";

        StringBuffer urlStr = new StringBuffer ();
        urlStr.append(address);

        if (command != null) {
            urlStr.append ("?").append ("jrs.cmd").append ("=").append (command);
        }
        this.urlstr = urlStr.toString ();

        this.connection =(HttpURLConnection) JRClient.openConnection(null,  this.urlstr);
		// Checks the status before parsing so an error page is not read as XML.
		APIUtil.checkResponseOK(this.connection);
        SecInfoXMLReader xmlReader = new SecInfoXMLReader ();
        // If parsing throws, close is never called for this connection.
        xmlReader.readInputStream (connection.getInputStream ());

        Vector[] ret = xmlReader.getUsersAndRoles ();
        JRClient.close(connection);
        return ret;
    }
    
    
    
    /**
     *  Upload rc file and supporting rcj files from development platform
     *
     *  @param  rcPath       Cataloging path where deploy should occur
     *  @param  filesToDeploy Collection of rc and supporting rcj files to deploy (may
     *      be null)
     *  @exception  ConnectException        Thrown if unable to establish connection to server
     *  @exception  IOException             Thrown if i/o errors occur
     *  @exception  Exception               Thrown if server returns error after files uploaded
     */
    public void deploy(String rcPath, Vector filesToDeploy)
        throws ConnectException,
            IOException,
            Exception
    {
       	// With a null or empty vector, nothing is sent to the server, not even the test request.
       	if(filesToDeploy != null && filesToDeploy.size() > 0) // check if there are any files to deploy
        {
        	// Order matters: the path is checked first, then every file is uploaded, then the
        	// server is told the deploy is finished. An exception at any step skips the steps
        	// after it.
        	testBeforeDeploy(rcPath);
        	// Only the upload path is escaped; the test and after-deploy requests use rcPath as
        	// given.
        	uploadFiles(CSUtil.replWithEsc(rcPath, false), filesToDeploy);
        	afterDeploy(rcPath);
        }
    }
    
    
    
    /**
     *  Test production server prior to uploaded rc and supporting rcj files
     *
     *  @param  rcPath       Cataloging path where deploy should occur
     *  @exception  ConnectException        Thrown if unable to establish connection to server
     *  @exception  Exception               Thrown if server reports a resource problem for
     *      the cataloging path
     */
    private void testBeforeDeploy(String rcPath)
        throws ConnectException,
            Exception
    {
		// verify access to cataloging path
		StringBuffer buf = new StringBuffer(address);
		buf.append(rcPath).append("?").append("jrs.cmd").append("=").append("jrs.test_before_deploycat");
		URLConnection connection = JRClient.openConnection(null, buf.toString());
        if (connection == null)
        {
            throw new ConnectException(JCliResource.getError("JViewer.ClientConnector_E_00100", new String[]{address, rcPath, buf
					.toString()}));
        }
       
		// The server reports a path problem through a "Resource" header. If the header is present,
		// the connection is not closed before the throw.
		String resourceHeader = connection.getHeaderField("Resource"); // if null no error
		if(resourceHeader != null)
		{
			throw new Exception(JCliResource.getError("JViewer.ClientConnector_E_00200", null) + resourceHeader);
		}
		JRClient.close(connection);
    }
    
    
    
    /**
     *  Upload rc and supporting rcj files
     *
     *  @param  deployPath   Cataloging path where deploy should occur
     *  @param  filesToDeploy Collection of rc and supporting rcj files to deploy
     *  @exception  IOException               Thrown if unable to upload files to server
     *  @exception  Exception                 Thrown if unable to upload files to server
     */
    private void uploadFiles(String deployPath, Vector filesToDeploy)
        throws IOException,
            Exception
    {
        HttpURLConnection httpConnection =  null;
		int upCount = filesToDeploy.size();
		// Each file gets its own POST connection to deployPath plus its escaped base name. Files
		// are sent in vector order, and the first failed upload aborts the rest.
		for(int i = 0; i < upCount; ++i)
        {
			String nextFile = (String)filesToDeploy.elementAt(i);
			// file name only
            String fileCatPath = deployPath + CSUtil.replWithEsc(nextFile.substring(nextFile.lastIndexOf(File.separator) + 1));
            httpConnection = openPostConnection(new StringBuffer().append(address).append((fileCatPath)).toString());
            // If a connection cannot be opened, that file is skipped without any error.
            if(httpConnection != null)
            {
                OutputStream out = httpConnection.getOutputStream();

                if(out != null)
                {
                    // if a file fails to upload, bail out of deploy operation entirely
                    if(!uploadFile(httpConnection, out, new File(nextFile)))
                    	throw new IOException(JCliResource.getError("JViewer.ClientConnector_E_00300", new String[]{nextFile}));
                }
            }
        }
		// Only the last connection is closed here; earlier ones were finished by reading their
		// responses.
		JRClient.close(httpConnection);
    }
	

	/**
	 * Sends the after-deploy command to the server for the cataloging path
	 */
	private void afterDeploy(String rcPath)
    throws IOException,
            JRResponseException
    {
		StringBuffer buf = new StringBuffer(address);
		buf.append(rcPath).append("?").append("jrs.cmd").append("=").append("jrs.after_deployfiles");
		URLConnection connection = JRClient.openConnection(null, buf.toString());
        if (connection == null)
        {
            throw new ConnectException(JCliResource.getError("JViewer.ClientConnector_E_00100", new String[]{address, rcPath, buf
                .toString()}));
        }
		APIUtil.checkResponseOK(connection);
		JRClient.close(connection);
    }
	
	
    /**
     *  Checks the server response to an upload request
     *
     *  @param  httpConnection               HTTP connection used for the upload
     *  @return  <code>true</code> if the server answered with rc=1,
     *      <code>false</code> otherwise
     *  @exception  Exception  Thrown if server returns a response other than 200
     */
    private boolean checkDeployResult(HttpURLConnection httpConnection)
        throws Exception
    {
        InputStream is = null;
        boolean didDeploy = false;

        // Reading the response code completes the request whose body uploadFile has just written.
        int httpResponse = httpConnection.getResponseCode();

        if(httpResponse != HttpURLConnection.HTTP_OK)
        {
					throw new Exception( JCliResource.getError("JViewer.ClientConnector_E_00400",
				        new String[]{
						String.valueOf(httpResponse), httpConnection.getResponseMessage()}));

        }
        else
        {
            try
            {
                is = httpConnection.getInputStream();
                Hashtable hResults = parseResponse(is, 1);
                String results = ((String)hResults.get("rc"));

                // Throws NullPointerException if the reply has no "rc" line.
                if(results.equals("1"))
                {
                    didDeploy = true;
                }
            } finally
            {
                try
                {
                    if(is != null)
                    {
                        is.close();
                    }
                } catch (IOException io)
                {
					JDebug.WARNING(io);
                }
            }
        }
        return didDeploy;
    }
    
    
    
    /**
     *  Parse upload response returned from the server
     *
     *  @param  is                    InputStream of upload response
     *  @param  responseKeyCnt        Number of response keys returned by server
     *  @return  Hashtable of upload response (key-value pair of server message)
     *  @exception  IOException       Thrown if unable to parse server response
     */
    private Hashtable parseResponse(InputStream is, int responseKeyCnt)
        throws IOException
    {
        // responseKeyCnt only sizes the table; all key=value lines are kept. The key is the text
        // before the first '=', so values may contain '='.
        Hashtable hResults = new Hashtable(responseKeyCnt);
        // Uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        int eqPos;
        while((null != (line = reader.readLine())))
        {
            if((eqPos = line.indexOf("=")) != -1)
            {
                hResults.put(line.substring(0, eqPos), line.substring(eqPos + 1));
            }
        }
        return hResults;
    }
    
    
    
    /**
     *  Uploads the specified file to the server
     *
     *  @param  httpConnection               HTTP connection established with server
     *  @param  out                          OutputStream for uploading files to server
     *  @param  deployFile                   File to upload to server
     *  @return  <code>true</code> if the upload was successful, <code>false</code>
     *      otherwise
     *  @exception  IOException  Thrown if i/o errors occur during upload
     *  @exception  Exception    Thrown if unable to verify that upload occurred
     */
    private boolean uploadFile(HttpURLConnection httpConnection, OutputStream out, File deployFile)
        throws IOException,
            Exception
    {
        // read in the file we are upping.
        final int FILE_SIZE = 8192; // buffer size
        // The file stream is not closed if read or write throws.
        FileInputStream fis = new FileInputStream(deployFile);
        int bytesRead = 0;
        byte[] upData = new byte[FILE_SIZE];
        while((bytesRead = fis.read(upData)) != -1)
        {
            out.write(upData, 0, bytesRead);
        }
        fis.close();
        // Closing the output stream ends the request body before the reply is read.
        out.close();
        return checkDeployResult(httpConnection);
    }
    
    
    
    /**
     *  Create an http connection used for uploading files to the server
     *
     *  @param  fileCatPath              Where file should reside in catalog
     *  @return  HTTP connection used for uploading files to the server
     */
    private HttpURLConnection openPostConnection (String fileCatPath)
    {
        try {
            // Any failure, including a malformed URL, returns null; the caller then skips that
            // file.
            HttpURLConnection connection = (HttpURLConnection) JRClient.getConnection( 
                    new URL (fileCatPath));
            connection.setRequestMethod ("POST");
            // The server identifies deploy uploads by this content type.
            connection.setRequestProperty ("Content-Type",
                    "application/x-jreport-deploy-file");
            // ask to receive output from the stream
            connection.setDoOutput(true);
            return connection;
        } catch (Exception io) {
        	return null;
        } // END try-catch
    }
   
}
