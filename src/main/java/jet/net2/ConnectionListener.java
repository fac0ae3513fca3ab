/*
 * Callbacks for reporting, and querying, whether a URL connection was refused or granted
 * authorization.
 */
package jet.net2;

import java.net.URLConnection;

public interface ConnectionListener
{
    void unauthorized(final URLConnection p0);
    
    boolean isUnauthorized(final URLConnection p0);
    
    void authorized(final URLConnection p0);
}
