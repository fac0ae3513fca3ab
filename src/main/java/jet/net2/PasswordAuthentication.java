/*
 * Pairs a user name with a password. The constructor copies the array, so the caller may clear its
 * own copy afterwards, but getPassword returns the stored array itself.
 */
package jet.net2;

public final class PasswordAuthentication
{
    private String userName;
    private char[] password;
    
    public PasswordAuthentication(final String userName, final char[] array) {
        this.userName = userName;
        this.password = array.clone();
    }
    
    public String getUserName() {
        return this.userName;
    }
    
    public char[] getPassword() {
        return this.password;
    }
}
