/*
 * Turns a plain socket into an SSL socket for one host and port, optionally after opening a proxy
 * tunnel with an HTTP CONNECT request. getSocket wraps the given socket directly, while getProxied
 * first sends CONNECT over it and checks the proxy's status line. Outside an applet the handshake
 * uses RelaxedX509TrustManager, and the constructor signals it through a system property when the
 * target differs from the previous client's.
 */
package jet.net2.www.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import jet.net2.www.protocol.http.HttpURLConnection;

/**
 * Class to handle the SSL transport.
 */

public class SSLClient {

    private Socket socket;

    private String host;
    private int port;

    /**
     * Static target of the most recently created client, compared in the constructor across all
     * instances.
     */
    private static String lastHost = null;
    private static int lastPort = -1;

    /**
     * When true, the default trust managers are used, so no dialog appears and no property is
     * changed.
     */
    public static boolean isInApplet = false;

    SSLClient(Socket delegate, String host, int port) {
        // A change of host or port sets RelaxedX509TrustManager to false, which the trust manager
        // reads to drop earlier deny and grant-once decisions; the first client only records its
        // target.
        if (!isInApplet && lastHost != null && lastPort != -1 &&
            (!host.equals(lastHost) || port != lastPort)) {
            Properties props = System.getProperties();
            props.put("RelaxedX509TrustManager", "false");
            System.setProperties(props);
        }
        this.socket = delegate;
        this.host = host;
        this.port = port;
        lastHost = host;
        lastPort = port;
    }

    protected Socket getSocket()
        throws IOException {
        initSslSocket();
        return socket;
    }

    protected Socket getProxied()
        throws IOException {
        // The CONNECT exchange must happen on the plain socket before the handshake, since the
        // proxy reads it as cleartext.
        tunnel(socket, host, port);
        initSslSocket();
        return socket;
    }

    private void initSslSocket()
        throws IOException {
        SSLSocketFactory fac;
        try {
            if (isInApplet) {
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(
                    null, null, new SecureRandom());
                fac =
                    sslContext.getSocketFactory();
            } else {
                // A new trust manager per connection re-reads the truststore properties, so
                // certificates saved through an earlier dialog are loaded.
                com.sun.net.ssl.TrustManager[] trustManagers = {
                    new RelaxedX509TrustManager()
                };
                com.sun.net.ssl.SSLContext sslContext =
                    com.sun.net.ssl.SSLContext.getInstance("SSL");
                sslContext.init(
                    null, trustManagers, new SecureRandom());
                fac =
                    sslContext.getSocketFactory();
            }
            wrapSocket(fac);
        } catch (Exception e) {
            // Every failure, including a chain rejected during the handshake, surfaces as this
            // same IOException without its cause.
            throw new IOException("Error when connecting with SSL");
        }
    }

    /**
     *  Wrap socket using the specified SSL socket factory.
     *  This method reinitializes the socket that's being
     *  wrapped.
     *
     *  @param factory the SSL socket factory
     *  @exception IOException if something fails, mostly if
     *      there is a protocol error
     */
    private void wrapSocket(SSLSocketFactory factory)
        throws IOException {

        // The SSL socket is layered over the existing one and, with autoClose true, closes it when
        // itself is closed.
        socket =
            factory.createSocket(
                socket, host, port, true);

        ((SSLSocket) socket).startHandshake();
    }

    /**
     *  Make an SSL connection get tunneled through the proxy.
     *
     *  @exception IOException if tunneling failed
     */
    private void tunnel(
        Socket tunnel, String host, int port)
        throws IOException {
        OutputStream os;
        String cmd;
        byte[] cmdBytes;

        os = tunnel.getOutputStream();
        cmd =
            "CONNECT "
            + host
            + ":"
            + port
            + " HTTP/1.0\n"
            + "User-Agent: "
            + HttpURLConnection.userAgent
            + "\r\n\r\n";
        try {
            // If the ASCII7 encoding name is not supported, the platform default encoding is used.
            cmdBytes =
                cmd.getBytes("ASCII7");
        } catch (UnsupportedEncodingException e) {
            cmdBytes = cmd.getBytes();
        }
        os.write(cmdBytes);
        os.flush();

        //
        // Read reply one byte at a time up to an empty line.
        // Only the first line is kept; it tells whether the
        // connection worked or not.
        //
        byte[] replyBuf;
        int replyLen;
        int newlinesSeen;
        boolean headerDone;
        String replyStr;

        replyBuf = new byte[200];
        replyLen = 0;
        newlinesSeen = 0;
        headerDone = false;

        InputStream is = tunnel.getInputStream();

        // Stops after two newlines with only carriage returns between them, the empty line that
        // ends the reply headers; any other byte resets the count.
        while (newlinesSeen < 2) {
            int i = is.read();
            if (i < 0)
                throw new IOException("Unexpected EOF from proxy");
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                // Only the first line is kept, at most 200 bytes, so "HTTP/1.1 200 Connection
                // established" is kept whole while later header lines are read and dropped.
                if (!headerDone && replyLen < replyBuf.length)
                    replyBuf[replyLen++] = (byte) i;
            }
        }

        try {
            replyStr = new String(replyBuf, 0, replyLen, "ASCII7");
        } catch (UnsupportedEncodingException e) {
            replyStr = new String(replyBuf, 0, replyLen);
        }

        // Any other status, or a first line naming another HTTP version, fails the tunnel with the
        // proxy's status line in the message.
        if (!replyStr.startsWith("HTTP/1.0 200")
            && !replyStr.startsWith("HTTP/1.1 200")) {
            throw new IOException(
                "Unable to tunnel through.  "
                + "Proxy returns \""
                + replyStr
                + "\"");
        }
    }
}
