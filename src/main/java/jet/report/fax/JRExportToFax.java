/*
 * Sends a report to a fax server whose implementing class is named at run time. exportToFaxServer
 * checks the Java version when the HylaFax class is named, loads and instantiates the class and
 * configures it from the JRFaxServerInfo. It then connects and sends the stream built by
 * ExportReportToStream, making up to info.retry extra attempts before it disconnects. Every
 * failure reaches the caller as a JRFaxServerException.
 */
package jet.report.fax;

import java.io.IOException;

import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServer;
import jet.bean.JRFaxServerException;
import jet.bean.JRFaxServerInfo;
import jet.datastream.Communicator;

public class JRExportToFax {
    
    public static void exportToFaxServer(Communicator communicator, 
                                            String serverClassName, 
                                            JRFaxServerInfo info, 
                                            JRCoverInfo coverInfo) throws JRFaxServerException
    {
    	// the HylaFax server requires JDK 1.5.0
    	if(isJava15OrNewer() == false && 
    	   (serverClassName.equalsIgnoreCase("jet.report.fax.HylaFax.JRHylaFaxServer")))
    	{
    	    throw new JRFaxServerException("JDK version less than 1.5.0");
    	}
    	
    	Object faxClass = null;
        
        try
        {
            try
            {
                // check JRHylaFaxServer is supported or not
                Class.forName("gnu.hylafax.ClientProtocol");
            }
            catch(ClassNotFoundException e)
            {
                throw new JRFaxServerException("can't find class gnu.hylafax.ClientProtocol");
            }
            
            
            
            Class cls = Class.forName(serverClassName);
            faxClass = cls.newInstance();
        }
        catch(ClassNotFoundException cnfe)
        {
            throw new JRFaxServerException("can't find class " + serverClassName);
        }
        catch(IllegalAccessException iae)
        {
            throw new JRFaxServerException("Illegal access");
        }
        catch(InstantiationException ie)
        {
            throw new JRFaxServerException("can't instance class " + serverClassName);
        }
        catch(Exception e)
        {
            throw new JRFaxServerException(e.getMessage());
        }
        
        // newInstance returns an Object, and a class of the wrong type is rejected here before any
        // parameters are set.
        if((faxClass instanceof JRFaxServer) == false)
            throw new JRFaxServerException("Class is not a JRFaxServer");
        
        JRFaxServer faxServer = (JRFaxServer)faxClass;
        // set basic parameters
        faxServer.setBasicParameters(info);
        // set specific parameters
        faxServer.setSpecParameters(info.specPars);
        
        
        boolean isConnectedOk = false;
        try
        {
            isConnectedOk = faxServer.connect(info.host, info.port, info.userid, info.password);
            if(isConnectedOk)
            {
                ExportReportToStream rpt2Stream = 
                    new ExportReportToStream(communicator, info.faxnumber, coverInfo);
                
                // The clamp is written back into the caller's info object.
                if(info.retry < 0)
                    info.retry = 0; // no retry if negative number
                        
                java.io.InputStream buffer = null;
                // Counts failed attempts, and a success sets it past info.retry to end the loop.
                // With retry 2, attempts run at counts 0, 1 and 2, and the third failure
                // disconnects and throws.
                int loopFlag = 0;
                do
                {
                    try
                    {
                    	// The report stream is created anew on every attempt.
                    	buffer = rpt2Stream.create();
                        
                        faxServer.send(info.faxnumber, buffer);
                        loopFlag = info.retry + 1;
                    }
                    catch(Exception e)
                    {
                        if(loopFlag == info.retry)
                        {
                            faxServer.disconnect();
                            throw new JRFaxServerException(e.getMessage());
                        }
                        else
                        {
                            loopFlag ++;
                        }
                    }
                }
                while(loopFlag <= info.retry);
                
                faxServer.disconnect();
                
                rpt2Stream.deleteTempfile();
                
                return;
            }
            else
            {
                // A refused connect is reported to the caller as an error.
                throw new JRFaxServerException("can't connect to fax server");
            }
        }
        catch(IOException ioe)
        {
            // Any IOException from this block loses its message and is reported only as io
            // exception.
            throw new JRFaxServerException("io exception");
        }
    }

    private static boolean isJava15OrNewer()
    {
        String version = System.getProperty("java.version");
        
        int pos = version.indexOf("version");
        if(pos != -1)
            version = version.substring(pos);
        
        // Lexicographic string comparison: 1.4.2 falls below 1.5.0 because 4 sorts before 5, while
        // 1.8.0 is at or above it.
        version = version.compareTo("1.5.0") >= 0 ?"1.5.0":"1.3.1";
        
        return version.equals("1.5.0") ? true:false;
    }
}
