/*
 * Opens a plain socket to a host and port and exposes buffered input and an auto-flushing print
 * stream over it, closing any earlier connection first. Static helpers read system properties
 * through a security-manager check whose result is cached per key. A denied key then returns null
 * without being checked again until resetProperties clears the cache.
 */
package jet.net2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class NetworkClient
{
    // caches per property whether the security manager allows reading it
    private static Hashtable propertyAccess;
    
    static {
        propertyAccess = new Hashtable();
    }
    
    public static String getSysProp(final String key) {
        Boolean b = (Boolean)NetworkClient.propertyAccess.get(key);
        // Only Boolean.TRUE and Boolean.FALSE are ever stored, so the identity comparison holds.
        if (b != null && b == Boolean.FALSE) {
            return null;
        }
        if (b == null) {
            final SecurityManager securityManager = System.getSecurityManager();
            if (securityManager != null) {
                try {
                    securityManager.checkPropertyAccess(key);
                }
                catch (SecurityException ex) {
                    NetworkClient.propertyAccess.put(key, Boolean.FALSE);
                    return null;
                }
            }
            // With no security manager, the key is also cached as allowed.
            b = Boolean.TRUE;
            NetworkClient.propertyAccess.put(key, b);
        }
        return System.getProperty(key);
    }
    
    public static String getSysProp(final String s, final String s2) {
        final String sysProp = getSysProp(s);
        return (sysProp != null) ? sysProp : s2;
    }
    
    /**
     * A missing or non-numeric value gives the default, so "abc", or " 42" with a leading space,
     * returns n.
     */
    public static int getSysProp(final String s, final int n) {
        final String sysProp = getSysProp(s);
        if (sysProp == null) {
            return n;
        }
        try {
            return Integer.parseInt(sysProp);
        }
        catch (Throwable t) {
            return n;
        }
    }
    
    public static synchronized void resetProperties() {
        NetworkClient.propertyAccess.clear();
    }
    
    protected Socket serverSocket;
    public PrintStream serverOutput;
    public InputStream serverInput;
    
    public NetworkClient() {
        this.serverSocket = null;
    }
    
    public NetworkClient(final String s, final int n) throws IOException {
        this.serverSocket = null;
        this.openServer(s, n);
    }
    
    public void openServer(final String s, final int n) throws IOException, UnknownHostException {
        // Reopening closes the previous socket first.
        if (this.serverSocket != null) {
            this.closeServer();
        }
        this.serverSocket = this.doConnect(s, n);
        this.serverOutput = new PrintStream(new BufferedOutputStream(this.serverSocket.getOutputStream()), true);
        this.serverInput = new BufferedInputStream(this.serverSocket.getInputStream());
    }
    
    protected Socket doConnect(final String host, final int n) throws IOException, UnknownHostException {
        final Socket socket = new Socket(host, n);
        // Every socket gets its read timeout from URL.getSoTimeout.
        socket.setSoTimeout(URL.getSoTimeout());
        return socket;
    }
    
    public void closeServer() throws IOException {
        if (!this.serverIsOpen()) {
            return;
        }
        // If close throws, the exception propagates and the fields keep their old values.
        this.serverSocket.close();
        this.serverSocket = null;
        this.serverInput = null;
        this.serverOutput = null;
    }
    
    public boolean serverIsOpen() {
        return this.serverSocket != null;
    }
}
