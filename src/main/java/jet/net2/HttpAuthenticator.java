/*
 * Keeps user names and passwords in a static table keyed by address, port, protocol, prompt and
 * scheme. It answers authentication requests by looking up the key built from the current request.
 * Entries added with addAuthenticator are shared by all instances until removed.
 */
package jet.net2;

import java.net.InetAddress;
import java.util.Hashtable;

public class HttpAuthenticator extends Authenticator
{
    private static Hashtable credentials;
    
    static {
        HttpAuthenticator.credentials = new Hashtable();
    }
    
    /**
     * The last two arguments are the user name and the password; an existing entry with the same
     * key is replaced.
     */
    public static void addAuthenticator(final InetAddress address, final int n, final String s, final String s2, final String s3, final String s4, final char[] array) {
        HttpAuthenticator.credentials.put(buildKey(address, n, s, s2, s3), new PasswordAuthentication(s4, array));
    }
    
    public static void removeAuthenticator(final InetAddress address, final int n, final String s, final String s2, final String s3) {
        HttpAuthenticator.credentials.remove(buildKey(address, n, s, s2, s3));
    }
    
    public PasswordAuthentication getPasswordAuthentication() {
        // Returns null when no entry matches; every part of the key, including the prompt text,
        // must match exactly.
        return (PasswordAuthentication)HttpAuthenticator.credentials.get(buildKey(this.getRequestingSite(), this.getRequestingPort(), this.getRequestingProtocol(), this.getRequestingPrompt(), this.getRequestingScheme()));
    }
    
    // key format: protocol:prompt/scheme@a.b.c.d:port
    private static String buildKey(final InetAddress address, final int n, final String str, final String str2, final String s) {
        // Every byte of the address is read, so IPv4 and IPv6 addresses each give a distinct key.
        final byte[] address2 = address.getAddress();
        String s2 = "";
        for (int i = 0; i < address2.length; ++i) {
            if (i > 0) {
                s2 = s2 + ".";
            }
            // Masking with 255 turns the signed byte into 0 to 255, so byte -64 is written as 192.
            s2 += 255 & address2[i];
        }
        return str + ":" + str2 + "/" + s + "@" + s2 + ":" + n;
    }
}
